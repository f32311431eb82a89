package de.mivoro.esc.model.pojos.moodbarometer;

import de.mivoro.esc.model.pojos.config.Tutorial;

/**
 * Objekt für die Anleitung des Moodbarometers.
 */
public class MoodBarometerTutorial extends Tutorial {

    /**
     * Only passes title and description on to Tutorial and adds no state.
     */
    public MoodBarometerTutorial(String title, String description) {
        super(title, description);
    }
}
