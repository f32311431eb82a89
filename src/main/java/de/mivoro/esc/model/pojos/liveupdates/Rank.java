/*
 * One act's final standing as read from JSON: its points and its rank. Results.getFinSummary reads
 * only the points when it builds final rows.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rank implements Serializable{

    @SerializedName("points")
    int points;
    @SerializedName("rank")
    int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int pRank) {
        this.rank = pRank;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int pPoints) {
        this.points = pPoints;
    }
}
