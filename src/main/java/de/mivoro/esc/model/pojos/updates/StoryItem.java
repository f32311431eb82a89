package de.mivoro.esc.model.pojos.updates;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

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

        // Mixes the id with both dates. Any item without an id hashes to 0.
        return mID.hashCode()
                + (mPublished.hashCode() * 7) //
                + (mUpdated.hashCode() * 11);
    }

    @Override
    public boolean equals(Object thatObject) {

        // Two items count as equal whenever their hash values match, so equality follows the id
        // and both dates.
        return (thatObject != null && thatObject instanceof StoryItem) && (hashCode() == thatObject.hashCode());
    }

    /**
     * Newest published date first. Items without a date sort after dated ones, and two undated
     * items compare equal.
     */
    @Override
    public int compareTo(StoryItem another) {
        if (this == another || (mPublished == null && another.mPublished == null))
            return 0;

        if (another == null || another.mPublished == null)
            return -1;

        if (mPublished == null)
            return 1;

        // The swapped operands give the descending order.
        return another.mPublished.compareTo(mPublished);
    }

    public static final class List extends AbstractNews<StoryItem> {
    }
}
