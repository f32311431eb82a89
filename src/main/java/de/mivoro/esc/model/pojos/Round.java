/*
 * Lists the contest rounds, each carrying a path, an endpoint and a result act code. Gson maps the
 * constants to the strings "0" to "3", and toString gives the constant name.
 */
package de.mivoro.esc.model.pojos;

import com.google.gson.annotations.SerializedName;

public enum Round {


    /**
     * Serialized JSON uses this string, so renaming a constant leaves the wire format unchanged.
     */
    @SerializedName(value = "0")
    ROUND1("SemiFinal1", "resultsf1_", "resultsf1_"),
    @SerializedName(value = "1")
    ROUND2("SemiFinal2", "resultsf2_", "resultsf2_"),
    @SerializedName(value = "2")
    ROUND3("GrandFinal", "resultfin_", "resultfin_"),
    @SerializedName(value = "3")
    PRE("USfS", "ResultShow", "ResultShow");

    private final String path;
    private final String endpoint;
    private final String resultActCode;

    Round(String path, String endpoint, String resultActCode) {
        this.path = path;
        this.endpoint = endpoint;
        this.resultActCode = resultActCode;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public final String toString() {
        return this.name();
    }

    public final String getEndpoint() {
        return this.endpoint;
    }

    public final String getResultActCode() { return this.resultActCode; }
}
