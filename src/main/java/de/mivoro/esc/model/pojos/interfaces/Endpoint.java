/*
 * Marker base for payload types; it adds nothing to Pojo.
 */
package de.mivoro.esc.model.pojos.interfaces;

public abstract class Endpoint extends Pojo {
}
