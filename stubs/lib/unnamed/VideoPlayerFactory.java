package unnamed;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in for ExoPlayer's player factory (see README and VideoPlayer): makes the stand-in player,
 * which plays the single video track it finds, so it has no use for the track selector.
 */
public final class VideoPlayerFactory {

    private VideoPlayerFactory() {
    }

    public static VideoPlayer create(final Context context, final TrackSelector trackSelector) {
        return new VideoPlayer(context);
    }
}
