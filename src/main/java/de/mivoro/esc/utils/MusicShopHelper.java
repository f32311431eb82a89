/*
 * Loads music shops from a JSON endpoint on a worker thread, keeps them in the local database and
 * returns them in a MusicShopReceivedEvent that WorkerManager posts on the bus. The task first
 * checks for a network and then requests the list. A 200 response with a body is parsed and
 * replaces the stored shops, and its ETag is saved under "music" in "feed_etag_prefs". A 304 or an
 * empty body falls back to the shops already in the database, and each failing stage sets its own
 * ErrorType.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.beans.MusicShop;
import de.mivoro.esc.db.MusicShopDbAdapter;
import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.otto.MusicShopReceivedEvent;
import de.mivoro.esc.parser.json.MusicShopParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MusicShopHelper {
	public static final String logTag = MusicShopHelper.class.getSimpleName();

	public static WorkerManager.FutureRunnable fetchMusicShops(Context applicationContext, String langCode) {
		final String[] args = new String[2];
		args[0] = "http://api.example/api/v1/musicshop"; // url
		args[1] = langCode;
		// args[0] is the request URL and args[1] is the language code.
		return new LoadMusicShopsTask(args, applicationContext);
	}

	private static class LoadMusicShopsTask extends WorkerManager.FutureRunnable {
		private final Context context;

		LoadMusicShopsTask(String[] args, Context context) {
			super(args);
			this.context = context;
		}

		private Object loadMusicShops(Object[] args) {
			final MusicShopReceivedEvent event = new MusicShopReceivedEvent();
			String jsonString = "";
			final String urlString = (String) args[0];
			String etag = null;
			ConnectivityManager connMgr;
			connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
			// Without an active, connected network no request is made and no shops are read, so
			// event.shops stays unset.
			if (activeNetwork == null || !activeNetwork.isAvailable() || !activeNetwork.isConnected()) {
				event.errorType = ErrorType.NO_INTERNET_CONNECTION;
			}
			if (event.errorType == ErrorType.NONE) {
				String.format("[MusicShop] Requesting config with url ", new Object[]{urlString});
				try {
					final URL url = new URL(urlString);
					final HttpURLConnection httpcon = ( HttpURLConnection ) url.openConnection();
					httpcon.setRequestMethod("GET");
					httpcon.setUseCaches(false);
					httpcon.setConnectTimeout(30000);
					httpcon.setReadTimeout(30000);

					{
						// debug code
						String.format("[MusicShop] Response code: %d, Message: %s", new Object[]{Integer.valueOf(httpcon.getResponseCode()), httpcon.getResponseMessage()});
					}

					if (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK) { // read
						// get etag for music from header
						etag = httpcon.getHeaderField("etag");
						final BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));

						String inputLine;
						while ((inputLine = in.readLine()) != null) {
							jsonString += inputLine;
						}

						in.close();
					} else if (httpcon.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
						// nothing to do.
					} else {
						event.errorType = ErrorType.HTTP_REQUEST;
						event.errorMessage = httpcon.getResponseMessage();
					}

				} catch (Exception e) {
					e.printStackTrace();
					event.errorType = ErrorType.HTTP_REQUEST;
					event.errorMessage = e.getMessage();
				}
			}
			// Parsing happens before deleteAll, so a response that fails to parse leaves the
			// previously stored shops in place.
			if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(jsonString)) {
				try {
					MusicShopParser parser = new MusicShopParser();
					ArrayList<MusicShop> shops = parser.parseMusicShops(jsonString);
					MusicShopDbAdapter dbAdapter = new MusicShopDbAdapter(context);
					dbAdapter.open();
					dbAdapter.deleteAll();
					for (int i = 0; i < shops.size(); i++) {
						dbAdapter.insertShop(shops.get(i));
						dbAdapter.insertLocales(shops.get(i));
					}
					// Shops are read back from the database after the inserts, rather than taken
					// from the parsed list.
					event.shops = dbAdapter.getShops();
					if (context != null) {
						this.context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString("music", etag).commit();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					event.errorType = ErrorType.JSON_PARSER;
					event.errorMessage = e2.getLocalizedMessage();
				}
			} else if (event.errorType == ErrorType.NONE) {
				MusicShopDbAdapter dbAdapter = new MusicShopDbAdapter(context);
				dbAdapter.open();
				event.shops = dbAdapter.getShops();
			}
			return event;
		}

		@Override
		public final Object doInBackground(Object... args) {
			// run() passes the args field, which holds the String[] built in fetchMusicShops
			// itself, so this cast succeeds.
			return loadMusicShops((String[]) args);
		}
	}

}
