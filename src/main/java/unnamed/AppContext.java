/*
 * Declares the application-wide context that provides configuration, translations, tutorials,
 * locale, a legal page URL lookup, a SIM card check and the shared CountdownManager. LegalPage
 * holds the integer ids TERMS and PRIVACY, and getModeValues lists them.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Tutorial;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerTutorial;
import de.mivoro.esc.model.pojos.utils.MergeTranslation;

import java.util.List;
import java.util.Locale;

public interface AppContext {
    public final static class LegalPage {
        public static final int TERMS = 1;
        public static final int PRIVACY = 2;
        private static final int [] MODE_VALUES  = new int[] {
                TERMS, PRIVACY
        };

        public static int[] getModeValues() {
            // Hands out a clone so callers cannot change the shared id array.
            return MODE_VALUES.clone();
        }

        protected LegalPage() {}
    }

    void setUseEnglish(boolean useEnglish);
    void mergeTranslations(MergeTranslation.TYPE type, Translations translations);
    String getLegalPageUrl(int page);
    CountdownManager getCountdownManager();
    Config getConfig();
    Translations getTranslations();
    List<Tutorial> getTutorials();
    List<MoodBarometerTutorial> getMoodTutorials();
    Locale getLocale();
    boolean hasSimCard();
}
