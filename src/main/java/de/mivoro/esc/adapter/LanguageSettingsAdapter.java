/*
 * Shows language names as rows with a radio button and checks only the row whose position equals
 * selectedPosition. The constructor reads the initial selection from the app_prefs preferences
 * under selectedLanguage and falls back to the first row. setSelectedPosition changes the
 * selection in memory only.
 */
package de.mivoro.esc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.mivoro.esc.R;

public class LanguageSettingsAdapter extends ArrayAdapter<String> {

    /**
     * The constructor overwrites this -1; passing -1 to setSelectedPosition leaves every row
     * unchecked.
     */
    int selectedPosition = -1;

    public LanguageSettingsAdapter(Context context, String[] data) {
        super(context, 0, data);

        SharedPreferences preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        selectedPosition = preferences.getInt("selectedLanguage", 0);

    }

    /**
     * Rows already on screen keep their old check state until the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.language_item, parent, false);

            holder = new ViewHolder(
                (TextView) convertView.findViewById(R.id.language_label),
                (RadioButton) convertView.findViewById(R.id.item_radio_button)
            );

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row keeps the check state of the row it
        // showed before. For example, the view that showed checked row 0 and is reused for row 4
        // must be unchecked.
        if(selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.label.setText(getItem(position));
        return convertView;
    }

    /**
     * Stored as the row's tag so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        final TextView label;
        final RadioButton radioButton;

        public ViewHolder(TextView label, RadioButton radioButton) {
            this.label = label;
            this.radioButton = radioButton;
        }
    }

}
