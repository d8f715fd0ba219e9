package com.telrilor.telrilor.util;

/**
 * One stored notification or chat message: title, HTML message, optional video, time text and a running number.
 */
public class CustomNotification {
    public String title;
    public String message;
    public String video;
    public String at;
    public int cnt;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getVideo() {
        return video;
    }

    public String getAt() {
        return at;
    }

    public int getCnt() {
        return cnt;
    }
}
