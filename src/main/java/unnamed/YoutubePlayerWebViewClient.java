/*
 * Swaps between the player's web view and its loading view as pages load, hiding the web view
 * behind the loading view from page start until page finish.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.mivoro.esc.activities.YoutubePlayer;

public final class YoutubePlayerWebViewClient extends WebViewClient
{
    final YoutubePlayer player;

    public YoutubePlayerWebViewClient(final YoutubePlayer player)
    {
        this.player = player;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // The views come from the player rather than from the view argument, so they change even
        // if this client is attached to another web view.
        YoutubePlayer.getWebView(this.player).setVisibility(View.INVISIBLE);
        YoutubePlayer.getLoadingView(this.player).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);
        // A later page start hides the web view again until that page finishes.
        YoutubePlayer.getWebView(this.player).setVisibility(View.VISIBLE);
        YoutubePlayer.getLoadingView(this.player).setVisibility(View.INVISIBLE);
    }
}
