/*
 * Contract for mapping an ActCode to its Participant.
 */
package unnamed;

import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

public interface ParticipantResolver {

    Participant resolveParticipant(ActCode code);

}
