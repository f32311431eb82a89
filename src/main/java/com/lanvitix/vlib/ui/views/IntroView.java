/*
 * One intro page: it inflates its layout into itself, finds the child views, and makes the text's
 * links clickable. fill binds an IntroData object by setting the image, showing or hiding the
 * title, setting the text and the button visibility, and finally the image's aspect ratio. The
 * button starts an ACTION_VIEW intent with the configured address.
 */
package com.lanvitix.vlib.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitix.vlib.IntroData;
import com.lanvitix.vlib.R;

/**
 * One intro page holds an image, an optional title, text with clickable links, and a button. The
 * button opens the lanvitix_btn_chronogy address.
 */
public class IntroView extends RelativeLayout implements View.OnClickListener {

    /**
     * An ARImage, so fill can set the ratio that data supplies.
     */
    private ARImage introImage;
    private TextView introTitle;
    private TextView introText;
    private TextView chronogyButton;

    public IntroView(Context context) {
        super(context);
        init();
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the parent attaches the page children directly, so findViews
        // can only run after this call.
        inflate(getContext(), R.layout.esc_view_intro_page, this);

        findViews();
    }

    private void findViews() {
        introImage = findViewById(R.id.intro_image);
        introTitle = findViewById(R.id.intro_title);
        introText = findViewById(R.id.intro_text);
        chronogyButton = findViewById(R.id.btn_chronogy);

        chronogyButton.setOnClickListener(this);
        // Without LinkMovementMethod, link spans in the text would show but not react to taps.
        introText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * It can be called again to rebind the same view; a title id of -1 is the marker for a page
     * without a title.
     */
    public void fill(IntroData data) {
        introImage.setImageResource(data.getImageId());
        if (data.getTitleId() != -1){
            introTitle.setText(data.getTitleId());
            introTitle.setVisibility(VISIBLE);
        }else{
            introTitle.setVisibility(GONE);
        }
        introText.setText(data.getTextId());
        chronogyButton.setVisibility(data.hasButtons() ? VISIBLE : GONE);

        // A ratio of 0 or below leaves the image measured normally; relayout happens only if the
        // value changed.
        introImage.setAspectRatio(data.getImageRatio());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the button is registered with this listener, so this is the only id it handles.
        if (id == R.id.btn_chronogy){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getContext().getString(R.string.lanvitix_btn_chronogy)));
            getContext().startActivity(intent);
        }
    }
}
