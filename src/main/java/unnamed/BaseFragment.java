/*
 * Common fragment base that hands out the main activity and three shared services: the app
 * context, the live update and the news loader. Each getter caches its value and prefers the
 * activity's instance. When the activity is absent or lacks it, the getter asks the application
 * loader to create one. If creation fails, the error is logged and null is returned, and the next
 * call tries again. onActivityCreated overwrites all four caches from the activity. Item actions
 * are forwarded to the activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.util.ESCApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFragment extends Fragment implements ItemListener {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private MainActivity mainActivity;
    private AppContext settings;
    private NewsLoader newsLoader;
    private LiveUpdate liveUpdate;

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Before the fragment is attached, getActivity yields null, so null is returned and the lookup
     * is repeated on the next call.
     */
    protected final MainActivity getMainActivity() {
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        return mainActivity;
    }

    /**
     * On a LiveUpdateException the cache stays null, so callers must handle a null result and a
     * later call retries creation.
     */
    protected final AppContext getSettings() {
        if (settings == null) {
            final MainActivity mActivity = getMainActivity();
            if (mActivity != null && mActivity.getModel() != null) {
                settings = mActivity.getModel();
            } else {
                try {
                    settings = ESCApplication.getLoader().createContext();
                } catch (LiveUpdateException e) {
                    LOG.error("", e);
                }
            }
        }
        return settings;
    }

    /**
     * Same lookup order as getSettings, for the live update.
     */
    protected final LiveUpdate getLiveUpdate() {
        if (liveUpdate == null) {
            final MainActivity mActivity = getMainActivity();
            if (mActivity != null && mActivity.getLiveUpdate() != null) {
                liveUpdate = mActivity.getLiveUpdate();
            } else {
                try {
                    liveUpdate = ESCApplication.getLoader().createLiveUpdate();
                } catch (LiveUpdateException e) {
                    LOG.error("", e);
                }
            }
        }
        return liveUpdate;
    }

    /**
     * Same lookup order as getSettings, for the news loader.
     */
    protected final NewsLoader getNewsLoader() {
        if (newsLoader == null) {
            final MainActivity mActivity = getMainActivity();
            if (mActivity != null && mActivity.getNewsLoader() != null) {
                newsLoader = mActivity.getNewsLoader();
            } else {
                try {
                    newsLoader = ESCApplication.getLoader().createNewsLoader();
                } catch (LiveUpdateException e) {
                    LOG.error("", e);
                }
            }
        }
        return newsLoader;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This replaces any instance a getter created earlier. A null from the activity clears the
        // cache, so the next getter call falls back to the loader.
        mainActivity = (MainActivity) getActivity();
        settings = mainActivity.getModel();
        liveUpdate = mainActivity.getLiveUpdate();
        newsLoader = mainActivity.getNewsLoader();
    }

    @Override
    public void onItemAction(int position, Pojo pojo) {
        Log.d(TAG, "onModelClick: ");
        // Without an activity the action is silently dropped.
        final MainActivity activity = getMainActivity();
        if (activity != null)
            activity.onItemAction(position, pojo);
    }


}
