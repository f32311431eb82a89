/*
 * Fits the video surface inside the ExoPlayerVideoView while keeping the video's aspect ratio, and
 * centres it. Once resized, it tells the optional player listener that playback is prepared.
 */
package unnamed;

import android.widget.FrameLayout;

import com.google.android.exoplayer2.video.VideoListener;

import de.mivoro.esc.views.ExoPlayerVideoView;

public final class VideoViewSizeListener implements VideoListener {

    final ExoPlayerVideoView videoView;

    public VideoViewSizeListener(ExoPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        // scale the surface to fit inside the view and center it
        final double selectedWidth = (width * 1.0) * Math.min((videoView.getWidth() * 1.0) / (width * 1.0), (videoView.getHeight() * 1.0) / (height * 1.0));
        // Both sides use the smaller of the two view-to-video ratios. For a 1920x1080 video in a
        // 1080x1920 view the factor is min(0.5625, 1.78) = 0.5625, which gives 1080x607.5,
        // truncated to 1080x607.
        final double selectedHeight = (height * 1.0) * Math.min((videoView.getWidth() * 1.0) / (width * 1.0), (videoView.getHeight() * 1.0) / (height * 1.0));

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (selectedWidth), (int) (selectedHeight));

        ExoPlayerVideoView.getSurfaceView(videoView).setLayoutParams(params);
        // Centring splits the leftover space evenly. In that example X is (1080-1080)/2 = 0 and Y
        // is (1920-607)/2 = 656.5.
        ExoPlayerVideoView.getSurfaceView(videoView).setTranslationX((videoView.getWidth() - params.width) / 2F);
        ExoPlayerVideoView.getSurfaceView(videoView).setTranslationY((videoView.getHeight() - params.height) / 2F);

        // onPrepared fires on every size change after the surface is laid out, not only the first
        // time.
        if (ExoPlayerVideoView.getPlayerListener(videoView) != null) {
            ExoPlayerVideoView.getPlayerListener(videoView).onPrepared();
        }
    }

    @Override
    public final void onRenderedFirstFrame() {

    }

    public final void aW() {

    }
}
