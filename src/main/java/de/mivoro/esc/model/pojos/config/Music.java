/*
 * Holds the music for one event, read by Gson: a list of songs under "entries" and an optional
 * album under "album". Song and Album both implement SongLink, so callers can get a play URL
 * without knowing which kind they hold. MusicPerEvent stores one Music per event code in a map
 * that is created when the first value is stored.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.util.HashMap;
import java.util.List;

public class Music extends Endpoint {
    /**
     * These fields carry no SerializedName annotation, so Gson matches them by their exact Java
     * names.
     */
    public static class Song extends Pojo implements SongLink {
        public ActCode actCode;
        public String actSong;
        public String actName;
        public Integer musicType;
        public String playLink;
        public String playKaraokeLink;

        @Override
        public String getURL() {
            return playLink;
        }

        @Override
        public String toString() {
            return "Song{" +
                    "actCode=" + actCode +
                    ", actSong='" + actSong + '\'' +
                    ", actName='" + actName + '\'' +
                    ", musicType=" + musicType +
                    ", playLink='" + playLink + '\'' +
                    ", playKaraokeLink='" + playKaraokeLink + '\'' +
                    '}';
        }
    }

    /**
     * Unlike Song, actCode here is a plain String rather than an ActCode.
     */
    public static class Album extends Pojo implements SongLink {
        public String coverUrl;
        public String actCode;
        public String actName;
        public String actSong;
        public Integer musicType;
        public String playLink;
        public String playKaraokeLink;

        @Override
        public String getURL() {
            return playLink;
        }

        @Override
        public String toString() {
            return "Album{" +
                    "coverUrl='" + coverUrl + '\'' +
                    ", actCode='" + actCode + '\'' +
                    ", actName='" + actName + '\'' +
                    ", actSong='" + actSong + '\'' +
                    ", musicType=" + musicType +
                    ", playLink='" + playLink + '\'' +
                    ", playKaraokeLink='" + playKaraokeLink + '\'' +
                    '}';
        }
    }

    /**
     * There is something in common the {@link de.mivoro.esc.model.pojos.config.Music.Album} and the {@link de.mivoro.esc.model.pojos.config.Music.Song}
     */
    public interface SongLink {
        /**
         * Both implementations return playLink; the karaoke link is never returned through this
         * method.
         */
        String getURL();
    }

    @SerializedName(value = "entries")
    public List<Song> mSongs;

    @SerializedName(value = "album")
    public Album mAlbum;

    @Override
    public String toString() {
        return "Music{" +
                "mSongs=" + mSongs +
                ", mAlbum=" + mAlbum +
                '}';
    }

    public static class MusicPerEvent extends Endpoint {

        /**
         * Stays null until the first setMusic call; until then getMusic returns null for every
         * event code.
         */
        private HashMap<String, Music> musicPerEvent;

        public Music getMusic(String eventCode) {
            return musicPerEvent == null ? null : musicPerEvent.get(eventCode);
        }

        public void setMusic(Music music, String eventCode) {
            if (musicPerEvent == null) {
                musicPerEvent = new HashMap<>();
            }
            // A second call with the same event code replaces the earlier Music.
            musicPerEvent.put(eventCode, music);
        }

        @Override
        public String toString() {
            return "MusicPerEvent{" +
                    "mMusicPerEvent=" + musicPerEvent +
                    '}';
        }
    }
}
