/*
 * Shows a list of countdowns, building a fresh CountdownView for each row that is wired to the
 * shared CountdownManager; this adapter never adds a footer row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import de.mivoro.esc.model.pojos.config.Countdown;

import java.util.List;

public final class CountdownAdapter extends BaseListAdapter.ExtraItemListAdapter<Countdown>
{
    private final CountdownManager itemListener;

    public CountdownAdapter(final List<Countdown> items, final CountdownManager itemListener)
    {
        super(items);
        this.itemListener = itemListener;
    }

    @Override
    public final View createView(final int position, final View view, final LayoutInflater inflater)
    {
        // The cast holds because this constructor leaves no footer, so every position is a
        // Countdown; the recycled view argument is not reused.
        final Countdown countdown = (Countdown) this.getItemAt(position);
        return new CountdownView(inflater.getContext(), this.itemListener, countdown);
    }
}
