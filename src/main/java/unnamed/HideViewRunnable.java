/*
 * Hides the owner's view unless the owner's load mode is INITIAL; the owner's other state is left
 * unchanged.
 */
package unnamed;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final NewsLoadCallback owner;

    HideViewRunnable(NewsLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.loadMode != NewsAdapter.NewsLoadMode.INITIAL)
            owner.view.setVisibility(View.GONE);
    }
}
