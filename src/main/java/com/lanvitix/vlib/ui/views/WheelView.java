/*
 * A ring of ten toggle digit buttons that act as a single-choice group, plus a vote button. init
 * places each Digit on a circle in enum order. Checking one button unchecks the others, records
 * the chosen Digit and tints the vote button with its color. Clicking the vote button passes the
 * digit's value and hex color string to the OnVoteListener. lastColor remembers the tint so it can
 * be restored when the button is enabled again, and clearVoteSelection resets everything.
 */
package com.lanvitix.vlib.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.lanvitix.vlib.R;

import java.util.ArrayList;
import java.util.List;

public final class WheelView extends FrameLayout implements View.OnClickListener {

    /**
     * Marker for lastColor when no digit has been chosen.
     */
    public static final int UNCHECKED = -1;

    Button voteBtn;

    /**
     * Holds the vote views inside this layout.
     */
    private AbsoluteLayout digitContainer;

    /**
     * Null until a digit is checked and reset by clearVoteSelection; while it is null, the vote
     * button does nothing.
     */
    Digit checkedDigit = null;

    /**
     * Updated on each check, even while the vote button is disabled, so enabling it later restores
     * the right tint.
     */
    int lastColor = UNCHECKED;

    /**
     * The same buttons that are added to digitContainer, kept so clearVoteSelection can uncheck
     * them.
     */
    private List<CompoundButton> compoundButtons = new ArrayList<>();

    /**
     * Holds the listener notified when a vote is cast.
     */
    private OnVoteListener onVoteListener;

    /**
     * Signature for a vote listener.
     */
    public interface OnVoteListener {
        void onVote(int vote, String color);
    }

    /**
     * Represents a digit button.
     */
    enum Digit {
        /**
         * The sent value is the value field, not the ordinal, so the values skip 9 and 11. The
         * enum order is also the order of placement around the ring.
         */
        ONE(1, R.mipmap.esc_ic_vote_one, 0xFF0000FF, "0000ff"),
        TWO(2, R.mipmap.esc_ic_vote_two, 0xFF0072FF, "0072ff"),
        THREE(3, R.mipmap.esc_ic_vote_three, 0xFF8EB4E2, "8eb4e2"),
        FOUR(4, R.mipmap.esc_ic_vote_four, 0xFF00FFFF, "00ffff"),
        FIVE(5, R.mipmap.esc_ic_vote_five, 0xFF00FE00, "00fe00"),
        SIX(6, R.mipmap.esc_ic_vote_six, 0xFF9AFF9A, "9aff9a"),
        SEVEN(7, R.mipmap.esc_ic_vote_seven, 0xFFFFFF00, "ffff00"),
        EIGHT(8, R.mipmap.esc_ic_vote_eight, 0xFFFF6600, "ff6600"),
        TEN(10, R.mipmap.esc_ic_vote_ten, 0xFFFF127A, "ff127a"),
        TWELVE(12, R.mipmap.esc_ic_vote_twelve, 0xFFFF0000, "ff0000");

        final int value; // actual vote
        final int bgResId; // background resource identifier
        final int voteColor;
        final String color;

        Digit(int value, int resId, int voteColor, String color) {
            this.bgResId = resId;
            this.value = value;
            this.voteColor = voteColor;
            this.color = color;
        }
    }

