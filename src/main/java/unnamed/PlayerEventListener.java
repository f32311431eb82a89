/*
 * Turns ExoPlayer events into calls on the ExoPlayerVideoView's optional player listener. Only
 * playback ending and playback errors are forwarded; every other callback is an empty
 * implementation the interface requires.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import de.mivoro.esc.views.ExoPlayerVideoView;

public final class PlayerEventListener implements Player.EventListener {

    final ExoPlayerVideoView videoView;

    public PlayerEventListener(ExoPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        // Only the ENDED state counts as completion. Buffering, ready and idle transitions, as
        // well as playWhenReady changes, are ignored.
        if (playbackState == Player.STATE_ENDED) {
            // The player listener is optional, so a null listener just drops the event.
            if (ExoPlayerVideoView.getPlayerListener(videoView) != null) {
                ExoPlayerVideoView.getPlayerListener(videoView).onComplete();
            }
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // The ExoPlaybackException reaches the player listener unchanged, so it can tell the error
        // type apart itself.
        if (ExoPlayerVideoView.getPlayerListener(videoView) != null) {
            ExoPlayerVideoView.getPlayerListener(videoView).onError(error);
        }
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public final void onSeekProcessed() {

    }
}
