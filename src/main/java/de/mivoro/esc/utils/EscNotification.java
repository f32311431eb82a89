/*
 * Shows a banner view that slides down inside a parent ViewGroup and, by default, slides back up
 * after a delay. Builder collects the layout, texts and timings, and build() copies them into an
 * EscNotification. show() inflates the layout, adds it to the parent and waits for the first
 * layout pass, because the slide needs the measured height. That pass fills in the texts and icon,
 * moves the view up by its own height and animates it back into place. With autoHide, the end of
 * that animation posts the slide-out through the Handler made in the constructor.
 */
package de.mivoro.esc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class EscNotification {
    private final Context context;
    private final ViewGroup parent;
    private final int layoutResId;
    final String title;
    final int iconResId;
    final String message;
    /**
     * Delay in ms between the end of the slide-in and the start of the slide-out; it is read only
     * when autoHide is true.
     */
    final long displayDuration;
    final long inDuration;
    final long outDuration;
    final boolean autoHide;
    View view;
    Handler handler;

    public EscNotification(Builder builder) {
        this.context = builder.context;
        this.parent = builder.parent;
        this.layoutResId = builder.layoutResId;
        this.title = builder.title;
        this.iconResId = builder.iconResId;
        this.message = builder.message;
        this.inDuration = builder.inDuration;
        this.displayDuration = builder.displayDuration;
        this.outDuration = builder.outDuration;
        this.autoHide = builder.autoHide;
        // The no-argument Handler binds to the looper of the constructing thread, so the delayed
        // slide-out runs on that thread.
        this.handler = new Handler();
    }

    public final void show() {
        // attachToRoot is false: the parent only supplies layout params here, and the view is
        // attached later by addView.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, parent, false);
        // Registered before addView so the listener sees the first layout of the view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // since we use the views height value in our
                // animations, we figure it out after its been laid out
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener on its first call keeps later layout passes from
                    // refilling the views and restarting the slide.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The layout has to contain views with the ids text1, icon and text2 from
                // android.R.id, since all three are looked up and used here.
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                text1.setText(title);

                ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
                // The Builder default of 0 hides the icon.
                if (iconResId > 0) {
                    icon.setImageResource(iconResId);
                } else {
                    icon.setVisibility(View.GONE);
                }
                TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                // An empty message, the Builder default, hides the second text line.
                if (message.length() > 0) {
                    text2.setText(message);
                } else {
                    text2.setVisibility(View.GONE);
                }
                // Zero-duration jump to the hidden start: with a height of 120 px the view sits at
                // translationY -120, just above its slot.
                ObjectAnimator.ofFloat(view, "translationY", -view.getHeight()).setDuration(0).start();
                ObjectAnimator in_anim = new ObjectAnimator();
                in_anim.setPropertyName("translationY");
                in_anim.setTarget(view);
                // With a single value the animator runs from the current translationY, here
                // -height, to 0.
                in_anim.setFloatValues(0);
                // A negative inDuration keeps the animator's own default duration.
                if (inDuration > -1) {
                    in_anim.setDuration(inDuration);
                }

                if (autoHide) {
                    in_anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // nothing to do here
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // schedule hiding after the display duration
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Slides up by the height measured at this moment, over
                                    // outDuration.
                                    ObjectAnimator.ofFloat(view, "translationY", -view.getHeight()).setDuration(outDuration).start();
                                }
                            }, displayDuration);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // nothing to do here
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // nothing to do here
                        }
                    });
                }

                // Now fly nice notification, fly!
                in_anim.start();

            }
        });
        // Adding the view triggers the layout pass that runs the listener above.
        parent.addView(view);
    }

    public static class Builder {
        public Builder(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }
        final Context context;
        final ViewGroup parent;

        // Layout
        int layoutResId = 0;
        String title = "";
        int iconResId = 0;
        String message = "";

        // Behaviour
        long displayDuration = 3500; // in ms
        long inDuration = 300;
        long outDuration = 300;
        boolean autoHide = true;

        /**
         * This is the only way the Builder sets layoutResId; without it the field stays 0.
         */
        public final Builder useDefaultLayout() {
            // default notification layout
            layoutResId = 2130903105;
            return this;
        }

        public final Builder setIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Lowers the display time from the default 3500 ms to 2500 ms.
         */
        public final Builder useShortDuration() {
            displayDuration = 2500;
            return this;
        }

        public final Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Fields are copied, so later changes to this Builder don't affect an already built
         * notification.
         */
        public final EscNotification build() {
            return new EscNotification(this);
        }
    }

}
