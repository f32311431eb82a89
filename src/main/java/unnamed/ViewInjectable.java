/*
 * Called by ViewInjector.bind with the activity's ViewFinder after setContentView.
 */
package unnamed;

/**
 * A class whose view fields are assigned from a ViewFinder once its content view is set.
 */
public interface ViewInjectable {

    void injectViews(ViewFinder finder);
}
