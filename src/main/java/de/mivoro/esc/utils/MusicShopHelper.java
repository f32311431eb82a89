package de.mivoro.esc.utils;

import android.content.Context;

public class MusicShopHelper {
	public static final String logTag = MusicShopHelper.class.getSimpleName();

	public static WorkerManager.FutureRunnable fetchMusicShops(Context applicationContext, String langCode) {
		final String[] args = new String[2];
		args[0] = "http://api.example/api/v1/musicshop"; // url
		args[1] = langCode;
		final WorkerManager.FutureRunnable loadMusicShopsJob = new MusicShopHelper$1(args, applicationContext);
		return loadMusicShopsJob;
	}

}
