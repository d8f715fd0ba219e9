/*
 * Holds one college record as a mutable bean: public fields for identifiers, location, links,
 * facilities, individual fees, stipends, penalties and course lengths, with getters and setters
 * that only read or assign a field, with no checks or conversion. Because the fields are public,
 * callers can also read or write them directly, and both routes see the same value. No method
 * depends on another or on call order. A newly built object has zero in its numeric fields, null
 * in most string fields, and the empty string in the link, affiliation and mobile fields that are
 * initialised below.
 */
package com.telrilor.telrilor.util;

public class CollegeDetail {
    /**
     * cid is a String while sid and did are ints, so comparing two cid values needs equals rather
     * than ==.
     */
    public String cid;
    public int sid;
    public int did;
    public String name;
    public String estd;
    /**
     * ctype is a separate field from type further down, each with its own accessors (getCtype and
     * getType), so setting one leaves the other unchanged.
     */
    public String ctype;
    /**
     * These string fields start as "" rather than null, so a new object can have length() called
     * or be concatenated without a null check; other String fields such as addr and contact stay
     * null until set, and passing null to a setter replaces the "" default.
     */
    public String ourUrl = "";
    public String affiliated = "";
    public String addr;
    public String imgUrl = "";
    public String vidUrl = "";
    public String webUrl = "";
    public String contact;
    public String mobile = "";
    public int avgpatients;
    public String beds;
    public String misc;
    public String cstate;
    /**
     * ssstipend is read through getSSStipend and setSSStipend and is distinct from sstipend below,
     * which has its own getSstipend and setSstipend; the two accessor names differ only in letter
     * case, so a mistyped call reaches the other field.
     */
    public int stipend;
    public int ssstipend;
    public String getCid() {
        return cid;
    }


    public void setCid(String cid) {
        this.cid = cid;
    }


    public int getSid() {
        return sid;
    }


    public void setSid(int sid) {
        this.sid = sid;
    }


    public int getDid() {
        return did;
    }


