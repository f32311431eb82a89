/*
 * Models one contest participant and the containers that group participants by event.
 * ParticipantsPerEvent stores one nested List per event code. When a list is stored, it writes
 * that event code into each of its participants, which is where getEventCode later reads it.
 * VideoType and the voting flags map numeric or boolean JSON values onto fields.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public final class Participant extends Pojo {

    public enum TYPE {
        ALL,
        SF1,
        SF2,
        FINAL
    }

    public static class ParticipantsPerEvent extends Endpoint {

        /**
         * List here is the nested Participant.List, not java.util.List. That nested class hides
         * the standard interface inside this file, which is why the other fields spell out
         * java.util.List in full.
         */
        private HashMap<String, List> participantsPerEvent;

        public List getParticipants(String eventCode) {
            return participantsPerEvent == null ? null : participantsPerEvent.get(eventCode);
        }

        public void setParticipants(List list, String eventCode) {
            // The participants are changed in place: storing the same list under two event codes
            // leaves each participant with the code of the last call.
            if (list != null && list.mParticipants != null) {
                for (Participant participant : list.mParticipants) {
                    participant.mEventCode = eventCode;
                }
            }
            if (participantsPerEvent == null) {
                participantsPerEvent = new HashMap<>();
            }
            participantsPerEvent.put(eventCode, list);
        }

        public Set<String> getAvailableEventCodes() {
            // keySet is a live view of the map, so codes stored later show up in a set that was
            // returned earlier.
            return participantsPerEvent == null ? Collections.<String>emptySet() : participantsPerEvent.keySet();
        }
    }

    @SuppressWarnings("unused")
    public enum VideoType {
        /**
         * Gson maps the JSON values "0" to "3" onto these constants through their SerializedName
         * values, not their Java names.
         */
        @SerializedName(value = "0")
        MainVideo,
        @SerializedName(value = "1")
        ThankYou1,
        @SerializedName(value = "2")
        ThankYou2,
        @SerializedName(value = "3")
        ThankYou3
    }

    public static class List extends Endpoint {
        @SerializedName(value = "entries")
        public java.util.List<Participant> mParticipants;
    }

    public static class ParticipantVideo extends Pojo {
        @SerializedName(value = "videoType")
        public VideoType mType;
        @SerializedName(value = "url")
        public String mURL;
    }

    @SerializedName(value = "eventCode")
    private String mEventCode;
    @SerializedName(value = "actCode")
    public ActCode mActCode;
    @SerializedName(value = "title")
    public String mTitle;
    @SerializedName(value = "name")
    public String mArtist;
    @SerializedName(value = "song")
    public String mSong;
    @SerializedName(value = "writer")
    public String mWriter;
    @SerializedName(value = "composer")
    public String mComposer;
    @SerializedName(value = "mainText")
    public String mBio;
    @SerializedName(value = "lyrics")
    public String mLyrics;
    @SerializedName(value = "data")
    public String mData;
    /**
     * Primitive booleans are false when the JSON key is missing, so a participant with no flags
     * appears in no round.
     */
    @SerializedName(value = "participatesSF1")
    public boolean mSF1;
    @SerializedName(value = "participatesSF2")
    public boolean mSF2;
    @SerializedName(value = "participatesGF")
    public boolean mGF;
    @SerializedName(value = "showInAll")
    public boolean mAll;
    @SerializedName(value = "videos")
    public java.util.List<ParticipantVideo> mVideoList;

    public final String getEventCode() {
        // Returns an empty string until setParticipants has stamped a code, or when the JSON had
        // none.
        return mEventCode == null ? "" : mEventCode;
    }

    @Override
    public final String toString() {
        return "Participant{" +
                "mEventCode='" + mEventCode + '\'' +
                ", mActCode=" + mActCode +
                ", mTitle='" + mTitle + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mSong='" + mSong + '\'' +
                ", mWriter='" + mWriter + '\'' +
                ", mComposer='" + mComposer + '\'' +
                ", mBio='" + mBio + '\'' +
                ", mLyrics='" + mLyrics + '\'' +
                ", mData='" + mData + '\'' +
                ", mSF1=" + mSF1 +
                ", mSF2=" + mSF2 +
                ", mGF=" + mGF +
                ", mAll=" + mAll +
                ", mVideoList=" + mVideoList +
                '}';
    }
}
