package com.telrilor.telrilor.util;

/**
 * One counselling event or news item: its date, title and document link.
 */
public class TimeLineModel {
    public String time;
    public String name;
    public String link;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
