/*
 * Reacts to the connection error dialog for the player: retry calls YoutubePlayer.runOopsCheck on
 * the player, and dismiss finishes it.
 */
package unnamed;

import de.mivoro.esc.activities.YoutubePlayer;

public final class YoutubePlayerConfirmListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final YoutubePlayer player;

    public YoutubePlayerConfirmListener(final YoutubePlayer player)
    {
        this.player = player;
    }

    @Override
    public final void onRetry()
    {
        YoutubePlayer.runOopsCheck(this.player);
    }

    @Override
    public final void onDismiss()
    {
        this.player.finish();
    }
}
