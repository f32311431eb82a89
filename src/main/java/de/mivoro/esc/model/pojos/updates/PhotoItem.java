/*
 * Photo story item that adds an image count; List maps one page of them.
 */
package de.mivoro.esc.model.pojos.updates;

import com.google.gson.annotations.SerializedName;

public final class PhotoItem extends StoryItem {

    @SerializedName("imageCount")
    public Integer imageCount;

    public final static class List extends AbstractNews<PhotoItem> {}
}
