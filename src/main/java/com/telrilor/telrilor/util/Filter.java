/*
 * Holds one row of the factor-filter result: a college's value for each factor, mostly as ints,
 * with a getter per field and no setters, so rows are filled through the public fields.
 */
package com.telrilor.telrilor.util;

/**
 * One college that passed the factor filter, with the values of every factor. name is "n.Name".
 */
public class Filter {
    public String name;
    public String type;
    public String state;
    public String quota;
    public String category;
    public String course;
    /**
     * An int factor that is never set stays 0, which cannot be told apart from a real zero.
     */
    public int round;
    public int air;
    public int sr;
    public int cr;
    public int score;
    public int pgcourse;
    public int fees;
    /**
     * bed, estd and bond are strings though the neighbouring factors are ints, so comparing or
     * sorting them as numbers needs parsing first.
     */
    public String bed;
    public int patients;
    public String estd;
    public String bond;
    /**
     * penalty is the only long field, so values above the int range fit; callers that sort by it
     * must not narrow it to int.
     */
    public long penalty;
    public int stipend;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getQuota() {
        return quota;
    }

    public String getCategory() {
        return category;
    }

    public String getCourse() {
        return course;
    }

    public int getRound() {
        return round;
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

    public int getScore() {
        return score;
    }

    public int getPgcourse() {
        return pgcourse;
    }

    public int getFees() {
        return fees;
    }

    public String getBed() {
        return bed;
    }

    public int getPatients() {
        return patients;
    }

    public String getEstd() {
        return estd;
    }

    public String getBond() {
        return bond;
    }

    public long getPenalty() {
        return penalty;
    }

    public int getStipend() {
        return stipend;
    }
}
