/*
 * Produces a stable device identifier, kept both in a static field and in the app_prefs
 * preferences. getDeviceId returns the cached value when there is one. Otherwise it derives a new
 * one from the platform ids or a random number and hashes it with sha1Hex before storing it.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceID {
	
	private SharedPreferences prefs;
	private Context context;
	
	/**
	 * Static, so all DeviceID instances share one id once it has been loaded or created.
	 */
	private static String cachedId = null;
	
	public DeviceID(Context context) {
		this.context = context;
    }
	
	/**
	 * Hashes the UTF-8 bytes and formats each byte as two upper-case hex digits, so the result is
	 * always 40 characters; for example, a byte 0x0a becomes 0A.
	 */
	private static String sha1Hex(String input) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] result = null;
		try {
			result = md.digest(input.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder hexValue = new StringBuilder();
		for (byte b: result) {
			hexValue.append(String.format("%02X", b));
		}

		return hexValue.toString();
	}
	
	/**
	 * Returns a SHA-1 hex string identifying the device.
	 *
	 * The id is taken from the static cache or the preferences. If neither has one,
	 * it is built from the android id, else from the phone's device id, else from a
	 * random number, then hashed, cached and stored in the preferences.
	 * */

	public final String getDeviceId() {
		
		if (DeviceID.cachedId == null) {
			prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
			DeviceID.cachedId = prefs.getString("device_id", null);
		}
		
    	if (DeviceID.cachedId == null) {
    		// cache was not set and preferences was empty
	    	
	    	// 2. try obtaining hardware id
	        String sId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        
	        // This one fixed android id value is treated as no id, so the phone's device id is
	        // tried next.
	        if ("9774d56d682e549c".equals(sId)) {
	            sId = null;
	        }

	        // 3. try obtaining imei
	    	if (sId == null) {
	    		              
	    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		sId = tm.getDeviceId();
	          	
	          	// 4. generate own unique id
	          	if (sId == null) {
	          		Random rnd = new Random();
	          		sId = String.valueOf(rnd.nextLong());
	          	}
	        } 
	        
	        // if one of the steps 2-4 was succcessful, save generated or found id
	        if (sId != null) {
	    		// prefs is non-null here because this branch is reached only when cachedId was
	    		// null, which made the first block assign it.
	    		sId = sha1Hex(sId);
	        	DeviceID.cachedId = sId;
	        	
	        	// also update preferences
	        	SharedPreferences.Editor editor = prefs.edit();
	        	editor.putString("device_id", DeviceID.cachedId);
	        	editor.commit();
	        }
    	} 
    	
    	return DeviceID.cachedId;
	}
}
