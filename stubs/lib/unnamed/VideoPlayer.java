/*
 * Listeners get only the deprecated onPlayerStateChanged and onPlayerError. ExoPlayer also calls
 * onPlaybackStateChanged, onPlayWhenReadyChanged and onIsPlayingChanged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (see README): the real player needs a device's video
 * decoders, which Robolectric has none of. This one plays an mp4 by its header alone. prepare reads
 * the file through ExoPlayer's DataSource, takes the length from 'mvhd' and the picture size from
 * the first 'tkhd' that has one, then reports to the listeners as ExoPlayer does: buffering, ready
 * with the video size, and ended once the length has played on the main looper's clock. A failed
 * load or a file without that header is a source error. Nothing is decoded or drawn.
 */
public final class VideoPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = this::onEnded;
    private VideoListener videoListener;

    private int state = Player.STATE_IDLE;
    private boolean playWhenReady;
    private long duration = C.TIME_UNSET;
    /** The position in ms when the clock last started or stopped. */
    private long position;
    /** SystemClock time when playback last started, or C.TIME_UNSET while the clock stands. */
    private long clockStart = C.TIME_UNSET;
    /** Counts prepares and stops, so that the result of an outdated load is dropped. */
    private int loadCount;

    VideoPlayer(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The surface is ignored, whereas ExoPlayer renders decoded frames to it.
     */
    public void setVideoSurfaceView(final SurfaceView surfaceView) {
    }

    public void addListener(final Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(final VideoListener listener) {
        this.videoListener = listener;
    }

    public void prepare(final MediaSource source) {
        final Uri uri = source.getMediaItem().playbackProperties.uri;
        final int load = ++loadCount;
        stopClock();
        position = 0;
        duration = C.TIME_UNSET;
        changeState(Player.STATE_BUFFERING);
        new Thread(() -> {
            try {
                final long[] header = readHeader(uri);
                handler.post(() -> onLoaded(load, header));
            } catch (final IOException e) {
                handler.post(() -> onLoadError(load, e));
            }
        }, "VideoPlayer-load").start();
    }

    /**
     * Listeners are not told of the change, unlike ExoPlayer, which calls onPlayerStateChanged
     * with the new flag.
     */
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        stopClock();
        this.playWhenReady = playWhenReady;
        startClockIfPlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && state == Player.STATE_READY;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (clockStart == C.TIME_UNSET) {
            return position;
        }
        return Math.min(duration, position + SystemClock.elapsedRealtime() - clockStart);
    }

    public long getBufferedPosition() {
        // The whole file has been read once the player is ready.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    /**
     * Always window 0, and seekTo ignores windowIndex: only the single prepared item is known.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void seekTo(final int windowIndex, final long positionMs) {
        stopClock();
        position = duration == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, duration));
        if (state == Player.STATE_ENDED && position < duration) {
            changeState(Player.STATE_READY);
        }
        startClockIfPlaying();
    }

    public void stop() {
        loadCount++;
        stopClock();
        changeState(Player.STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        videoListener = null;
    }

    private void onLoaded(final int load, final long[] header) {
        if (load != loadCount) {
            return;
        }
        duration = header[0];
        changeState(Player.STATE_READY);
        if (videoListener != null) {
            // Rotation 0 and pixel ratio 1 are fixed, whatever the file holds, unlike ExoPlayer,
            // which reports the stream's values.
            videoListener.onVideoSizeChanged((int) header[1], (int) header[2], 0, 1f);
        }
        startClockIfPlaying();
    }

    private void onLoadError(final int load, final IOException e) {
        if (load != loadCount) {
            return;
        }
        changeState(Player.STATE_IDLE);
        for (final Player.EventListener listener : listeners) {
            listener.onPlayerError(ExoPlaybackException.createForSource(e));
        }
    }

    private void onEnded() {
        stopClock();
        position = duration;
        changeState(Player.STATE_ENDED);
    }

    private void startClockIfPlaying() {
        if (isPlaying() && clockStart == C.TIME_UNSET) {
            clockStart = SystemClock.elapsedRealtime();
            handler.postDelayed(endOfMedia, duration - position);
        }
    }

    private void stopClock() {
        if (clockStart != C.TIME_UNSET) {
            position = getCurrentPosition();
            clockStart = C.TIME_UNSET;
        }
        handler.removeCallbacks(endOfMedia);
    }

    private void changeState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (final Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    /**
     * Returns {duration ms, width, height} from the file's 'moov' box, reading past other top-level
     * boxes.
     */
    private long[] readHeader(final Uri uri) throws IOException {
        final long[] header = {C.TIME_UNSET, 0, 0};
        try (DataInputStream in = new DataInputStream(new DataSourceInputStream(
                new DefaultDataSourceFactory(context).createDataSource(), new DataSpec(uri)))) {
            while (true) {
                final int size = in.readInt();
                final int type = in.readInt();
                final byte[] body = new byte[size - 8];
                in.readFully(body);
                if (type == box("moov")) {
                    readBoxes(ByteBuffer.wrap(body), header);
                    break;
                }
            }
        }
        if (header[0] == C.TIME_UNSET || header[1] == 0) {
            throw new IOException("No mp4 header with length and picture size in " + uri);
        }
        return header;
    }

    private static void readBoxes(final ByteBuffer data, final long[] header) {
        while (data.remaining() >= 8) {
            final int start = data.position();
            final int size = data.getInt();
            final int type = data.getInt();
            if (type == box("trak")) {
                readBoxes((ByteBuffer) data.slice().limit(size - 8), header);
            } else if (type == box("mvhd")) {
                // version 0: timescale, then the length in its units
                header[0] = (data.getInt(start + 24) & 0xFFFFFFFFL) * 1000 / (data.getInt(start + 20) & 0xFFFFFFFFL);
            } else if (type == box("tkhd") && header[1] == 0) {
                // version 0: width and height are 16.16 fixed point, after the matrix
                header[1] = data.getInt(start + 84) >>> 16;
                header[2] = data.getInt(start + 88) >>> 16;
            }
            data.position(start + size);
        }
    }

    private static int box(final String type) {
        return ByteBuffer.wrap(type.getBytes()).getInt();
    }
}
