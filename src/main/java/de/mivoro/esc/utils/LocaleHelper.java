/*
 * Picks one of the supported app languages (English, German, Dutch, Swedish or Danish) and applies
 * it to the app's resources; it also builds a background task that fetches a country code. Both
 * apply methods map a language to a Locale, set it as the JVM default and hand it to applyLocale.
 * applyLocale updates the resource configuration, saves the locale string in the "app_prefs"
 * preferences and posts a LanguageChangeEvent on the bus. fetchCountry only builds the task;
 * WorkerManager runs it and posts the returned MyCountryReceivedEvent.
 */
package de.mivoro.esc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.otto.LanguageChangeEvent;
import de.mivoro.esc.otto.MyCountryReceivedEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class LocaleHelper {

	public static final String logTag = LocaleHelper.class.getSimpleName();
	private static LocaleHelper instance;
	/**
	 * Captured once when the singleton is created, so the Locale.setDefault calls in this class
	 * don't change it afterwards.
	 */
	public Locale defaultLocale;

	private LocaleHelper() {
		defaultLocale = Locale.getDefault();
	}

	/**
	 * The task does nothing until it is given to WorkerManager.submit; its result reaches
	 * subscribers through the bus.
	 */
	public static WorkerManager.FutureRunnable fetchCountry() {
		return new FetchCountryTask("http://api.example/api/v1/myCountry");
	}

	private static void applyLocale(Context applicationContext, Locale newLocale) {
		// Apply new locale
		final SharedPreferences settings = applicationContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		// Copying the current configuration means only the locale changes before
		// updateConfiguration.
		final Configuration newConfig = new Configuration(applicationContext.getResources().getConfiguration());
		newConfig.locale = newLocale;
		applicationContext.getResources().updateConfiguration(newConfig, applicationContext.getResources().getDisplayMetrics());
		final SharedPreferences.Editor editor = settings.edit();
		// Saved as Locale.toString(), so the locale built from the tag nl-NL is stored as nl_NL;
		// the key is a string resource.
		editor.putString(applicationContext.getString(2131099755), newLocale.toString());
		editor.commit();
		// tell the app
		LanguageChangeEvent lce = new LanguageChangeEvent();
		BusProvider.getBus().post(lce);
	}

	public static LocaleHelper getInstance() {
		if (instance == null) {
			instance = new LocaleHelper();
		}
		return instance;
	}

	@SuppressLint("DefaultLocale")
	public static void applyDeviceLocale(Context applicationContext) {
		final Locale deviceLocale = Locale.getDefault();
		String localeString = "en_US";
		// Only the language of the device locale is checked; any language other than German,
		// Dutch, Swedish or Danish ends up as en_US.
		if (deviceLocale.getLanguage().startsWith(Locale.GERMAN.getLanguage())) {
			localeString = Locale.GERMANY.getLanguage().toString();
		} else if (deviceLocale.getLanguage().startsWith("nl")) {
			localeString = "nl_NL";
		} else if (deviceLocale.getLanguage().startsWith("sv")) {
			localeString = "sv_SE";
		} else if (deviceLocale.getLanguage().startsWith("da")) {
			localeString = "da_DK";
		}
		// forLanguageTag expects hyphens, so en_US becomes the tag en-US before parsing.
		final Locale newLocale = Locale.forLanguageTag(localeString.replace('_', '-'));
		Locale.setDefault(newLocale);
		LocaleHelper.applyLocale(applicationContext, newLocale);
	}

	public final void applyLanguage(Context applicationContext) {
		Locale newLocale = null;
		String localeString = "en_US";
		final SharedPreferences settings = applicationContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		// check if we have already selected a language
		if (settings.getInt("selectedLanguage", -1) == 1) {
			// always en
			newLocale = Locale.US;
		} else {
			// English keeps the language of the current resource configuration, with no country
			// part.
			if (this.defaultLocale.getLanguage().startsWith(Locale.ENGLISH.getLanguage())) {
				newLocale = new Locale(applicationContext.getResources().getConfiguration().locale.getLanguage());
			} else {
				if (this.defaultLocale.getLanguage().startsWith(Locale.GERMAN.getLanguage())) {
					localeString = Locale.GERMAN.getLanguage().toString();
				} else if (this.defaultLocale.getLanguage().startsWith("nl")) {
					localeString = "nl_NL";
				} else if (this.defaultLocale.getLanguage().startsWith("da")) {
					localeString = "da_DK";
				} else if (this.defaultLocale.getLanguage().startsWith("sv")) {
					localeString = "sv_SE";
				}
				newLocale = Locale.forLanguageTag(localeString.replace('_', '-'));
			}
		}
		// newLocale is set on every branch, so the default locale is always replaced here.
		Locale.setDefault(newLocale);
		LocaleHelper.applyLocale(applicationContext, newLocale);
	}

	private static class FetchCountryTask extends WorkerManager.FutureRunnable {
		FetchCountryTask(String... args) {
			super(args);
		}

		@Override
		public final Object doInBackground(Object... args) {
			final MyCountryReceivedEvent event = new MyCountryReceivedEvent();
			event.errorType = ErrorType.NONE;
			// args[0] is the URL passed in by fetchCountry.
			final String urlString = (String) args[0];
			URL url = null;
			try {
				url = new URL(urlString);
				final HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
				httpcon.setRequestMethod("GET");
				httpcon.setUseCaches(false);
				httpcon.setConnectTimeout(30000);
				httpcon.setReadTimeout(30000);

				{
					// debug code
					String.format("[LocaleHelper] Response code: %d, Message: %s", new Object[]{Integer
							.valueOf(httpcon.getResponseCode()), httpcon.getResponseMessage()});
				}

				// Body lines are joined with no separator; any status other than 200 leaves
				// countryCode empty while errorType stays NONE.
				String myCountry = "";
				if (httpcon.getResponseCode()  ==  HttpURLConnection.HTTP_OK) { // read
					BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));

					String inputLine;
					while ((inputLine = in.readLine()) != null) {
						myCountry += inputLine;
					}

					in.close();
				}
				event.countryCode = myCountry;

			} catch (Exception e) {
				e.printStackTrace();
				event.errorType = ErrorType.HTTP_REQUEST;
			}
			return event;
		}
	}

}
