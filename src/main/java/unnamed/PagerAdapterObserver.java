/*
 * Reacts to changes in the Pager's adapter by logging them and then refreshing the page-indicator
 * dots and the pager's visibility.
 */
package unnamed;

import android.database.DataSetObserver;

import de.mivoro.esc.views.Pager;

public final class PagerAdapterObserver extends DataSetObserver {

    final Pager pager;

    public PagerAdapterObserver(Pager pager) {
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        Pager.getLogger().debug("Pager Adapter Updated");

        pager.updateDots();
        pager.updateVisibility();
    }
}
