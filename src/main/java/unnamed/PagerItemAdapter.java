/*
 * Exposes a Pager's content adapter to a ViewPager. Each page is the view that adapter builds,
 * added to the container on creation and removed on destruction.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.views.Pager;

public final class PagerItemAdapter extends PagerAdapter {

    final Pager pager;

    public PagerItemAdapter(Pager pager) {
        this.pager = pager;
    }

    @Override
    public final int getCount() {
        // With no content adapter set there are zero pages, and instantiateItem then returns null.
        return pager.adapter == null ? 0 : pager.adapter.getCount();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so identity is a plain
        // equals check.
        return view.equals(object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // Reporting every item as gone makes the ViewPager rebuild all pages on each data change.
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        if (pager.adapter == null) return null;

        View content = pager.adapter.getView(position, null, container);

        Pager.getDotContainer(pager, content);

        container.addView(content);

        return content;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
