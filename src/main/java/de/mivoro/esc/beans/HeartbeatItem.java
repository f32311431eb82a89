/*
 * Abstract base holding the fields shared by items such as GalleryImage: display order, title,
 * subtitle, link, published date, type and extra text. The fields are protected so subclasses can
 * read and write them directly, as GalleryImage's parcel code does. The accessors are final, so
 * subclasses cannot override them.
 */
package de.mivoro.esc.beans;

import de.mivoro.esc.enums.HeartbeatTypes;

import java.util.Date;

public abstract class HeartbeatItem {

    public interface DbColumns {
    }

    /**
     * An int field, so it reads 0 until it is set.
     */
    protected int displayOrder;
    protected String title;
    protected String subtitle;
    protected String link;
    /**
     * Stored by reference, and Date is mutable, so changing the object passed to setPublishedDate
     * or returned by getPublishedDate also changes this item.
     */
    protected Date publishedDate;
    protected HeartbeatTypes type; // enum
    protected String extraText;

    /* Start Setters and Getters Block */

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final int getDisplayOrder() {
        return displayOrder;
    }

    public final void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final Date getPublishedDate() {
        return publishedDate;
    }

    public final void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    public final HeartbeatTypes getType() {
        return type;
    }

    public final void setType(HeartbeatTypes type) {
        this.type = type;
    }

    public final String getExtraText() {
        return extraText;
    }

    public final void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /* End Setter and Getters Block */
}
