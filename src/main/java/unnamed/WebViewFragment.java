/*
 * Shows one web page in a WebView inside the app's action bar screen. newInstance packs the URL,
 * share URL, title, bar mode and menu type into arguments. onCreateView reads them and installs
 * WebFragmentClient, which in external mode keeps mURL and mTitle on the page being shown. Each
 * onResume loads mURL and refreshes the title and subtitle, so the page loads again on every
 * return. When the device is offline or there is no URL, loadContent raises a connection error
 * dialog whose listener either retries or goes back.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.ESCApplication;

public class WebViewFragment extends ActionBarFragment
{
    /**
     * Also used as the log tag by WebFragmentClient.
     */
    static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Replaced from the arguments in onCreateView and, in external mode, by WebFragmentClient as
     * each page starts. It becomes null if the argument is absent.
     */
    String mURL = "";
    String mTitle = "";
    /**
     * Read by WebFragmentClient, which keeps eurovision.tv links inside unless this is
     * MERCHANDISE; it may be null.
     */
    Menus.TYPE menuType;
    /**
     * When set, it takes precedence over mURL for both the subtitle and sharing.
     */
    private String shareUrl = null;
    private WebView webView = null;

    /**
     * The bundle keys used here are the ones read in onCreateView, isExternalMode and getBarMode.
     * A null mode makes the page count as external.
     */
    public static WebViewFragment newInstance(Menus.TYPE type, String url, String shareUrl, String title, ActionBarFragment.ActionBarMode mode)
    {
        WebViewFragment myFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("WEBVIEW_URL_KEY", url);
        args.putString("WEBVIEW_SHARE_URL_KEY", shareUrl);
        args.putString("WEBVIEW_TITLE_KEY", title);
        args.putSerializable("ACTIVITY_MODE_KEY", mode);
        args.putSerializable("MENU_TYPE", type);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public final boolean shouldShowActionBar()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Expects arguments set through newInstance; without them getArguments() returns null and
        // these calls throw.
        mURL = getArguments().getString("WEBVIEW_URL_KEY");
        shareUrl = getArguments().getString("WEBVIEW_SHARE_URL_KEY");
        mTitle = getArguments().getString("WEBVIEW_TITLE_KEY");
        menuType = (Menus.TYPE) getArguments().getSerializable("MENU_TYPE");
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        // configure WebView
        webView = (WebView) rootView.findViewById(R.id.webfragment_webview);
        final WebSettings webSettings = webView.getSettings();

        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The client gets this fragment so it can update mURL, mTitle and the bar.
        webView.setWebViewClient(new WebFragmentClient(this));

        return rootView;
    }


    /**
     * Loads nothing; it only refreshes the title and puts the share URL, or else mURL, in the
     * subtitle.
     */
    final void reloadPage()
    {
        // update the title and subtitle bar at the top
        updateTitle();
        if (shareUrl != null)
        {
            setSubtitle(shareUrl);
        }
        else
        {
            setSubtitle(mURL);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause()
    {
        // Pauses the WebView before the fragment's own pause runs.
        webView.onPause();
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume()
    {
        super.onResume();

        webView.onResume();
        // Runs on every resume, so returning to the fragment reloads mURL. In external mode that
        // may be the last page visited rather than the original argument.
        loadContent();

        // update the title and subtitle bar at the top
        reloadPage();
    }

    /**
     * Try to load the content or show a message.
     */
    final void loadContent()
    {
        // Checked first, so being offline shows the retry dialog even when mURL is set.
        // WebRetryListener.onRetry calls loadContent again, which can show the dialog once more.
        if (!ESCApplication.getStorage().isNetworkAvailable())
        {
            ConnectionErrorDialogFragment dlg = new ConnectionErrorDialogFragment();
            Log.e(TAG, "OOPS: Offline!");
            dlg.listener = new WebRetryListener(this);
            dlg.show(getMainActivity().getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
        }
        else if (mURL != null && !mURL.isEmpty())
        {
            webView.loadUrl(mURL);
        }
        else
        {
            // no URL to load
            Log.e(TAG, "OOPS: mURL is empty!");
            // With no URL, the dialog's retry button pops the back stack through WebBackListener
            // instead of reloading.
            ConnectionErrorDialogFragment dlg = new ConnectionErrorDialogFragment();
            dlg.listener = new WebBackListener(this);
            dlg.show(getMainActivity().getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // add share menu in case this is an external browser page
        if (isExternalMode())
        {
            inflater.inflate(R.menu.shareonly_actionmenu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    final boolean isExternalMode()
    {
        // Every mode other than WEBVIEW_INTERNAL counts as external, including a missing one. For
        // example, the WEBVIEW_BACK default from getBarMode is external.
        ActionBarFragment.ActionBarMode mode = (ActionBarFragment.ActionBarMode) getArguments().getSerializable("ACTIVITY_MODE_KEY");
        return (mode == null || !mode.equals(ActionBarFragment.ActionBarMode.WEBVIEW_INTERNAL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.shareonly_action:
            {
                if (shareUrl != null)
                {
                    AppPreferences.shareText(getMainActivity(), "Share URL", mTitle, shareUrl);
                }
                else
                {
                    AppPreferences.shareText(getMainActivity(), "Share URL", mTitle, mURL);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String resolveTitle(AppContext appContext)
    {
        // The title from the arguments, or in external mode the latest non-empty page title.
        return mTitle;
    }

    @Override
    public final ActionBarFragment.ActionBarMode getBarMode()
    {
        ActionBarFragment.ActionBarMode mode = (ActionBarFragment.ActionBarMode) getArguments().getSerializable("ACTIVITY_MODE_KEY");
        // A missing mode shows the WEBVIEW_BACK bar.
        return (mode != null ? mode : ActionBarFragment.ActionBarMode.WEBVIEW_BACK);
    }

    @Override
    public final Menus.TYPE getType()
    {
        return menuType;
    }
}
