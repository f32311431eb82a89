/*
 * Names the show phases, each carrying a lowercase key that getValue returns.
 */
package de.mivoro.esc.enums;

public enum EscEvent {

    PRE_EVENT("pre-event"),
    SF1("sf1"),
    SF2("sf2"),
    FIN("fin");

    private final String value;

    EscEvent(String value) {
        this.value=value;
    }

    public final String getValue() {
        return value;
    }

}
