/*
 * Turns a results payload into ActResult rows for display. Gson fills the tables and maps.
 * getSummary builds rows from the position-ordered table when it is present and otherwise from the
 * pair table. getFinSummary builds final rows from the order map, with jury and audience details
 * attached. Each row's participant comes from the AppContext config for the event code passed in.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActTriplePositionComparator;
import unnamed.AppContext;

public class Results extends Endpoint {
    @SerializedName("newSummaryTable")
    public List<ActTriple> newSummaryTable;
    @SerializedName("summaryTable")
    public ActListOrSet summaryTable;
    @SerializedName("votesForCountry")
    protected Map<ActCode, ActListOrSet> votes;

    @SerializedName("details")
    protected Map<ActCode, DetailResult> detailMapResults;

    @SerializedName("order")
    protected Map<ActCode, Rank> orderMapResults;

    @SerializedName("currentCountry")
    public ActCode current;

    @SerializedName("sentTimestamp")
    public Date timestamp;

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    public Results() {

    }

    /**
     * Builds a placeholder table that lists each act with null points, which later yields rows
     * without icons. A null list leaves summaryTable null, so getSummary returns an empty list.
     */
    public Results(List<ActCode> pActCodeList) {
        if (pActCodeList != null) {
            summaryTable = new ActListOrSet(pActCodeList.size());
            for (ActCode actCode : pActCodeList) {
                summaryTable.add(new ActPair(actCode, null));
            }
        }
    }

    public List<ActResult> getSummary(AppContext pAppContext, String eventCode) {
        return getSummary(pAppContext, false, eventCode);
    }

    public List<ActResult> getFinSummary(AppContext pAppContext, String eventCode) {
        List<ActResult> results = new ArrayList<>();
        Config config = pAppContext.getConfig();
        // Row order follows the order map's iteration order. Unlike getSummary, this keeps acts
        // that have no configured participant, giving them a null participant. detailMapResults
        // must be non-null whenever the order map has entries.
        if (orderMapResults != null && orderMapResults.size()>0) {

            for (Map.Entry<ActCode,Rank> entry :orderMapResults.entrySet()) {
                ActCode actCode = entry.getKey();
                Participant participant = config.getParticipant(actCode,eventCode);
                results.add(new ActResult(eventCode, actCode, entry.getValue().getPoints(), participant,detailMapResults.get(actCode)));
            }
        }
        return results;
    }

    public List<ActResult> getSummary(AppContext pAppContext, boolean pOverridePlaceVisibility, String eventCode) {
        List<ActResult> results;
        Config config = pAppContext.getConfig();
        if (newSummaryTable != null) {
            // Sorts the field itself, so the table stays in comparator order after this call.
            Collections.sort(newSummaryTable, new ActTriplePositionComparator(this));
            results = new ArrayList<>(newSummaryTable.size());
            for (ActTriple actTriple : newSummaryTable) {

                ActCode actCode = actTriple.getActcode();
                Participant participant = config.getParticipant(actCode,eventCode);

                // Acts the config does not know for this event are dropped, so the result may be
                // shorter than the table.
                if (participant != null) {
                    results.add(new ActResult(eventCode, actCode, actTriple.getPoints(), participant, votes == null ? null : votes.get(actCode)));

                }

            }
        } else if (summaryTable != null) {
            results = new ArrayList<>(summaryTable.size());
            for (ActPair actPair : summaryTable) {

                ActCode actCode = actPair.getLeft();
                Participant participant = config.getParticipant(actCode,eventCode);

                if (participant != null) {
                    // Points may be null here, as with the placeholder table, and such a row shows
                    // no icons.
                    results.add(new ActResult(eventCode, actCode, actPair.getRight(), participant, null, pOverridePlaceVisibility));
                }

            }
        } else {
            results = new ArrayList<>();
        }


        return results;
    }

}
