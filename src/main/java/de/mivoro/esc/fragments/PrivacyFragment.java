/*
 * Shows the bundled privacy page in a web view. It picks the asset file by the stored language and
 * logs a page view.
 */
package de.mivoro.esc.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;

public class PrivacyFragment extends SherlockFragment {

    /**
     * NewApi lint is suppressed because setLayerType runs only behind the SDK_INT check below,
     * which admits API 12 and later.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(R.string.privacyTitle);

		((BaseActivity)getActivity()).trackPageView("privacy");

        String language = getSherlockActivity().getSharedPreferences("app_prefs", 0).getString(getSherlockActivity().getString(R.string.prefs_language), "");
        if (!TextUtils.isEmpty(language)) {
            // Keeps the first two letters of a locale such as en_US, so a non-empty value needs at
            // least two characters.
            language = language.substring(0,2);
        }
        View view = inflater.inflate(R.layout.screen_webview, container, false);

        WebView webview = (WebView) view.findViewById(R.id.webview);
        webview.setBackgroundColor(getResources().getColor(R.color.background));
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        //Render the web view with a software layer on newer devices
        if (Build.VERSION.SDK_INT>11) {
            webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // For en this loads privacy_en.html; an empty preference gives privacy_.html.
        webview.loadUrl("file:///android_asset/privacy_" + language + ".html");

        return view;
    }
}
