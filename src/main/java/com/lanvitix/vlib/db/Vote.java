/*
 * Represents one vote. Fields marked @Expose map to the JSON names given in @SerializedName. id,
 * points and timestamp carry no such annotation and are filled from the database row or through
 * setPoints. DatabaseManager reads and writes the package-private fields directly.
 */
package com.lanvitix.vlib.db;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvitix.vlib.R;

@SuppressWarnings("unused")
public class Vote {

    /**
     * Local row _ID, separate from serverId, which comes from the JSON key "id".
     */
    long id;
    @SerializedName("id")
    @Expose
    String serverId;
    @SerializedName("title")
    @Expose
    String title;
    @SerializedName("artist")
    @Expose
    String artist;
    @SerializedName("country")
    @Expose
    String country;
    int points;
    @SerializedName("eventTitle")
    @Expose
    String eventTitle;
    @SerializedName("shareUrl")
    @Expose
    String shareUrl;
    @SerializedName("errorMessage")
    @Expose
    String errorMessage;
    @SerializedName("eventId")
    @Expose
    long eventId;
    long timestamp;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCountry() {
        return country;
    }

    public int getPoints() {
        return points;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getEventId() {
        return eventId;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * A vote counts as an error whenever errorMessage is non-null and non-empty.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(errorMessage);
    }

    /**
     * Maps points 1–8, 10 and 12 to their icon resource. For example, 12 gives esc_ic_vote_twelve,
     * while any other value such as 0 or 9 falls through and returns 0.
     */
    public int getColorImage() {
        int colorImage = 0;
        switch (this.getPoints()) {
            case 1:
                colorImage = R.mipmap.esc_ic_vote_one;
                break;
            case 2:
                colorImage = R.mipmap.esc_ic_vote_two;
                break;
            case 3:
                colorImage = R.mipmap.esc_ic_vote_three;
                break;
            case 4:
                colorImage = R.mipmap.esc_ic_vote_four;
                break;
            case 5:
                colorImage = R.mipmap.esc_ic_vote_five;
                break;
            case 6:
                colorImage = R.mipmap.esc_ic_vote_six;
                break;
            case 7:
                colorImage = R.mipmap.esc_ic_vote_seven;
                break;
            case 8:
                colorImage = R.mipmap.esc_ic_vote_eight;
                break;
            case 10:
                colorImage = R.mipmap.esc_ic_vote_ten;
                break;
            case 12:
                colorImage = R.mipmap.esc_ic_vote_twelve;
                break;
        }
        return colorImage;
    }

}
