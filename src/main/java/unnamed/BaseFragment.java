package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.util.ESCApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for fragments hosted by MainActivity. It caches the activity and its three models, and
 * forwards item actions to the activity.
 */
public abstract class BaseFragment extends Fragment implements ItemListener {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private MainActivity mainActivity;
    private AppContext settings;
    private NewsLoader session;
    private LiveUpdate user;

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Caches the cast host on first call. Returns null while the fragment is detached, and the
     * next call tries again.
     */
    protected final MainActivity getMainActivity() {
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        return mainActivity;
    }

    /**
     * Prefers the activity's model and falls back to the application config. If the config throws,
     * the error is logged and null is returned, so the next call tries again.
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
    protected final LiveUpdate getUser() {
        if (user == null) {
            final MainActivity mActivity = getMainActivity();
            if (mActivity != null && mActivity.getLiveUpdate() != null) {
                user = mActivity.getLiveUpdate();
            } else {
                try {
                    user = ESCApplication.getLoader().createLiveUpdate();
                } catch (LiveUpdateException e) {
                    LOG.error("", e);
                }
            }
        }
        return user;
    }

    /**
     * Same lookup order as getSettings, for the news loader.
     */
    protected final NewsLoader getSession() {
        if (session == null) {
            final MainActivity mActivity = getMainActivity();
            if (mActivity != null && mActivity.getNewsLoader() != null) {
                session = mActivity.getNewsLoader();
            } else {
                try {
                    session = ESCApplication.getLoader().createNewsLoader();
                } catch (LiveUpdateException e) {
                    LOG.error("", e);
                }
            }
        }
        return session;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Overwrites the cached references on every call; a null model here is looked up lazily
        // again by its getter.
        mainActivity = (MainActivity) getActivity();
        settings = mainActivity.getModel();
        user = mainActivity.getLiveUpdate();
        session = mainActivity.getNewsLoader();
    }

    @Override
    public void onItemAction(int position, Pojo pojo) {
        Log.d(TAG, "onModelClick: ");
        // Item actions are dropped while the fragment is detached.
        final MainActivity activity = getMainActivity();
        if (activity != null)
            activity.onItemAction(position, pojo);
    }


}
