/*
 * Shows the page at the address stored under matchMakerURI in a JavaScript-enabled web view,
 * titled from matchMakerMenuTitle. Both fall back to fixed defaults when their keys are absent.
 */
package de.mivoro.esc.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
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

public class MatchmakerFragment extends SherlockFragment {

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // MenuFragment reads the same app_prefs key and default for its entry label, so the menu
        // and this title match.
        SharedPreferences settings = getActivity().getSharedPreferences("app_prefs", 0);

        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(settings.getString("matchMakerMenuTitle", "Matchmaker"));

        ((BaseActivity)getActivity()).trackPageView("matchmaker");
		
        String language = settings.getString(getSherlockActivity().getString(R.string.prefs_language), "");
        if (!TextUtils.isEmpty(language)) {
            language = language.substring(0,2);
        }
        View view = inflater.inflate(R.layout.screen_webview, container, false);

        WebView webview = (WebView) view.findViewById(R.id.webview);
        // Scripts run here, unlike the asset-based about, terms and privacy pages.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(getResources().getColor(R.color.background));
        webview.setHorizontalScrollBarEnabled(false);
        // OUTSIDE_OVERLAY draws the scrollbar at the view edge without reserving padding; the
        // asset pages use OUTSIDE_INSET instead.
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //Render the web view with a software layer on newer devices
        if (Build.VERSION.SDK_INT>11) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The stored string is loaded as is; only a missing key yields the placeholder host.
        webview.loadUrl(settings.getString("matchMakerURI", "http://matchmaker.example"));
        return view;
    }
}
