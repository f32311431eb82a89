/*
 * Holds one running-order entry (text content, a position and a start time) and lets Android pass
 * it between components as a Parcel. writeToParcel writes the content, the position and the start
 * time as a timestamp string. The private Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so both sides must change together.
 */
package de.mivoro.esc.beans;

import android.os.Parcel;
import android.os.Parcelable;

import de.mivoro.esc.utils.TimeHelper;

import java.text.ParseException;
import java.util.Date;

public class RunningOrderItem implements Parcelable {

    public interface DbColumns {
    }

    private Date startTime;
    private String content;
    /**
     * Written to and read from the parcel, but only setPos changes it and no getter exposes it.
     */
    private int pos;

    /**
     * Lists the content of an item
     * @return content
     */
    public final String getContent() {
    	return content;
    }

    public final void setPos(int pos) {
		this.pos = pos;
	}

	public final void setContent(String content) {
        this.content = content;
    }

    public final void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public final Date getStartTime() {
        return startTime;
    }

    public static final Creator CREATOR = new Creator() {
        public RunningOrderItem createFromParcel(Parcel source) {
            return new RunningOrderItem(source);
        }

        public RunningOrderItem[] newArray(int size) {
            return new RunningOrderItem[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them: string, int, then timestamp string.
     * If TimeHelper.parseTimestamp throws a ParseException, the stack trace is printed and
     * startTime stays null.
     */
    private RunningOrderItem(Parcel in) {
        this.content = in.readString();
        this.pos = in.readInt();
        try {
            this.startTime = TimeHelper.parseTimestamp(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public RunningOrderItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public String toString() {
        String ret = super.toString();
        ret += ", Content: [";
        ret += String.format("{ %s, %s }", "Content", this.content);
        ret += ", ";
        ret += String.format("{ %s, %s }", "Pos", this.pos);
        ret += ", ";
        ret += String.format("{ %s, %s }", "StartTime", this.startTime);
        ret += "]";
        return ret;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.pos);
        dest.writeString(TimeHelper.formatTimestamp(this.startTime));
    }



}
