/*
 * Forwards a click on a list row to the owning adapter's clickListener, together with the item
 * that row showed when its view was built.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

final class ListItemClickListener implements View.OnClickListener
{
    final BaseListAdapter adapter;

    final Pojo item;

    ListItemClickListener(final BaseListAdapter adapter, final Pojo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(final View v)
    {
        // With a null listener the click does nothing, so the adapter works without a handler.
        if (this.adapter.clickListener != null)
        {
            Log.d(BaseListAdapter.TAG, "onClick: ");
            // Row clicks always report OPEN, whichever row was clicked.
            this.adapter.clickListener.onItemAction(ItemListener.ItemMode.OPEN, this.item);
        }
    }
}
