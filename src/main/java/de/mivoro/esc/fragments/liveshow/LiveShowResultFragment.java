/*
 * Shows live-show results in a pull-to-refresh list, using the semi-final or final adapter
 * depending on which event the results belong to. Fetching runs as a task on the shared worker
 * manager, and results and artist data arrive as bus events while the fragment is resumed.
 * updateView renders only when results are ready and artist loading is either finished or not
 * running, then clears both flags. Tapping a row opens the details dialog for that country, with
 * this fragment as the dialog's source for the final result.
 */
package de.mivoro.esc.fragments.liveshow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.FinalResultsAdapter;
import de.mivoro.esc.adapter.SemiFinalResultsAdapter;
import de.mivoro.esc.beans.FinalResult;
import de.mivoro.esc.beans.SemiFinalResult;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.ArtistReceivedEvent;
import de.mivoro.esc.otto.ConfigReceivedEvent;
import de.mivoro.esc.otto.ResultsReceivedEvent;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.ConfigHelper;
import de.mivoro.esc.utils.WorkerManager;
import de.mivoro.esc.utils.liveshow.ArtistHelper;
import de.mivoro.esc.utils.liveshow.ResultsHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveShowResultFragment extends Fragment implements AdapterView.OnItemClickListener,
        LiveShowResultDetailsDialogFragment.ResultDetailsRequestListener {

    private static final String TAG = LiveShowResultFragment.class.getSimpleName();

    private View rootView;
    private FinalResult finalResult;

    private PullToRefreshListView listView;
    /**
     * Raw list of SemiFinalResult entries from the last semi-final results event.
     */
    private List semiFinalResults;

    private FinalResultsAdapter finalAdapter;
    private SemiFinalResultsAdapter semiFinalAdapter;

    private ProgressBar progressBar;

    /**
     * Chooses the adapter in updateView; it is set only by results events for SF1, SF2 or FIN.
     */
    private EscEvent currentEvent;

    /**
     * Readiness flags set by the bus events and cleared after each render, so every later render
     * needs fresh events.
     */
    private boolean resultsReady;
    private boolean artistReady;

    private WorkerManager workerManager;

    @SuppressLint("NewApi")
    private void updateFinalAdapter(FinalResult result) {

        // Row order follows the key order of the result's ordered map.
        List<String> countryCodes = new ArrayList<String>(result.getOrderedResults().keySet());

        if (finalAdapter == null) {
            finalAdapter = new FinalResultsAdapter(getActivity(), countryCodes, result);
        } else {
            finalAdapter.clear();

            if (Build.VERSION.SDK_INT >= 11) {
                finalAdapter.addAll(countryCodes);
            } else {
                for (String key : countryCodes) {
                    finalAdapter.add(key);
                }
            }

            finalAdapter.update(result);
            finalAdapter.notifyDataSetChanged();
        }

        // The adapter is attached again on every update, including when it was only refilled.
        listView.setAdapter(finalAdapter);
    }

    private void updateView() {

        // wait for the results and, unless no artist loading is pending, for the artists
        if (resultsReady && (artistReady || !ArtistHelper.getLoading())) {

            progressBar.setVisibility(View.GONE);
            listView.i();
            resultsReady = false;
            artistReady = false;

            // Each row key is a country code; for a semi-final the codes are taken in result-list
            // order.
            List<String> countryCodes;

            switch (currentEvent) {

                case SF1:
                case SF2:

                    countryCodes = new ArrayList<String>();

                    for (SemiFinalResult result : (List<SemiFinalResult>) semiFinalResults) {

                        countryCodes.add(result.getCountry());
                    }

                    if (semiFinalAdapter == null) {
                        semiFinalAdapter = new SemiFinalResultsAdapter(
                                getActivity(), countryCodes);
                    } else {
                        semiFinalAdapter.clear();

                        if (Build.VERSION.SDK_INT >= 11) {
                            semiFinalAdapter.addAll(countryCodes);
                        } else {
                            for (String key : countryCodes) {
                                semiFinalAdapter.add(key);
                            }
                        }

                        // The existing adapter is refilled in place, so its data survives between
                        // renders.
                        semiFinalAdapter.refresh();
                    }

                    listView.setAdapter(semiFinalAdapter);
                    break;
                case FIN:
                    updateFinalAdapter(finalResult);
                    break;
                default:
                    break;
            }

            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits no new task while ResultsHelper reports a load in progress, so repeated pulls during
     * a load start no second fetch.
     */
    void fetchResults() {

        if (!ResultsHelper.getLoading()) {
            if (workerManager == null) {
                workerManager = WorkerManager.getInstance();
            }
            workerManager.submit(ResultsHelper.createResultsTask(getActivity()));
        }
    }


    @Override
    public FinalResult getFinalResult() {
        return finalResult;
    }


    /**
     * Marks the artists ready and tries to render, in case the results are already waiting.
     */
    @Subscribe
    public void onArtistReceivedEvent(ArtistReceivedEvent artistReceivedEvent) {

        artistReady = true;
        updateView();
    }


    /**
     * New config triggers a fresh fetch, and the list is hidden behind the progress bar until
     * updateView shows it again.
     */
    @Subscribe
    public void onConfigReceivedEvent(ConfigReceivedEvent configReceivedEvent) {

        fetchResults();
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_pulltorefresh, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_results);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.results_container);
        listView.setOnItemClickListener(this);
        // Pull-to-refresh goes through the same fetch path as a new config.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                fetchResults();
            }
        });

        // The list and progress bar start in the loading state and stay there until updateView
        // succeeds.
        listView.setEmptyView(inflater.inflate(R.layout.empty_view, null));
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        ((BaseActivity) getActivity()).trackScreen("liveShowResults");

        return rootView;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Positions include the pull-to-refresh header at index 0, so row n sits at position n +
        // 1; the list's item lookup counts the header too, so the position is passed as is.
        String countryCode = parent.getItemAtPosition(position).toString();

        Bundle bundle = new Bundle();
        bundle.putString("country_code", countryCode);

        LiveShowResultDetailsDialogFragment detailsDialogFragment =
                new LiveShowResultDetailsDialogFragment();

        detailsDialogFragment.setArguments(bundle);
        // The dialog calls back into getFinalResult, so it sees the final result held when its
        // view is created.
        detailsDialogFragment.setRequestListener(this);

        detailsDialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; events posted while paused do not reach this
        // fragment.
        BusProvider.getBus().unregister(this);
    }


    @Subscribe
    public void onResultsReceivedEvent(ResultsReceivedEvent resultsReceivedEvent) {

        listView.setVisibility(View.VISIBLE);

        // The calls inside the switch run before resultsReady is set, so they render only if an
        // earlier delivery left the flag true; the call after the flag is what renders a first
        // delivery.
        switch (resultsReceivedEvent.escEvent) {

            case SF1:
            case SF2:
                currentEvent = resultsReceivedEvent.escEvent;
                semiFinalResults = resultsReceivedEvent.results;
                updateView();
                break;
            case FIN:
                currentEvent = resultsReceivedEvent.escEvent;
                finalResult = resultsReceivedEvent.finalResult;
                updateView();
                break;
            default:
                break;
        }

        resultsReady = true;
        updateView();
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);

        // When ConfigHelper reports the config as loaded, no fetch is started here, yet the view
        // still switches to the loading state.
        if (!ConfigHelper.getLoaded()) {
            fetchResults();
        }

        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }
}
