/*
 * A background task that refreshes the app info through the fragment's live update object. If that
 * fails, it shows a connection error dialog whose retry starts a new task. The static cancellation
 * flag that onStop sets is checked before the work and again before reporting. A task that sees
 * the flag skips the update and shows no dialog.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

final class UpdateTask extends AsyncTask<Void, Void, Boolean>
{
    final LiveUpdatesFragment owner;

    UpdateTask(LiveUpdatesFragment owner)
    {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Boolean doInBackground(Void... params)
    {
        return (doUpdate());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Boolean result)
    {
        // onStop sets this flag, and the check keeps the dialog from appearing for a fragment that
        // has stopped while the work ran.
        if (!LiveUpdatesFragment.syncCancelled)
        {
            super.onPostExecute(result);

             // A false result comes either from a missing live update object or from a
             // LiveUpdateException.
             if (result == false)
             {
             Log.e(LiveUpdatesFragment.TAG, "result == false");
             ConnectionErrorDialogFragment
             connectionErrorFragment = new ConnectionErrorDialogFragment();
             connectionErrorFragment.listener = new RetryListener(this);
             connectionErrorFragment.show(owner.getFragmentManager(),
             ConnectionErrorDialogFragment.class.getName());
             }
        }
    }

    private Boolean doUpdate()
    {
        boolean result;
        if (!LiveUpdatesFragment.syncCancelled)
        {
            try
            {
                LiveUpdatesFragment.LOG.debug("Live Updates = " + String.valueOf(owner.getLiveUpdate()));
                // This result ignores the return value of updateAppInfo; only a null live update
                // or a thrown exception marks failure.
                result = (owner.getLiveUpdate() != null);
                if (result)
                {
                    owner.getLiveUpdate().updateAppInfo(false);
                }
            }
            catch (LiveUpdateException e)
            {
                LiveUpdatesFragment.LOG.error("", e);
                result = false;
            }
        }
        else /** Cancelled task */
        {
            result = false;
            LiveUpdatesFragment.LOG.debug("Live Updates task cancelled.");
        }
        return (result);
    }
}
