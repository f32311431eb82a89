/*
 * Holds an artist's purchase URL, country code, ddi, a list of infos, name and song, plus five
 * extra text fields, and implements Parcelable for passing between Android components.
 * writeToParcel and the private parcel constructor must stay in step: two strings, then ddi, then
 * the list, then name and song, in the same order on both sides. The five extra fields are read
 * and written only through their getters and setters.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArtistItem implements Parcelable {

    public interface DbColumns {
    }

    private String androidPurchaseUrl;
    private String countryCode;
    private String ddi;
    /**
     * A raw List; every element must be a type that Parcel.writeList can write, or writing the
     * parcel throws.
     */
    private List infos;
    private String name;
    private String song;

    private String extraField1;
    private String extraField2;
    private String extraField3;
    private String extraField4;
    private String extraField5;

    /* Start Constructors Block */

    public ArtistItem() {
        // Creates an empty constructor
    }

    /**
     * The suppression covers readList filling a raw list.
     */
    @SuppressWarnings("unchecked")
    private ArtistItem(Parcel parcel) {

        androidPurchaseUrl = parcel.readString();
        countryCode = parcel.readString();
        ddi = parcel.readString();
        // The reader fills a fresh ArrayList, so a rebuilt item never shares the sender's list
        // object.
        infos = new ArrayList();
        // Elements are rebuilt with the class loader that loaded ArtistItem, which must also be
        // able to load any Parcelable element classes in infos.
        parcel.readList(infos, ArtistItem.class.getClassLoader());
        name = parcel.readString();
        song = parcel.readString();

    }
    
    /* End Constructors Block */

    /* Start Parcelable Implementation Block */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild items; newArray only allocates, so
     * every slot starts null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ArtistItem createFromParcel(Parcel in) {
            return new ArtistItem(in);
        }

        public ArtistItem[] newArray(int size) {
            return new ArtistItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(androidPurchaseUrl);
        dest.writeString(countryCode);
        dest.writeString(ddi);
        // The list goes in the slot between ddi and name, matching the order the constructor
        // reads.
        dest.writeList(infos);
        dest.writeString(name);
        dest.writeString(song);
    }
    
    /* End Parcelable Implementation Block */

    /* Start Setters and Getters Block */

    public final String getAndroidPurchaseUrl() {
        return androidPurchaseUrl;
    }

    public final void setAndroidPurchaseUrl(String androidPurchaseUrl) {
        this.androidPurchaseUrl = androidPurchaseUrl;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getDdi() {
        return ddi;
    }

    public final void setDdi(String ddi) {
        this.ddi = ddi;
    }

    /**
     * Returns the held list itself, so callers that add or remove elements change this item.
     */
    public final List getInfos() {
        return infos;
    }

    /**
     * Keeps the given list without copying it.
     */
    public final void setInfos(List infos) {
        this.infos = infos;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getSong() {
        return song;
    }

    public final void setSong(String song) {
        this.song = song;
    }

    public final String getExtraField1() {
        return extraField1;
    }

    public final void setExtraField1(String extraField1) {
        this.extraField1 = extraField1;
    }

    public final String getExtraField2() {
        return extraField2;
    }

    public final void setExtraField2(String extraField2) {
        this.extraField2 = extraField2;
    }

    public final String getExtraField3() {
        return extraField3;
    }

    public final void setExtraField3(String extraField3) {
        this.extraField3 = extraField3;
    }

    public final String getExtraField4() {
        return extraField4;
    }

    public final void setExtraField4(String extraField4) {
        this.extraField4 = extraField4;
    }

    public final String getExtraField5() {
        return extraField5;
    }

    public final void setExtraField5(String extraField5) {
        this.extraField5 = extraField5;
    }

    /* End Setters and Getters Block */

    /* Start toString Implementation Block */

    @Override
    public String toString() {
        // Starts with Object's class name and hash. Infos prints through the list's own toString,
        // so an empty list shows as { Infos, [] } and each element shows its own toString.
        String bean = super.toString();

        bean = bean += ", Content: [";

        bean += String.format("{ %s, %s }", "Android Purchase URL", androidPurchaseUrl) + ", ";
        bean += String.format("{ %s, %s }", "Country Code", countryCode) + ", ";
        bean += String.format("{ %s, %s }", "DDI", ddi) + ", ";
        bean += String.format("{ %s, %s }", "Infos", infos) + ", ";
        bean += String.format("{ %s, %s }", "Name", name) + ", ";
        bean += String.format("{ %s, %s }", "Song", song);

        bean += "]";

        return bean;
    }
    
    /* End toString Implementation Block */
}
