/*
 * Holds one row of a results display: an act, its points, the configured participant and,
 * optionally, a breakdown of who gave it points. Results builds these rows from its tables. The
 * nested getters turn a row's national votes, or its final jury and audience maps, back into
 * ActResult rows by looking each act up in the AppContext config for the given event. The
 * constructor used decides showIcons and which breakdown is present; rows built from an ActPair
 * never carry a breakdown.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;

public class ActResult extends Pojo {

    private final ActCode mActCode;
    private final Integer points;
    private final Participant participant;
    private final List<ActPair> nationalVotes;
    /**
     * Set only in constructors: true for final rows, true for summary rows whose points are
     * non-null, and false for rows built from a pair.
     */
    private final boolean showIcons;
    private boolean overridePlaceVisibility = false;
    private String mEventCode;
    /**
     * Not final, unlike the other breakdown, because setFinDetail may replace it after
     * construction.
     */
    private DetailResult finDetail;

    /**
     * Used for final results: points come from a Rank as an int, so they are never null, and icons
     * always show.
     */
    public ActResult(String eventCode, ActCode pActCode, int pPoints, Participant pParticipant, DetailResult pFinDetail) {
        mEventCode = eventCode;
        mActCode = pActCode;
        points = pPoints;
        participant = pParticipant;
        nationalVotes = null;
        finDetail = pFinDetail;
        showIcons = true;
    }

    public ActResult(String pEventCode, ActCode pActCode, Integer pPoints, Participant pParticipant, List<ActPair> pNationalVotes) {
        mEventCode = pEventCode;
        mActCode = pActCode;
        points = pPoints;
        participant = pParticipant;
        nationalVotes = pNationalVotes;
        showIcons = pPoints != null;
    }

    public ActResult(String pEventCode, ActCode pActCode, Integer pPoints, Participant pParticipant, List<ActPair> pNationalVotes, boolean pOverridePlaceVisibility) {
        mEventCode = pEventCode;
        overridePlaceVisibility = pOverridePlaceVisibility;
        mActCode = pActCode;
        points = pPoints;
        participant = pParticipant;
        nationalVotes = pNationalVotes;
        showIcons = pPoints != null;
    }

    /**
     * Rows built here are the nested entries of another row's breakdown. The pair's left is the
     * act and its right is the points, which may be null.
     */
    public ActResult(String pEventCode, ActPair pActCodeIntegerPair, Participant pParticipant) {
        mEventCode = pEventCode;
        mActCode = pActCodeIntegerPair.getLeft();
        points = pActCodeIntegerPair.getRight();
        participant = pParticipant;
        nationalVotes = null;
        showIcons = false;
    }

    public ActCode getActCode() {
        return mActCode;
    }

    public String getTitle() {
        return participant != null ? participant.mTitle : "";
    }

    public String getArtist() {
        return participant != null ? participant.mArtist : "";
    }

    public String getSong() {
        return participant != null ? participant.mSong : "";
    }

    public Integer getPoints() {
        return points;
    }

    public boolean hasNationalVotes() {
        return nationalVotes != null;
    }

    public boolean hasFinDetailVotes() {
        // True only if the jury or the audience map has an entry. Check it before calling
        // getFinJuryVotes or getFinAudienceVotes, which read finDetail without a null check.
        return this.finDetail != null && (finDetail.audienceVotes.size() > 0 || finDetail.juryVotes.size() > 0);
    }

    /**
     * Call only when hasNationalVotes is true, since the loop iterates nationalVotes directly. It
     * gives one row per pair, in list order, and the participant may be null if the config has
     * none.
     */
    public List<ActResult> getNationalVotes(final AppContext pAppContext, String pEventCode) {
        List<ActResult> results = new ArrayList<>();
        for (ActPair actPair : nationalVotes) {
            results.add(new ActResult(pEventCode, actPair, pAppContext.getConfig().getParticipant(actPair.getLeft(), pEventCode)));
        }
        return results;
    }

    public boolean showIcons() {
        return showIcons;
    }

    public boolean isOverridePlaceVisibility() {
        return overridePlaceVisibility;
    }

    public DetailResult getFinDetail() {
        return finDetail;
    }

    public void setFinDetail(DetailResult pFinDetail) {
        this.finDetail = pFinDetail;
    }

    public String getEventCode() {
        return mEventCode;
    }

    /**
     * Row order follows the jury map's iteration order. Lookups use the event code passed in, not
     * mEventCode.
     */
    public List<ActResult> getFinJuryVotes(final AppContext pAppContext, String pEventCode) {
        List<ActResult> results = new ArrayList<>();
        System.out.println("getFinJuryVotes:"+finDetail.juryVotes);
        System.out.println("getFinJuryVotes:"+pEventCode);
        for (Map.Entry<ActCode,Integer> entry : finDetail.juryVotes.entrySet()){
            results.add(new ActResult(pEventCode, new ActPair(entry.getKey(), entry.getValue()), pAppContext.getConfig().getParticipant(entry.getKey(),pEventCode)));
        }
        return results;
    }

    public List<ActResult> getFinAudienceVotes(final AppContext pAppContext, String pEventCode) {
        List<ActResult> results = new ArrayList<>();
        for (Map.Entry<ActCode,Integer> entry : finDetail.audienceVotes.entrySet()){
            results.add(new ActResult(pEventCode, new ActPair(entry.getKey(), entry.getValue()), pAppContext.getConfig().getParticipant(entry.getKey(),pEventCode)));
        }
        return results;
    }
}
