package com.telrilor.telrilor.util;

/**
 * One college in a list, a prediction or a ranking. Kept with Gson as the user's saved colleges, so the field
 * names are its JSON keys. name is "n:Name" in predictor and ranking lists.
 */
public class College {
    public int cid;
    public String name;
    public String type;
    public String state;
    public String quota;
    public String category;
    public String round;
    public String air;
    public String sr;
    public String cr;
    public String score;
    public String meta;
    public String value;
    public boolean pgFlag;

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRound() {
        return round;
    }

    public String getAir() {
        return air;
    }

    public String getSr() {
        return sr;
    }

    public String getCr() {
        return cr;
    }

    public String getScore() {
        return score;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getValue() {
        return value;
    }

    public boolean getPGFlag() {
        return pgFlag;
    }
}
