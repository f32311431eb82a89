package unnamed;

/**
 * Posted after a load error; its run changes nothing.
 */
final class EmptyLoadErrorRunnable implements Runnable {
    final ActivityNewsLoadCallback owner;

    EmptyLoadErrorRunnable(ActivityNewsLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing is done on the UI thread after a load error
    }
}
