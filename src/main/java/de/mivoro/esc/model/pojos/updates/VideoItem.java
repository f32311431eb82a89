/*
 * Video story item with a duration and a video id; List maps one page of them.
 */
package de.mivoro.esc.model.pojos.updates;

import com.google.gson.annotations.SerializedName;

public final class VideoItem extends StoryItem {

    @SerializedName("duration")
    public String duration;

    @SerializedName("videoId")
    public String videoId;

    public VideoItem() {}

    public VideoItem(String id, String title, String videoDuration) {}
    
	/**
	 * Returns the story id as it is, not videoId.
	 */
	public final String getWatchURL() {
    	return mID;
    }

    public final static class List extends AbstractNews<VideoItem> {}
}
