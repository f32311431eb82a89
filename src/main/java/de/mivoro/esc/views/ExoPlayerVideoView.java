/*
 * A FrameLayout that owns a video player and a full-size SurfaceView, and exposes them through the
 * VideoControllerView.MediaPlayerControl calls. Every constructor runs init. init creates the
 * player with a DefaultTrackSelector, attaches the surface, prepares a data source factory and
 * registers the event and size listeners, each of which receives this view. Play and pause map to
 * the play-when-ready flag, and millisecond positions are narrowed to int.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import unnamed.PlayerEventListener;
import unnamed.VideoPlayer;
import unnamed.VideoPlayerFactory;
import unnamed.VideoViewSizeListener;

public class ExoPlayerVideoView extends FrameLayout implements VideoControllerView.MediaPlayerControl {

    public ExoPlayerVideoView(Context context) {
        super(context);
        init();
    }

    public ExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExoPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Set by init during construction, so it is non-null once any constructor returns.
     */
    public VideoPlayer player;
    public Uri mUri;
    public PlayerListener playerListener;
    public DataSource.Factory dataSourceFactory;
    private SurfaceView surfaceView;

    private void init() {

        final Context context = getContext();

        // 1. Create a default TrackSelector
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // 2. Create the player
        player = VideoPlayerFactory.create(context, trackSelector);

        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(surfaceView);

        player.setVideoSurfaceView(surfaceView);

        // Kept public for building media sources; its user agent string is derived from escApp.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "escApp"));

        player.addListener(new PlayerEventListener(this));

        player.setVideoListener(new VideoViewSizeListener(this));
    }

    @Override
    public final void start() {
        // The surface is shown on start and hidden on pause, so a paused video leaves no frame on
        // screen.
        player.setPlayWhenReady(true);
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void pause() {
        player.setPlayWhenReady(false);
        surfaceView.setVisibility(View.GONE);
    }

    @Override
    public final int getDuration() {
        // Milliseconds above Integer.MAX_VALUE (about 24.8 days) wrap when cast to int. The unset
        // marker of an unknown length reads as 0, so no progress is computed from it.
        final long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public final int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public final void seekTo(int pos) {

        // Seeks within the current window, so pos is a millisecond offset into that item.
        player.seekTo(player.getCurrentWindowIndex(), pos);
    }

    @Override
    public final boolean isPlaying() {
        // Reports the flag that start and pause set, so it can read true while the player is still
        // buffering.
        return player.getPlayWhenReady();
    }

    @Override
    public final int getBufferPercentage() {
        final long bufferedPosition = player.getBufferedPosition();
        final long duration = player.getDuration();
        // If either value is unknown the result is 0, and a zero duration gives 100 before the
        // division is reached. For example, 30000 ms buffered of 120000 gives 25, and the result
        // is clamped to 0..100.
        if (bufferedPosition == C.TIME_UNSET
                || duration == C.TIME_UNSET) {
            return 0;
        } else if (duration == 0) {
            return 100;
        } else {
            return Util.constrainValue((int) (bufferedPosition * 100 / duration), 0, 100);
        }
    }

    @Override
    public final void toggleFullScreen() {
    }


    /**
     * Static accessors that hand out a given view's listener and surface.
     */
    public static PlayerListener getPlayerListener(ExoPlayerVideoView videoView) {
        return videoView.playerListener;
    }

    public static SurfaceView getSurfaceView(ExoPlayerVideoView videoView) {
        return videoView.surfaceView;
    }

    /**
     * Callbacks a host assigns to playerListener; getPlayerListener hands them out for a given
     * view.
     */
    public interface PlayerListener {
        void onPrepared();

        void onComplete();

        void onError(Exception e);
    }
}
