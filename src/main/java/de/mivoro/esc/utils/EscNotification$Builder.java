package de.mivoro.esc.utils;

import android.content.Context;
import android.view.ViewGroup;

public class EscNotification$Builder {

    public EscNotification$Builder(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }
    final Context context;
    final ViewGroup parent;

    // Layout
    int layoutResId = 0;
    String title = "";
    int iconResId = 0;
    String message = "";

    // Behaviour
    long displayDuration = 3500; // in ms
    long inDuration = 300;
    long outDuration = 300;
    boolean autoHide = true;

    public final EscNotification$Builder useDefaultLayout() {
        // default notification layout
        layoutResId = 2130903105;
        return this;
    }

    public final EscNotification$Builder setIcon(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public final EscNotification$Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final EscNotification$Builder useShortDuration() {
        displayDuration = 2500;
        return this;
    }

    public final EscNotification$Builder setMessage(String message) {
        this.message = message;
        return this;
    }

    public final EscNotification build() {
        return new EscNotification(this);
    }

}
