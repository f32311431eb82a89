/*
 * Declares seven content kind constants with no values or behavior attached.
 */
package de.mivoro.esc.enums;

public enum HeartbeatTypes {
    News,
    ImageGallery,
    GalleryImage,
    Media,
    LiveUpdate,
    Quote,
    Tweet
}
