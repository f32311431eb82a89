/*
 * Supplies list rows for Pojo items to an Android list view: getView fetches the item at a
 * position through getItemAt, asks the subclass's createView for the row, and attaches a
 * ListItemClickListener that reports that item to the shared clickListener. ExtraItemListAdapter
 * can append one OverviewItem row after the data rows, and SimpleListAdapter renders every item
 * with the tutorial layout. The data list is held by reference in mData and replaced through
 * setData, which triggers a refresh.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.util.List;

public abstract class BaseListAdapter<T extends Pojo> extends BaseAdapter
{
    /**
     * The footer row counts only while the data list is non-empty, so a null or empty list shows
     * no rows at all, footer included.
     */
    public static class ExtraItemListAdapter<T extends Pojo> extends BaseListAdapter<T>
    {
        @Override
        public Object getItem(final int position)
        {
            return super.getItem(position);
        }

        private final OverviewItem footerItem;

        public ExtraItemListAdapter(final List<T> data)
        {
            super(data);
            this.footerItem = null;
        }

        public ExtraItemListAdapter(final OverviewItem.OverviewType extra)
        {
            // Starts without data, so the adapter reports zero rows until setData supplies a
            // non-empty list; a null type means no footer.
            super(null);
            this.footerItem = extra == null ? null : new OverviewItem(extra);
        }

        @Override
        public View createView(final int position, final View view, final LayoutInflater inflater)
        {
            if (this.isEmpty())
            {
                return null;
            }
            else
            {
                return ParticipantViewBinder.inflateItem(this.getItemAt(position), view, inflater, position);
            }
        }

        @Override
        public int getCount()
        {
            // For example, three items plus a footer give a count of 4, and position 3 is the
            // footer.
            return this.isEmpty() ? 0 : this.mData.size() + (this.hasExtraItem() ? 1 : 0);
        }

        @Override
        public final boolean isEmpty()
        {
            return this.mData == null || this.mData.size() == 0;
        }

        public final boolean hasExtraItem()
        {
            return this.footerItem != null;
        }

        @Override
        public final Pojo getItemAt(final int pos)
        {
            // Only the last position maps to the footer when one exists; every other position
            // indexes mData directly.
            return this.hasExtraItem() && pos == this.getCount() - 1 ? this.footerItem : this.mData.get(pos);
        }
    }

    public static final class SimpleListAdapter<T extends Pojo> extends BaseListAdapter<T>
    {
        @Override
        public final Object getItem(final int position)
        {
            return super.getItem(position);
        }

        public SimpleListAdapter(final List<T> data)
        {
            super(data);
        }

        @Override
        public final View createView(int position, final View view, final LayoutInflater inflater)
        {
            return ParticipantViewBinder.inflateTutorial(this.getItemAt(position), view, inflater, position);
        }
    }

    static final String TAG = BaseListAdapter.class.getSimpleName();

    public ItemListener clickListener;

    /** Data */
    List<T> mData;

    public BaseListAdapter(final List<T> data)
    {
        this.clickListener = null;
        this.mData = data;
    }

    @Override
    public int getCount()
    {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public Object getItem(final int pos)
    {
        return this.getItemAt(pos);
    }

    public Pojo getItemAt(final int pos)
    {
        return this.mData == null ? null : this.mData.get(pos);
    }

    @Override
    public long getItemId(final int pos)
    {
        // Ids come from the item itself, the footer item included, and hasStableIds relies on each
        // id staying tied to the same item.
        return this.mData == null ? 0 : this.getItemAt(pos).getItemID();
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // The item is looked up here so the click listener reports the item bound to this position
        // when the row was built.
        final Pojo t = this.getItemAt(position);

        final View view = this.createView(position, convertView, LayoutInflater.from(parent.getContext()));
        // A null row, as ExtraItemListAdapter returns for empty data, gets no listener.
        if (view != null)
        {
            view.setOnClickListener(new ListItemClickListener(this, t));
        }
        return view;
    }

    public final void setData(final List<T> mData)
    {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    public abstract View createView(final int pos, final View view, final LayoutInflater inflater);
}