    public void setDid(int did) {
        this.did = did;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getEstd() {
        return estd;
    }


    public void setEstd(String estd) {
        this.estd = estd;
    }


    public String getCtype() {
        return ctype;
    }


    public void setCtype(String ctype) {
        this.ctype = ctype;
    }


    /**
     * These accessors refer to hfees and rfees, which are declared further down; Java lets a
     * method use a field declared later in the class, so the order of declarations does not matter
     * here.
     */
    public int getHfees() {
        return hfees;
    }


    public void setHfees(int hfees) {
        this.hfees = hfees;
    }


    public int getRfees() {
        return rfees;
    }


    public void setRfees(int rfees) {
        this.rfees = rfees;
    }


    /**
     * dist is read and written through getDistrict and setDistrict rather than through accessors
     * named after the field.
     */
    public String country;
    public String dist;
    public String type;
    public String seats;
    /**
     * duration is stored as a String, as given, unlike the int year counts below, so nothing here
     * parses or checks it.
     */
    public String duration;
    public String hostel;
    public String food;
    public String hospital;

    /**
     * Every fee field is an int, so each holds at most 2,147,483,647, and a sum of several fees
     * computed in int arithmetic can overflow, for example two fees of 1,500,000,000 each add to a
     * negative number.
     */
    public int fees1;
    public int fees2;
    public int fees3;
    public int fees4;
    public int fees5;
    public int fees6;
    public int ofees;
    public int tfees;// transport fees
    public int trsfees;
    public int hfees;// hostel fees
    public int gfees;// goods fees
    public int sfees;// safety fees
    public int mfees;// misc fees
    public int rfees;// registration fees each year
    public int nfees;// no refund fees
    public int pg;
    public int ss;
    public String bond;
    public String avgp;
    public String air;
    public String sr;

    public int pgstipend;
    public int sstipend;
    public int ugstipend;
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


    public int getSstipend() {
        return sstipend;
    }


    public void setSstipend(int sstipend) {
        this.sstipend = sstipend;
    }
    /**
     * The penalties are long, unlike the int fees and stipends, so storing a penalty into one of
     * those fields needs a cast and loses any value above 2,147,483,647.
     */
    public long ugpenalty;
    public long pgpenalty;
    public long sspenalty;
    public long getUgpenalty() {
        return ugpenalty;
    }


    public void setUgpenalty(long ugpenalty) {
        this.ugpenalty = ugpenalty;
    }


    public long getPgpenalty() {
        return pgpenalty;
    }


    public void setPgpenalty(long pgpenalty) {
        this.pgpenalty = pgpenalty;
    }


    public long getSspenalty() {
        return sspenalty;
    }


    public void setSspenalty(long sspenalty) {
        this.sspenalty = sspenalty;
    }

    /**
     * Three year counts follow the same ug, pg and ss prefixes as the stipend and penalty fields;
     * nothing in this class links them to fees1 through fees6, so any pairing of years with fees
     * is made by the caller.
     */
    public int ugyears;
    public int pgyears;
    public int ssyears;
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


    public String getOurUrl() {
        return ourUrl;
    }


    public void setOurUrl(String ourUrl) {
        this.ourUrl = ourUrl;
    }


    /**
     * The matching setWebUrl is declared further down next to setVidUrl; declaration order has no
     * effect on Java methods.
     */
    public String getWebUrl() {
        return webUrl;
    }




    public String getAffiliated() {
        return affiliated;
    }


    public void setAffiliated(String affiliated) {
        this.affiliated = affiliated;
    }


    public String getAddr() {
        return addr;
    }


    public void setAddr(String addr) {
        this.addr = addr;
    }



    /**
     * Unlike the other setters, this one takes a parameter named s and assigns imgUrl without a
     * this qualifier, which works because no parameter shares the field's name.
     */
    public void setImgUrl(String s)
    {
       imgUrl = s;
    }

    public String getVidUrl() {
        return vidUrl;
    }


    public void setVidUrl(String vidUrl) {
        this.vidUrl = vidUrl;
    }


    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public String getContact() {
        return contact;
    }


    public void setContact(String contact) {
        this.contact = contact;
    }


    public String getMobile() {
        return mobile;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public int getAvgpatients() {
        return avgpatients;
    }


    public void setAvgpatients(int avgpatients) {
        this.avgpatients = avgpatients;
    }


    public String getBeds() {
        return beds;
    }


    public void setBeds(String beds) {
        this.beds = beds;
    }


    public String getMisc() {
        return misc;
    }


    public void setMisc(String misc) {
        this.misc = misc;
    }


    public int getStipend() {
        return stipend;
    }


    public void setStipend(int stipend) {
        this.stipend = stipend;
    }


    public int getSSStipend() {
        return ssstipend;
    }


    public void setSSStipend(int stipend) {
        this.ssstipend = stipend;
    }
    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getCountry() {
        return country;
    }


    public void setCountry(String country) {
        this.country = country;
    }


    public String getCstate() {
        return cstate;
    }


    public void setCstate(String cstate) {
        this.cstate = cstate;
    }


    public String getDistrict() {
        return dist;
    }


    public void setDistrict(String dist) {
        this.dist = dist;
    }


    public String getSeats() {
        return seats;
    }


    public void setSeats(String seats) {
        this.seats = seats;
    }


    public String getHostel() {
        return hostel;
    }


    public void setHostel(String hostel) {
        this.hostel = hostel;
    }


    public String getFood() {
        return food;
    }


    public void setFood(String food) {
        this.food = food;
    }


    public String getHospital() {
        return hospital;
    }


    public void setHospital(String hospital) {
        this.hospital = hospital;
    }


    public String getDuration() {
        return duration;
    }


    public void setDuration(String duration) {
        this.duration = duration;
    }


    public int getFees1() {
        return fees1;
    }


    public void setFees1(int fees1) {
        this.fees1 = fees1;
    }


    public int getFees2() {
        return fees2;
    }


    public void setFees2(int fees2) {
        this.fees2 = fees2;
    }


    public int getFees3() {
        return fees3;
    }


    public void setFees3(int fees3) {
        this.fees3 = fees3;
    }


    public int getFees4() {
        return fees4;
    }


    public void setFees4(int fees4) {
        this.fees4 = fees4;
    }


    public int getFees5() {
        return fees5;
    }


    public void setFees5(int fees5) {
        this.fees5 = fees5;
    }


    public int getFees6() {
        return fees6;
    }


    public void setFees6(int fees6) {
        this.fees6 = fees6;
    }


    public int getOfees() {
        return ofees;
    }


    public void setOfees(int ofees) {
        this.ofees = ofees;
    }


    public int getTfees() {
        return tfees;
    }


    public void setTfees(int tfees) {
        this.tfees = tfees;
    }


    public int getTrsfees() {
        return trsfees;
    }


    public void setTrsfees(int trsfees) {
        this.trsfees = trsfees;
    }


    public int getGfees() {
        return gfees;
    }


    public void setGfees(int gfees) {
        this.gfees = gfees;
    }


    public int getSfees() {
        return sfees;
    }


    public void setSfees(int sfees) {
        this.sfees = sfees;
    }


    public int getMfees() {
        return mfees;
    }


    public void setMfees(int mfees) {
        this.mfees = mfees;
    }


    public int getNfees() {
        return nfees;
    }


    public void setNfees(int nfees) {
        this.nfees = nfees;
    }


    public int getPg() {
        return pg;
    }


    public void setPg(int pg) {
        this.pg = pg;
    }


    public int getSs() {
        return ss;
    }


    public void setSs(int ss) {
        this.ss = ss;
    }


    public String getBond() {
        return bond;
    }


    public void setBond(String bond) {
        this.bond = bond;
    }


    public String getAvgp() {
        return avgp;
    }


    public void setAvgp(String avgp) {
        this.avgp = avgp;
    }


    public String getAir() {
        return air;
    }


    public void setAir(String air) {
        this.air = air;
    }


    public String getSr() {
        return sr;
    }


    public void setSr(String sr) {
        this.sr = sr;
    }

}
