/*
 * Base for endpoint payloads whose items Gson reads from the JSON array named entries into
 * mEntities.
 */
package de.mivoro.esc.model.pojos.interfaces;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class AbstractList<T extends Pojo> extends Endpoint {

    @SerializedName("entries")
    public List<T> mEntities;

}
