/*
 * Holds what a voting screen needs for one act: the voting settings, the table entry with the act
 * code and dial number, the participant, the round, the event and two flags. Equality and hashing
 * use only the table entry and the enabled flag, and getItemID reuses the hash. Two votes for the
 * same entry with the same flag therefore count as the same item, whatever their participant or
 * settings.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.interfaces.Pojo;

public class Vote extends Pojo {

    private final VotingConfig settings;
    private final Participant participant;
    private final Round mRound;
    private final VotingTable.Data tableData;
    private final boolean enabled;
    private final boolean allowedToVote;
    private final String mEventCode;

    public Vote(VotingConfig pSettings, VotingTable.Data pTableData, Participant pParticipant, Round pRound, boolean pEnabled, boolean pAllowedToVote, String eventCode) {
        enabled = pEnabled;
        tableData = pTableData;
        participant = pParticipant;
        settings = pSettings;
        mRound = pRound;
        allowedToVote = pAllowedToVote;
        mEventCode = eventCode;
    }

    @Override
    public long getItemID() {
        return hashCode();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vote vote = (Vote) o;

        if (isEnabled() != vote.isEnabled()) return false;
        return tableData.equals(vote.tableData);
    }

    @Override
    public int hashCode() {
        int result = tableData.hashCode();
        // Enabled adds 0 and disabled adds 1, so the two states of one entry hash differently.
        result = 31 * result + (isEnabled() ? 0 : 1);
        return result;
    }

    public Round getRound() {
        return mRound;
    }

    public String getArtist() {
        return participant != null ? participant.mArtist != null ? participant.mArtist : "" : "";
    }

    public String getSong() {
        // Unlike getArtist, this returns null rather than an empty string when there is no
        // participant.
        return participant != null ? participant.mSong : null;
    }

    public ActCode getActCode() {
        return tableData.mActCode;
    }

    public VotingConfig.TYPE getType() {
        return settings.mType;
    }

    public String getContent() {
        // Each %@ in the text becomes the two-digit dial number; for example, mDDI 7 gives 07.
        // Missing text gives an empty string.
        return settings.mText != null ? settings.mText.replace("%@", getDDI()) : "";
    }

    public String getLegal() {
        return settings.mLegal;
    }

    public String getDDI() {
        return String.format("%02d", tableData.mDDI);
    }

    public VotingConfig getSettings() {
        return settings;
    }

    /**
     * Try 2 picks ThankYou3 and try 1 picks ThankYou2; any other value, including 0 or 3, picks
     * ThankYou1. Returns the first matching video's URL, or null if none matches. Requires a
     * non-null participant.
     */
    public String getVideoURL(int pTries) {

        Participant.VideoType videoType;
        if (pTries == 2) {
            videoType = Participant.VideoType.ThankYou3;
        } else {
            if (pTries == 1) {
                videoType = Participant.VideoType.ThankYou2;
            } else {
                videoType = Participant.VideoType.ThankYou1;
            }
        }
        if (participant.mVideoList != null) {
            for (Participant.ParticipantVideo participantVideo : participant.mVideoList) {
                if (videoType.equals(participantVideo.mType)) {
                    return participantVideo.mURL;
                }
            }
        }
        return null;
    }

    public Integer getMax() {
        return settings.mMax;
    }

    public boolean isAllowedToVote() {
        return allowedToVote;
    }

    public String getEventCode() {
        return mEventCode;
    }

    public int getVideoCount() {
        // Requires a participant with a non-null video list; unlike getVideoURL, this does not
        // check the list.
        return participant.mVideoList.size();
    }
}
