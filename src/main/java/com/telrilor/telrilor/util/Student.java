/*
 * Mutable record of one student as listed for a counsellor: thirteen string fields, each public
 * and also reachable through a getter and setter pair.
 */
package com.telrilor.telrilor.util;

/**
 * A student in the counsellor's list, as the server sends it.
 */
public class Student {
    /**
     * id is text, so lookups must compare it with equals, not ==.
     */
    public String id;
    public String name;
    public String mobile;
    public String district;
    public String state;
    public String category;
    /**
     * stage and filter hold whatever the source sends; no setter limits them to a fixed set, so
     * display lookups must allow unknown text and null.
     */
    public String stage;
    /**
     * created and updated are plain text; any date arithmetic needs a parser, and text that does
     * not match its pattern is left for the caller to handle.
     */
    public String created;
    public String updated;
    public String filter;
    public String notes;
    /**
     * score is held as text, so ordering by it needs a parse that can fail on empty or non-digit
     * values.
     */
    public String score;
    public String type;

    public String getId() {
        return id;
    }

    /**
     * Every setter only assigns, with no check or side effect.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
