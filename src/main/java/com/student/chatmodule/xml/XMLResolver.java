/*
 * Copies server settings from an XML body into static fields of RuntimeInfomation: the IM host and
 * two ports from the first im element, and a name from the first user element. The Request and
 * Response overloads decode the raw body as UTF-8 and pass it to the String overload, which does
 * all the parsing. Any parse or number error is logged and swallowed, so no exception reaches the
 * caller.
 */
package com.student.chatmodule.xml;

import android.content.Context;
import android.util.Log;

import com.student.chatmodule.core.RuntimeInfomation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.sip.message.Request;
import javax.sip.message.Response;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML bodies the servers send: the IM address (&lt;im host= protocol_port= msg_port=/&gt;)
 * and the user info (&lt;user name=/&gt;), into RuntimeInfomation.
 */
public class XMLResolver {

    public static void messageXMLResolver(Context context, Request request) {
        messageXMLResolver(context, text(request.getRawContent()));
    }

    public static void messageXMLResolver(Context context, Response response) {
        messageXMLResolver(context, text(response.getRawContent()));
    }

    public static void messageXMLResolver(Context context, String xml) {
        // A message without a body arrives here as null and returns without changing any field.
        if (xml == null || xml.isEmpty()) return;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            Element im = first(document, "im");
            if (im != null) {
                RuntimeInfomation.IMIP = im.getAttribute("host");
                // getAttribute returns an empty string for a missing attribute, and parseInt
                // rejects it. The host is already set by then, so such a body updates the host but
                // leaves both ports as they were.
                RuntimeInfomation.IM_PROTOCOL_Port = Integer.parseInt(im.getAttribute("protocol_port"));
                RuntimeInfomation.IM_MSG_Port = Integer.parseInt(im.getAttribute("msg_port"));
            }
            Element user = first(document, "user");
            // The name is dropped when no userdao exists yet.
            if (user != null && RuntimeInfomation.userdao != null) {
                RuntimeInfomation.userdao.setName(user.getAttribute("name"));
            }
        } catch (Exception e) {
            Log.e("StudentMachine", "unreadable message: " + xml, e);
        }
    }

    private static Element first(Document document, String tag) {
        // item(0) is null when the tag is absent, which makes each element optional.
        return (Element) document.getElementsByTagName(tag).item(0);
    }

    private static String text(byte[] content) {
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }
}
