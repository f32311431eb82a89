/*
 * Shows music shops: onCreateView shows a spinner and submits a fetch through WorkerManager with
 * the stored music etag, and onMusicShopEvent handles the MusicShopReceivedEvent arriving on the
 * bus. On success it swaps the list header and adapter; on any error it reveals an error panel
 * whose retry button resubmits the same fetch. The bus is only listened to between onResume and
 * onPause, and the handlers later update the views stored in onCreateView.
 */
package de.mivoro.esc.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.MusicShopAdadapter;
import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.otto.MusicShopReceivedEvent;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.MusicShopHelper;
import de.mivoro.esc.utils.WorkerManager;

import java.util.ArrayList;

public class MusicShopFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * Holds the current list header so a later success event removes it before adding a new one,
     * rather than stacking headers.
     */
    private View headerView = null;
    private View rootView;
    /**
     * Set only in the error branch; onClick relies on it because the retry button gets its
     * listener in that branch too.
     */
    private View errorView;
    private LayoutInflater layoutInflater;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.musicSectionTitle));
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.screen_musicshop, null);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // An empty string is passed when no etag was stored under music.
        String eTag = getSherlockActivity().getSharedPreferences("feed_etag_prefs", 0).getString("music", "");
        WorkerManager.getInstance();
        WorkerManager.submit(MusicShopHelper.fetchMusicShops(getSherlockActivity(), eTag));

        ((BaseActivity)getActivity()).trackPageView("musicShop");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrored by the unregister call in onPause.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);

    }

    @Subscribe
    public void onMusicShopEvent(MusicShopReceivedEvent event) {
        ArrayList shops = event.shops;
        if (event.errorType == ErrorType.NONE) {
            // add offset
            View hView = layoutInflater.inflate(R.layout.list_item_musicshop_offset, null);
            hView.setBackgroundColor(Color.TRANSPARENT);

            ListView listView = (ListView) rootView.findViewById(R.id.list);

            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
            headerView = hView;
            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(headerView);

            listView.setAdapter(new MusicShopAdadapter(getSherlockActivity(), shops));
        } else {
            errorView = rootView.findViewById(R.id.errorMessage);
            errorView.setVisibility(View.VISIBLE);
            Button btn = (Button) errorView.findViewById(R.id.button);
            btn.setOnClickListener(this);
            btn.setText(R.string.retry);
            TextView t = (TextView) errorView.findViewById(R.id.textView);
            t.setText(R.string.errDownload);

            ((BaseActivity)getActivity()).trackPageView("reloadConfigError");
        }

        // Runs for both outcomes, so the spinner stops once any event arrives.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Reload feed on retry button click
            case R.id.button:
                String eTag = getActivity().getSharedPreferences("feed_etag_prefs", 0).getString("music", "");
                WorkerManager.getInstance();
                WorkerManager.submit(MusicShopHelper.fetchMusicShops(getActivity(), eTag));
                // Hides the panel and restores the spinner until the next event decides what to
                // show.
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
