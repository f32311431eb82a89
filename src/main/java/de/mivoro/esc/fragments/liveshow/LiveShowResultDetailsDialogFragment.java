/*
 * Dialog listing the per-country breakdown of one country's final result. On creation it takes the
 * secondary-results map for that country from the listener's final result and turns the map's
 * keys, in insertion order, into the adapter's rows. updateAdapter builds the adapter on the first
 * call and refills the existing one on later calls.
 */
package de.mivoro.esc.fragments.liveshow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.FinalResultsDetailsAdapter;
import de.mivoro.esc.beans.FinalResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the secondary results for the country given in the "country_code" argument. The data comes
 * from the request listener; without a listener set before the view is created, or while it has
 * no final result (semi-final results shown), the list stays empty.
 */
public class LiveShowResultDetailsDialogFragment extends DialogFragment {

    /**
     * Supplies the final result the dialog reads its data from.
     */
    public interface ResultDetailsRequestListener {

        public FinalResult getFinalResult();

    }


    private View rootView;
    private ListView listView;
    private FinalResultsDetailsAdapter adapter;
    private ResultDetailsRequestListener requestListener;

    private String countryCode;

    /**
     * Keeps one adapter for the dialog's life: the first call creates it and attaches it to the
     * list, and later calls clear and refill it and then hand it the new result.
     */
    @SuppressLint("NewApi")
    private void updateAdapter(List<String> countryCodes, FinalResult result) {

        if (adapter == null) {
            adapter = new FinalResultsDetailsAdapter(
                    getActivity(), countryCodes, result, countryCode);
            listView.setAdapter(adapter);
        } else {
            adapter.clear();

            // From SDK 11 the keys are added in one addAll call; older levels add them one at a
            // time.
            if (Build.VERSION.SDK_INT >= 11) {
                adapter.addAll(countryCodes);
            } else {
                for (String key : countryCodes) {
                    adapter.add(key);
                }
            }

            adapter.update(result, countryCode);
            adapter.notifyDataSetChanged();
        }
    }


    public void setRequestListener(ResultDetailsRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content is created, which is why
        // this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(
                getActivity().getResources().
                        getDrawable(android.R.drawable.alert_dark_frame)
        );

        Bundle args = getArguments();

        if (args != null) {
            this.countryCode = args.getString("country_code");
        }

        rootView = inflater.inflate(R.layout.result_details_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.result_details_list);

        if (requestListener != null && requestListener.getFinalResult() != null) {

            // The per-country entry is cast to LinkedHashMap so its keys keep insertion order,
            // which becomes the row order.
            LinkedHashMap<String,Object> orderedResults
                    = (LinkedHashMap<String,Object>) requestListener.getFinalResult()
                            .getSecondaryResults().get(countryCode);

            List<String> countryCodes = new ArrayList<String>(orderedResults.keySet());

            updateAdapter(countryCodes, requestListener.getFinalResult());
        }

        ((BaseActivity) getActivity()).trackScreen("detailedResults");

        return rootView;
    }
}
