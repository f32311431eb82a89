/*
 * Extends HeartbeatItem with a tweet's text and numeric id and makes the whole object parcelable.
 * writeToParcel writes its own two fields first, then the inherited link, publish date, subtitle,
 * display order and type. The private constructor used by CREATOR reads them in exactly that
 * order. The date goes through TimeHelper as a string and the type as its name. toString appends
 * all seven values to the superclass output.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;

public class Tweet extends HeartbeatItem implements Parcelable {

    public interface DbColumns {
    }

    private long tweetId;
    private String text;

    public final String getText() {
    	return text;
    }

    public final void setTweetId(long tweetId) {
        this.tweetId = tweetId;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @SuppressWarnings("hiding")
	public static final Creator CREATOR = new Creator() {
        public Tweet createFromParcel(Parcel source) {
            return new Tweet(source);
        }

        public Tweet[] newArray(int size) {
            return new Tweet[size];
        }
    };

    /**
     * If the date throws a ParseException, its trace is printed and publishedDate is left unset,
     * while the remaining reads go on so the parcel stays aligned. The type string must match a
     * name in HeartbeatTypes for valueOf to succeed.
     */
    private Tweet(Parcel in) {
        this.text = in.readString();
        this.tweetId = in.readLong();
    	
        this.link = in.readString();
        try {
			this.publishedDate = TimeHelper.parseTimestamp(in.readString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        this.subtitle = in.readString();
        this.displayOrder = in.readInt();
        this.type = HeartbeatTypes.valueOf(in.readString());
    }

    public Tweet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getTweetId() {
        return tweetId;
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += ", Content: [";
        ret += String.format("{ %s, %s }", "Text", this.text);
        ret += ", ";
        ret += String.format("{ %s, %s }", "TweetID", this.tweetId);
        ret += ", ";
        ret += String.format("{ %s, %s }", "Link", this.getLink());
        ret += ", ";
        ret += String.format("{ %s, %s }", "PublishDate", this.getPublishedDate());
        ret += ", ";
        ret += String.format("{ %s, %s }", "Author", this.getSubtitle());
        ret += ", ";
        ret += String.format("{ %s, %s }", "ID", this.getDisplayOrder());
        ret += ", ";
        ret += String.format("{ %s, %s }", "Type", this.getType());
        ret += "]";
        return ret;

    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeLong(this.tweetId);
		dest.writeString(this.link);
		dest.writeString(TimeHelper.formatTimestamp(this.publishedDate));
		dest.writeString(this.subtitle);
		dest.writeInt(this.displayOrder);
		// type.name() pairs with HeartbeatTypes.valueOf in the constructor, so type must be set
		// before the tweet is written.
		dest.writeString(this.type.name());
	}
}
