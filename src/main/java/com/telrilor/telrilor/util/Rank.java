/*
 * Plain holder for ten int values, with one getter and one setter for each field. Nothing is
 * checked or derived: every setter stores its argument as given, and a value that is never set
 * reads as 0.
 */
package com.telrilor.telrilor.util;

public class Rank {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    int cid;
    int couid;
    int rank;
    int ismgmt;
    int aiqrank;
    int aiqmrank;
    int opnrank;
    int nrirank;
    int sqrank;
    int sqmrank;


    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCouid() {
        return couid;
    }

    public void setCouid(int couid) {
        this.couid = couid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIsmgmt() {
        return ismgmt;
    }

    public void setIsmgmt(int ismgmt) {
        this.ismgmt = ismgmt;
    }

    public int getAiqrank() {
        return aiqrank;
    }

    public void setAiqrank(int aiqrank) {
        this.aiqrank = aiqrank;
    }

    public int getAiqmrank() {
        return aiqmrank;
    }

    public void setAiqmrank(int aiqmrank) {
        this.aiqmrank = aiqmrank;
    }

    public int getOpnrank() {
        return opnrank;
    }

    public void setOpnrank(int opnrank) {
        this.opnrank = opnrank;
    }

    public int getNrirank() {
        return nrirank;
    }

    public void setNrirank(int nrirank) {
        this.nrirank = nrirank;
    }

    public int getSqrank() {
        return sqrank;
    }

    public void setSqrank(int sqrank) {
        this.sqrank = sqrank;
    }

    public int getSqmrank() {
        return sqmrank;
    }

    public void setSqmrank(int sqmrank) {
        this.sqmrank = sqmrank;
    }
}
