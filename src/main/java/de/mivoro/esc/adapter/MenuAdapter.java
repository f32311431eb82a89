/*
 * Renders MenuItem entries as rows with an icon and a title, plus a header view that only the
 * first row shows. Row views are recycled, and a ViewHolder kept in each view's tag holds its
 * three child views so rebinding skips the lookups.
 */
package de.mivoro.esc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.beans.MenuItem;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    public MenuAdapter(Context context, List<MenuItem> menuItems) {
        super(context, 0, menuItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_item, parent, false);

            holder = new ViewHolder(
                convertView.findViewById(R.id.item_header),
                (ImageView) convertView.findViewById(R.id.item_image),
                (TextView) convertView.findViewById(R.id.item_title)
            );
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the header
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else if(holder.header.getVisibility() == View.VISIBLE) {
            // A recycled view that showed row 0 arrives with its header visible, so it is hidden
            // here. For example, the first row's view reused for row 7 goes from VISIBLE to GONE.
            // Headers that are already hidden are left as they are.
            holder.header.setVisibility(View.GONE);
        }

        MenuItem menuItem = getItem(position);

        // The value from getIconResId is used directly as a drawable resource id.
        holder.icon.setImageResource(menuItem.getIconResId());
        // getLabel's value goes straight into setText, so a string and a resource id are both
        // accepted by the TextView overloads.
        holder.title.setText(menuItem.getLabel());

        return convertView;
    }


    /**
     * header is kept as a plain View because only its visibility changes.
     */
    static class ViewHolder {
        final View header;
        final ImageView icon;
        final TextView title;

        public ViewHolder(View header, ImageView icon, TextView title) {
            this.header = header;
            this.icon = icon;
            this.title = title;
        }
    }
}
