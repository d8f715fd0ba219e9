package com.telrilor.telrilor.util;

/**
 * One row of a picker list: a state, country, course type, course or video category with its id and a count.
 */
public class State {
    public int sid;
    public String name;
    public int cnt;

    public int getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public int getCnt() {
        return cnt;
    }
}
