/*
 * Read-only holder of a country's facts, all kept as strings, with one getter per field and no
 * setters, so values arrive only through the public fields.
 */
package com.telrilor.telrilor.util;

/**
 * Facts about a country for studying medicine abroad.
 */
public class Country {
    public String name;
    public String cont;
    public String capital;
    public String lang;
    /**
     * Area and population are text, not numbers, so they keep any formatting the source gives.
     */
    public String area;
    public String population;
    public String borders;
    public String timediff;
    public String currency;
    /**
     * Fees and living costs come as min/max string pairs; nothing here parses them or checks that
     * min is not above max, so callers comparing them must convert and guard against unparsable
     * text.
     */
    public String tuitionfeesMin;
    public String tuitionfeesMax;
    public String livingcostMin;
    public String livingcostMax;
    public String mcicount;
    /**
     * iurl and vurl are kept as given, with no URL check.
     */
    public String iurl;
    public String vurl;

    public String getName() {
        return name;
    }

    public String getCont() {
        return cont;
    }

    public String getCapital() {
        return capital;
    }

    public String getLang() {
        return lang;
    }

    public String getArea() {
        return area;
    }

    public String getPopulation() {
        return population;
    }

    public String getBorders() {
        return borders;
    }

    public String getTimediff() {
        return timediff;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTuitionfeesMin() {
        return tuitionfeesMin;
    }

    public String getTuitionfeesMax() {
        return tuitionfeesMax;
    }

    public String getLivingcostMin() {
        return livingcostMin;
    }

    public String getLivingcostMax() {
        return livingcostMax;
    }

    public String getMcicount() {
        return mcicount;
    }

    public String getIurl() {
        return iurl;
    }

    public String getVurl() {
        return vurl;
    }
}
