/*
 * Static helpers that describe the device: terminal type, screen size class, version and build
 * strings, telephony and network identifiers, the CPU line, and display conversions. getUniqueId
 * tries the eth0 file, the wlan0 file and then a network interface scan for a hardware address. If
 * none is found, it falls back to the time in milliseconds plus three random digits, a value that
 * differs on each call; getIMEI uses the same fallback. The MAC helpers format differently:
 * getMacAddress gives uppercase hex and getLocalMacAddress lowercase, both colon separated. The
 * file and interface readers log failures and return null or an empty string.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {
    
    /**
     * 根据当前设备的特点，获取对应的终端类型  TV||PAD||PHONE;
     */
    public static String getTerminalType(Context context) {
    	UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);//实例化UiModeManager
		int cm = uiModeManager.getCurrentModeType(); //获取当前的模式。如果是电视模式，那么返回值 ==4
		String terminalType ;
    	// Television UI mode is checked before screen size, so a large-screen TV still reports TV
    	// rather than PAD.
    	if(cm == Configuration.UI_MODE_TYPE_TELEVISION){ //电视平台
    		terminalType = "TV";
    	}else{
    		boolean isPad = isPad(context);
    		if(isPad){ //平板平台
    			terminalType = "PAD";
    		}else{//手机
    			terminalType = "PHONE";
    		}
    	}
		return terminalType;
	}

	public static String getAppVersionName(Context context) {  
		String versionName ="";
		try {  
			// ---get the package info---  
			PackageManager pm = context.getPackageManager();  
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
			versionName = pi.versionName;   
			// A missing or empty version name yields ""; an exception also leaves the "" set
			// above.
			if (versionName == null || versionName.length() <= 0) {  
				return "";  
			}  
		} catch (Exception e) {  
			Log.e("VersionInfo", "Exception", e);  
		}  
	return versionName;  
	}

	
	public static boolean isPad(Context context){
        // The masked size bits are compared as ordered constants, so LARGE and XLARGE layouts
        // count as pads and SMALL or NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // 屏幕尺寸 >= 7 inch
	}
	public static String getDeviceName(Context context) {
		// Depends only on screen size, so a TV box with a large layout also reports PAD here.
		return isPad(context) ? "PAD" : "PHONE";
	}
	
	/**
	 * 
	 * @return 语言代码，如 "en"
	 */
	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}
	public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }
	
	public static String getOsRelease() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	@SuppressLint("MissingPermission")
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		// The telephony service may be absent; a null or empty device id falls back to the current
		// time in milliseconds followed by three random digits.
		if (tm != null)
			deviceId = tm.getDeviceId();
		if (deviceId == null || TextUtils.isEmpty(deviceId)) {
			return "" + System.currentTimeMillis() + randomDigits(3);
		}
		return deviceId;
	}

	public static String randomDigits(int digitCount) {
		String digits = "";
		for (int i = 0; i < digitCount; i++) {
			// Math.random() lies in [0,1), so multiplying by 10 and truncating gives one digit
			// from 0 to 9; a count of 0 returns "".
			digits = digits + String.valueOf((int) (Math.random() * 10));
		}
		return digits;
	}

	public static String getManufacturer() {
    	return android.os.Build.MANUFACTURER;
    }
	
	public static String getSerialNumber() {
		return android.os.Build.SERIAL;
	}
	
	public static String getChannelName(String channelType) {
		// Null or empty input returns null; exact, case-sensitive code matches map to a display
		// name, and any other code is returned unchanged.
		if ( TextUtils.isEmpty(channelType) )  return null;
		if ( channelType.equals("DangBei")) {
			return "当贝市场";
		} else if ( channelType.equals("DangBei_YunOS") ){
			return "阿里云";
		} else if ( channelType.equals("ShaFa") ) {
			return "沙发管家";
		} else if ( channelType.equals("doMyBox") ) {
			return "大麦盒子";
		} else if ( channelType.equals("XiaoMi") ) {
			return "小米";
		} else if ( channelType.equals("MJ_BeeMK") ) {
			return "蜜蜂市场";
		} else if ( channelType.equals("MJ_7PO") ) {
			return "奇珀市场";
		} else if ( channelType.equals("PPTV") ) {
			return "PPTV";
		} else if ( channelType.equals("MJ_Whaley") ) {
			return "微鲸应用商店";
		} else if ( channelType.equals("MJ_CAN") ) {
			return "看尚";
		} else if ( channelType.equals("MJ_DuoLe") ) {
			return "多乐";
		} else if ( channelType.equals("MJ_ZEASN") ) {
			return "智象";
		} else if ( channelType.equals("HuanW") ) {
			return "欢网";
		} else if ( channelType.equals("Fun") ) {
			return "风行TV";
		}else{
			return channelType;
		}
	}
	
	public static String getCpuInfo() {
	   try {
	      String[] cpuInfo = null;
	      FileReader fr = new FileReader("/proc/cpuinfo");
	      BufferedReader localBufferedReader = new BufferedReader(fr);
	      // Only the first line is read. For example, "Processor\t: ARMv7 rev 1" is split at the
	      // colon and the whitespace after it into at most two parts, and the second part is
	      // returned. A missing file or a read error returns null.
	      String firstLine = localBufferedReader.readLine();
	      localBufferedReader.close();
	      cpuInfo = firstLine.split(":\\s+", 2);
	      return cpuInfo[1];
	   } catch (FileNotFoundException e) {
	      e.printStackTrace();
	   } catch (IOException e) {
	      e.printStackTrace();
	   }
	   return null;
	}
	
	public static String getMacAddress() {  
        String strMacAddr = null;  
        try  
        {  
            // 获取网卡硬件地址  
            byte[] b = NetworkInterface.getByInetAddress(getLocalInetAddress())  
                    .getHardwareAddress();  
            StringBuffer buffer = new StringBuffer();  
      
            for (int i = 0; i < b.length; i++)  
            {  
                if (i != 0)  
                {  
                    buffer.append(':');  
                }  
      
                // Masking with 0xFF turns a negative byte into 0–255 before formatting, and a
                // one-character result is padded: byte 5 gives "5", which is written as "05".
                String str = Integer.toHexString(b[i] & 0xFF);  
                buffer.append(str.length() == 1 ? 0 + str : str);  
            }   
            strMacAddr = buffer.toString().toUpperCase();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        // The interface-scan address is computed and printed only for comparison; the value
        // returned is strMacAddr.
        String _mac = getLocalMacAddress();
        System.out.println(_mac + ":---mac");
        System.out.println(strMacAddr + ":---strMacAddr");
        return strMacAddr;  
    }     
      
    /**
     * 获取移动设备本地IP
     */
    protected static InetAddress getLocalInetAddress() {  
          
        InetAddress ip = null;  
        try    
        {     
            //列举    
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();    
            while (en_netInterface.hasMoreElements())   
            {     
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();    
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();     
                while(en_ip.hasMoreElements())    
                {    
                    ip = en_ip.nextElement();     
                    // Keeps the first address that is not loopback and has no colon, which
                    // excludes IPv6 literals; otherwise ip is reset, so an interface without a
                    // match does not end the outer loop.
                    if(!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":")==-1)    
                        break;    
                    else    
                        ip = null;    
                }     
                  
                if(ip != null)   
                {    
                    break;    
                }   
            }     
        }    
        catch(SocketException e)    
        {     
            e.printStackTrace();   
        }    
        return ip;    
    }
    
    public static String getLocalMacAddress() {  
    	String macAddress = null;  
        byte[] macAddressBytes = null;  
        StringBuffer sb = new StringBuffer();  
        try {  
            Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces();  
            while (en.hasMoreElements()) {  
                NetworkInterface ni = en.nextElement();  
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();  
                while (inetAddresses.hasMoreElements()) {  
                    InetAddress ia = inetAddresses.nextElement();  
                    // Only non-wildcard, non-loopback IPv4 addresses are considered.
                    if (!ia.isAnyLocalAddress() && ia instanceof Inet4Address  
                            && !ia.isLoopbackAddress()) {  
                        // A private-range address records this interface's MAC but keeps scanning
                        // in case a public address follows; link-local addresses are skipped.
                        if (ia.isSiteLocalAddress()) {  
                            macAddressBytes = ni.getHardwareAddress();  
                            continue;  
                        } else if (ia.isLinkLocalAddress()) {  
                            continue;  
                        } else {  
                            macAddressBytes = ni.getHardwareAddress();  
                            // A public address takes this interface's MAC and leaves only the
                            // inner loop, so later interfaces can still replace the bytes.
                            break;  
                        }  
                    }  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        if (macAddressBytes != null) {  
            // 把mac地址拼装成String  
            for (int i = 0; i < macAddressBytes.length; i++) {  
                sb.append(byteToHex(macAddressBytes[i]));  
            }
            // Every byte was written with a trailing colon, so the last character is dropped.
            macAddress = sb.substring(0, sb.length() - 1);  
        } 
        return macAddress;  
    } 
    
    // 把一个byte转化成2位16进制字符，后接冒号  
    private static String byteToHex(byte b) {  
        String hs = "00";
        hs = hs + Integer.toHexString(b)+":";
        // Keeps the last three characters, so the "00" prefix pads short hex and sign-extended
        // negatives are cut: 0x0A gives "00a:" then "0a:", and -1 gives "00ffffffff:" then "ff:".
        hs = hs.substring(hs.length() - 3);
        return hs;  
    } 
    
    public static String getUniqueId(Context context) {
        // Sources are tried in the order eth0, wlan0, interface scan, and the first non-empty one
        // wins, so a wired box reports its wired address.
        String uniqueId = getEthMacAddress();
        
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;
        uniqueId = getWlanMacAddress();
        
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;
        uniqueId = getLocalMacAddress(); 
        
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;

        // With no MAC found, the id is built from time and random digits, so it changes from call
        // to call.
        uniqueId =  "" + System.currentTimeMillis() + randomDigits(3);
        
        return uniqueId;
    }
    
    //eth0
    public static String getEthMacAddress() {
		StringBuilder sb = new StringBuilder(12);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new FileReader("/sys/class/net/eth0/address"));
			char[] chars = new char[24];
			int readSize = -1;
			// Reads the whole file in chunks of up to 24 chars; trim then drops the trailing
			// newline.
			while ((readSize = reader.read(chars)) > 0) {
				sb.append(chars, 0, readSize);
			}
		} catch (Exception e) {
			Log.e("agetLocalEthMacAddress", e.getMessage() + "--");
			e.printStackTrace();
			// Any failure, including a missing eth0 file, yields "", which getUniqueId treats as
			// no address.
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString().trim();
	}
    
  //获取无线设备物理地址
  	public static String getWlanMacAddress() {
  		StringBuilder sb = new StringBuilder(12);
  		BufferedReader reader = null;
  		try {
  			reader = new BufferedReader(
  					new FileReader("/sys/class/net/wlan0/address"));
  			char[] chars = new char[24];
  			int readSize = -1;
  			while ((readSize = reader.read(chars)) > 0) {
  				sb.append(chars, 0, readSize);
  			}
  		} catch (Exception e) {
  			// Here errors fall through to return whatever was read before the failure, normally an
  			// empty string.
  			Log.e("agetLocalWlanMacAddress", e.getMessage() + "--");
  			e.printStackTrace();
  		} finally {
  			if (reader != null) {
  				try {
  					reader.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
  			}
  		}
  		return sb.toString().trim();
  	}
    
    private static String getWlan0MacFromInterfaces() {  
        try {  
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());  
            Log.e("aaaaaaaaaaaaa", " "+all.size() +" =============");
            for (NetworkInterface nif : all) {  
                // Matches the interface named wlan0 ignoring case; "" is returned when it has no
                // hardware address or no such interface exists.
                if (nif.getName().equalsIgnoreCase("wlan0")){
                    byte[] macBytes = nif.getHardwareAddress();
                    
                    if (macBytes == null) {
                        Log.e("aaaaaaaaaaaaa", "macBytes == null");
                        return "";
                    }
            
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so 0x0A gives
                        // "0A:"; the final colon is removed below.
                        res1.append(String.format("%02X:",b));
                    }         
            
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {  
            Log.e("agetMacFromHardware",e.getMessage());
            e.printStackTrace();   
        }  
        return "";
    }
    
    public static int getDensityDpi(Context context) {
    	return context.getResources().getDisplayMetrics().densityDpi;
    }
    
    public static int dpToPx(Context context, float dp) {
    	float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5 px.
        return (int) (dp * density + 0.5f);
  }
}
