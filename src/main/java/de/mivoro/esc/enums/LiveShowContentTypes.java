/*
 * Declares five live show segment constants with no attached values.
 */
package de.mivoro.esc.enums;

public enum LiveShowContentTypes {
    OPEN,
    VOTE,
    INTERVAL1,
    INTERVAL2,
    RESULTS
}
