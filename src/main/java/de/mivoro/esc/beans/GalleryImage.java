package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

import de.mivoro.esc.enums.HeartbeatTypes;

public class GalleryImage extends HeartbeatItem implements Parcelable {

    public interface DbColumns {
    }

    private String copyright;
    private String description;
    private String imageUrl;

    /* Start Constructors Block */

    public GalleryImage() {
        // Creates an empty constructor
    }

    private GalleryImage(Parcel parcel) {

        copyright = parcel.readString();
        description = parcel.readString();
        imageUrl = parcel.readString();
        this.title = parcel.readString();
        this.link = parcel.readString();
        // valueOf throws IllegalArgumentException for a name that is not a HeartbeatTypes
        // constant, and NullPointerException if the string read is null.
        this.type = HeartbeatTypes.valueOf(parcel.readString());
    }
    
    /* End Constructors Block */

    /* Start Parcelable Implementation Block */

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(copyright);
        dest.writeString(this.description);
        dest.writeString(imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.link);
        // type must be set before parceling, because a null type makes name() throw
        // NullPointerException. The enum is sent by constant name, so renaming a constant breaks
        // reading of parcels written earlier, while reordering constants does not.
        dest.writeString(this.type.name());
    }
    
    /* End Parcelable Implementation Block */

    /* Start Setters and Getters Block */

    public final String getCopyright() {
        return copyright;
    }

    public final void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /* End Setters and Getters Block */

    /* Start toString Implementation Block */

    @Override
    public String toString() {
        // Inherited fields are read through their getters; type prints through the enum's
        // toString, which is the constant name unless the enum overrides it.
        String bean = super.toString();

        bean = bean += ", Content: [";

        bean += String.format("{ %s, %s }", "Copyright", copyright) + ", ";
        bean += String.format("{ %s, %s }", "Description", description) + ", ";
        bean += String.format("{ %s, %s }", "ImageUrl", imageUrl) + ", ";
        bean += String.format("{ %s, %s }", "Title", this.getTitle()) + ", ";
        bean += String.format("{ %s, %s }", "Link", this.getLink()) + ", ";
        bean += String.format("{ %s, %s }", "Type", this.getType());

        bean += "]";

        return bean;
    }
    
    /* End toString Implementation Block */
}
