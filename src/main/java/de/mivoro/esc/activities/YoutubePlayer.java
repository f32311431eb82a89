/*
 * Plays a YouTube video in a WebView. onCreate reads two URL extras, configures the WebView and
 * its clients, and calls checkOopsScreen, which either shows an error dialog or loads a page.
 * Pause and resume work as a pair. On GINGERBREAD_MR1 and later the WebView's own pause and resume
 * are used; on older levels pause blanks the page and resume reloads it through checkOopsScreen.
 * Static accessors give outside classes access to the private WebView, the loading view and the
 * check.
 */
package de.mivoro.esc.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.mivoro.esc.R;
import de.mivoro.esc.util.ESCApplication;

import unnamed.ConnectionErrorDialogFragment;
import unnamed.YoutubePlayerChromeClient;
import unnamed.YoutubePlayerConfirmListener;
import unnamed.YoutubePlayerExitListener;
import unnamed.YoutubePlayerWebViewClient;

/**
 * The most basic Youtube player, just the youtube default player
 *
 */
public class YoutubePlayer extends AbstractActivity
{
    private static final String TAG = YoutubePlayer.class.getSimpleName();

    /**
     * Both are null until onCreate reads the intent extras, and either stays null if its extra is
     * absent.
     */
    private String watchUrl = null;
    private String fullUrl = null;

    private WebView webView = null;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        /**
         * Get the urls for watching
         */
        watchUrl = getIntent().getStringExtra("WATCH_URL");
        fullUrl = getIntent().getStringExtra("FULL_URL");

        webView = (WebView) findViewById(R.id.webview);
        // Hidden at first while the loading view shows. Within this class it is made visible again
        // only on the older-platform resume path.
        webView.setVisibility(View.INVISIBLE);
        loadingView = findViewById(R.id.loading_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Serves cached resources whenever present, even if stale, and goes to the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new YoutubePlayerChromeClient(this));
        webView.setWebViewClient(new YoutubePlayerWebViewClient(this));

        checkOopsScreen();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            webView.onPause();
        }
        else
        {
            webView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // Loading a blank page replaces the video page so playback stops. This is why the
            // matching resume branch calls checkOopsScreen to load the video again.
            webView.loadUrl("about:blank");
        }

        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume()
    {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            webView.onResume();

        }    else
        {
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            checkOopsScreen();
        }

    }

    /**
     * @method checkOopsScreen - checks the connection and the urls, then loads the video or shows an error dialog
     */
    private void checkOopsScreen()
    {
        /**
         * check connection
         */
        if (!ESCApplication.getStorage().isNetworkAvailable())
        {
            /**
             * OOPS no connection to server
             */
            Log.e(TAG, "OOPS: Offline!");

            /**
             * OOPS Dialog to inform user that
             * network connection is not available
             */
            ConnectionErrorDialogFragment errorDialogFragment = new ConnectionErrorDialogFragment();
            errorDialogFragment.listener = new YoutubePlayerConfirmListener(this);
            errorDialogFragment.show(getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
        }
        else
        {
            // Null and empty are treated alike for both URLs, and the dialog appears only when
            // neither has text. When both have text fullUrl wins. With only a watch value such as
            // abc, the embed page for abc is loaded with autoplay=1 appended as its query.
            if ((watchUrl == null || watchUrl.isEmpty()) && (fullUrl == null || fullUrl.isEmpty()))
            {
                /**
                 * OOPS no link was provided to start the stream
                 */
                Log.e(TAG, "OOPS: watch_url: " + watchUrl + " full_url: " + fullUrl);

                /**
                 * OOPS Dialog to inform user that
                 * mUrl has not been provided for some reason.
                 */
                ConnectionErrorDialogFragment errorDialogFragment = new ConnectionErrorDialogFragment();
                errorDialogFragment.listener = new YoutubePlayerExitListener(this);
                errorDialogFragment.show(getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
            }
            else
            {
                /**
                 * Prio on full_url
                 */
                if (fullUrl != null && !fullUrl.isEmpty())
                    webView.loadUrl(fullUrl);
                else if (watchUrl != null)
                    webView.loadUrl("https://www.youtube.com/embed/" + watchUrl + "?autoplay=1");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if(webView!= null)
        {
            // The clients are detached before destroy so no callback reaches this activity
            // afterwards. Nulling the field makes a repeated call skip this block.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public static WebView getWebView(YoutubePlayer player)
    {
        return player.webView;
    }

    public static View getLoadingView(YoutubePlayer player)
    {
        return player.loadingView;
    }

    public static void runOopsCheck(YoutubePlayer player)
    {
        player.checkOopsScreen();
    }

}
