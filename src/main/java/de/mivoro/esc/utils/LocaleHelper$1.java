package de.mivoro.esc.utils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.otto.MyCountryReceivedEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class LocaleHelper$1 extends WorkerManager.FutureRunnable {
    LocaleHelper$1(String... args) {
        super(args);
    }

    @Override
    public final Object doInBackground(Object... args) {
        final MyCountryReceivedEvent event = new MyCountryReceivedEvent();
        event.errorType = ErrorType.NONE;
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
