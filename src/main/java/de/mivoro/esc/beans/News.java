/*
 * Models a news item on top of the HeartbeatItem fields: body, date text, two image URLs,
 * modification and location text, an integer order boost, preface and subtext. It serializes the
 * item for Android's Parcel mechanism. The private constructor reads back the values writeToParcel
 * produced, in the same order. The publish date is converted to and from text through TimeHelper,
 * and the type through its enum name. CREATOR gives the platform a way to build instances and
 * arrays of them.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Represents a news item
 * 
 */
public class News extends HeartbeatItem implements Parcelable {
    /**
     * Column definitions.
     */
    public interface DbColumns {}

    /**
     * Android finds this static field by its name. createFromParcel builds a News from the parcel,
     * and newArray allocates an empty array for bulk reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };

    private String body, date, imageUrl, imageUrlSpecific, lastModified, location, preface, subtext;
    /**
     * Defaults to zero on the public constructor path. It travels through the parcel as an int
     * between location and preface.
     */
    private int orderBoost;

    public News() {
    }

    /**
     * @return the body
     */
    public final String getBody() {
        return body;
    }

    /**
     * @param body
     *            the body to set
     */
    public final void setBody(final String body) {
        this.body = body;
    }

    /**
     * @return the date
     */
    public final String getDate() {
        return date;
    }

    /**
     * @param orderBoost
     *            the boost to set
     */
    public final void setOrderBoost(final int orderBoost) {
        this.orderBoost = orderBoost;
    }

    /**
     * @param date
     *            the date to set
     */
    public final void setDate(final String date) {
        this.date = date;
    }

    /**
     * @return the imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl
     *            the imageUrl to set
     */
    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param imageUrlSpecific
     *            the imageUrlSpecific to set
     */
    public final void setImageUrlSpecific(String imageUrlSpecific) {
        this.imageUrlSpecific = imageUrlSpecific;
    }

    @Override
    public int describeContents() {
        // Returns zero because nothing that needs special marshalling, such as a file descriptor,
        // goes into the parcel.
        return 0;
    }

    /**
     * @param lastModified
     *            the lastModified to set
     */
    public final void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @param location
     *            the location to set
     */
    public final void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the imageUrlSpecific
     */
    public final String getImageUrlSpecific() {
        return imageUrlSpecific;
    }

    /**
     * @param preface
     *            the preface to set
     */
    public final void setPreface(String preface) {
        this.preface = preface;
    }

    /**
     * @return the lastModified
     */
    public final String getLastModified() {
        return lastModified;
    }

    /**
     * @param subtext
     *            the subtext to set
     */
    public final void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    /**
     * @return the location
     */
    public final String getLocation() {
        return location;
    }

    /**
     * @return the boost
     */
    public final int getOrderBoost() {
        return orderBoost;
    }

    /**
     * @return the preface
     */
    public final String getPreface() {
        return preface;
    }

    /**
     * @return the subtext
     */
    public final String getSubtext() {
        return subtext;
    }

    @Override
    public String toString() {
        // Builds on super.toString() with a "Content: [...]" section in which each field becomes
        // "{ label, value }". For example, an orderBoost of 3 gives "{ OrderBoost, 3 }". The
        // labels are fixed text, so the subtitle shows as Author and displayOrder as ID.
        String out = super.toString();

        out += ", Content: [";

        out += String.format("{ %s, %s }", "Body", body) + ", ";
        out += String.format("{ %s, %s }", "Date", date) + ", ";
        out += String.format("{ %s, %s }", "ImageUrl", imageUrl) + ", ";
        out += String.format("{ %s, %s }", "ImageUrlSpecific", imageUrlSpecific) + ", ";
        out += String.format("{ %s, %s }", "LastMotified", lastModified) + ", ";
        out += String.format("{ %s, %s }", "Location", location) + ", ";
        out += String.format("{ %s, %s }", "OrderBoost", orderBoost) + ", ";
        out += String.format("{ %s, %s }", "Preface", preface) + ", ";
        out += String.format("{ %s, %s }", "PublishDate", getPublishedDate()) + ", ";
        out += String.format("{ %s, %s }", "Subtext", subtext) + ", ";
        out += String.format("{ %s, %s }", "Title", getTitle()) + ", ";
        out += String.format("{ %s, %s }", "Author", getSubtitle()) + ", ";
        out += String.format("{ %s, %s }", "ID", getDisplayOrder()) + ", ";
        out += String.format("{ %s, %s }", "Link", getLink()) + ", ";
        out += String.format("{ %s, %s }", "Type", getType());

        out += "]";

        return out;
    }

    /**
     * Reads eight body-level values first, with orderBoost the only int among them. Then come the
     * publish timestamp, subtext, title, subtitle, displayOrder, link and type. Any change here
     * needs the same change in writeToParcel, or values land in the wrong fields.
     */
    private News(Parcel in) {
        body = in.readString();
        date = in.readString();
        imageUrl = in.readString();
        imageUrlSpecific = in.readString();
        lastModified = in.readString();
        location = in.readString();
        orderBoost = in.readInt();
        preface = in.readString();

        // If TimeHelper rejects the text, the exception is printed and swallowed. publishedDate is
        // left as it was and reading continues with subtext.
        try {
            publishedDate = TimeHelper.parseTimestamp(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.getInstance() gives the current time, and subtracting two years gives the
        // threshold. A news item from three years ago falls before it and is reported through
        // Log.wtf, while a null date is skipped by the null check.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);

        // Log if news item is older than two years. For debugging purposes
        if (publishedDate != null && publishedDate.before(c.getTime())) {
            Log.wtf("", "This should not happen! " + publishedDate);
        }

        subtext = in.readString();
        title = in.readString();
        subtitle = in.readString();
        displayOrder = in.readInt();
        link = in.readString();
        // Throws if the stored name matches no HeartbeatTypes constant, so the string read here
        // must be the one type.name() wrote.
        type = HeartbeatTypes.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(body);
        out.writeString(date);
        out.writeString(imageUrl);
        out.writeString(imageUrlSpecific);
        out.writeString(lastModified);
        out.writeString(location);
        out.writeInt(orderBoost);
        out.writeString(preface);
        // publishedDate is turned into text here, and the constructor parses it back from this
        // same position.
        out.writeString(TimeHelper.formatTimestamp(publishedDate));
        out.writeString(subtext);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeInt(displayOrder);
        out.writeString(link);
        // type must be set before writing, because name() is invoked on it.
        out.writeString(type.name());
    }
}
