/*
 * Base activity that hands out objects built by the application's LiveUpdateLoader: the loader
 * itself, an AppContext model, a NewsLoader and a LiveUpdate. Each is created on first request and
 * cached in a field, and the static setters let outside code replace a cached value directly.
 * Failure handling differs by getter: getModel logs and returns null, while getNewsLoader and
 * getLiveUpdate finish the activity and return null. mCanceled is shared with subclasses and
 * cleared on every start.
 */
package de.mivoro.esc.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import de.mivoro.esc.util.ESCApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppContext;
import unnamed.LiveUpdateException;
import unnamed.LiveUpdateLoader;
import unnamed.NewsLoader;
import unnamed.LiveUpdate;

/**
 * Abstract Base class for all Activities
 */
public class AbstractActivity extends AppCompatActivity
{

    /**
     * Created per instance and keyed by the runtime class, so messages from a subclass carry the
     * subclass's name.
     */
    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private static final String TAG = AbstractActivity.class.getSimpleName();

    private LiveUpdateLoader loader;

    /**
     * Default model class
     */
    private AppContext model;

    private NewsLoader newsLoader;
    private LiveUpdate liveUpdate;

    protected boolean mCanceled;

    /**
     * Each setter returns the value it stored, so a caller can assign and use it in one
     * expression.
     */
    public static LiveUpdate setLiveUpdate(AbstractActivity activity, LiveUpdate liveUpdate)
    {
        activity.liveUpdate = liveUpdate;
        return liveUpdate;
    }

    public static AppContext setModel(AbstractActivity activity, AppContext model)
    {
        activity.model = model;
        return model;
    }

    public static NewsLoader setNewsLoader(AbstractActivity activity, NewsLoader newsLoader)
    {
        activity.newsLoader = newsLoader;
        return newsLoader;
    }

    public static Logger getLogger(AbstractActivity activity)
    {
        return activity.LOG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    /**
     * Caches the application's loader on first success; throws while the application has none, so
     * callers must handle LiveUpdateException.
     */
    protected final LiveUpdateLoader getLoader() throws LiveUpdateException
    {
        // The field stays null while the application has no loader, so every call retries the
        // lookup until one exists.
        if (loader == null)
            loader = ESCApplication.getLoader();

        if(loader == null)
            throw new LiveUpdateException("Loader is null");

        return loader;
    }

    /**
     * True only if a loader exists and it creates both a context and a news loader; an exception
     * is logged and yields false.
     */
    public final boolean isValid()
    {
        boolean result = false;
        try
        {
            // Looks up the loader afresh on each call instead of using the cached field. The
            // context and news loader it creates are discarded after the null checks.
            if (ESCApplication.getLoader() != null)
            {
                if (ESCApplication.getLoader().createContext() != null)
                {
                    if (ESCApplication.getLoader().createNewsLoader() != null)
                        result = true;
                }
            }
        }
        catch (LiveUpdateException e)
        {
            LOG.error("", e);
        }
        return result;
    }

    public final AppContext getModel()
    {
        // A failed creation leaves model null, so the next call tries again; callers can receive
        // null.
        if (model == null)
        {
            try
            {
                model = getLoader().createContext();
            }
            catch (LiveUpdateException e)
            {
                Log.e(TAG, "getModel() resulted in Exception: " + e.getMessage());
            }
        }
        return model;
    }

    public final NewsLoader getNewsLoader()
    {
        try
        {
            if (newsLoader == null)
                newsLoader = getLoader().createNewsLoader();

        }
        catch (LiveUpdateException e)
        {
            // The activity is closed on failure, but the method still returns to its caller, which
            // receives null.
            finish();
            return null;
        }

        return newsLoader;
    }

    /**
     * Same failure rule as getNewsLoader: finish and return null.
     */
    public final LiveUpdate getLiveUpdate()
    {
        try
        {
            if (liveUpdate == null)
                liveUpdate = getLoader().createLiveUpdate();

        }
        catch (LiveUpdateException e)
        {
            finish();
            return null;
        }

        return liveUpdate;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Cleared on every start, so subclasses see false each time the activity comes back to the
        // foreground, until something sets it again.
        mCanceled = false;
    }
}
