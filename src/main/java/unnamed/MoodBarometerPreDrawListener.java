/*
 * Measures the height needed by the tallest artist name and applies it to a title view just before
 * it draws, so the mood barometer rows share one title height.
 */
package unnamed;

import android.text.StaticLayout;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MoodBarometerPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final MoodBarometerAdapter adapter;

    final TextView view;

    MoodBarometerPreDrawListener(final MoodBarometerAdapter adapter, final TextView view)
    {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw()
    {
        // Zero means not yet measured; a listener firing after the first measurement reuses the
        // stored height.
        if (this.adapter.textHeight == 0)
        {
            int calculatedLines = 0;
            if (this.adapter.round != null && this.adapter.round.getParticipants() != null
                && this.adapter.round.getParticipants().size() != 0)
            {
                for (int position = 0; position < this.adapter.getItemCount(); position++)
                {
                    final String text = this.adapter.getFormattedArtistName(position);
                    // The unbounded width makes lines break only at the newlines that replaced
                    // spaces, so "A B C" measures as three lines.
                    final StaticLayout staticLayout = new StaticLayout(text, this.view.getPaint(), Integer.MAX_VALUE, this.view
                        .getLayout().getAlignment(), this.view.getLayout().getSpacingMultiplier(), this.view.getLayout()
                        .getSpacingAdd(), true);
                    if (staticLayout.getHeight() > calculatedLines)
                    {
                        calculatedLines = staticLayout.getHeight();
                    }
                }
                calculatedLines += this.view.getPaddingTop();
                calculatedLines += this.view.getPaddingBottom();
            }
            // With no participants the height stays 0, so views created later register a new
            // listener and measure again.
            this.adapter.textHeight = calculatedLines;
        }
        // Removed before resizing so this view is adjusted only once.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        this.view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.adapter.textHeight));
        // go on with drawing
        return true;
    }
}
