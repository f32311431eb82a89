/*
 * Wraps a single country name so it can travel between Android components as a Parcel;
 * writeToParcel writes just that one string and the private constructor, reached through CREATOR,
 * reads it back.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SemiFinalResult implements Parcelable {

    public interface DbColumns {
    }

    private String country;

    public final String getCountry() {
    	return country;
    }


    public final void setCountry(String country) {
        this.country = country;
    }


    public static final Creator CREATOR = new Creator() {
        public SemiFinalResult createFromParcel(Parcel source) {
            return new SemiFinalResult(source);
        }

        public SemiFinalResult[] newArray(int size) {
            return new SemiFinalResult[size];
        }
    };

    /**
     * Reads the one string that writeToParcel writes; any new field needs a matching read and
     * write in the same position.
     */
    private SemiFinalResult(Parcel in) {
        this.country = in.readString();
        
    }

    public SemiFinalResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public String toString() {
        String ret = super.toString();
        ret += ", Content: [";
        ret += String.format("{ %s, %s }", "Country", this.country);
        ret += "]";
        return ret;

    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.country);
	}


}
