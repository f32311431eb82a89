/*
 * Watches page loads for WebViewFragment and decides which links stay inside the WebView. The
 * loading flag is true until the first onPageFinished, and while it is true every link stays
 * inside. After that, links go to an external activity unless they contain eurovision.tv outside
 * the merchandise menu. In external mode, each started page also updates the fragment's URL and
 * title and refreshes its bar, while the error callbacks only log.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.mivoro.esc.model.pojos.config.Menus;

final class WebFragmentClient extends WebViewClient
{
    final WebViewFragment fragment;
    /**
     * Starts true and is cleared by the first page that finishes; nothing sets it back to true.
     */
    private boolean loading;

    {
        loading = true;
    }

    WebFragmentClient(WebViewFragment webViewFragment)
    {
        fragment = webViewFragment;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

        if (fragment.isExternalMode())
        {
            // Keeps the fragment's URL on the page now shown, so the subtitle and the share action
            // use it. The title changes only when the page reports a non-empty one.
            fragment.mURL = url;
            if (view != null && view.getTitle() != null && !view.getTitle().isEmpty()) fragment.mTitle = view.getTitle();
            fragment.reloadPage();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        loading = false;
        Log.d(WebViewFragment.TAG, "onPageFinished: Loaded " + url);
    }


    /**
     * Opens links in an external activity once the first page has finished loading,
     * except eurovision.tv links outside the MERCHANDISE menu, which stay in the webview.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String uri)
    {
        // if a page contains eurovision.tv in it, then load it internally
        // all other links are opened with external activity
        if (uri.contains("eurovision.tv") && !Menus.TYPE.MERCHANDISE.equals(fragment.menuType))
        {
            // For example, any URL containing eurovision.tv stays here when opened from a
            // non-merchandise menu, including when menuType is null. Under MERCHANDISE the same
            // URL follows the rules below.
            return false;
        }

        // the first page is still loading, so just ignore the request
        if (loading)
        {
            return false;
        }

        if (fragment.isAdded())
        {
            // try to call an activity
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Returning true tells the WebView the link was handled elsewhere, so it does not
                // load it itself.
                fragment.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e)
            {
                Log.e(WebViewFragment.TAG, "shouldOverrideUrlLoading: No Activity found for " + Uri.parse(uri));
            }
        } else
        {
            Log.e(WebViewFragment.TAG, "Cannot start Activity, because WebViewFragment is not attached to Activity anymore.");
        }

        // Reached when the fragment is detached or no activity handles the URI. Returning false
        // makes the WebView load the link itself.
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);
        Log.e(WebViewFragment.TAG, "onReceivedError: " + error);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        Log.e(WebViewFragment.TAG, "onReceivedHttpError: " + errorResponse);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The default handling cancels the load; this override only adds a log line.
        super.onReceivedSslError(view, handler, error);
        Log.e(WebViewFragment.TAG, "onReceivedSslError: " + error);
    }
}
