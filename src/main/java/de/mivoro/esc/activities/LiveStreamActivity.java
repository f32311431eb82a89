package de.mivoro.esc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import de.mivoro.esc.R;
import de.mivoro.esc.util.ESCApplication;

import unnamed.ConnectionErrorDialogFragment;
import unnamed.LiveStreamErrorListener;
import unnamed.LiveStreamFinishListener;
import unnamed.LiveStreamPreparedListener;
import unnamed.LiveStreamRecheckListener;

/**
 * * LiveStream Activity to show only the live stream
 *
 */
public class LiveStreamActivity extends AbstractActivity
{
    private String streamUrl;
    private static final String TAG = LiveStreamActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestream_main);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }

        /**
         * Get the URL as a String object
         */
        streamUrl = getIntent().getStringExtra("URL");
    }

    /**
     * Playback starts on window focus rather than onResume, so it restarts whenever focus returns,
     * e.g. after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        /**
         * Start the stream if window has focus
         */
        if (hasFocus)
        {
            // Without a URL only checkOopsScreen runs; it shows the missing-URL dialog.
            if (!TextUtils.isEmpty(streamUrl))
                startVideo();
            checkOopsScreen();
        }
    }

    /**
     * Main method to start the videostream
     */
    private void startVideo()
    {
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        progressBar.setVisibility(View.VISIBLE);

        videoView.setOnErrorListener(new LiveStreamErrorListener(this));
        videoView.setOnPreparedListener(new LiveStreamPreparedListener(this, progressBar));
        videoView.setVideoURI(Uri.parse(streamUrl));
        // No controller, so no playback controls are shown over the stream.
        videoView.setMediaController(null);
        videoView.start();
    }

    /**
     * Check if the device is connected to the internet or the mUrl is empty and
     * display an alert if not.
     */
    private void checkOopsScreen()
    {
        /**
         * check connection
         */
        if (!ESCApplication.getStorage().isNetworkAvailable())
        {
            /**
             * OOPS no connection to server
             */
            Log.e(TAG, "OOPS: Offline!");

            /**
             * OOPS Dialog to inform user that
             * network connection is not available
             */
            ConnectionErrorDialogFragment errorDialogFragment = new ConnectionErrorDialogFragment();
            // Offline case: this listener differs from the empty-URL case below.
            errorDialogFragment.listener = new LiveStreamRecheckListener(this);
            errorDialogFragment.show(getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());


        }
        else if (TextUtils.isEmpty(streamUrl))
        {
            /**
             * OOPS no link was provided to start the stream
             */
            Log.e(TAG, "OOPS: mUrl is empty");

            /**
             * OOPS Dialog to inform user that
             * mUrl has not been provided for some reason.
             */
            ConnectionErrorDialogFragment errorDialogFragment = new ConnectionErrorDialogFragment();
            errorDialogFragment.listener = new LiveStreamFinishListener(this);
            errorDialogFragment.show(getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
        }
        else if (!TextUtils.isEmpty(streamUrl))
        {
            startVideo();
            Log.d(TAG, "checkOopsScreen() calls startVideo()");
        }
    }

    @Override
    protected void onPause()
    {
        // Stopped on pause; playback starts again through onWindowFocusChanged.
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        if (videoView != null) videoView.stopPlayback();
        super.onPause();
    }

    /**
     * Static entry so dialog listeners can rerun the checks.
     */
    public static void recheckOopsScreen(LiveStreamActivity liveStreamActivity)
    {
        liveStreamActivity.checkOopsScreen();
    }
}
