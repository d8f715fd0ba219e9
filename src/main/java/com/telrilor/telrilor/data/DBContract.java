/*
 * Collects the SQLite table and column names used by the app's data layer, with one public static
 * nested class per table. Each nested class holds a TABLE_NAME and its COLUMN_ constants. Every
 * nested class, and the outer class, implements BaseColumns, so each also exposes the inherited
 * _ID ("_id") and _COUNT ("_count") names. The classes hold no state or behaviour; a constant's
 * string is exactly the name a query built from it sends to the database. The same constant name
 * in two tables does not mean the same string: COLUMN_SID is "sid" in some tables and "st" in
 * others.
 */
package com.telrilor.telrilor.data;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns gives the outer class _ID and _COUNT too; each nested class gets them
 * through its own implements clause, not through nesting.
 */
public class DBContract implements BaseColumns {

    /**
     * The private constructor keeps code outside this class from creating a DBContract, so access
     * goes through the static constants. The nested classes keep their implicit public
     * constructors.
     */
    private DBContract() {
    }

    /**
     * COLUMN_SID is "sid" here, as in CollegeTable, CategoryTable, DistrictTable and
     * SSCutoffTable. CutoffTable, ClosingCutoffTable, PGCutoffTable and PGCollegeDetailsTable map
     * their COLUMN_SID to "st", so a match across those tables must pair the two different
     * strings.
     */
    public static class StateTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_state";
        public static final String COLUMN_SID = "sid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ABR = "abr";
        /**
         * The constant is COLUMN_VIDEO but the stored name is "vid"; VideoTable also has a "vid"
         * column, under COLUMN_VID.
         */
        public static final String COLUMN_VIDEO = "vid";
        public static final String COLUMN_PGFLAG = "pgflag";
        public static final String COLUMN_UGFLAG = "ugflag";
    }

    /**
     * COLUMN_CONT is "cont" here but "contact" in CollegeDetailsTable. Minimum and maximum values
     * sit in separate columns (livingcostmin/livingcostmax, tuitionfeesmin/tuitionfeesmax), so
     * reading a range needs both.
     */
    public static class CountryTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_country";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CAPITAL = "capital";
        public static final String COLUMN_AREA = "area";
        public static final String COLUMN_CURR = "currency";
        public static final String COLUMN_LANG = "lang";
        public static final String COLUMN_POP = "population";
        public static final String COLUMN_CONT = "cont";
        public static final String COLUMN_BORDER = "borders";
        public static final String COLUMN_LMIN = "livingcostmin";
        public static final String COLUMN_LMAX = "livingcostmax";
        public static final String COLUMN_TMIN = "tuitionfeesmin";
        public static final String COLUMN_TMAX = "tuitionfeesmax";
        public static final String COLUMN_TDIFF = "tdiff";
        public static final String COLUMN_MCI = "mcicolleges";
        public static final String COLUMN_IURL = "iurl";
        public static final String COLUMN_VURL = "vurl";
    }

    /**
     * COLUMN_CTYPE is "ctype", the same string as CourseTable.COLUMN_TYPE. COLUMN_ID is a plain
     * "id" column, separate from the inherited _ID ("_id").
     */
    public static class CourseTypeTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_courses_type";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CTYPE = "ctype";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LEVEL = "level";
    }

    /**
     * COLUMN_TYPE here maps to "ctype", not to "type" as in CollegeTable and the details tables,
     * so the same constant name reads a different column.
     */
    public static class CourseTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_courses";
        public static final String COLUMN_TYPE = "ctype";
        public static final String COLUMN_SEATS = "seats";
        public static final String COLUMN_NRISEATS = "nriseats";
        public static final String COLUMN_NRIFEES = "nrifees";
        public static final String COLUMN_MGMTFEES = "mgmtfees";
        public static final String COLUMN_GOVFEES = "govtfees";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_COLLEGE = "college";
        public static final String COLUMN_COURSE = "course";
        public static final String COLUMN_STATE = "state";
    }

    /**
     * COLUMN_CID "cid" and COLUMN_SID "sid" use the same strings as the college details tables'
     * COLUMN_CID and StateTable.COLUMN_SID.
     */
    public static class CollegeTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_college";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SID = "sid";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_URL = "url";
    }

    /**
     * The mobile and contact columns are "mobile" and "contact" here but "mob" and "cont" in
     * PGCollegeDetailsTable. The URL columns are "oururl"/"weburl" here against "ourl"/"wurl"
     * there, so code shared between the two tables must take its names from the right class.
     */
    public static class CollegeDetailsTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_college_details";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_DISTRICT = "dist";
        public static final String COLUMN_ADDR = "addr";
        public static final String COLUMN_MOB = "mobile";
        public static final String COLUMN_CONT = "contact";
        public static final String COLUMN_OURURL = "oururl";
        public static final String COLUMN_WEBURL = "weburl";
        public static final String COLUMN_AFFIL = "affil";
        public static final String COLUMN_SR = "sr";
        public static final String COLUMN_SFEES = "sfees";
        public static final String COLUMN_GFEES = "gfees";
        public static final String COLUMN_MFEES = "mfees";
        public static final String COLUMN_NFEES = "nfees";
        public static final String COLUMN_HFEES = "hfees";
        public static final String COLUMN_RFEES = "rfees";
        public static final String COLUMN_HOSP = "hospital";
        public static final String COLUMN_BEDS = "beds";
        public static final String COLUMN_BOND = "bond";
        public static final String COLUMN_ESTD = "estd";
        public static final String COLUMN_SEATS = "seats";
        public static final String COLUMN_AVGP = "avgp";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_IURL = "iurl";
        public static final String COLUMN_VURL = "vurl";
        public static final String COLUMN_MISC = "misc";
        public static final String COLUMN_SS = "ss";
        public static final String COLUMN_PG = "pg";
    }

    /**
     * This table holds both COLUMN_STATE ("state") and COLUMN_SID ("st"), and both COLUMN_DISTRICT
     * ("dist") and COLUMN_DID ("dt"). Each pair names two separate columns, not aliases.
     * COLUMN_AFFIL is "affl" here against "affil" in CollegeDetailsTable.
     */
    public static class PGCollegeDetailsTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_pgcollege_details";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_CTYPE = "ctype";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_SID = "st";
        public static final String COLUMN_DISTRICT = "dist";
        public static final String COLUMN_DID = "dt";
        public static final String COLUMN_ADDR = "addr";
        public static final String COLUMN_MOBILE = "mob";
        public static final String COLUMN_CONT = "cont";
        public static final String COLUMN_OUR_URL = "ourl";
        public static final String COLUMN_WEBURL = "wurl";
        public static final String COLUMN_AFFIL = "affl";
        public static final String COLUMN_HFEES = "hfees";
        public static final String COLUMN_RFEES = "rfees";
        public static final String COLUMN_HOSP = "hospital";
        public static final String COLUMN_BEDS = "beds";
        public static final String COLUMN_BOND = "bond";
        public static final String COLUMN_ESTD = "estd";
        public static final String COLUMN_SEATS = "seats";
        public static final String COLUMN_AVGP = "avgp";
        /**
         * COLUMN_AVGP ("avgp") and COLUMN_AVGPATIENTS ("pats") name two separate columns.
         */
        public static final String COLUMN_AVGPATIENTS = "pats";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_STIPEND = "stipend";
        public static final String COLUMN_SSSTIPEND = "ssstipend";
        public static final String COLUMN_IURL = "iurl";
        public static final String COLUMN_VURL = "vurl";
        public static final String COLUMN_MISC = "misc";
        public static final String COLUMN_SS = "ss";
        public static final String COLUMN_PG = "pg";
    }

    /**
     * This table uses COLUMN_COUNTRY where the other details tables use state columns.
     * COLUMN_FEESH and COLUMN_FEESM map to "hfees" and "mfees", the same strings as
     * CollegeDetailsTable.COLUMN_HFEES and COLUMN_MFEES. fees1 to fees6 are six distinct columns.
     */
    public static class AbrCollegeDetailsTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_a_college_details";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_COUNTRY = "country";
        public static final String COLUMN_ADDR = "addr";
        public static final String COLUMN_OURURL = "oururl";
        public static final String COLUMN_WEBURL = "weburl";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_FEES1 = "fees1";
        public static final String COLUMN_FEES2 = "fees2";
        public static final String COLUMN_FEES3 = "fees3";
        public static final String COLUMN_FEES4 = "fees4";
        public static final String COLUMN_FEES5 = "fees5";
        public static final String COLUMN_FEES6 = "fees6";
        public static final String COLUMN_FEEST = "tfees";
        public static final String COLUMN_FEESTRS = "trsfees";
        public static final String COLUMN_FEESH = "hfees";
        public static final String COLUMN_FEESM = "mfees";
        public static final String COLUMN_FOOD = "food";
        /**
         * Unlike its neighbours, this constant is spelled COLUMN_Hostel in mixed case, and Java
         * matches identifiers by exact case; its column string is "hostel".
         */
        public static final String COLUMN_Hostel = "hostel";
        public static final String COLUMN_FEESO = "ofees";
        public static final String COLUMN_HOSP = "hospital";
        public static final String COLUMN_BEDS = "beds";
        public static final String COLUMN_ESTD = "estd";
        public static final String COLUMN_SEATS = "seats";
        public static final String COLUMN_IURL = "iurl";
        public static final String COLUMN_VURL = "vurl";
        public static final String COLUMN_MISC = "misc";
    }

    /**
     * COLUMN_DESC is "description" here, the same spelling as VideoTable.COLUMN_DESCRIPTION but
     * not GalleryTable's "descr".
     */
    public static class CategoryTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_category";
        public static final String COLUMN_SID = "sid";
        public static final String COLUMN_CAT = "category";
        public static final String COLUMN_DESC = "description";
        public static final String COLUMN_STERM = "sterm";
        public static final String COLUMN_AIQ = "aiq";
    }

    /**
     * This table uses short column strings: COLUMN_SID "st", COLUMN_CID "col", COLUMN_COURSE
     * "cou", COLUMN_SCORE "sco", COLUMN_ROUND "rnd", COLUMN_QUOTA "quo". PGCutoffTable uses
     * exactly the same set of strings.
     */
    public static class CutoffTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_cutoff";
        public static final String COLUMN_SID = "st";
        public static final String COLUMN_CID = "col";
        public static final String COLUMN_COURSE = "cou";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_SEATS = "sat";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_YEAR = "year";
        public static final String COLUMN_SR = "sr";
        public static final String COLUMN_CR = "cr";
    }

    /**
     * The seats constant is COLUMN_SAT rather than COLUMN_SEATS as in CutoffTable, though both map
     * to "sat". This table declares no college, course or year constant.
     */
    public static class ClosingCutoffTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_closing_cutoff";
        public static final String COLUMN_SID = "st";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_SAT = "sat";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_SR = "sr";
        public static final String COLUMN_CR = "cr";
    }

    /**
     * It has the same column strings as CutoffTable, declared in a different order; only
     * TABLE_NAME differs, so a query can switch between the two by changing the table name alone.
     */
    public static class PGCutoffTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_pgcutoff";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_SEATS = "sat";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_SID = "st";
        public static final String COLUMN_CID = "col";
        public static final String COLUMN_YEAR = "year";
        public static final String COLUMN_COURSE = "cou";
        public static final String COLUMN_SR = "sr";
        public static final String COLUMN_CR = "cr";
    }

    /**
     * UGRank and PGRank drop the Table suffix but follow the same TABLE_NAME plus COLUMN_ layout.
     * Each rank variant here is its own column, six in all, keyed beside COLUMN_CID.
     */
    public static class UGRank implements BaseColumns {
        public static final String TABLE_NAME = "mc_ugrank";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_AIQ_RANK = "aiqrank";
        public static final String COLUMN_AIQ_MRANK = "aiqmrank";
        public static final String COLUMN_SQ_RANK = "sqrank";
        public static final String COLUMN_SQ_MRANK = "sqmrank";
        public static final String COLUMN_NRI_RANK = "nrirank";
        public static final String COLUMN_OPN_RANK = "opnrank";
    }

    public static class PGRank implements BaseColumns {
        public static final String TABLE_NAME = "mc_pgrank";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_COU_ID = "couid";
        /**
         * The constant name is mixed case, COLUMN_isMGMT; its column string is "mgmt".
         */
        public static final String COLUMN_isMGMT = "mgmt";
        public static final String COLUMN_RANK = "rank";
    }

    /**
     * COLUMN_DID is "did" here, while PGCollegeDetailsTable.COLUMN_DID is "dt".
     */
    public static class DistrictTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_district";
        public static final String COLUMN_DID = "did";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SID = "sid";
    }

    /**
     * The columns come in stipend, penalty and years triples, one triple for each of the ss, pg
     * and ug prefixes.
     */
    public static class BondTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_stibond";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_SSSTIPEND = "ssstipend";
        public static final String COLUMN_SSPENALTY = "sspenalty";
        public static final String COLUMN_SSYEARS = "ssyears";
        public static final String COLUMN_PGSTIPEND = "pgstipend";
        public static final String COLUMN_PGPENALTY = "pgpenalty";
        public static final String COLUMN_PGYEARS = "pgyears";
        public static final String COLUMN_UGSTIPEND = "ugstipend";
        public static final String COLUMN_UGPENALTY = "ugpenalty";
        public static final String COLUMN_UGYEARS = "ugyears";
    }

    /**
     * TABLE_NAME has no "mc_" prefix, like NotificationTable, GalleryTable and VideoTable; the
     * other tables here all begin with "mc_".
     */
    public static class CounselorTable implements BaseColumns {
        public static final String TABLE_NAME = "counselor";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_MDN = "mdn";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_COLLID = "collid";
    }

    /**
     * Its column strings match ChatTable's exactly (title, message, video, attime); the two tables
     * differ only in TABLE_NAME.
     */
    public static class NotificationTable implements BaseColumns {
        public static final String TABLE_NAME = "quiz_notification";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_VIDEO = "video";
        public static final String COLUMN_AT = "attime";
    }

    public static class ChatTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_chat";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_VIDEO = "video";
        public static final String COLUMN_AT = "attime";
    }

    /**
     * COLUMN_DESC is "descr" here, while VideoTable and CategoryTable spell their description
     * column "description".
     */
    public static class GalleryTable implements BaseColumns {
        public static final String TABLE_NAME = "gallery";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_DESC = "descr";
        public static final String COLUMN_COLLID = "collid";
    }

    /**
     * COLUMN_ID ("id") and COLUMN_VID ("vid") are separate columns, and both differ from the
     * inherited _ID ("_id").
     */
    public static class VideoTable implements BaseColumns {
        public static final String TABLE_NAME = "gallery_videos";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_THUMBNAIL = "thumbnail";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_PRICE = "price";
        public static final String COLUMN_CAT = "category";
        public static final String COLUMN_VID = "vid";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_POS = "pos";
    }

    /**
     * MCAllotTable and MCAllotFullTable declare the same eight column strings and differ only in
     * TABLE_NAME. MCAllotPGTable has those eight plus COLUMN_COUID.
     */
    public static class MCAllotTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_mcallot";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_YEAR = "year";
    }

    public static class MCAllotFullTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_mcallotfull";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_YEAR = "year";
    }

    public static class MCAllotPGTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_mcallotpg";
        public static final String COLUMN_QUOTA = "quo";
        public static final String COLUMN_CATEGORY = "cat";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_ROUND = "rnd";
        public static final String COLUMN_SCORE = "sco";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_YEAR = "year";
        /**
         * It maps to "cou", the same string CutoffTable and PGCutoffTable use for COLUMN_COURSE.
         */
        public static final String COLUMN_COUID = "cou";
    }

    /**
     * This table uses full words for its columns (sid, cid, score, round, quota, course), where
     * CutoffTable uses st, col, sco, rnd, quo and cou, and it adds COLUMN_EXAM. Code reading both
     * kinds of cutoff table therefore cannot reuse one set of column strings.
     */
    public static class SSCutoffTable implements BaseColumns {
        public static final String TABLE_NAME = "mc_sscutoff";
        public static final String COLUMN_SID = "sid";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_AIR = "air";
        public static final String COLUMN_EXAM = "exam";
        public static final String COLUMN_SCORE = "score";
        public static final String COLUMN_ROUND = "round";
        public static final String COLUMN_QUOTA = "quota";
        public static final String COLUMN_COURSE = "course";
    }

}
