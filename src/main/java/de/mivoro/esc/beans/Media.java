/*
 * Carries a media item on top of the fields inherited from HeartbeatItem: body text, content type,
 * two thumbnail references and a YouTube id. It flattens the item into an Android Parcel.
 * writeToParcel and the private constructor share one sequence: body, content type, the publish
 * timestamp as text, the two thumbnails, title, YouTube id, subtitle, display order, link and
 * finally the type name. CREATOR exposes that constructor to the platform.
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
 * Represents a media item
 * 
 */
public class Media extends HeartbeatItem implements Parcelable {
    /**
     * Column definitions.
     */
    public interface DbColumns {}

    /**
     * Android looks this field up by name. createFromParcel runs the private constructor, and
     * newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    private String body, contentType, thumbnail, thumbnailSpecific, youtubeId;

    public Media() {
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
     * @return the contentType
     */
    public final String getContentType() {
        return contentType;
    }

    /**
     * @param contentType
     *            the contentType to set
     */
    public final void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return the thumbnail
     */
    public final String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail
     *            the thumbnail to set
     */
    public final void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors or other special objects are written.
        return 0;
    }

    /**
     * @param thumbnailSpecific
     *            the thumbnailSpecific to set
     */
    public final void setThumbnailSpecific(String thumbnailSpecific) {
        this.thumbnailSpecific = thumbnailSpecific;
    }

    /**
     * @param youtubeId
     *            the youtubeId to set
     */
    public final void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    /**
     * @return the thumbnailSpecific
     */
    public final String getThumbnailSpecific() {
        return thumbnailSpecific;
    }

    /**
     * @return the youtubeId
     */
    public final String getYoutubeId() {
        return youtubeId;
    }

    @Override
    public String toString() {
        // Appends "{ label, value }" pairs after the inherited text, each followed by ", " except
        // the last. getSubtitle appears under Author and getDisplayOrder under ID.
        String out = super.toString();

        out += ", Content: [";

        out += String.format("{ %s, %s }", "Body", body) + ", ";
        out += String.format("{ %s, %s }", "ContentType", contentType) + ", ";
        out += String.format("{ %s, %s }", "PublishDate", getPublishedDate()) + ", ";
        out += String.format("{ %s, %s }", "Thumbnail", thumbnail) + ", ";
        out += String.format("{ %s, %s }", "ThumbnailSpecific", thumbnailSpecific) + ", ";
        out += String.format("{ %s, %s }", "Title", getTitle()) + ", ";
        out += String.format("{ %s, %s }", "YoutubeID", youtubeId) + ", ";
        out += String.format("{ %s, %s }", "Author", getSubtitle()) + ", ";
        out += String.format("{ %s, %s }", "ID", getDisplayOrder()) + ", ";
        out += String.format("{ %s, %s }", "Link", getLink()) + ", ";
        out += String.format("{ %s, %s }", "Type", getType());

        out += "]";

        return out;
    }

    /**
     * Each read must match writeToParcel position for position. The type is read last here, so a
     * malformed stream shows up as a valueOf exception only after every other field has been
     * assigned.
     */
    private Media(Parcel in) {
        body = in.readString();
        contentType = in.readString();

        // Parse failures are swallowed after the stack trace is printed. publishedDate stays
        // unchanged and the remaining reads still go ahead.
        try {
            publishedDate = TimeHelper.parseTimestamp(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The cutoff is now minus two years. A date before it, say thirty months back, triggers
        // Log.wtf with an empty tag, while a later date or a null one is ignored.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);

        // Log if the item is older than two years. For debugging purposes
        if (publishedDate != null && publishedDate.before(c.getTime())) {
            Log.wtf("", "This should not happen! " + publishedDate);
        }

        thumbnail = in.readString();
        thumbnailSpecific = in.readString();
        title = in.readString();
        youtubeId = in.readString();
        subtitle =  in.readString();
        displayOrder =  in.readInt();
        link =  in.readString();
        type =  HeartbeatTypes.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(body);
        out.writeString(contentType);
        // The timestamp goes out as text through TimeHelper, so the constructor can parse it back
        // from the same slot.
        out.writeString(TimeHelper.formatTimestamp(publishedDate));
        out.writeString(thumbnail);
        out.writeString(thumbnailSpecific);
        out.writeString(title);
        out.writeString(youtubeId);
        out.writeString(subtitle);
        out.writeInt(displayOrder);
        out.writeString(link);
        // name() is called on type, so a Media with no type set cannot be written.
        out.writeString(type.name());
    }
}
