/*
 * Carries one voting-table row (a country code, a ddi value, a name and a song) as four strings
 * that can be passed as an Android Parcel. writeToParcel and the private constructor behind
 * CREATOR handle the four strings in the same fixed order. toString lists them after the default
 * object description.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VotingTableItem implements Parcelable {

    private String countryCode;
    private String ddi;
    private String name;
    private String song;
    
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

	@SuppressWarnings("hiding")
	public static final Creator CREATOR = new Creator() {
        public VotingTableItem createFromParcel(Parcel source) {
            return new VotingTableItem(source);
        }

        public VotingTableItem[] newArray(int size) {
            return new VotingTableItem[size];
        }
    };

    public VotingTableItem() {
    }

    /**
     * Reads in the order countryCode, ddi, name, song, which mirrors writeToParcel. Because all
     * four values are strings, swapping the order on either side raises no error and silently puts
     * values in the wrong fields.
     */
    private VotingTableItem(Parcel in) {
        this.countryCode = in.readString();
        this.ddi = in.readString();
        this.name = in.readString();
        this.song = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public String toString() {
        // Starts from Object's toString, which gives the class name and a hash code, then appends
        // labelled pairs such as { Song, value }.
        String ret = super.toString();
        ret += ", Content: [";
        ret += String.format("{ %s, %s }", "Country Code", this.countryCode);
        ret += ", ";
        ret += String.format("{ %s, %s }", "DDI", this.ddi);
        ret += ", ";
        ret += String.format("{ %s, %s }", "Name", this.name);
        ret += ", ";
        ret += String.format("{ %s, %s }", "Song", this.song);
        ret += "]";
        return ret;

    }
    
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryCode);
        dest.writeString(this.ddi);
        dest.writeString(this.name);
        dest.writeString(this.song);
    }

}
