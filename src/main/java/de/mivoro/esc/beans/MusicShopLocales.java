package de.mivoro.esc.beans;

/**
 * Carries the same four strings as MusicShop but no locale list. Plain setters and getters store
 * and return values unchanged.
 */
public class MusicShopLocales {
    private String title, url, description, imageUrl;

    /**
     * @return imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * @param imageUrl
     *            the imageUrl to set
     */
    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    /**
     * @return url
     */
    public final String getUrl() {
        return url;
    }
    
    /**
     * @param url
     *            the url to set
     */
    public final void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * @return title
     */
    public final String getTitle() {
        return title;
    }
    
    /**
     * @param title
     *            the title to set
     */
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    /**
     * @return description
     */
    public final String getDescription() {
        return description;
    }
    
    /**
     * @param description
     *            the description to set
     */
    public final void setDescription(final String description) {
        this.description = description;
    }
}
