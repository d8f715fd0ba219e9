package com.telrilor.telrilor.util;

/**
 * One gallery item: an image URL or a YouTube id, with its description.
 */
public class Image {
    public String url;
    public String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
