/*
 * When the wrapped content adapter changes, logs it and tells the Pager's inner ViewPager adapter
 * to refresh its pages.
 */
package unnamed;

import android.database.DataSetObserver;

import de.mivoro.esc.views.Pager;

public final class InnerAdapterObserver extends DataSetObserver {
    final Pager pager;

    public InnerAdapterObserver(Pager pager) {
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        Pager.getLogger().debug("Inner Model Adapter Updated");
        Pager.getViewPager(pager).getAdapter().notifyDataSetChanged();
    }
}
