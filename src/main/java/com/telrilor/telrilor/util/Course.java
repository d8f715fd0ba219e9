package com.telrilor.telrilor.util;

/**
 * One course of a college with its seats and yearly fees (0 when not offered).
 */
public class Course {
    public String course;
    public int seats;
    public int gfees;
    public int mfees;
    public int nfees;

    public String getCourse() {
        return course;
    }

    public int getSeats() {
        return seats;
    }

    public int getGfees() {
        return gfees;
    }

    public int getMfees() {
        return mfees;
    }

    public int getNfees() {
        return nfees;
    }
}