    /**
     * Reacts when a button gets checked.
     */
    private final CompoundButton.OnCheckedChangeListener childListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checks are handled. setUncheckedExcept calls setChecked(false) on the other
            // buttons, which calls this listener again with isChecked false, and those calls have
            // to do nothing.
            if (isChecked) {
                setUncheckedExcept(buttonView);
                checkedDigit = (Digit) buttonView.getTag();
                int color = checkedDigit.voteColor;
                // A disabled button stays black; the color is only stored for later.
                if (voteBtn.isEnabled()) {
                    updateVoteBtnColor(color);
                }
                lastColor = color;
            }
        }
    };

    /**
     * Constructor.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the specified listener.
     */
    public final void setOnVoteListener(OnVoteListener onVoteListener) {
        this.onVoteListener = onVoteListener;
    }

    /**
     * Initializes the class references and places the digit buttons on the circle.
     */
    private void init() {
        inflate(getContext(), R.layout.esc_view_circle, this);
        findViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // radius = half the container − 0.77 × digit diameter, which keeps digits inside the
        // circle. Example: container 300 px and digit 60 px give 150 − 46.2 = 103.8, truncated to
        // 103.
        int viewDiameter = getResources().getDimensionPixelSize(R.dimen.view_digit_diameter);
        int containerDiameter = (int) getResources().getDimension(R.dimen.circle_diameter);
        int radius = (int) (containerDiameter / 2 - (viewDiameter * 0.77));

        Digit[] digits = Digit.values();

        // Start angle in radians, as Math.cos and Math.sin expect; screen y grows downward, so a
        // larger angle moves the position clockwise.
        float currentAngle = -0.942f;

        for (Digit digit : digits) {
            // At angle 0, with the example sizes, xCenter = 150 + 103 = 253 and yCenter = 150.
            int xCenter = (int) (containerDiameter / 2 + radius * Math.cos(currentAngle));
            int yCenter = (int) (containerDiameter / 2 + radius * Math.sin(currentAngle));

            // Not attached during inflation so that the AbsoluteLayout params built below are the
            // ones used when the view is added.
            CompoundButton btnView = (CompoundButton) inflater.inflate(R.layout.esc_view_wheel_child, digitContainer, false);

            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnView.setBackground(generateChildBackground(digit.bgResId));
            } else {
                btnView.setBackgroundDrawable(generateChildBackground(digit.bgResId));
            }

            btnView.setText(String.valueOf(digit.value));
            // childListener reads this tag back to learn which Digit was checked.
            btnView.setTag(digit);
            btnView.setOnCheckedChangeListener(childListener);
            btnView.setTag(digit);

            // AbsoluteLayout positions by the top-left corner, so half the diameter is subtracted
            // from the computed center.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(viewDiameter, viewDiameter,
                    xCenter - viewDiameter / 2, yCenter - viewDiameter / 2);
            digitContainer.addView(btnView, lp);
            compoundButtons.add(btnView);
            // roughly a tenth of a full turn between neighbouring digits
            currentAngle = (float) (currentAngle + 0.628);
        }
    }

    /**
     * Finds the views inside this layout.
     */
    private void findViews() {
        digitContainer = findViewById(R.id.digitContainer);
        voteBtn = findViewById(R.id.doVote);

        voteBtn.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Does nothing without a listener or a checked digit.
        if (view.getId() == R.id.doVote && onVoteListener != null) {
            if (checkedDigit != null)
                onVoteListener.onVote(checkedDigit.value, checkedDigit.color);
        }
    }

    /**
     * Generates a state list drawable with the specified checked background.
     */
    private Drawable generateChildBackground(int backgroundResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(backgroundResId));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.mipmap.esc_ic_vote_unactive));
        return stateListDrawable;
    }

    final void updateVoteBtnColor(int color) {
        // SRC_ATOP tints only the background's drawn pixels; the text gets the same color.
        voteBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        voteBtn.setTextColor(color);
    }

    /**
     * Unchecking each other child sends childListener a false state, which it ignores, so the
     * current choice remains.
     */
    final void setUncheckedExcept(CompoundButton view) {
        int childCount = digitContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            CompoundButton btnView = (CompoundButton) digitContainer.getChildAt(i);
            if (btnView != view) {
                btnView.setChecked(false);
            }
        }
    }

    /**
     * Converts density pixels to screen pixels.
     */
    private int dpToPx(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    /**
     * Disabling paints the button black but keeps lastColor. Example: pick FIVE, disable, then
     * enable, and FIVE's color comes back. If nothing was picked, enabling leaves the black tint.
     */
    public final void setVoteButtonEnabled(boolean enabled) {
        voteBtn.setEnabled(enabled);
        if (enabled) {
            if (lastColor != UNCHECKED) {
                updateVoteBtnColor(lastColor);
            }
        } else {
            updateVoteBtnColor(Color.BLACK);
        }
    }

    /**
     * This resets the tint even when the button is disabled; the later setChecked(false) calls
     * reach childListener, which ignores them.
     */
    public final void clearVoteSelection() {
        updateVoteBtnColor(Color.BLACK);
        checkedDigit = null;
        lastColor = UNCHECKED;
        for (CompoundButton button : compoundButtons) {
            button.setChecked(false);
        }
    }
}
