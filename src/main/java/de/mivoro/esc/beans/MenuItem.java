package de.mivoro.esc.beans;

/**
 * Label and order are set only in the constructor and have no setters.
 */
public class MenuItem {
    private String label;
    private int order;

    public MenuItem(String label, int order) {
        this.label = label;
        this.order = order;
    }

    public final String getLabel() {
        return label;
    }

    public final int getOrder() {
        return order;
    }
}
