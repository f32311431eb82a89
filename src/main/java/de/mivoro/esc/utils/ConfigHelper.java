/*
 * Builds a background task that downloads the app configuration, stores it in the app_prefs
 * SharedPreferences and reports the outcome as a ConfigReceivedEvent. fetchConfig only creates the
 * task. The work happens in doTask, which checks connectivity, reads the response, parses it with
 * ConfigParser, writes each entry to the preferences and finally reads back secondScreenMode to
 * set escEvent. The static loaded flag is true while a task runs, and overridden is set once an
 * etag was given or a config was stored.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.ConfigReceivedEvent;
import de.mivoro.esc.parser.json.ConfigParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class ConfigHelper {
	public static final String TAG = ConfigHelper.class.getSimpleName();
	
	/**
	 * Shared across all tasks; doTask sets it on entry and clears it just before returning.
	 */
	private static boolean loaded = false;
	private static boolean overridden = false;
	
	public static WorkerManager.FutureRunnable fetchConfig(final Context context, String etag) {
		if (! TextUtils.isEmpty(etag)) {
			overridden = true;
		}
		
		String configURI = "http://api.example/api/v1/config/base";
		
		// The constructor arguments come back as params in doTask, so params[0] is the URL and
		// params[1] the etag.
		return new WorkerManager.FutureRunnable<String>(configURI, etag) {
			@Override
			public Object doTask(String... params) {
				ConfigHelper.setLoaded(true);
				
				ConfigReceivedEvent configReceivedEvent = new ConfigReceivedEvent();

				String configURI = params[0];
				
				// etagMatched depends only on whether the caller passed an etag, not on anything
				// the server sends.
				if (! TextUtils.isEmpty(params[1])) {
					configReceivedEvent.etagMatched = true;
				}
		        
		        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		        
		        // A missing, unavailable or disconnected network records the error and skips the
		        // request below.
		        if (networkInfo == null || networkInfo.isAvailable()  == false || networkInfo.isConnected() == false) {
		        	configReceivedEvent.errorType = ErrorType.NO_INTERNET_CONNECTION;
		        }
				String response = "";
				
				if (configReceivedEvent.errorType == ErrorType.NONE) {
					HttpURLConnection configHttpUrlConnection = null;
					BufferedReader configBufferedReader = null;
					try {
						{
							URL configUrl = new URL(configURI);
						
							configHttpUrlConnection = (HttpURLConnection) configUrl.openConnection();
							configHttpUrlConnection.setRequestMethod("GET");
							configHttpUrlConnection.setUseCaches(false);
							configHttpUrlConnection.setConnectTimeout(30000);
							configHttpUrlConnection.setReadTimeout(30000);
				
							// Received good response code
							if (configHttpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || configHttpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
								// Reached for status 200 or 304; any other status records
								// HTTP_REQUEST with the status message in the etag field.
								configBufferedReader = new BufferedReader(new InputStreamReader(configHttpUrlConnection.getInputStream()));
								String line;

								while ((line = configBufferedReader.readLine()) != null) {
									// A leading plus sign is stripped from each line before the
									// lines are joined without separators.
									if (line.startsWith("+")) {
										line = line.substring(1, line.length());
									}
									response += line;
								}
								configBufferedReader.close();
								
							} else {
								configReceivedEvent.errorType = ErrorType.HTTP_REQUEST;
								configReceivedEvent.etag = configHttpUrlConnection.getResponseMessage();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						configReceivedEvent.errorType = ErrorType.HTTP_REQUEST;
						configReceivedEvent.etag = e.getMessage();
					}
				}
			
				// Parsing runs only for a non-empty body with no earlier error, so an empty body
				// leaves config null and nothing is stored.
				if (configReceivedEvent.errorType == ErrorType.NONE && ! TextUtils.isEmpty(response)) {
					try {
						ConfigParser configParser = new ConfigParser();
						configReceivedEvent.config = configParser.parseConfig(response);
					} catch (Exception e) {
						e.printStackTrace();
						configReceivedEvent.errorType = ErrorType.JSON_PARSER;
						configReceivedEvent.etag = e.getLocalizedMessage();
					}
				}

				if (configReceivedEvent.errorType == ErrorType.NONE && configReceivedEvent.config != null) {
					SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
					
					// The mode is read before the new values are committed, so a change can be
					// detected afterwards.
					String oldModus = sharedPreferences.getString("secondScreenMode", EscEvent.PRE_EVENT.toString());

					SharedPreferences.Editor editor = sharedPreferences.edit();

					for (Map.Entry<String, String> configEntry : configReceivedEvent.config.entrySet()) {
						String key = configEntry.getKey();
						String val = configEntry.getValue();
						
						// The five allow flags are stored as booleans, where only the text true,
						// in any case, gives true; every other key is stored as the raw string.
						if (key.equals("allowConnectRegistration")) {
							editor.putBoolean(key, Boolean.valueOf(val));
						} else if (key.equals("allowMusicShop")) {
							editor.putBoolean(key, Boolean.valueOf(val));
						} else if (key.equals("allowPurpleLove")) {
							editor.putBoolean(key, Boolean.valueOf(val));
						}else if (key.equals("allowGreenRoom")) {
							editor.putBoolean(key, Boolean.valueOf(val));
						}
						else if (key.equals("allowMatchMaker")) {
							editor.putBoolean(key, Boolean.valueOf(val));
						} else {
							editor.putString(key, val);
						}
					}
					
					editor.commit();

					// secondScreenMode changed, so the feed ETags are cleared
					String newModus = sharedPreferences.getString("secondScreenMode", EscEvent.PRE_EVENT.toString());;
					if (! oldModus.equals(newModus)) {
						// delete eTags
						SharedPreferences.Editor editorFeedEtags = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit();
						// Stores empty strings under both feed etag keys, so no etag saved under
						// the old mode is kept.
						editorFeedEtags.putString("arist", "");
						editorFeedEtags.putString("running_order", "");
						editorFeedEtags.commit();
					}
					
					// set config-overridden flag
					ConfigHelper.markOverridden();
					
					configReceivedEvent.fromCache = true;
				}

				// get current event type and store it in configReceivedEvent
				SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
				// escEvent is always read from the preferences, so after a failed fetch it
				// reflects the last stored mode, or PRE_EVENT if none was ever stored.
				String modus = sharedPreferences.getString("secondScreenMode", "PRE_EVENT");
				try {
					// Upper-casing with Locale.US lets a lower-case stored mode match its enum
					// constant whatever the device locale.
					configReceivedEvent.escEvent = EscEvent.valueOf(modus.toUpperCase(Locale.US));
				} catch (IllegalArgumentException e) {
					// a mode that names no event counts as PRE_EVENT, as a missing one does
					configReceivedEvent.escEvent = EscEvent.PRE_EVENT;
				}
								
				ConfigHelper.setLoaded(false);

				return configReceivedEvent;
			}
		};
	}

	public static void setLoaded(boolean loaded) {
		ConfigHelper.loaded = loaded;
	}
	
	public static boolean getLoaded() {
		return loaded;
	}
	
	public static boolean getOverridden() {
		return overridden;
	}
	
	public static void markOverridden() {
		overridden = true;
	}
}
