package com.telrilor.telrilor.util;

/**
 * A video, course, ebook or timeline link. Passed between screens with Gson, so the field names are its JSON keys.
 */
public class Video {
    public int id;
    public String name;
    public String description;
    public String url;
    public String thumbnail;
    public String duration;
    public int price;
    public String videoId;
    public String type;
    public int pos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getType() {
        return type;
    }

    public int getPos() {
        return pos;
    }
}
