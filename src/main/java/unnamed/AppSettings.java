/*
 * Holds the app's config, merged translations, countdown manager and SIM flag, and serves them
 * through AppContext. Translations, tutorials, locale and legal-page URLs all depend on the static
 * useEnglish flag, which is read on every call. Locale and legal URLs also read the resolver's
 * locale at call time. mLocale is captured once at construction and is only shown by toString.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Tutorial;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerTutorial;
import de.mivoro.esc.model.pojos.utils.MergeTranslation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppSettings implements AppContext {
    /**
     * Package-private so Loader.saveVotingConfig can read and replace voting configurations on
     * this object in place.
     */
    final Config config;
    private final CountdownManager countdownManager;
    /**
     * Holds every translation set. getMode picks the active one, and mergeTranslations writes into
     * it by TYPE.
     */
    public final MergeTranslation translations;
    private static final Logger LOG = LoggerFactory.getLogger(AppSettings.class);
    /**
     * This is static, so setUseEnglish on any instance switches English for every instance.
     */
    static boolean useEnglish = false;
    /**
     * Snapshot of the resolver's locale at construction. getLocale and getLegalPageUrl ignore it
     * and read resolver.locale instead.
     */
    private final Locale mLocale;
    private ApiUrlResolver resolver = null;
    private final boolean hasSimCard;

    /**
     * resolver must not be null, because its locale is read on the first line and a null resolver
     * throws NullPointerException.
     */
    public AppSettings(ApiUrlResolver resolver, Config config, MergeTranslation translations, CountdownManager countdownManager, boolean hasSimCard) {
        this.mLocale = resolver.locale;
        this.config = config;
        this.translations = translations;
        this.resolver = resolver;
        this.countdownManager = countdownManager;
        this.hasSimCard = hasSimCard;
    }

    @Override
    public final CountdownManager getCountdownManager() {
        return this.countdownManager;
    }

    @Override
    public final Config getConfig() {
        return this.config;
    }

    @Override
    public final Translations getTranslations() {
        // The active set is chosen on every call, so a later setUseEnglish takes effect without
        // rebuilding.
        return this.translations.getMode(useEnglish);
    }

    @Override
    public final List<Tutorial> getTutorials() {
        // Read once so that all three entries come from the same set, even if useEnglish changes
        // meanwhile.
        Translations translations = getTranslations();
        // A fresh list is built on every call, so callers may change it without affecting later
        // results.
        ArrayList<Tutorial> tutorials = new ArrayList<>();
        tutorials.add(new Tutorial(translations.get(Translations.KEYS.tutorial_header_one), translations.get(Translations.KEYS.tutorial_content_one)));
        tutorials.add(new Tutorial(translations.get(Translations.KEYS.tutorial_header_two), translations.get(Translations.KEYS.tutorial_content_two)));
        tutorials.add(new Tutorial(translations.get(Translations.KEYS.tutorial_header_three), translations.get(Translations.KEYS.tutorial_content_three)));
        return tutorials;
    }

    @Override
    public final List<MoodBarometerTutorial> getMoodTutorials() {
        Translations translations = getTranslations();
        ArrayList<MoodBarometerTutorial> tutorials = new ArrayList<>();
        // Mood tutorials carry only a header; their content is always the empty string.
        tutorials.add(new MoodBarometerTutorial(translations.get(Translations.KEYS.europeanvibes_tutorial_header_one), ""));
        tutorials.add(new MoodBarometerTutorial(translations.get(Translations.KEYS.europeanvibes_tutorial_header_two), ""));
        tutorials.add(new MoodBarometerTutorial(translations.get(Translations.KEYS.europeanvibes_tutorial_header_three), ""));
        return tutorials;
    }

    @Override
    public final void mergeTranslations(MergeTranslation.TYPE type, Translations translations) {
        this.translations.setTranslation(type, translations);
    }

    @Override
    public final Locale getLocale() {
        // When useEnglish is false, the resolver's locale is returned as it is, which may be null.
        return useEnglish ? Locale.ENGLISH : this.resolver.locale;
    }

    @Override
    public final String getLegalPageUrl(int page) {
        // A null resolver locale also falls back to English, so the path segment is never built
        // from null.
        String locale = (useEnglish || this.resolver.locale == null) ? Locale.ENGLISH.getLanguage().toLowerCase() : this.resolver.locale.getLanguage().toLowerCase();
        // Default for every page whose MODES slot is not 1; only a slot of 1 switches to the terms
        // file.
        String fileName = "Pricacy.html";
        // page is a 1-based LegalPage value. A value outside 1..MODES.length throws
        // ArrayIndexOutOfBoundsException. For example, with TERMS and German, the result is
        // remotePath + "terms/de/Terms.html".
        switch (ModeSwitchMap.MODES[page - 1]) {
            case 1:
                fileName = "Terms.html";
                break;
        }
        return this.resolver.remotePath + "terms/" + locale + "/" + fileName;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Config: ").append(this.config).append("\n");
        builder.append("Locale: ").append(this.mLocale).append("\n");
        builder.append("Translations: ").append(this.translations).append("\n");
        return builder.toString();
    }

    @Override
    public final void setUseEnglish(boolean useEnglish) {
        AppSettings.useEnglish = useEnglish;
    }

    @Override
    public final boolean hasSimCard() {
        // Exactly the SIM card flag given at construction.
        return this.hasSimCard;
    }

    /**
     * Static, so it reports the shared flag without needing an instance.
     */
    public static boolean isUseEnglish() {
        return useEnglish;
    }
}
