/*
 * Holds the library settings: the vote API host, the streaming URL, the log level and the
 * English-only flag. DEFAULT_CONFIG is a preset instance with a fixed stream URL and English-only
 * turned off.
 */
package com.lanvitix.vlib;

import com.lanvitix.vlib.util.L;

public class Config {


    public static final Config DEFAULT_CONFIG;

    static {
        DEFAULT_CONFIG = new Config();
        DEFAULT_CONFIG.streamingUrl = "https://sdn-global-live-http-cache.3qsdn.com/live/_definst_/amlst:5993-mbr/playlist.m3u8";
        DEFAULT_CONFIG.englishOnly = false;
    }

    /**
     * Read from the esc.server system property when it is set, otherwise the fixed host. The
     * public constructor does not set it, so it only changes through setVoteApiHost.
     */
    private String voteApiHost = System.getProperty("esc.server", "https://vote-api.example/");
    private String streamingUrl;
    private L.LogLevel LOG_LEVEL = L.LogLevel.DEBUG;
    private boolean englishOnly;


    private Config() {
    }

    public Config(String streamingUrl, L.LogLevel LOG_LEVEL, boolean englishOnly) {
        this.streamingUrl = streamingUrl;
        this.LOG_LEVEL = LOG_LEVEL;
        this.englishOnly = englishOnly;
    }

    public String getVoteApiHost() {
        return voteApiHost;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setVoteApiHost(String voteApiHost) {
        this.voteApiHost = voteApiHost;
    }

    public L.LogLevel getLOG_LEVEL() {
        return LOG_LEVEL;
    }

    public boolean useEnglishOnly() {
        return englishOnly;
    }
}
