/*
 * Shows each string of a fixed array as one text row. Row views are reused, and the label TextView
 * is kept in a ViewHolder set as the view's tag.
 */
package de.mivoro.esc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mivoro.esc.R;

public class SettingsAdapter extends ArrayAdapter<String> {

    public SettingsAdapter(Context context, String[] data) {
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new view gets a holder; a recycled view already carries its holder in the tag, so
        // the lookup runs once per inflated row.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_item, parent, false);

            holder = new ViewHolder(
                (TextView) convertView.findViewById(R.id.item_label)
            );

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        final TextView label;

        public ViewHolder(TextView label) {
            this.label = label;
        }
    }

}
