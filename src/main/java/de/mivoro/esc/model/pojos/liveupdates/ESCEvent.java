/*
 * Four integers that Gson reads from JSON keys R0 to R3; keys that are absent leave them at 0.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import com.google.gson.annotations.SerializedName;

public class ESCEvent {
    @SerializedName("R0")
    public int mR0;
    @SerializedName("R1")
    public int mR1;
    @SerializedName("R2")
    public int mR2;
    @SerializedName("R3")
    public int mR3;


}
