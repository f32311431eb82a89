package de.mivoro.esc.model.pojos.config;

public interface CountDownEventListener {

    /**
     * Tells the listener which kind of click triggered the event.
     */
    enum CLICK_TYPE {
        LIVE_UPDATES,
        CONGRATULATE,
        RESULTS
    }

    /**
     * Listener needs to be as short-running as possible as calls are made synchronously
     */
    void onEvent(Countdown countdown, CLICK_TYPE cType);
}
