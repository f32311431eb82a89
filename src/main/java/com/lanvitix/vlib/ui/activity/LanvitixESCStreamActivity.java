/*
 * Opens a video player for the configured live stream, using the platform's standard media
 * controls.
 */
package com.lanvitix.vlib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanvitix.vlib.LanvitixVote;
import com.lanvitix.vlib.R;

/**
 * Plays the module's live stream, {@link com.lanvitix.vlib.Config#getStreamingUrl()}.
 */
public class LanvitixESCStreamActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LanvitixESCStreamActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esc_activity_lanvitix_stream);
        VideoView videoView = findViewById(R.id.stream_video);
        videoView.setMediaController(new MediaController(this));
        // The URL comes from the LanvitixVote singleton, so the module must be set up before start
        // is called. Playback begins as soon as the view is created.
        videoView.setVideoURI(Uri.parse(LanvitixVote.get().getConfig().getStreamingUrl()));
        videoView.start();
    }
}
