/*
 * Authenticates when the app is entered, refreshes stored account data and hands a session id to
 * the hosting screen. startAuth runs requestAuth on a new thread and gives the result to the
 * handler, which passes it to the activity; that activity must be a BaseActivity. requestAuth
 * builds a device id, posts it with stored preferences to the enter-app endpoint, and on a 200
 * reply stores fields from the JSON body and a new JSESSIONID. The stored session id is returned
 * whenever no new one is obtained.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mj.app.manager.SessionStore;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 验证用户信息，获取sessionId
 */

public class EnterAppAuth
{
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			onAuthResult((String)msg.obj);
		}
	};
	
	private SessionStore sessionStore;
	
	public EnterAppAuth(Activity activity)
	{
		sessionStore = new SessionStore(activity);
		this.activity = activity;
	}
	
	private Activity activity;
	
	private String sessionId;
	
	public void startAuth()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// The network request stays on this background thread.
				String sessionId = requestAuth();
				Message message = new Message();
				message.obj = sessionId;
				handler.sendMessage(message);
			}
		}.start();
	}
	
	public void onAuthResult(String sessionId)
	{
		((BaseActivity)activity).onSessionReceived(sessionId);
	}
	
	private static String randomDigits(int digitCount)
	{
		String digits = "";
		for (int i = 0; i < digitCount; i++)
		{
			// Each pass appends one digit from 0 to 9; a count of 0 gives an empty string.
			digits = digits + String.valueOf((int)(Math.random() * 10));
		}
		return digits;
	}
	
	public String requestAuth()
	{
		sessionId = sessionStore.getAuthority();
		String channelType = (String)SharedPrefs.get(activity, "channel_type", "");
		
		String apkType = (String)SharedPrefs.get(activity, "apk_type", "");
		
		String uniqueStr = "";
		
		// Phones use the IMEI or its time-based fallback; large screens hash the unique id with
		// MD5, whatever the channel type.
		if (!DeviceInfo.isPad(activity))
		{
			uniqueStr = DeviceInfo.getIMEI(activity);
		}
		else
		{
			if (channelType.contains("Le"))
			{
				uniqueStr = ChannelUtils.md5(DeviceInfo.getUniqueId(activity));
			}
			else
			{
				uniqueStr = ChannelUtils.md5(DeviceInfo.getUniqueId(activity));
			}
			// When the hash equals this fixed value, a string of the time in milliseconds plus
			// three random digits is used instead.
			if (uniqueStr.equals("5bf960a0a31cdf577d7e2fafe46ed455"))
			{
				uniqueStr = "" + System.currentTimeMillis() + randomDigits(3);
			}
		}
		
		// The terminal type also decides which update-time key is saved from the reply.
		String terminalType = DeviceInfo.getTerminalType(activity);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.appstore.example/ott/auth/enter-app");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("id", (String)SharedPrefs.get(activity, "ID", "")));
		parameters.add(new BasicNameValuePair("phone", (String)SharedPrefs.get(activity, "PHONE", "")));
		parameters.add(new BasicNameValuePair("apkType", apkType));
		parameters.add(new BasicNameValuePair("channelType", channelType));
		parameters.add(new BasicNameValuePair("uniqueval", uniqueStr));
		parameters.add(new BasicNameValuePair("terminal", terminalType));
		parameters.add(new BasicNameValuePair("msg", (String)SharedPrefs.get(activity, "DEVICEMESSAGE", "")));
		
		try
		{
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(formEntity);
			if (!TextUtils.isEmpty(sessionId))
			{
				// The stored session is sent as a cookie so the server can continue it.
				httpPost.setHeader("Cookie", "JSESSIONID =" + sessionId);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				
				// The body is parsed as JSON. getString throws when a key is missing, which skips
				// every later step, including the cookie scan, while values already written stay
				// stored.
				String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				
				JSONObject jsonObject = new JSONObject(json);
				SharedPrefs.put(activity, // ID
					"ID",
					jsonObject.getString("ID"));
				
				//更新时间
				SharedPrefs.put(activity, "UPDATETIMETV", jsonObject.getString("updatetimetv"));
				Log.e("aaaaaaaaaa", jsonObject.getString("updatetimetv"));
				// A TV terminal stores only the TV update time.
				if (TextUtils.equals("PHONE", terminalType))
				{
					SharedPrefs.put(activity, "UPDATETIMEPHONE", jsonObject.getString("updatetimephone"));
				}
				else if (TextUtils.equals("PAD", terminalType))
				{
					SharedPrefs.put(activity, "UPDATETIMEPAD", jsonObject.getString("updatetimepad"));
				}
				
				// PHONE
				if (jsonObject.getString("phone") != null && !TextUtils.isEmpty(jsonObject.getString("phone")) && !TextUtils.equals("null", jsonObject.getString("phone")))
				{
					SharedPrefs.put(activity, "PHONE", jsonObject.getString("phone"));
				}
				// Each JSESSIONID cookie replaces the session id and is saved together with the
				// channel type.
				for (int i = 0; i < cookies.size(); i++)
				{
					if ("JSESSIONID".equals(cookies.get(i).getName()))
					{
						sessionId = cookies.get(i).getValue();
						sessionStore.saveAuthority(sessionId, channelType);
					}
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Releases the connection on every path, including failures.
			httpClient.getConnectionManager().shutdown();
		}
		return sessionId;
	}
}
