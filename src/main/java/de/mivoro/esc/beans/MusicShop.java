package de.mivoro.esc.beans;

import java.util.ArrayList;

/**
 * Holds a shop entry and its list of locales. The list is stored and returned as the same
 * reference, with no copy.
 */
public class MusicShop {
    private String title, description, url, imageUrl;
    private ArrayList locales;

    /**
     * @return the locales
     */
    public final ArrayList getLocales() {
        return locales;
    }

    /**
     * @param locales
     *            the locales to set
     */
    public final void setLocales(final ArrayList locales) {
        // Stores the given list itself. Later changes by the caller show through getLocales.
        this.locales = locales;
    }
    
    /**
     * @param title
     *            the title to set
     */
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    /**
     * @return title
     */
    public final String getTitle() {
        return title;
    }
    
    /**
     * @param description
     *            the description to set
     */
    public final void setDescription(final String description) {
        this.description = description;
    }
    
    /**
     * @return description
     */
    public final String getDescription() {
        return description;
    }
    
    /**
     * @param url
     *            the url to set
     */
    public final void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * @return url
     */
    public final String getUrl() {
        return url;
    }
    
    /**
     * @param imageUrl
     *            the imageUrl to set
     */
    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    /**
     * @return imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * Both interfaces are declared here with no members. Their names are spelled as shown.
     */
    public interface DbColums {}
    public interface DbColumsLocaleMap {}
}
