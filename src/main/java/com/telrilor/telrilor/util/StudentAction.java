/*
 * Mutable record of one logged student action: five string fields, each with a getter and setter.
 */
package com.telrilor.telrilor.util;

/**
 * One logged action of a student: what, on which page, for how long, with notes and time.
 */
public class StudentAction {
    public String action;
    public String page;
    /**
     * duration is text, so summing or comparing durations needs a parse that allows for empty or
     * non-numeric values.
     */
    public String duration;
    public String notes;
    /**
     * at is plain text, not a parsed time.
     */
    public String at;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }
}
