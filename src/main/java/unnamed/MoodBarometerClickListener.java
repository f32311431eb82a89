/*
 * Opens the adapter's current round at the tapped participant position, which was already clamped
 * to the participant range when the row was bound; with no click handler the tap does nothing.
 */
package unnamed;

import android.view.View;

final class MoodBarometerClickListener implements View.OnClickListener
{
    final MoodBarometerAdapter adapter;

    final int position;

    MoodBarometerClickListener(final MoodBarometerAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v)
    {
        if (this.adapter.clickHandler != null)
        {
            this.adapter.clickHandler.openRound(this.adapter.round, this.position);
        }
    }
}
