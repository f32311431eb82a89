/*
 * Combines several Translations into one read-only view. get asks the sources in TYPE order and
 * returns the first non-empty text. keys gathers every key brought in by setTranslation. The
 * constructor fills the local and remote slots; FALLBACK is filled only by a later setTranslation
 * call.
 */
package de.mivoro.esc.model.pojos.utils;

import de.mivoro.esc.model.pojos.Translations;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * merges the translations of several sources, looked up in the order of TYPE.
 */
public final class MergeTranslation extends Translations {
    public enum TYPE {
        LOCAL_LANG,
        REMOTE_LANG,
        FALLBACK
    }

    private final Set<String>			allKeys					= new TreeSet<>();
    private final Map<TYPE, Translations>	translationsByType		= new EnumMap<>(TYPE.class);

    private boolean						excludeLocal			= false;


    public MergeTranslation(Translations remoteTranslations, Translations localTranslations) {
        setTranslation(TYPE.LOCAL_LANG, localTranslations);
        setTranslation(TYPE.REMOTE_LANG, remoteTranslations);
    }

    /**
     * Example: local gives "" for a key and remote gives "Hallo", so "Hallo" is returned. If every
     * source is missing or empty, the result is "", never null.
     */
    @Override
    public final String get(String aKey, Object... params) {
        for (TYPE type : TYPE.values()) {
            if (excludeLocal && type.equals(TYPE.LOCAL_LANG))
                continue;

            final Translations translations = translationsByType.get(type);
            if (translations == null)
                continue;

            final String translation = translations.get(aKey, params);
            if (translation == null || translation.isEmpty())
                continue;

            return translation;
        }

        return "";
    }

    @Override
    public final void add(String aKey, String anEntry) {
        throw new IllegalArgumentException("Not permitted");
    }

    /**
     * A null source is ignored. Replacing a source keeps the old source's keys in allKeys, because
     * keys are only ever added.
     */
    public final void setTranslation(TYPE type, Translations translation) {
        if (translation == null)
            return;

        translationsByType.put(type, translation);
        allKeys.addAll(translation.keys());
    }

    @Override
    public final Set<String> keys() {
        return allKeys;
    }

    /**
     * Sets a flag on this shared instance and returns it, so the choice holds for every later get
     * through any reference until it is changed again.
     */
    public final Translations getMode(boolean excludeLocalTranslation) {
        excludeLocal = excludeLocalTranslation;
        return this;
    }
}
