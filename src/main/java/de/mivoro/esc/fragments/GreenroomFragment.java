/*
 * Shows the page at the address stored under greenRoomURI in a JavaScript-enabled web view, titled
 * from greenRoomTitle. Both fall back to fixed defaults when their keys are absent.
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

public class GreenroomFragment extends SherlockFragment {

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode 0 is MODE_PRIVATE; the menu reads the same app_prefs file and uses greenRoomTitle
        // with the same default for its entry, so both labels match.
        SharedPreferences settings = getActivity().getSharedPreferences("app_prefs", 0);

        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(settings.getString("greenRoomTitle", "Greenroom"));

        ((BaseActivity)getActivity()).trackPageView("greenroom");
		
		
        String language = settings.getString(getSherlockActivity().getString(R.string.prefs_language), "");
        if (!TextUtils.isEmpty(language)) {
            language = language.substring(0,2);
        }
        View view = inflater.inflate(R.layout.screen_webview, container, false);

        WebView webview = (WebView) view.findViewById(R.id.webview);
        // Unlike the asset pages for about, terms and privacy, this view runs the page's scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(getResources().getColor(R.color.background));
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //Render the web view with a software layer on newer devices
        if (Build.VERSION.SDK_INT>11) {
            // LAYER_TYPE_SOFTWARE is the same constant whether referenced through View or WebView.
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webview.loadUrl(settings.getString("greenRoomURI", "http://greenroom.example"));

        return view;
    }
}
