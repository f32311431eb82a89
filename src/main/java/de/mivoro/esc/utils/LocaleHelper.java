package de.mivoro.esc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import de.mivoro.esc.otto.LanguageChangeEvent;

import java.util.Locale;

public class LocaleHelper {

	public static final String logTag = LocaleHelper.class.getSimpleName();
	private static LocaleHelper instance;
	public Locale defaultLocale;

	private LocaleHelper() {
		defaultLocale = Locale.getDefault();
	}

	public static WorkerManager.FutureRunnable fetchCountry() {
		return new LocaleHelper$1("http://api.example/api/v1/myCountry");
	}

	private static void applyLocale(Context applicationContext, Locale newLocale) {
		// Apply new locale
		final SharedPreferences settings = applicationContext.getSharedPreferences("app_prefs", 0);
		final Configuration newConfig = new Configuration(applicationContext.getResources().getConfiguration());
		newConfig.locale = newLocale;
		applicationContext.getResources().updateConfiguration(newConfig, applicationContext.getResources().getDisplayMetrics());
		final SharedPreferences.Editor editor = settings.edit();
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
		if (deviceLocale.getLanguage().startsWith(Locale.GERMAN.getLanguage())) {
			localeString = Locale.GERMANY.getLanguage().toString();
		} else if (deviceLocale.getLanguage().startsWith("nl")) {
			localeString = "nl_NL";
		} else if (deviceLocale.getLanguage().startsWith("sv")) {
			localeString = "sv_SE";
		} else if (deviceLocale.getLanguage().startsWith("da")) {
			localeString = "da_DK";
		}
		final Locale newLocale = Locale.forLanguageTag(localeString.replace('_', '-'));
		Locale.setDefault(newLocale);
		LocaleHelper.applyLocale(applicationContext, newLocale);
	}

	public final void applyLanguage(Context applicationContext) {
		Locale newLocale = null;
		String localeString = "en_US";
		final SharedPreferences settings = applicationContext.getSharedPreferences("app_prefs", 0);
		// check if we have already selected a language
		if (settings.getInt("selectedLanguage", -1) == 1) {
			// always en
			newLocale = Locale.US;
		} else {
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
		Locale.setDefault(newLocale);
		LocaleHelper.applyLocale(applicationContext, newLocale);
	}

}
