/*
 * Behaves exactly like YoutubePlayer and adds no members of its own.
 */
package de.mivoro.esc.activities;

public class YoutubePlayerFlexOrientation extends YoutubePlayer {

}
