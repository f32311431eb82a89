/*
 * One entry in a running order: an act code, its duration in seconds and an optional list of act
 * codes that can be voted for during it. The list is created on the first add.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.util.ArrayList;

public class RunningOrderItem extends Pojo {


    private ActCode mActCode;
    private ArrayList<ActCode> votableActCodes;
    private int durationInSeconds;

    public RunningOrderItem(ActCode pActCode, int pDuration) {
       mActCode = pActCode;
       durationInSeconds = pDuration;
    }
    /**
     * When the original has a votable list, the copy shares that same list object, so adding to
     * either one changes both. A null list stays separate until the first add.
     */
    public RunningOrderItem(RunningOrderItem pRunningOrderItem) {
        mActCode = pRunningOrderItem.getActCode();
        durationInSeconds = pRunningOrderItem.getDurationInSeconds();
        votableActCodes = pRunningOrderItem.getVotableActCodes();
    }

    public void addVotableActCode(ActCode pVotableActCode) {
        if (votableActCodes == null) {
            votableActCodes = new ArrayList<>();
        }
        votableActCodes.add(pVotableActCode);
    }


    public ActCode getActCode() {
        return mActCode;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    public ArrayList<ActCode> getVotableActCodes() {
        return votableActCodes;
    }

    @Override
    public String toString() {
        // The votable list appears only after it has been created.
        return "{"+
                "mActCode=" + mActCode +
                ", mDurationInSeconds=" + durationInSeconds +
                (votableActCodes == null ? "" : ", mVotableActCodes=" + votableActCodes) +
                '}';
    }
}
