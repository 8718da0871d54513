package com.velrotor.reader.base.model;

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import java.io.Serializable;

/**
 * One RSS article: its title, its URL and the storage path of its stored copy.
 */
public class FullRSS implements Serializable {

    private final String title;
    private final String url;
    private final String htmlPath;

    public FullRSS(String title, String url, String htmlPath) {
        this.title = title;
        this.url = url;
        this.htmlPath = htmlPath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    /**
     * Remembered in the settings, so every copy of the item knows it was read.
     */
    public void markAsRead() {
        ReaderPreferenceUtilities.putBoolean("rss_read_" + url, true);
    }

    public boolean isRead() {
        return ReaderPreferenceUtilities.getBoolean("rss_read_" + url, false);
    }
}
