/*
 * Authenticates the device with the app-store server and hands the resulting session id to the
 * hosting screen. startAuth runs requestAuth on a new thread. requestAuth builds a device
 * identifier from DeviceInfo and stored preferences, posts it to the server with any stored
 * session cookie, and saves a returned JSESSIONID through SessionStore. The result then travels
 * through the handler to onAuthResult, which passes it to the activity.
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

/**
 * 验证用户信息，获取sessionId
 * 
 */

public class DeviceAuth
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
	
	public DeviceAuth(Activity activity)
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
				// The blocking network call runs here, off the thread that owns the handler.
				String sessionId = requestAuth();
				
				Message message = new Message();
				message.obj = sessionId;
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Casts the activity given to the constructor to BaseActivity, so any other Activity type
	 * fails here with a ClassCastException.
	 */
	public void onAuthResult(String sessionId)
	{
		((BaseActivity)activity).onSessionReceived(sessionId);
	}
	
	public String requestAuth()
	{
		// Starts from the stored session id, which is both sent as a cookie and returned unchanged
		// when the request fails or no new JSESSIONID arrives.
		sessionId = sessionStore.getAuthority();
		String channelType = (String) SharedPrefs.get(activity, "channel_type", ""); //返回频道标识
		
		String apkType = (String) SharedPrefs.get(activity, "apk_type", ""); //返回统计包key
		
		String brand=DeviceInfo.getBrand();
		String model=DeviceInfo.getModel();
		
		String deviceName = brand+"#"+model; //设备名称
		
		String uniqueStrMac = "";
		String uniqueStr;
		
		// Phones use the IMEI or its time-based fallback; large screens use an MD5 of the unique
		// id joined with brand#model, and that hash is also sent as uniqueStr_mac.
		if (!DeviceInfo.isPad(activity))  //手机
		{
			uniqueStr = DeviceInfo.getIMEI(activity); //返回imei标识
		}
		else   //平板
		{
			uniqueStrMac = ChannelUtils.md5(DeviceInfo.getUniqueId(activity)+"#"+deviceName);
			Log.e("aaaaaaaaaaaaaaaaaaaaa",brand+" -- "+model+" -- "+DeviceInfo.getUniqueId(activity)+" -- "+uniqueStrMac);
			uniqueStr = uniqueStrMac;
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url = "http://www.appstore.example/";
		// Empty preferences leave empty path segments: unique "abc", channel "" and apk "k" give
		// ott/auth/abc//k.
		url = url + "ott/auth/" + uniqueStr+"/"+channelType+"/"+apkType;
		HttpPost httpPost = new HttpPost(url);

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("deviceName", DeviceInfo.getDeviceName(activity)));
		parameters.add(new BasicNameValuePair("deviceMessage", (String)SharedPrefs.get(activity, "DEVICEMESSAGE", "")));
		
		// uniqueStrMac stays empty on phones, so only large-screen devices send this field.
		if(!TextUtils.isEmpty(uniqueStrMac)){
			parameters.add(new BasicNameValuePair("uniqueStr_mac", uniqueStrMac));
		}
		try
		{
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters , "UTF-8");
			httpPost.setEntity(formEntity);
			if(!TextUtils.isEmpty(sessionId)){
				httpPost.setHeader("Cookie", "JSESSIONID =" + sessionId);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				// The JSESSIONID is read from the client's cookie store, which execute fills; each
				// matching cookie overwrites the session id and is saved together with the channel
				// type.
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				
				for (int i = 0; i < cookies.size(); i++)
				{
					if ("JSESSIONID".equals(cookies.get(i).getName()))
					{
						sessionId = cookies.get(i).getValue();
						sessionStore.saveAuthority(sessionId , channelType);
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
			// Shutting the manager releases the connection on success and failure alike, and a new
			// client is built on each call.
			httpClient.getConnectionManager().shutdown();
		}
		return sessionId;
	}
}
