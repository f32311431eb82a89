/*
 * Holds a voting table read by Gson. "position" gives the round, and "data" lists one act code and
 * one integer DDI value per entry. Data keeps an explicit empty constructor, which Gson uses when
 * it creates entries.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class VotingTable extends Endpoint {

    public static class Data extends Pojo {
        public Data() {
            /*Empty*/
        }

        @SerializedName("actCode")
        public ActCode mActCode;
        @SerializedName("ddi")
        public Integer mDDI;
    }

    @SerializedName("position")
    public Round mRound;
    @SerializedName("data")
    public List<Data> mData;
}
