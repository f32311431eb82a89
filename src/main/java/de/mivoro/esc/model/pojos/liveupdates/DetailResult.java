/*
 * A per-act breakdown of final points, split into jury and audience maps that Gson fills from the
 * two named JSON keys.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class DetailResult implements Serializable {

    @SerializedName("votesForCountry_jury")
    protected Map<ActCode, Integer> juryVotes;

    @SerializedName("votesForCountry_audience")
    protected Map<ActCode, Integer> audienceVotes;

}
