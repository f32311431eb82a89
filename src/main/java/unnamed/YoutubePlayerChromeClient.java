/*
 * Web chrome client bound to a player; it overrides nothing, so the web view gets the default
 * behavior.
 */
package unnamed;

import android.webkit.WebChromeClient;

import de.mivoro.esc.activities.YoutubePlayer;

public final class YoutubePlayerChromeClient extends WebChromeClient
{
    final YoutubePlayer player;

    public YoutubePlayerChromeClient(final YoutubePlayer player)
    {
        this.player = player;
    }
}
