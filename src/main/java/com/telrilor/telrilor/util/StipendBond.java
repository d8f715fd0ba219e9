/*
 * Plain holder for ten int values: cid, plus years, stipend and penalty fields for each of the
 * prefixes ug, pg and ss. Each field has one getter and one setter, and the setters store values
 * unchecked.
 */
package com.telrilor.telrilor.util;

public class StipendBond{
    int cid;
    /**
     * The fields are package-private, so code in this package can bypass the accessors. A value
     * that is never set reads as 0.
     */
    int ugyears;
    int pgyears;
    int ssyears;
    int ugstipend;
    int pgstipend;
    int ssstipend;
    int ugpenalty;
    int pgpenalty;
    int sspenalty;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUgyears() {
        return ugyears;
    }

    public void setUgyears(int ugyears) {
        this.ugyears = ugyears;
    }

    public int getPgyears() {
        return pgyears;
    }

    public void setPgyears(int pgyears) {
        this.pgyears = pgyears;
    }

    public int getSsyears() {
        return ssyears;
    }

    public void setSsyears(int ssyears) {
        this.ssyears = ssyears;
    }

    public int getUgstipend() {
        return ugstipend;
    }

    public void setUgstipend(int ugstipend) {
        this.ugstipend = ugstipend;
    }

    public int getPgstipend() {
        return pgstipend;
    }

    public void setPgstipend(int pgstipend) {
        this.pgstipend = pgstipend;
    }

    public int getSsstipend() {
        return ssstipend;
    }

    public void setSsstipend(int ssstipend) {
        this.ssstipend = ssstipend;
    }

    public int getUgpenalty() {
        return ugpenalty;
    }

    public void setUgpenalty(int ugpenalty) {
        this.ugpenalty = ugpenalty;
    }

    public int getPgpenalty() {
        return pgpenalty;
    }

    public void setPgpenalty(int pgpenalty) {
        this.pgpenalty = pgpenalty;
    }

    public int getSspenalty() {
        return sspenalty;
    }

    public void setSspenalty(int sspenalty) {
        this.sspenalty = sspenalty;
    }
}
