/*
 * Base for serializable payloads whose toString is their JSON from the Gson instance Loader
 * supplies, and whose item ID is their hashCode widened to long.
 */
package de.mivoro.esc.model.pojos.interfaces;

import java.io.Serializable;

import unnamed.Loader;

public abstract class Pojo implements Serializable {

    @Override
    public String toString() {
        return toJSON();
    }

    public String toJSON() {
        return Loader.getGson().toJson(this);
    }

    public long getItemID() {
        return this.hashCode();
    }

}
