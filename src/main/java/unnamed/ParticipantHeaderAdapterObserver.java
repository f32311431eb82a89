/*
 * Makes a header pager redraw its page dots whenever its adapter's data changes.
 */
package unnamed;

import android.database.DataSetObserver;

import de.mivoro.esc.views.ParticipantHeaderPager;

/**
 * Redraws the header pager's dots when its pages change.
 */
public final class ParticipantHeaderAdapterObserver extends DataSetObserver {

    final ParticipantHeaderPager pager;

    public ParticipantHeaderAdapterObserver(ParticipantHeaderPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        // Called for every data change, including a switch to a new participant.
        pager.updateDots();
    }
}
