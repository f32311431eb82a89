/*
 * Finishes the player whichever way the connection error dialog ends, so retry gives no second
 * attempt here.
 */
package unnamed;

import de.mivoro.esc.activities.YoutubePlayer;

public final class YoutubePlayerExitListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final YoutubePlayer player;

    public YoutubePlayerExitListener(final YoutubePlayer player)
    {
        this.player = player;
    }

    @Override
    public final void onRetry()
    {
        this.player.finish();
    }

    @Override
    public final void onDismiss()
    {
        this.player.finish();
    }

}
