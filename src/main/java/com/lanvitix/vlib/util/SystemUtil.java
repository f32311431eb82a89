/*
 * Builds a device identifier string from the Android ID, the device name and the manufacturer; the
 * same inputs give the same string on every call.
 */
package com.lanvitix.vlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class SystemUtil {

	private static final String randUUid = UUID.randomUUID().toString();

	@SuppressLint("HardwareIds")
	public static String getUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The mask keeps the manufacturer hash in the low 32 bits. A hash of -1 would otherwise
        // sign-extend to all ones and erase the device hash shifted above it.
        UUID uuid = new UUID(androidId.hashCode(), ((long)Build.DEVICE.hashCode() << 32) | (Build.MANUFACTURER.hashCode() & 0xffffffffL));
		return uuid.toString();
	}

}
