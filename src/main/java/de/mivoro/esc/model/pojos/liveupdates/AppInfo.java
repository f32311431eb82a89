/*
 * Carries the per-event version numbers for each round's results and for the running order, plus
 * winners by event, event types and a version string, all filled by Gson from the short JSON keys
 * in the annotations. Every version map is keyed by event code. Both version getters fall back to
 * 0 when the map or the entry is missing, so a stored version can be compared with a fresh one
 * without null checks. setVersion writes into the same maps and creates each one on first use.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.Date;
import java.util.HashMap;

public class AppInfo extends Endpoint {

    public enum EventType {
        /**
         * Gson reads and writes these constants as the strings "1" and "2", not by their names.
         */
        @SerializedName("1")
        MAIN_EVENT,
        @SerializedName("2")
        PRE_DECISION
    }

    /**
     * Unlike Round, these keys also cover the running order (ROV), which getRoundVersion cannot
     * reach.
     */
    public enum Keys { Round1, Round2, Round3, ROV }
    @SerializedName("L")
    public Date mTime;

    @SerializedName("R1")
    public HashMap<String, Integer> mRound1Version;
    @SerializedName("R2")
    public HashMap<String, Integer> mRound2Version;
    @SerializedName("R3")
    public HashMap<String, Integer> mRound3Version;
    @SerializedName("RO")
    public HashMap<String, Integer> mROVersion;
    @SerializedName("WNR")
    public HashMap<String, ActCode> mWinners;
    @SerializedName("And")
    public String mAndroidVersion;
    @SerializedName("C")
    public HashMap<String, EventType> mEvents;

    /**
     * Only ROUND1 to ROUND3 are handled; any other Round, such as PRE, returns 0. Both getters
     * read the same maps, so getRoundVersion(ROUND2, e) equals getVersion(Round2, e).
     */
    public int getRoundVersion(Round pRound, String eventCode) {
        int version = 0;
        switch (pRound) {

            case ROUND1:
                // The entry is read twice so that the null check happens before it is unboxed into
                // version.
                if ((mRound1Version != null) && (mRound1Version.get(eventCode) != null)) {
                    version = mRound1Version.get(eventCode);
                }
                break;
            case ROUND2:
                if ((mRound2Version != null) && (mRound2Version.get(eventCode) != null)) {
                    version = mRound2Version.get(eventCode);
                }
                break;
            case ROUND3:
                if ((mRound3Version != null) && (mRound3Version.get(eventCode) != null)) {
                    version = mRound3Version.get(eventCode);
                }
                break;
        }
        return version;
    }
    public ActCode getWinner(String eventCode){
         // Returns null both when there is no winners map and when the event has no entry.
         return (mWinners!=null)? mWinners.get(eventCode):null;
     }

    public int getVersion(Keys pVersionKey, String eventCode) {
        int version = 0;
        switch (pVersionKey) {
            case Round1:
                if ((mRound1Version != null) && (mRound1Version.get(eventCode) != null)) {
                    version = mRound1Version.get(eventCode);
                }
                break;
            case Round2:
                if ((mRound2Version != null) && (mRound2Version.get(eventCode) != null)) {
                    version = mRound2Version.get(eventCode);
                }
                break;
            case Round3:
                if ((mRound3Version != null) && (mRound3Version.get(eventCode) != null)) {
                    version = mRound3Version.get(eventCode);
                }
                break;
            case ROV:
                if ((mROVersion != null) && (mROVersion.get(eventCode) != null)) {
                    version = mROVersion.get(eventCode);
                }
                break;
        }
        return version;
    }


    /**
     * A null pVersion is stored as is, and the getters then report 0 for that event because of
     * their null check. For example, setVersion(ROV, 4, "x") followed by getVersion(ROV, "x")
     * returns 4.
     */
    public void setVersion(Keys pVersionKey, Integer pVersion,String eventCode) {

        switch (pVersionKey) {
            case Round1:
                if ((mRound1Version == null)) {
                    mRound1Version = new HashMap<>();
                }
                mRound1Version.put(eventCode,pVersion);
                break;
            case Round2:
                if ((mRound2Version == null)) {
                    mRound2Version = new HashMap<>();
                }
                mRound2Version.put(eventCode,pVersion);
                break;
            case Round3:
                if ((mRound3Version == null)) {
                    mRound3Version = new HashMap<>();
                }
                mRound3Version.put(eventCode,pVersion);
                break;
            case ROV:
                if ((mROVersion == null)) {
                    mROVersion = new HashMap<>();
                }
                mROVersion.put(eventCode, pVersion);
                break;
        }
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "mTime = " + mTime +
                ", 1st Round Versions = " + mRound1Version +
                ", 2nd Round Versions = " + mRound2Version +
                ", 3rd Round Version = " + mRound3Version +
                ", Running Order Versions = " + mROVersion +
                ", Winners = " + mWinners +
                ", AndroidVersion = " + mAndroidVersion +
                ", Events = " + mEvents +
                '}';
    }


}
