package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Represents an image gallery
 * 
 */
public class ImageGallery extends HeartbeatItem implements Parcelable {
    /**
     * Column definitions.
     */
    public interface DbColumns {}

    /**
     * Android finds this public static field by its name when unmarshalling. createFromParcel
     * delegates to the private constructor, and newArray only allocates a typed array of the
     * requested length.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ImageGallery createFromParcel(Parcel in) {
            return new ImageGallery(in);
        }

        public ImageGallery[] newArray(int size) {
            return new ImageGallery[size];
        }
    };

    private String body, copyright, thumbnailUrl, thumbnailUrlSpecific;
    /**
     * Raw list of image entries. Everything stored here must be a type that Parcel.writeList can
     * handle, or writing the gallery fails at runtime.
     */
    private List images;

    public ImageGallery() {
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
     * @param images
     *            the images to set
     */
    public final void setImages(final List images) {
        // Stores the caller's list reference as given, so later changes to that list show through
        // getImages and the next parcel write.
        this.images = images;
    }

    /**
     * @return the copyright
     */
    public final String getCopyright() {
        return copyright;
    }

    /**
     * @param copyright
     *            the copyright to set
     */
    public final void setCopyright(final String copyright) {
        this.copyright = copyright;
    }

    /**
     * @return the images
     */
    public final List getImages() {
        return images;
    }

    /**
     * @param thumbnailUrl
     *            the thumbnailUrl to set
     */
    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param thumbnailUrlSpecific
     *            the thumbnailUrlSpecific to set
     */
    public final void setThumbnailUrlSpecific(String thumbnailUrlSpecific) {
        this.thumbnailUrlSpecific = thumbnailUrlSpecific;
    }

    /**
     * @return the thumbnailUrl
     */
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * @return the thumbnailUrlSpecific
     */
    public final String getThumbnailUrlSpecific() {
        return thumbnailUrlSpecific;
    }

    @Override
    public String toString() {
        // Extends the inherited description with a bracketed list of "{ label, value }" pairs
        // joined by ", ". For example, a body of "Hi" adds "{ Body, Hi }, ", and a null field
        // prints as null. The subtitle is shown under the Author label and displayOrder under ID.
        String out = super.toString();

        out += ", Content: [";

        out += String.format("{ %s, %s }", "Body", body) + ", ";
        out += String.format("{ %s, %s }", "Copyright", copyright) + ", ";
        out += String.format("{ %s, %s }", "PublishDate", getPublishedDate()) + ", ";
        out += String.format("{ %s, %s }", "ThumbnailUrl", thumbnailUrl) + ", ";
        out += String.format("{ %s, %s }", "ThumbnailUrlSpecific", thumbnailUrlSpecific) + ", ";
        out += String.format("{ %s, %s }", "Title", getTitle()) + ", ";
        out += String.format("{ %s, %s }", "Author", getSubtitle()) + ", ";
        out += String.format("{ %s, %s }", "ID ", getDisplayOrder()) + ", ";
        out += String.format("{ %s, %s }", "Link", getLink()) + ", ";
        out += String.format("{ %s, %s }", "Type", getType());

        out += "]";

        return out;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so moving or adding a read
     * without the matching write shifts every later value. A type name that matches no
     * HeartbeatTypes constant makes valueOf throw before anything else is read.
     */
    private ImageGallery(Parcel in) {
        type = HeartbeatTypes.valueOf(in.readString());
        subtitle = in.readString();
        displayOrder = in.readInt();
        link = in.readString();
        title = in.readString();

        body = in.readString();
        copyright = in.readString();
        thumbnailUrl = in.readString();
        thumbnailUrlSpecific = in.readString();

        // A timestamp that fails to parse is only printed as a stack trace. Construction continues
        // and publishedDate keeps whatever value it had.
        try {
            publishedDate = TimeHelper.parseTimestamp(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The cutoff is the current moment moved back two years. An item published twenty-five
        // months ago falls before it and is logged through Log.wtf; one published twenty-three
        // months ago is not.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);

        // Log if the item is older than two years. For debugging purposes
        if (publishedDate != null && publishedDate.before(c.getTime())) {
            Log.wtf("", "This should not happen! " + publishedDate);
        }

        // A fresh list is needed because readList adds into an existing list. The class loader
        // lets it resolve Parcelable element classes.
        images = new ArrayList();
        in.readList(images, ImageGallery.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // type must be non-null here because name() is called on it. The constructor turns this
        // enum name back into the constant with valueOf.
        out.writeString(type.name());
        out.writeString(subtitle);
        out.writeInt(displayOrder);
        out.writeString(link);
        out.writeString(title);

        out.writeString(body);
        out.writeString(copyright);
        out.writeString(thumbnailUrl);
        out.writeString(thumbnailUrlSpecific);
        out.writeString(TimeHelper.formatTimestamp(publishedDate));
        out.writeList(images);
    }
}
