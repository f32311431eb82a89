/*
 * Swaps a TextView's text with a fade: it fades out to transparent, sets the text, then fades back
 * in. On platform levels below JELLY_BEAN it just sets the text.
 */
package com.lanvitix.vlib.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.TextView;

public class AnimationUtil
{

    public static void smoothChangeText(final TextView tv, final String text, final int time)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {

            // Each phase gets half of time, using integer division, so a time of 301 ms gives two
            // 150 ms phases.
            tv.animate().alpha(0).setDuration(time / 2).withEndAction(new Runnable() {
                @SuppressLint("NewApi")
                public @Override void run()
                {
                    tv.setText(text);

                    tv.animate().alpha(1).setDuration(time / 2).start();
                }
            }).start();
        }
        else
        {
            tv.setText(text);
        }
    }

}
