package unnamed;

import android.view.View;

/**
 * Looks up a view of the current content by id; the generated activities implement it over
 * findViewById.
 */
public interface ViewFinder {

    <T extends View> T findView(int id);
}
