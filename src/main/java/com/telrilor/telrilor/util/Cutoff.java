package com.telrilor.telrilor.util;

/**
 * One cut-off or allotment row: the closing (or allotted) score and ranks for a category, quota, course, round and year.
 */
public class Cutoff {
    public String name;
    public String category;
    public String quota;
    public String course;
    public int round;
    public int score;
    public int air;
    public int sr;
    public int cr;
    public String year;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getQuota() {
        return quota;
    }

    public String getCourse() {
        return course;
    }

    public int getRound() {
        return round;
    }

    public int getScore() {
        return score;
    }

    public int getAir() {
        return air;
    }

    public int getSr() {
        return sr;
    }

    public int getCr() {
        return cr;
    }

    public String getYear() {
        return year;
    }
}
