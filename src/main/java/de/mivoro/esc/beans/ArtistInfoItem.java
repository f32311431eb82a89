/*
 * Carries five text fields about an artist and implements Parcelable so the item can be passed
 * between Android components. writeToParcel writes the fields as strings, and the private
 * constructor, reached through CREATOR, reads them back in the same order. toString lists every
 * field after Object's own description.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistInfoItem implements Parcelable {

    public interface DbColumns {
    }

    private String bio;
    private String countryInfo;
    private String countryName;
    private String locale;
    private String lyrics;

    /* Start Constructors Block */

    public ArtistInfoItem() {
        // Creates an empty constructor
    }

    /**
     * Must read in exactly the order writeToParcel writes: bio, country info, country name,
     * locale, lyrics. All five are strings, so swapping two reads would swap the values without
     * any error. A null written by writeString reads back as null.
     */
    private ArtistInfoItem(Parcel parcel) {

        bio = parcel.readString();
        countryInfo = parcel.readString();
        countryName = parcel.readString();
        locale = parcel.readString();
        lyrics = parcel.readString();

    }
    
    /* End Constructors Block */

    /* Start Parcelable Implementation Block */

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild items from a parcel; newArray only
     * allocates, so every slot starts null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ArtistInfoItem createFromParcel(Parcel in) {
            return new ArtistInfoItem(in);
        }

        public ArtistInfoItem[] newArray(int size) {
            return new ArtistInfoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(bio);
        dest.writeString(countryInfo);
        dest.writeString(countryName);
        dest.writeString(locale);
        dest.writeString(lyrics);
    }
    
    /* End Parcelable Implementation Block */

    /* Start Setters and Getters Block */

    public final String getBio() {
        return bio;
    }

    public final void setBio(String bio) {
        this.bio = bio;
    }

    public final String getCountryInfo() {
        return countryInfo;
    }

    public final void setCountryInfo(String countryInfo) {
        this.countryInfo = countryInfo;
    }

    public final String getCountryName() {
        return countryName;
    }

    public final void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public final String getLocale() {
        return locale;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final String getLyrics() {
        return lyrics;
    }

    public final void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    /* End Setters and Getters Block */

    /* Start toString Implementation Block */

    @Override
    public String toString() {
        // Output starts with Object's class name and hash, then each field; %s prints a null field
        // as null, so a new empty item ends with { Lyrics, null }].
        String bean = super.toString();

        bean = bean += ", Content: [";

        bean += String.format("{ %s, %s }", "Bio", bio) + ", ";
        bean += String.format("{ %s, %s }", "Country Info", countryInfo) + ", ";
        bean += String.format("{ %s, %s }", "Country Name", countryName) + ", ";
        bean += String.format("{ %s, %s }", "Locale", locale) + ", ";
        bean += String.format("{ %s, %s }", "Lyrics", lyrics);

        bean += "]";

        return bean;
    }
    
    /* End toString Implementation Block */
}
