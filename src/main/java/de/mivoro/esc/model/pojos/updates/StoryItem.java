/*
 * Base story of the news feed, filled by Gson from JSON, with links, a title, two dates and a
 * country code. Equality and hashing use the id and both dates, while ordering uses only the
 * published date, so two items can compare as 0 without being equal. List maps one feed page of
 * such items.
 */
package de.mivoro.esc.model.pojos.updates;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

public class StoryItem extends Pojo implements Serializable, Comparable<StoryItem> {
    @SerializedName("id")
    public String	mID;

    @SerializedName("url")
    public URL		mURL;

    @SerializedName("image")
    public URL		mImage;

    @SerializedName("shareUrl")
    public URL		mShareURL;

    @SerializedName("title")
    public String	mTitle;

    @SerializedName("published")
    public Date		mPublished;

    @SerializedName("updated")
    public Date		mUpdated;

    @SerializedName("country")
    public String	mActCode;

    @Override
    public int hashCode() {
        if (mID == null)
            return 0;

        // Mixes the id with both dates; a missing date adds 0. Any item without an id hashes to 0.
        return mID.hashCode()
                + (Objects.hashCode(mPublished) * 7) //
                + (Objects.hashCode(mUpdated) * 11);
    }

    @Override
    public boolean equals(Object thatObject) {

        // Equality follows the id and both dates.
        return (thatObject != null && thatObject instanceof StoryItem)
                && Objects.equals(mID, ((StoryItem) thatObject).mID)
                && Objects.equals(mPublished, ((StoryItem) thatObject).mPublished)
                && Objects.equals(mUpdated, ((StoryItem) thatObject).mUpdated);
    }

    /**
     * Sorts newest first, since it compares the other item's date against this one's. Items
     * without a published date go after dated ones, and two undated items tie. Example: with A
     * published at 10:00 and B at 12:00, A.compareTo(B) is positive, so B comes first.
     */
    @Override
    public int compareTo(StoryItem another) {
        if (this == another || (mPublished == null && another.mPublished == null))
            return 0;

        if (another == null || another.mPublished == null)
            return -1;

        if (mPublished == null)
            return 1;

        return another.mPublished.compareTo(mPublished);
    }

    public static final class List extends AbstractNews<StoryItem> {
    }
}
