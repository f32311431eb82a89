/*
 * Keeps one static current injector that gathers registrations through inject. bind replays every
 * registration against a ViewFinder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ViewInjectables registered while it is the current injector and hands each of them
 * the views on bind. An activity makes its own injector current around super.onCreate, then binds
 * after every setContentView.
 */
public final class ViewInjector {

    /**
     * Shared by all activities. replace returns the earlier injector so that the caller can
     * restore it afterwards.
     */
    private static ViewInjector current;

    private final List<ViewInjectable> injectables = new ArrayList<>();

    /**
     * Makes the given injector the current one and returns the one it replaces, which may be null.
     */
    public static ViewInjector replace(ViewInjector injector) {
        final ViewInjector previous = current;
        current = injector;
        return previous;
    }

    /**
     * Registers on the current injector; ignored while there is none.
     */
    public static void inject(ViewInjectable injectable) {
        if (current != null) {
            // Duplicates are kept, so an object registered twice gets injectViews twice on each
            // bind.
            current.injectables.add(injectable);
        }
    }

    public void bind(ViewFinder finder) {
        // Runs in registration order. bind may run once per setContentView, and each time every
        // registered object receives the new views.
        for (ViewInjectable injectable : injectables) {
            injectable.injectViews(finder);
        }
    }
}
