package de.mivoro.esc.beans;

/**
 * Label and icon are set only in the constructor and have no setters.
 */
public class MenuItem {
    private String label;
    private int iconResId;

    public MenuItem(String label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }

    public final String getLabel() {
        return label;
    }

    public final int getIconResId() {
        return iconResId;
    }
}
