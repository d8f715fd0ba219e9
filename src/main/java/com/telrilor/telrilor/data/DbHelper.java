package com.telrilor.telrilor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.telrilor.telrilor.CollegeRankListActivity;
import com.telrilor.telrilor.FilterActivity;
import com.telrilor.telrilor.data.DBContract.AbrCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.BondTable;
import com.telrilor.telrilor.data.DBContract.CategoryTable;
import com.telrilor.telrilor.data.DBContract.ChatTable;
import com.telrilor.telrilor.data.DBContract.ClosingCutoffTable;
import com.telrilor.telrilor.data.DBContract.CollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.CollegeTable;
import com.telrilor.telrilor.data.DBContract.CounselorTable;
import com.telrilor.telrilor.data.DBContract.CountryTable;
import com.telrilor.telrilor.data.DBContract.CourseTable;
import com.telrilor.telrilor.data.DBContract.CourseTypeTable;
import com.telrilor.telrilor.data.DBContract.CutoffTable;
import com.telrilor.telrilor.data.DBContract.DistrictTable;
import com.telrilor.telrilor.data.DBContract.GalleryTable;
import com.telrilor.telrilor.data.DBContract.MCAllotFullTable;
import com.telrilor.telrilor.data.DBContract.MCAllotPGTable;
import com.telrilor.telrilor.data.DBContract.MCAllotTable;
import com.telrilor.telrilor.data.DBContract.NotificationTable;
import com.telrilor.telrilor.data.DBContract.PGCollegeDetailsTable;
import com.telrilor.telrilor.data.DBContract.PGCutoffTable;
import com.telrilor.telrilor.data.DBContract.PGRank;
import com.telrilor.telrilor.data.DBContract.SSCutoffTable;
import com.telrilor.telrilor.data.DBContract.StateTable;
import com.telrilor.telrilor.data.DBContract.UGRank;
import com.telrilor.telrilor.data.DBContract.VideoTable;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.CollegeDetail;
import com.telrilor.telrilor.util.Country;
import com.telrilor.telrilor.util.Course;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.Filter;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.State;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's SQLite store over the DBContract tables: the importers that fill them from the bundled
 * raw files and the server (through NetworkApi), and every lookup the screens make. Colleges are
 * described by PGCollegeDetailsTable (UG, PG and SS colleges alike); cut-off rows name their
 * college by its cid and their state by its sid. Plan checks stay in the screens, except that the
 * predictor and ranker hide names from the plans that show their Reveal button (see shown).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "telrilor.db";
    private static final int DATABASE_VERSION = 1;
    /** Suffix of the columns compared as numbers; every other column is TEXT. */
    private static final String N = " NUMERIC";
    private static final String ID = BaseColumns._ID;

    private Context context;
    /** The full list of the last prediction, counted by getPossibilityCount. */
    public ArrayList<College> chkcollegeList = new ArrayList<>();

    /** Each table: its name, then its columns (the JSON keys its importer reads). */
    private static final String[][] TABLES = {
            {StateTable.TABLE_NAME, StateTable.COLUMN_SID + N, StateTable.COLUMN_NAME, StateTable.COLUMN_ABR,
                    StateTable.COLUMN_VIDEO, StateTable.COLUMN_PGFLAG, StateTable.COLUMN_UGFLAG},
            {CountryTable.TABLE_NAME, CountryTable.COLUMN_CID + N, CountryTable.COLUMN_NAME, CountryTable.COLUMN_CAPITAL,
                    CountryTable.COLUMN_AREA, CountryTable.COLUMN_CURR, CountryTable.COLUMN_LANG, CountryTable.COLUMN_POP,
                    CountryTable.COLUMN_CONT, CountryTable.COLUMN_BORDER, CountryTable.COLUMN_LMIN, CountryTable.COLUMN_LMAX,
                    CountryTable.COLUMN_TMIN, CountryTable.COLUMN_TMAX, CountryTable.COLUMN_TDIFF, CountryTable.COLUMN_MCI,
                    CountryTable.COLUMN_IURL, CountryTable.COLUMN_VURL},
            {CourseTypeTable.TABLE_NAME, CourseTypeTable.COLUMN_ID + N, CourseTypeTable.COLUMN_CTYPE,
                    CourseTypeTable.COLUMN_NAME, CourseTypeTable.COLUMN_LEVEL},
            {CourseTable.TABLE_NAME, CourseTable.COLUMN_TYPE, CourseTable.COLUMN_SEATS + N, CourseTable.COLUMN_NRISEATS + N,
                    CourseTable.COLUMN_NRIFEES + N, CourseTable.COLUMN_MGMTFEES + N, CourseTable.COLUMN_GOVFEES + N,
                    CourseTable.COLUMN_STATUS, CourseTable.COLUMN_COLLEGE + N, CourseTable.COLUMN_COURSE, CourseTable.COLUMN_STATE},
            {CollegeTable.TABLE_NAME, CollegeTable.COLUMN_CID + N, CollegeTable.COLUMN_NAME, CollegeTable.COLUMN_SID + N,
                    CollegeTable.COLUMN_TYPE, CollegeTable.COLUMN_URL},
            {CollegeDetailsTable.TABLE_NAME, CollegeDetailsTable.COLUMN_CID + N, CollegeDetailsTable.COLUMN_NAME,
                    CollegeDetailsTable.COLUMN_TYPE, CollegeDetailsTable.COLUMN_STATE, CollegeDetailsTable.COLUMN_DISTRICT,
                    CollegeDetailsTable.COLUMN_ADDR, CollegeDetailsTable.COLUMN_MOB, CollegeDetailsTable.COLUMN_CONT,
                    CollegeDetailsTable.COLUMN_OURURL, CollegeDetailsTable.COLUMN_WEBURL, CollegeDetailsTable.COLUMN_AFFIL,
                    CollegeDetailsTable.COLUMN_SR, CollegeDetailsTable.COLUMN_SFEES + N, CollegeDetailsTable.COLUMN_GFEES + N,
                    CollegeDetailsTable.COLUMN_MFEES + N, CollegeDetailsTable.COLUMN_NFEES + N, CollegeDetailsTable.COLUMN_HFEES + N,
                    CollegeDetailsTable.COLUMN_RFEES + N, CollegeDetailsTable.COLUMN_HOSP, CollegeDetailsTable.COLUMN_BEDS + N,
                    CollegeDetailsTable.COLUMN_BOND, CollegeDetailsTable.COLUMN_ESTD + N, CollegeDetailsTable.COLUMN_SEATS + N,
                    CollegeDetailsTable.COLUMN_AVGP + N, CollegeDetailsTable.COLUMN_AIR + N, CollegeDetailsTable.COLUMN_IURL,
                    CollegeDetailsTable.COLUMN_VURL, CollegeDetailsTable.COLUMN_MISC, CollegeDetailsTable.COLUMN_SS + N,
                    CollegeDetailsTable.COLUMN_PG + N},
            {PGCollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.COLUMN_CID + N, PGCollegeDetailsTable.COLUMN_NAME,
                    PGCollegeDetailsTable.COLUMN_TYPE, PGCollegeDetailsTable.COLUMN_CTYPE, PGCollegeDetailsTable.COLUMN_STATE,
                    PGCollegeDetailsTable.COLUMN_SID + N, PGCollegeDetailsTable.COLUMN_DISTRICT, PGCollegeDetailsTable.COLUMN_DID + N,
                    PGCollegeDetailsTable.COLUMN_ADDR, PGCollegeDetailsTable.COLUMN_MOBILE, PGCollegeDetailsTable.COLUMN_CONT,
                    PGCollegeDetailsTable.COLUMN_OUR_URL, PGCollegeDetailsTable.COLUMN_WEBURL, PGCollegeDetailsTable.COLUMN_AFFIL,
                    PGCollegeDetailsTable.COLUMN_HFEES + N, PGCollegeDetailsTable.COLUMN_RFEES + N, PGCollegeDetailsTable.COLUMN_HOSP,
                    PGCollegeDetailsTable.COLUMN_BEDS + N, PGCollegeDetailsTable.COLUMN_BOND, PGCollegeDetailsTable.COLUMN_ESTD + N,
                    PGCollegeDetailsTable.COLUMN_SEATS + N, PGCollegeDetailsTable.COLUMN_AVGP + N,
                    PGCollegeDetailsTable.COLUMN_AVGPATIENTS + N, PGCollegeDetailsTable.COLUMN_AIR + N,
                    PGCollegeDetailsTable.COLUMN_STIPEND + N, PGCollegeDetailsTable.COLUMN_SSSTIPEND + N,
                    PGCollegeDetailsTable.COLUMN_IURL, PGCollegeDetailsTable.COLUMN_VURL, PGCollegeDetailsTable.COLUMN_MISC,
                    PGCollegeDetailsTable.COLUMN_SS + N, PGCollegeDetailsTable.COLUMN_PG + N},
            {AbrCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.COLUMN_CID + N, AbrCollegeDetailsTable.COLUMN_NAME,
                    AbrCollegeDetailsTable.COLUMN_TYPE, AbrCollegeDetailsTable.COLUMN_COUNTRY, AbrCollegeDetailsTable.COLUMN_ADDR,
                    AbrCollegeDetailsTable.COLUMN_OURURL, AbrCollegeDetailsTable.COLUMN_WEBURL, AbrCollegeDetailsTable.COLUMN_DURATION,
                    AbrCollegeDetailsTable.COLUMN_FEES1 + N, AbrCollegeDetailsTable.COLUMN_FEES2 + N, AbrCollegeDetailsTable.COLUMN_FEES3 + N,
                    AbrCollegeDetailsTable.COLUMN_FEES4 + N, AbrCollegeDetailsTable.COLUMN_FEES5 + N, AbrCollegeDetailsTable.COLUMN_FEES6 + N,
                    AbrCollegeDetailsTable.COLUMN_FEEST + N, AbrCollegeDetailsTable.COLUMN_FEESTRS + N,
                    AbrCollegeDetailsTable.COLUMN_FEESH + N, AbrCollegeDetailsTable.COLUMN_FEESM + N, AbrCollegeDetailsTable.COLUMN_FOOD,
                    AbrCollegeDetailsTable.COLUMN_Hostel, AbrCollegeDetailsTable.COLUMN_FEESO + N, AbrCollegeDetailsTable.COLUMN_HOSP,
                    AbrCollegeDetailsTable.COLUMN_BEDS, AbrCollegeDetailsTable.COLUMN_ESTD, AbrCollegeDetailsTable.COLUMN_SEATS,
                    AbrCollegeDetailsTable.COLUMN_IURL, AbrCollegeDetailsTable.COLUMN_VURL, AbrCollegeDetailsTable.COLUMN_MISC},
            {CategoryTable.TABLE_NAME, CategoryTable.COLUMN_SID + N, CategoryTable.COLUMN_CAT, CategoryTable.COLUMN_DESC,
                    CategoryTable.COLUMN_STERM, CategoryTable.COLUMN_AIQ},
            {CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID + N, CutoffTable.COLUMN_CID + N, CutoffTable.COLUMN_COURSE,
                    CutoffTable.COLUMN_CATEGORY, CutoffTable.COLUMN_SEATS + N, CutoffTable.COLUMN_ROUND + N, CutoffTable.COLUMN_SCORE + N,
                    CutoffTable.COLUMN_AIR + N, CutoffTable.COLUMN_QUOTA, CutoffTable.COLUMN_YEAR + N, CutoffTable.COLUMN_SR + N,
                    CutoffTable.COLUMN_CR + N},
            {ClosingCutoffTable.TABLE_NAME, ClosingCutoffTable.COLUMN_SID + N, ClosingCutoffTable.COLUMN_CATEGORY,
                    ClosingCutoffTable.COLUMN_SAT + N, ClosingCutoffTable.COLUMN_ROUND + N, ClosingCutoffTable.COLUMN_SCORE + N,
                    ClosingCutoffTable.COLUMN_AIR + N, ClosingCutoffTable.COLUMN_QUOTA, ClosingCutoffTable.COLUMN_SR + N,
                    ClosingCutoffTable.COLUMN_CR + N},
            {PGCutoffTable.TABLE_NAME, PGCutoffTable.COLUMN_CATEGORY, PGCutoffTable.COLUMN_SEATS + N, PGCutoffTable.COLUMN_ROUND + N,
                    PGCutoffTable.COLUMN_SCORE + N, PGCutoffTable.COLUMN_AIR + N, PGCutoffTable.COLUMN_QUOTA, PGCutoffTable.COLUMN_SID + N,
                    PGCutoffTable.COLUMN_CID + N, PGCutoffTable.COLUMN_YEAR + N, PGCutoffTable.COLUMN_COURSE, PGCutoffTable.COLUMN_SR + N,
                    PGCutoffTable.COLUMN_CR + N},
            {UGRank.TABLE_NAME, UGRank.COLUMN_CID + N, UGRank.COLUMN_AIQ_RANK + N, UGRank.COLUMN_AIQ_MRANK + N,
                    UGRank.COLUMN_SQ_RANK + N, UGRank.COLUMN_SQ_MRANK + N, UGRank.COLUMN_NRI_RANK + N, UGRank.COLUMN_OPN_RANK + N},
            {PGRank.TABLE_NAME, PGRank.COLUMN_CID + N, PGRank.COLUMN_COU_ID + N, PGRank.COLUMN_isMGMT + N, PGRank.COLUMN_RANK + N},
            {DistrictTable.TABLE_NAME, DistrictTable.COLUMN_DID + N, DistrictTable.COLUMN_NAME, DistrictTable.COLUMN_SID + N},
            {BondTable.TABLE_NAME, BondTable.COLUMN_CID + N, BondTable.COLUMN_SSSTIPEND + N, BondTable.COLUMN_SSPENALTY + N,
                    BondTable.COLUMN_SSYEARS + N, BondTable.COLUMN_PGSTIPEND + N, BondTable.COLUMN_PGPENALTY + N,
                    BondTable.COLUMN_PGYEARS + N, BondTable.COLUMN_UGSTIPEND + N, BondTable.COLUMN_UGPENALTY + N,
                    BondTable.COLUMN_UGYEARS + N},
            {CounselorTable.TABLE_NAME, CounselorTable.COLUMN_CITY, CounselorTable.COLUMN_MDN, CounselorTable.COLUMN_NAME,
                    CounselorTable.COLUMN_TYPE, CounselorTable.COLUMN_COLLID + N},
            {NotificationTable.TABLE_NAME, NotificationTable.COLUMN_TITLE, NotificationTable.COLUMN_MESSAGE,
                    NotificationTable.COLUMN_VIDEO, NotificationTable.COLUMN_AT},
            {ChatTable.TABLE_NAME, ChatTable.COLUMN_TITLE, ChatTable.COLUMN_MESSAGE, ChatTable.COLUMN_VIDEO, ChatTable.COLUMN_AT},
            {GalleryTable.TABLE_NAME, GalleryTable.COLUMN_TYPE, GalleryTable.COLUMN_URL, GalleryTable.COLUMN_DESC,
                    GalleryTable.COLUMN_COLLID + N},
            {VideoTable.TABLE_NAME, VideoTable.COLUMN_ID + N, VideoTable.COLUMN_NAME, VideoTable.COLUMN_DESCRIPTION,
                    VideoTable.COLUMN_URL, VideoTable.COLUMN_THUMBNAIL, VideoTable.COLUMN_DURATION, VideoTable.COLUMN_PRICE + N,
                    VideoTable.COLUMN_CAT, VideoTable.COLUMN_VID, VideoTable.COLUMN_TYPE, VideoTable.COLUMN_POS + N},
            {MCAllotTable.TABLE_NAME, MCAllotTable.COLUMN_QUOTA, MCAllotTable.COLUMN_CATEGORY, MCAllotTable.COLUMN_CID + N,
                    MCAllotTable.COLUMN_ROUND + N, MCAllotTable.COLUMN_SCORE + N, MCAllotTable.COLUMN_AIR + N, MCAllotTable.COLUMN_NAME,
                    MCAllotTable.COLUMN_YEAR + N},
            {MCAllotFullTable.TABLE_NAME, MCAllotFullTable.COLUMN_QUOTA, MCAllotFullTable.COLUMN_CATEGORY,
                    MCAllotFullTable.COLUMN_CID + N, MCAllotFullTable.COLUMN_ROUND + N, MCAllotFullTable.COLUMN_SCORE + N,
                    MCAllotFullTable.COLUMN_AIR + N, MCAllotFullTable.COLUMN_NAME, MCAllotFullTable.COLUMN_YEAR + N},
            {MCAllotPGTable.TABLE_NAME, MCAllotPGTable.COLUMN_QUOTA, MCAllotPGTable.COLUMN_CATEGORY, MCAllotPGTable.COLUMN_CID + N,
                    MCAllotPGTable.COLUMN_ROUND + N, MCAllotPGTable.COLUMN_SCORE + N, MCAllotPGTable.COLUMN_AIR + N,
                    MCAllotPGTable.COLUMN_NAME, MCAllotPGTable.COLUMN_YEAR + N, MCAllotPGTable.COLUMN_COUID},
            {SSCutoffTable.TABLE_NAME, SSCutoffTable.COLUMN_SID + N, SSCutoffTable.COLUMN_CID + N, SSCutoffTable.COLUMN_AIR + N,
                    SSCutoffTable.COLUMN_EXAM, SSCutoffTable.COLUMN_SCORE + N, SSCutoffTable.COLUMN_ROUND + N,
                    SSCutoffTable.COLUMN_QUOTA, SSCutoffTable.COLUMN_COURSE},
    };

    /** The column names of one cut-off table; CutoffTable and PGCutoffTable share the strings but not the rows. */
    private static final class Cut {
        final String t, st, col, cou, cat, rnd, sco, air, quo, year, sr, cr;

        Cut(String t, String st, String col, String cou, String cat, String rnd, String sco, String air, String quo,
            String year, String sr, String cr) {
            this.t = t; this.st = st; this.col = col; this.cou = cou; this.cat = cat; this.rnd = rnd; this.sco = sco;
            this.air = air; this.quo = quo; this.year = year; this.sr = sr; this.cr = cr;
        }
    }

    private static final Cut UG = new Cut(CutoffTable.TABLE_NAME, CutoffTable.COLUMN_SID, CutoffTable.COLUMN_CID,
            CutoffTable.COLUMN_COURSE, CutoffTable.COLUMN_CATEGORY, CutoffTable.COLUMN_ROUND, CutoffTable.COLUMN_SCORE,
            CutoffTable.COLUMN_AIR, CutoffTable.COLUMN_QUOTA, CutoffTable.COLUMN_YEAR, CutoffTable.COLUMN_SR, CutoffTable.COLUMN_CR);
    private static final Cut PG = new Cut(PGCutoffTable.TABLE_NAME, PGCutoffTable.COLUMN_SID, PGCutoffTable.COLUMN_CID,
            PGCutoffTable.COLUMN_COURSE, PGCutoffTable.COLUMN_CATEGORY, PGCutoffTable.COLUMN_ROUND, PGCutoffTable.COLUMN_SCORE,
            PGCutoffTable.COLUMN_AIR, PGCutoffTable.COLUMN_QUOTA, PGCutoffTable.COLUMN_YEAR, PGCutoffTable.COLUMN_SR,
            PGCutoffTable.COLUMN_CR);

    // Short names used in SQL text
    private static final String P = PGCollegeDetailsTable.TABLE_NAME;
    private static final String P_CID = PGCollegeDetailsTable.COLUMN_CID;
    private static final String K = CourseTable.TABLE_NAME;
    private static final String MBBS = "MBBS";
    private static final String[] ALL_INDIA_QUOTAS = {"AIQ", "OPMQ", "MNQ", "NRI"};

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (int i = 1; i < table.length; i++) {
                sql.append(", ").append(table[i]).append(table[i].endsWith(N) ? "" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        onCreate(db);
    }

    //
    // Importers
    //

    /** The column names of a DBContract table, or null for a name that is none of them. */
    private static String[] columns(String table) {
        for (String[] t : TABLES) {
            if (t[0].equals(table)) {
                String[] cols = new String[t.length - 1];
                for (int i = 1; i < t.length; i++) cols[i - 1] = t[i].replace(N, "");
                return cols;
            }
        }
        return null;
    }

    /**
     * Writes the rows of a JSON array (or of a single object) into a table, one insert per row in
     * one transaction. The keys read are the table's column names; idKey names a key stored as
     * _id (rows with the same _id are replaced). fixed is put into every row. When at least one
     * row was read, the rows matching clear (a WHERE clause) are deleted first. Null, blank or
     * unreadable JSON writes nothing.
     */
    private int importRows(String table, String json, String idKey, ContentValues fixed, String clear, String... clearArgs) {
        if (json == null || json.trim().isEmpty()) return 0;
        JSONArray rows;
        try {
            String text = json.trim();
            rows = text.startsWith("{") ? new JSONArray().put(new JSONObject(text)) : new JSONArray(text);
        } catch (JSONException e) {
            Log.e(Util.TAG, "Not imported into " + table + ": " + e);
            return 0;
        }
        String[] cols = columns(table);
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (rows.length() > 0 && clear != null) db.delete(table, clear, clearArgs);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) continue;
                ContentValues values = new ContentValues();
                for (String col : cols) {
                    if (!row.has(col)) continue;
                    if (row.isNull(col)) values.putNull(col);
                    else values.put(col, row.opt(col).toString());
                }
                if (idKey != null && row.has(idKey)) values.put(ID, row.optString(idKey));
                if (values.size() == 0) continue;
                if (fixed != null) values.putAll(fixed);
                if (db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.i(Util.TAG, "Imported " + count + " rows into " + table);
        return count;
    }

    /** Replaces the whole table with the rows of the JSON (kept as it is when the JSON has none). */
    private void replaceRows(String table, String json) {
        importRows(table, json, null, null, "1");
    }

    /** Replaces the rows of one year of a cut-off table; the year tags every imported row. */
    private void replaceYear(Cut cut, String json, String year) {
        ContentValues fixed = new ContentValues();
        fixed.put(cut.year, year);
        importRows(cut.t, json, null, fixed, cut.year + " = ?", year);
    }

    public void getAllStatesFromServer() {
        replaceRows(StateTable.TABLE_NAME, new NetworkApi().getAllStates(context));
    }

    public void getAllDistrictsFromServer() {
        replaceRows(DistrictTable.TABLE_NAME, new NetworkApi().getAllDistricts(context));
    }

    public void getAllCategoriesFromServer() {
        replaceRows(CategoryTable.TABLE_NAME, new NetworkApi().getAllCategories(context));
    }

    public void getAllCoursesFromServer() {
        replaceRows(CourseTable.TABLE_NAME, new NetworkApi().getAllCourses(context));
    }

    public void getAllCoursesTypeFromServer() {
        replaceRows(CourseTypeTable.TABLE_NAME, new NetworkApi().getAllCoursesType(context));
    }

    public void getStipendBondFromServer() {
        replaceRows(BondTable.TABLE_NAME, new NetworkApi().getStiBonds(context));
    }

    public void getUGRankFromServer() {
        replaceRows(UGRank.TABLE_NAME, new NetworkApi().getUGRank(context));
    }

    public void getPGRankFromServer() {
        replaceRows(PGRank.TABLE_NAME, new NetworkApi().getPGRank(context));
    }

    public void getAllClosingCutoffFromServer() {
        replaceRows(ClosingCutoffTable.TABLE_NAME, new NetworkApi().getAllClosingCutoff(context));
    }

    public void getAllPGCollegeDetailsFromServer() {
        replaceRows(PGCollegeDetailsTable.TABLE_NAME, new NetworkApi().getAllPGCollegeDetails(context));
    }

    public void getAllSSCutoffFromServer() {
        replaceRows(SSCutoffTable.TABLE_NAME, new NetworkApi().getAllSSCutoffs(context));
    }

    public void getAllNotificationFromServer() {
        replaceRows(NotificationTable.TABLE_NAME, new NetworkApi().getAllNotifs(context));
    }

    public void getAllCountriesFromServer() {
        replaceRows(CountryTable.TABLE_NAME, new NetworkApi().getAllCountries(context));
    }

    public void getAllAbrCollegeDetailsFromServer() {
        replaceRows(AbrCollegeDetailsTable.TABLE_NAME, new NetworkApi().getAllAbrCollegeDetails(context));
    }

    public void getMCAllotFromServer() {
        replaceRows(MCAllotTable.TABLE_NAME, new NetworkApi().getMCAllots(context));
    }

    public void getMCAllotFullFromServerNew() {
        replaceRows(MCAllotFullTable.TABLE_NAME, new NetworkApi().getallot());
    }

    public void getMCAllotPGFromServer() {
        replaceRows(MCAllotPGTable.TABLE_NAME, new NetworkApi().getpgallot());
    }

    /** Bundled cut-offs (first launch), tagged with the given year. */
    public void getAllCutoffFromServer(String year) {
        replaceYear(UG, new NetworkApi().getAllCutoffs(context), year);
    }

    /** One year's cut-offs from the server (after a purchase or on "Reload Cutoff"). */
    public void getAllCutoffFromOriginalServer(String year) {
        replaceYear(UG, new NetworkApi().getcut(year), year);
    }

    public void getAllPGCutoffFromServer(String year) {
        replaceYear(PG, new NetworkApi().getAllPGCutoffs(context), year);
    }

    public void getAllPGCutoffFromOriginalServer(String year) {
        replaceYear(PG, new NetworkApi().getpgcut(year), year);
    }

    public void getAllPGCutoffFromOriginalServerNew(String year) {
        getAllPGCutoffFromOriginalServer(year);
    }

    /** Videos, courses and e-books from the server, replacing the stored ones. */
    public void reloadVideos() {
        replaceRows(VideoTable.TABLE_NAME, new NetworkApi().getAllVideos());
    }

    /** Chat rows from get-chat-history.php: "id" becomes the row's _id, so a row fetched twice is kept once. */
    public void getAllChatsFromServer(String json) {
        importRows(ChatTable.TABLE_NAME, json, "id", null, null);
    }

    /** Stores a pushed notification with the current time. */
    public void addNotification(String title, String message, String video) {
        ContentValues values = new ContentValues();
        values.put(NotificationTable.COLUMN_TITLE, title);
        values.put(NotificationTable.COLUMN_MESSAGE, message);
        values.put(NotificationTable.COLUMN_VIDEO, video == null ? "" : video);
        values.put(NotificationTable.COLUMN_AT, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.insert(NotificationTable.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //
    // Deletes and counts
    //

    private void deleteTables(String... tables) {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : tables) db.delete(table, null, null);
    }

    public void deleteAllStates() {
        deleteTables(StateTable.TABLE_NAME);
    }

    public void deleteAllCollegeDetails() {
        deleteTables(CollegeDetailsTable.TABLE_NAME, PGCollegeDetailsTable.TABLE_NAME, AbrCollegeDetailsTable.TABLE_NAME);
    }

    public void deleteAllCutoffs() {
        deleteTables(CutoffTable.TABLE_NAME, PGCutoffTable.TABLE_NAME, SSCutoffTable.TABLE_NAME, ClosingCutoffTable.TABLE_NAME);
    }

    public void deleteAllCountries() {
        deleteTables(CountryTable.TABLE_NAME);
    }

    public void deleteAllAllots() {
        deleteTables(MCAllotTable.TABLE_NAME, MCAllotFullTable.TABLE_NAME, MCAllotPGTable.TABLE_NAME);
    }

    /** Empties one allotment table, named by its DBContract name; any other name is ignored. */
    public void deleteAllAllots(String table) {
        if (Arrays.asList(MCAllotTable.TABLE_NAME, MCAllotFullTable.TABLE_NAME, MCAllotPGTable.TABLE_NAME).contains(table)) {
            deleteTables(table);
        }
    }

    /** Empties the cut-offs of the user's level (UG or PG), the ones the caller downloads again. */
    public void deleteCutoffsforUpdate() {
        String level = SharedPrefManager.getInstance(context).getLevel();
        if (level.equalsIgnoreCase("UG")) deleteTables(CutoffTable.TABLE_NAME);
        else if (level.equalsIgnoreCase("PG")) deleteTables(PGCutoffTable.TABLE_NAME);
    }

    /** Rows in a DBContract table; 0 for any other name. */
    public int getTableRowCount(String table) {
        if (columns(table) == null) return 0;
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    public int getStateCount() {
        return getTableRowCount(StateTable.TABLE_NAME);
    }

    public int getNotificationsCount() {
        return getTableRowCount(NotificationTable.TABLE_NAME);
    }

    //
    // Small query helpers
    //

    /** Runs a query; a null value is bound as "". */
    private Cursor raw(String sql, String... args) {
        String[] values = args == null ? new String[0] : args.clone();
        for (int i = 0; i < values.length; i++) if (values[i] == null) values[i] = "";
        return getReadableDatabase().rawQuery(sql, values);
    }

    private Cursor query(String sql, List<String> args) {
        return raw(sql, args.toArray(new String[0]));
    }

    /** First column of the first row, or null. */
    private String value(String sql, String... args) {
        try (Cursor c = raw(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int intValue(String sql, String... args) {
        return toInt(value(sql, args));
    }

    /** The first column of every row, after an optional first entry. */
    private ArrayList<String> strings(String first, String sql, String... args) {
        ArrayList<String> list = new ArrayList<>();
        if (first != null) list.add(first);
        try (Cursor c = raw(sql, args)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) list.add(c.getString(0));
            }
        }
        return list;
    }

    /** The row under the cursor, column name to value. */
    private static ContentValues row(Cursor c) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, values);
        return values;
    }

    private static String str(ContentValues v, String key) {
        String s = v.getAsString(key);
        return s == null ? "" : s;
    }

    private static long toLong(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static int num(ContentValues v, String key) {
        return toInt(v.getAsString(key));
    }

    /** False for the "no choice" entries of the spinners ("Select…", "All…") and for null or blank text. */
    private static boolean chosen(String s) {
        return s != null && !s.trim().isEmpty() && !s.startsWith("Select") && !s.startsWith("All");
    }

    /** The round number in a spinner text ("Round 2" → "2"), or null for "All Rounds" and the like. */
    private static String roundNumber(String round) {
        String digits = round == null ? "" : round.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : digits;
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** "?, ?, …" for n values. */
    private static String marks(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(i == 0 ? "?" : ", ?");
        return s.toString();
    }

    private static String stateSid() {
        return "(SELECT " + StateTable.COLUMN_SID + " FROM " + StateTable.TABLE_NAME + " WHERE " + StateTable.COLUMN_NAME + " = ?)";
    }

    /** The cids of the user's saved colleges ("My Colleges"). */
    private List<String> savedCollegeIds() {
        List<String> ids = new ArrayList<>();
        ArrayList<College> saved = SharedPrefManager.getInstance(context).getBMColleges();
        if (saved != null) for (College college : saved) ids.add(Integer.toString(college.getCid()));
        return ids;
    }

    //
    // States, districts, categories, countries
    //

    public String getStateName(String sid) {
        String name = value("SELECT " + StateTable.COLUMN_NAME + " FROM " + StateTable.TABLE_NAME + " WHERE "
                + StateTable.COLUMN_SID + " = ?", sid);
        return name == null ? "" : name;
    }

    public String getStateAbbrByName(String name) {
        String abr = value("SELECT " + StateTable.COLUMN_ABR + " FROM " + StateTable.TABLE_NAME + " WHERE "
                + StateTable.COLUMN_NAME + " = ?", name);
        return abr == null ? "" : abr;
    }

    /** The sid of the user's saved state, 0 when none is saved or known. */
    public int getUserStateID() {
        return intValue("SELECT " + StateTable.COLUMN_SID + " FROM " + StateTable.TABLE_NAME + " WHERE "
                + StateTable.COLUMN_NAME + " = ?", SharedPrefManager.getInstance(context).getState());
    }

    /**
     * Whether state-quota cut-offs of the user's level exist for the user's state. With no saved
     * state it is true, so the state-quota entry stays and asks for the state.
     */
    public boolean isStateCutoffAvailable() {
        String state = SharedPrefManager.getInstance(context).getState();
        if (state == null || state.isEmpty()) return true;
        Cut cut = SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("PG") ? PG : UG;
        return intValue("SELECT COUNT(*) FROM " + cut.t + " WHERE " + cut.quo + " = ? AND " + cut.st + " = " + stateSid(),
                "SQ", state) > 0;
    }

    /** Districts of a state, after the placeholder "Select Your District". */
    public ArrayList<String> getAllDistricts(String state) {
        return strings("Select Your District", "SELECT " + DistrictTable.COLUMN_NAME + " FROM " + DistrictTable.TABLE_NAME
                + " WHERE " + DistrictTable.COLUMN_SID + " = " + stateSid() + " ORDER BY " + DistrictTable.COLUMN_NAME, state);
    }

    public int getDistrictId(String district) {
        return intValue("SELECT " + DistrictTable.COLUMN_DID + " FROM " + DistrictTable.TABLE_NAME + " WHERE "
                + DistrictTable.COLUMN_NAME + " = ?", district);
    }

    /** The sid of the state a district (given by name) belongs to. */
    public int getStateId(String district) {
        return intValue("SELECT " + DistrictTable.COLUMN_SID + " FROM " + DistrictTable.TABLE_NAME + " WHERE "
                + DistrictTable.COLUMN_NAME + " = ?", district);
    }

    public String getDistrictName(String did) {
        String name = value("SELECT " + DistrictTable.COLUMN_NAME + " FROM " + DistrictTable.TABLE_NAME + " WHERE "
                + DistrictTable.COLUMN_DID + " = ?", did);
        return name == null ? "" : name;
    }

    /** Reservation categories of a state, after the placeholder "Select Your Reservation". */
    public ArrayList<String> getAllCategories(String state) {
        return strings("Select Your Reservation", "SELECT " + CategoryTable.COLUMN_CAT + " FROM " + CategoryTable.TABLE_NAME
                + " WHERE " + CategoryTable.COLUMN_SID + " = " + stateSid() + " ORDER BY " + ID, state);
    }

    /**
     * One column of the category row named category, preferring the row of the given state. When
     * no row is stored, the category itself is its own code.
     */
    private String categoryField(String column, String category, String state) {
        String value = value("SELECT " + column + " FROM " + CategoryTable.TABLE_NAME + " WHERE " + CategoryTable.COLUMN_CAT
                + " = ? ORDER BY " + CategoryTable.COLUMN_SID + " = " + stateSid() + " DESC LIMIT 1", category, state);
        return value != null ? value : category == null ? "" : category;
    }

    /** The state-quota code of the registered category (prefix of the SQ cut-off categories). */
    public String getSCategory(String category) {
        return categoryField(CategoryTable.COLUMN_STERM, category, SharedPrefManager.getInstance(context).getState());
    }

    /** The all-India code of the registered category (prefix of the AIQ cut-off categories). */
    public String getAIQCategory(String category) {
        return categoryField(CategoryTable.COLUMN_AIQ, category, SharedPrefManager.getInstance(context).getState());
    }

    /** The short term of a category in a state, for headings such as "Kerala SM SQ Cut off". */
    public String getCategoryABR(String category, String state) {
        return categoryField(CategoryTable.COLUMN_STERM, category, state);
    }

    /** Categories found in the cut-offs of a quota (and state), after "All Categories". */
    public ArrayList<String> getAllCategory(String level, String state, String quota) {
        Cut cut = "PG".equalsIgnoreCase(level) ? PG : UG;
        List<String> args = new ArrayList<>();
        String sql = "SELECT DISTINCT " + cut.cat + " FROM " + cut.t + " WHERE " + cut.quo + " = ?";
        args.add(quota);
        if (chosen(state)) {
            sql += " AND " + cut.st + " = " + stateSid();
            args.add(state);
        }
        return strings("All Categories", sql + " ORDER BY " + cut.cat, args.toArray(new String[0]));
    }

    /** Countries as picker rows: sid = cid, cnt = stored colleges of the country. */
    public ArrayList<State> getAllCountries() {
        return states("SELECT " + CountryTable.COLUMN_CID + ", " + CountryTable.COLUMN_NAME + ", (SELECT COUNT(*) FROM "
                + AbrCollegeDetailsTable.TABLE_NAME + " a WHERE a." + AbrCollegeDetailsTable.COLUMN_COUNTRY + " = "
                + CountryTable.TABLE_NAME + "." + CountryTable.COLUMN_NAME + ") FROM " + CountryTable.TABLE_NAME
                + " ORDER BY " + CountryTable.COLUMN_NAME, new ArrayList<String>());
    }

    public Country getCountryDetails(int cid) {
        Country country = new Country();
        try (Cursor c = raw("SELECT * FROM " + CountryTable.TABLE_NAME + " WHERE "
                + CountryTable.COLUMN_CID + " = ?", new String[]{Integer.toString(cid)})) {
            ContentValues v = c.moveToFirst() ? row(c) : new ContentValues();
            country.name = str(v, CountryTable.COLUMN_NAME);
            country.cont = str(v, CountryTable.COLUMN_CONT);
            country.capital = str(v, CountryTable.COLUMN_CAPITAL);
            country.lang = str(v, CountryTable.COLUMN_LANG);
            country.area = str(v, CountryTable.COLUMN_AREA);
            country.population = str(v, CountryTable.COLUMN_POP);
            country.borders = str(v, CountryTable.COLUMN_BORDER);
            country.timediff = str(v, CountryTable.COLUMN_TDIFF);
            country.currency = str(v, CountryTable.COLUMN_CURR);
            country.tuitionfeesMin = str(v, CountryTable.COLUMN_TMIN);
            country.tuitionfeesMax = str(v, CountryTable.COLUMN_TMAX);
            country.livingcostMin = str(v, CountryTable.COLUMN_LMIN);
            country.livingcostMax = str(v, CountryTable.COLUMN_LMAX);
            country.mcicount = str(v, CountryTable.COLUMN_MCI);
            country.iurl = str(v, CountryTable.COLUMN_IURL);
            country.vurl = str(v, CountryTable.COLUMN_VURL);
        }
        return country;
    }

    //
    // Courses
    //

    private static String courseNamesOfLevel() {
        return "(SELECT " + CourseTypeTable.COLUMN_NAME + " FROM " + CourseTypeTable.TABLE_NAME + " WHERE "
                + CourseTypeTable.COLUMN_LEVEL + " = ?)";
    }

    /** Courses of a level, after the placeholder "Select Your Course". */
    public ArrayList<String> getAllCourses(String level) {
        return strings("Select Your Course", "SELECT " + CourseTypeTable.COLUMN_NAME + " FROM " + CourseTypeTable.TABLE_NAME
                + " WHERE " + CourseTypeTable.COLUMN_LEVEL + " = ? ORDER BY " + CourseTypeTable.COLUMN_NAME, level);
    }

    /** "level = ?" for a course-type row, or any level for "ALL". */
    private static String ofLevel(String column, String level, List<String> args) {
        if (level == null || level.equalsIgnoreCase("ALL")) return "1";
        args.add(level);
        return column + " = ?";
    }

    /** Courses of a level ("ALL": every level), after "All Courses". */
    public ArrayList<String> getAllPGCourses(String level) {
        List<String> args = new ArrayList<>();
        return strings("All Courses", "SELECT " + CourseTypeTable.COLUMN_NAME + " FROM " + CourseTypeTable.TABLE_NAME + " WHERE "
                + ofLevel(CourseTypeTable.COLUMN_LEVEL, level, args) + " ORDER BY " + CourseTypeTable.COLUMN_NAME,
                args.toArray(new String[0]));
    }

    /** The PG courses that have a course ranking, after the placeholder "Select Course". */
    public ArrayList<String> getAllCourseRank() {
        return strings("Select Course", "SELECT " + CourseTypeTable.COLUMN_NAME + " FROM " + CourseTypeTable.TABLE_NAME
                + " WHERE " + CourseTypeTable.COLUMN_ID + " IN (SELECT " + PGRank.COLUMN_COU_ID + " FROM " + PGRank.TABLE_NAME
                + ") ORDER BY " + CourseTypeTable.COLUMN_NAME);
    }

    /** Courses of a college: SS courses when ss, else the others with MBBS first. */
    public ArrayList<Course> getAllCourseDetailsForCollege(int cid, boolean ss) {
        ArrayList<Course> list = new ArrayList<>();
        String sql = "SELECT * FROM " + K + " WHERE " + CourseTable.COLUMN_COLLEGE + " = ? AND " + CourseTable.COLUMN_COURSE
                + (ss ? " IN " : " NOT IN ") + courseNamesOfLevel() + " ORDER BY " + CourseTable.COLUMN_COURSE + " <> ?, " + ID;
        try (Cursor c = raw(sql, new String[]{Integer.toString(cid), "SS", MBBS})) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Course course = new Course();
                course.course = str(v, CourseTable.COLUMN_COURSE);
                course.seats = num(v, CourseTable.COLUMN_SEATS);
                course.gfees = num(v, CourseTable.COLUMN_GOVFEES);
                course.mfees = num(v, CourseTable.COLUMN_MGMTFEES);
                course.nfees = num(v, CourseTable.COLUMN_NRIFEES);
                list.add(course);
            }
        }
        return list;
    }

    /** PG courses (SS courses when ss) offered by a college. */
    public int getPGCoursesCount(int cid, boolean ss) {
        return intValue("SELECT COUNT(*) FROM " + K + " WHERE " + CourseTable.COLUMN_COLLEGE + " = ? AND "
                + CourseTable.COLUMN_COURSE + " IN " + courseNamesOfLevel(), Integer.toString(cid), ss ? "SS" : "PG");
    }

    /** Picker rows (sid, name, cnt) from a query of those three columns. */
    private ArrayList<State> states(String sql, List<String> args) {
        ArrayList<State> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                State state = new State();
                state.sid = c.getInt(0);
                state.name = c.getString(1);
                state.cnt = c.getInt(2);
                list.add(state);
            }
        }
        return list;
    }

    /**
     * The course pickers of StateActivity, as (id, name, count) rows. With a course: the states
     * having it (colleges offering it, or with a quota the states having its cut-offs; mode
     * "ugcutoff": UG cut-offs of the quota). With a course type only: its courses and the colleges
     * offering each. With neither: the course types of the level ("ALL": every level).
     */
    public ArrayList<State> getAllCourses(String mode, String quota, String courseType, String course, String level) {
        List<String> args = new ArrayList<>();
        if (course != null) {
            String colleges;
            if ("ugcutoff".equals(mode)) {
                colleges = cutoffColleges(UG, quota, null, args);
            } else if (quota != null) {
                colleges = "SS".equalsIgnoreCase(level) ? ssColleges(quota, course, args)
                        : cutoffColleges("PG".equalsIgnoreCase(level) ? PG : UG, quota, course, args);
            } else {
                colleges = offering(course, args);
            }
            return collegeStates(colleges, args);
        }
        if (courseType != null) {
            args.add(courseType);
            return states("SELECT t." + CourseTypeTable.COLUMN_ID + ", t." + CourseTypeTable.COLUMN_NAME
                    + ", (SELECT COUNT(DISTINCT " + CourseTable.COLUMN_COLLEGE + ") FROM " + K + " k WHERE k."
                    + CourseTable.COLUMN_COURSE + " = t." + CourseTypeTable.COLUMN_NAME + ") FROM " + CourseTypeTable.TABLE_NAME
                    + " t WHERE t." + CourseTypeTable.COLUMN_CTYPE + " = ? AND " + ofLevel("t." + CourseTypeTable.COLUMN_LEVEL, level, args)
                    + " ORDER BY t." + CourseTypeTable.COLUMN_NAME, args);
        }
        return states("SELECT MIN(" + CourseTypeTable.COLUMN_ID + "), " + CourseTypeTable.COLUMN_CTYPE + ", COUNT(*) FROM "
                + CourseTypeTable.TABLE_NAME + " WHERE " + ofLevel(CourseTypeTable.COLUMN_LEVEL, level, args) + " GROUP BY "
                + CourseTypeTable.COLUMN_CTYPE + " ORDER BY " + CourseTypeTable.COLUMN_CTYPE, args);
    }

    //
    // College lists
    //

    /** A column of the college table, which every query names "p". */
    private static String p(String column) {
        return "p." + column;
    }

    /** "p.cid IN (colleges with cut-offs of the quota [and course])"; no quota (or "search") means any quota. */
    private static String cutoffColleges(Cut cut, String quota, String course, List<String> args) {
        String sql = p(P_CID) + " IN (SELECT " + cut.col + " FROM " + cut.t + " WHERE 1";
        if (quota != null && !quota.isEmpty() && !quota.equals("search")) {
            sql += " AND " + cut.quo + " = ?";
            args.add(quota);
        }
        if (chosen(course)) {
            sql += " AND " + cut.cou + " = ?";
            args.add(course);
        }
        return sql + ")";
    }

    private static String ssColleges(String quota, String course, List<String> args) {
        String sql = p(P_CID) + " IN (SELECT " + SSCutoffTable.COLUMN_CID + " FROM " + SSCutoffTable.TABLE_NAME + " WHERE 1";
        if (chosen(quota)) {
            sql += " AND " + SSCutoffTable.COLUMN_QUOTA + " = ?";
            args.add(quota);
        }
        if (chosen(course)) {
            sql += " AND " + SSCutoffTable.COLUMN_COURSE + " = ?";
            args.add(course);
        }
        return sql + ")";
    }

    /** "p.cid IN (colleges offering the course)"; any college when no course is given. */
    private static String offering(String course, List<String> args) {
        if (!chosen(course)) return "1";
        args.add(course);
        return p(P_CID) + " IN (SELECT " + CourseTable.COLUMN_COLLEGE + " FROM " + K + " WHERE " + CourseTable.COLUMN_COURSE
                + " = ?)";
    }

    /** A fee or seat column of a course of the college p, as an SQL expression. */
    private static String courseValue(String column, String course, List<String> args) {
        args.add(course);
        return "(SELECT MAX(k." + column + ") FROM " + K + " k WHERE k." + CourseTable.COLUMN_COLLEGE + " = " + p(P_CID)
                + " AND k." + CourseTable.COLUMN_COURSE + " = ?)";
    }

    /**
     * The college condition of a list mode: Government/Private by type, Details by MBBS govt-quota
     * fee band (Lowest < 1 L, Low < 5 L, Moderate < 10 L, High < 20 L, VeryHigh from 20 L a year),
     * Search by score band (lowest current-year UG closing score from the band's value up to 99
     * more; 107 up to 300, 601 up to 720), SearchName by name, otherwise the colleges with UG
     * cut-offs of the quota, or offering the course.
     */
    private static String collegeCondition(String mode, String quota, String course, List<String> args) {
        String type = p(PGCollegeDetailsTable.COLUMN_TYPE);
        if ("Government".equals(mode)) {
            args.add("Gov%");
            return type + " LIKE ?";
        }
        if ("Private".equals(mode)) {
            args.add("Gov%");
            return "IFNULL(" + type + ", '') NOT LIKE ?";
        }
        if ("SearchName".equals(mode)) {
            args.add(quota == null ? "" : quota.trim());
            return p(PGCollegeDetailsTable.COLUMN_NAME) + " LIKE '%' || ? || '%'";
        }
        if ("Details".equals(mode)) {
            long[] limits = {0, 100000, 500000, 1000000, 2000000, Long.MAX_VALUE};
            int band = Math.max(0, Arrays.asList("Lowest", "Low", "Moderate", "High", "VeryHigh").indexOf(quota));
            String low = courseValue(CourseTable.COLUMN_GOVFEES, MBBS, args) + " >= CAST(? AS REAL)";
            args.add(Long.toString(limits[band]));
            String high = courseValue(CourseTable.COLUMN_GOVFEES, MBBS, args) + " < CAST(? AS REAL)";
            args.add(Long.toString(limits[band + 1]));
            return low + " AND " + high;
        }
        if ("Search".equals(mode)) {
            int low = toInt(quota);
            args.addAll(Arrays.asList(Util.CURRENT_YEAR, Integer.toString(low),
                    Integer.toString(low < 301 ? 300 : low >= 601 ? 720 : low + 99)));
            return p(P_CID) + " IN (SELECT " + UG.col + " FROM " + UG.t + " WHERE " + UG.year + " = ? AND " + UG.sco
                    + " > 0 GROUP BY " + UG.col + " HAVING MIN(" + UG.sco + ") BETWEEN CAST(? AS REAL) AND CAST(? AS REAL))";
        }
        if (quota != null) return cutoffColleges(UG, quota, null, args);
        return offering(course, args);
    }

    /** Colleges meeting a condition, in a state (sid 0: any), by name. */
    private ArrayList<College> colleges(String condition, List<String> args, int sid, boolean pg) {
        ArrayList<College> list = new ArrayList<>();
        String sql = "SELECT " + p(P_CID) + ", " + p(PGCollegeDetailsTable.COLUMN_NAME) + ", " + p(PGCollegeDetailsTable.COLUMN_TYPE)
                + ", " + p(PGCollegeDetailsTable.COLUMN_STATE) + " FROM " + P + " p WHERE " + condition;
        if (sid > 0) {
            sql += " AND " + p(PGCollegeDetailsTable.COLUMN_SID) + " = ?";
            args.add(Integer.toString(sid));
        }
        try (Cursor c = query(sql + " ORDER BY " + p(PGCollegeDetailsTable.COLUMN_NAME), args)) {
            while (c.moveToNext()) {
                College college = new College();
                college.cid = c.getInt(0);
                college.name = c.getString(1);
                college.type = c.isNull(2) ? "" : c.getString(2);
                college.state = c.isNull(3) ? "" : c.getString(3);
                college.pgFlag = pg;
                list.add(college);
            }
        }
        return list;
    }

    /** States having colleges that meet a condition, with their number. */
    private ArrayList<State> collegeStates(String condition, List<String> args) {
        return states("SELECT s." + StateTable.COLUMN_SID + ", s." + StateTable.COLUMN_NAME + ", COUNT(DISTINCT " + p(P_CID)
                + ") FROM " + StateTable.TABLE_NAME + " s JOIN " + P + " p ON " + p(PGCollegeDetailsTable.COLUMN_SID) + " = s."
                + StateTable.COLUMN_SID + " WHERE " + condition + " GROUP BY s." + StateTable.COLUMN_SID + " ORDER BY s."
                + StateTable.COLUMN_NAME, args);
    }

    /**
     * States for a list mode with their number of colleges (see collegeCondition). Search mode
     * ends with an "Abroad" row when abroad colleges are stored.
     */
    public ArrayList<State> getAllStates(String mode, String quota) {
        List<String> args = new ArrayList<>();
        ArrayList<State> list = collegeStates(collegeCondition(mode, quota, null, args), args);
        int abroad = getTableRowCount(AbrCollegeDetailsTable.TABLE_NAME);
        if ("Search".equals(mode) && abroad > 0) {
            State state = new State();
            state.name = "Abroad";
            state.cnt = abroad;
            list.add(state);
        }
        return list;
    }

    /** UG college list of a state for a mode (Cutoff, StateList, Details, Search, SearchName…). */
    public ArrayList<College> getAllColleges(int sid, String mode, String quota, String course) {
        List<String> args = new ArrayList<>();
        return colleges(collegeCondition(mode, quota, course, args), args, sid, false);
    }

    /** Private and deemed colleges of a state when pvt, else government and government-aided ones. */
    public ArrayList<College> getAllPvtColleges(int sid, boolean pvt) {
        return getAllColleges(sid, pvt ? "Private" : "Government", null, null);
    }

    /** PG colleges of a state: with PG cut-offs of the quota and course, or (no quota) offering the course. */
    public ArrayList<College> getAllPGColleges(int sid, String mode, String quota, String course) {
        List<String> args = new ArrayList<>();
        String condition = quota != null ? cutoffColleges(PG, quota, course, args) : offering(course, args);
        return colleges(condition, args, sid, true);
    }

    /** SS colleges of a state: with SS cut-offs of the quota and course, or (no quota) offering the course. */
    public ArrayList<College> getAllSSColleges(int sid, String mode, String quota, String course) {
        List<String> args = new ArrayList<>();
        String condition = quota != null ? ssColleges(quota, course, args) : offering(course, args);
        return colleges(condition, args, sid, true);
    }

    public ArrayList<College> getAbroadColleges(String country) {
        ArrayList<College> list = new ArrayList<>();
        try (Cursor c = raw("SELECT " + AbrCollegeDetailsTable.COLUMN_CID + ", "
                + AbrCollegeDetailsTable.COLUMN_NAME + ", " + AbrCollegeDetailsTable.COLUMN_TYPE + " FROM "
                + AbrCollegeDetailsTable.TABLE_NAME + " WHERE " + AbrCollegeDetailsTable.COLUMN_COUNTRY + " = ? ORDER BY "
                + AbrCollegeDetailsTable.COLUMN_NAME, new String[]{country})) {
            while (c.moveToNext()) {
                College college = new College();
                college.cid = c.getInt(0);
                college.name = c.getString(1);
                college.type = c.isNull(2) ? "" : c.getString(2);
                college.state = country;
                list.add(college);
            }
        }
        return list;
    }

    public int getPGCollegeId(String name) {
        return intValue("SELECT " + P_CID + " FROM " + P + " WHERE " + PGCollegeDetailsTable.COLUMN_NAME + " = ?", name);
    }

    public String getPGCollegeNameByID(int cid) {
        String name = value("SELECT " + PGCollegeDetailsTable.COLUMN_NAME + " FROM " + P + " WHERE " + P_CID + " = ?",
                Integer.toString(cid));
        return name == null ? "" : name;
    }

    //
    // College details
    //

    /**
     * A college from PGCollegeDetailsTable, with its bonds (BondTable; -1 when none is stored, so
     * the screen leaves the line out), the MBBS fees of CourseTable and the state-quota fee of
     * CollegeDetailsTable. An unknown cid gives an empty detail.
     */
    public CollegeDetail getPGCollegeDetails(int cid) {
        CollegeDetail d = new CollegeDetail();
        d.cid = Integer.toString(cid);
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT p.*");
        String[] bond = {BondTable.COLUMN_UGSTIPEND, BondTable.COLUMN_PGSTIPEND, BondTable.COLUMN_SSSTIPEND,
                BondTable.COLUMN_UGPENALTY, BondTable.COLUMN_PGPENALTY, BondTable.COLUMN_SSPENALTY, BondTable.COLUMN_UGYEARS,
                BondTable.COLUMN_PGYEARS, BondTable.COLUMN_SSYEARS};
        for (String col : bond) sql.append(", IFNULL(b.").append(col).append(", -1) AS b_").append(col);
        sql.append(", ").append(courseValue(CourseTable.COLUMN_GOVFEES, MBBS, args)).append(" AS k_g, ")
                .append(courseValue(CourseTable.COLUMN_MGMTFEES, MBBS, args)).append(" AS k_m, ")
                .append(courseValue(CourseTable.COLUMN_NRIFEES, MBBS, args)).append(" AS k_n, (SELECT MAX(d.")
                .append(CollegeDetailsTable.COLUMN_SFEES).append(") FROM ").append(CollegeDetailsTable.TABLE_NAME)
                .append(" d WHERE d.").append(CollegeDetailsTable.COLUMN_CID).append(" = ").append(p(P_CID))
                .append(") AS d_s FROM ").append(P).append(" p LEFT JOIN ").append(BondTable.TABLE_NAME).append(" b ON b.")
                .append(BondTable.COLUMN_CID).append(" = ").append(p(P_CID)).append(" WHERE ").append(p(P_CID)).append(" = ?");
        args.add(Integer.toString(cid));
        try (Cursor c = query(sql.toString(), args)) {
            if (!c.moveToFirst()) return d;
            ContentValues v = row(c);
            d.name = str(v, PGCollegeDetailsTable.COLUMN_NAME);
            d.type = str(v, PGCollegeDetailsTable.COLUMN_TYPE);
            d.ctype = str(v, PGCollegeDetailsTable.COLUMN_CTYPE);
            d.sid = num(v, PGCollegeDetailsTable.COLUMN_SID);
            d.did = num(v, PGCollegeDetailsTable.COLUMN_DID);
            d.addr = str(v, PGCollegeDetailsTable.COLUMN_ADDR);
            d.mobile = str(v, PGCollegeDetailsTable.COLUMN_MOBILE);
            d.contact = str(v, PGCollegeDetailsTable.COLUMN_CONT);
            d.ourUrl = str(v, PGCollegeDetailsTable.COLUMN_OUR_URL);
            d.webUrl = str(v, PGCollegeDetailsTable.COLUMN_WEBURL);
            d.affiliated = str(v, PGCollegeDetailsTable.COLUMN_AFFIL);
            d.hfees = num(v, PGCollegeDetailsTable.COLUMN_HFEES);
            d.hospital = str(v, PGCollegeDetailsTable.COLUMN_HOSP);
            d.beds = str(v, PGCollegeDetailsTable.COLUMN_BEDS);
            d.estd = str(v, PGCollegeDetailsTable.COLUMN_ESTD);
            d.seats = str(v, PGCollegeDetailsTable.COLUMN_SEATS);
            d.avgp = str(v, PGCollegeDetailsTable.COLUMN_AVGP);
            d.stipend = num(v, PGCollegeDetailsTable.COLUMN_STIPEND);
            d.imgUrl = str(v, PGCollegeDetailsTable.COLUMN_IURL);
            d.vidUrl = str(v, PGCollegeDetailsTable.COLUMN_VURL);
            d.misc = str(v, PGCollegeDetailsTable.COLUMN_MISC);
            d.ugstipend = num(v, "b_" + BondTable.COLUMN_UGSTIPEND);
            d.pgstipend = num(v, "b_" + BondTable.COLUMN_PGSTIPEND);
            d.sstipend = num(v, "b_" + BondTable.COLUMN_SSSTIPEND);
            d.ugpenalty = toLong(v.getAsString("b_" + BondTable.COLUMN_UGPENALTY));
            d.pgpenalty = toLong(v.getAsString("b_" + BondTable.COLUMN_PGPENALTY));
            d.sspenalty = toLong(v.getAsString("b_" + BondTable.COLUMN_SSPENALTY));
            d.ugyears = num(v, "b_" + BondTable.COLUMN_UGYEARS);
            d.pgyears = num(v, "b_" + BondTable.COLUMN_PGYEARS);
            d.ssyears = num(v, "b_" + BondTable.COLUMN_SSYEARS);
            d.gfees = num(v, "k_g");
            d.mfees = num(v, "k_m");
            d.nfees = num(v, "k_n");
            d.sfees = num(v, "d_s");
        }
        return d;
    }

    /**
     * Name and type of a college of CollegeDetailsTable. A college not stored yet is fetched from
     * the server (colleges/<cid>.js, keys = the table's columns) and stored; failing that, the
     * PGCollegeDetailsTable entry is used.
     */
    public CollegeDetail getCollegeDetails(int cid) {
        String id = Integer.toString(cid);
        String where = CollegeDetailsTable.COLUMN_CID + " = ?";
        if (value("SELECT " + ID + " FROM " + CollegeDetailsTable.TABLE_NAME + " WHERE " + where, id) == null) {
            ContentValues fixed = new ContentValues();
            fixed.put(CollegeDetailsTable.COLUMN_CID, id);
            importRows(CollegeDetailsTable.TABLE_NAME, new NetworkApi().getCollegeDetails(cid), null, fixed, where, id);
        }
        try (Cursor c = raw("SELECT * FROM " + CollegeDetailsTable.TABLE_NAME + " WHERE " + where,
                new String[]{id})) {
            if (!c.moveToFirst()) return getPGCollegeDetails(cid);
            ContentValues v = row(c);
            CollegeDetail d = new CollegeDetail();
            d.cid = id;
            d.name = str(v, CollegeDetailsTable.COLUMN_NAME);
            d.type = str(v, CollegeDetailsTable.COLUMN_TYPE);
            return d;
        }
    }

    public CollegeDetail getAbrCollegeDetails(int cid) {
        CollegeDetail d = new CollegeDetail();
        d.cid = Integer.toString(cid);
        try (Cursor c = raw("SELECT * FROM " + AbrCollegeDetailsTable.TABLE_NAME + " WHERE "
                + AbrCollegeDetailsTable.COLUMN_CID + " = ?", new String[]{d.cid})) {
            if (!c.moveToFirst()) return d;
            ContentValues v = row(c);
            d.name = str(v, AbrCollegeDetailsTable.COLUMN_NAME);
            d.type = str(v, AbrCollegeDetailsTable.COLUMN_TYPE);
            d.country = str(v, AbrCollegeDetailsTable.COLUMN_COUNTRY);
            d.addr = str(v, AbrCollegeDetailsTable.COLUMN_ADDR);
            d.ourUrl = str(v, AbrCollegeDetailsTable.COLUMN_OURURL);
            d.webUrl = str(v, AbrCollegeDetailsTable.COLUMN_WEBURL);
            d.duration = str(v, AbrCollegeDetailsTable.COLUMN_DURATION);
            d.fees1 = num(v, AbrCollegeDetailsTable.COLUMN_FEES1);
            d.fees2 = num(v, AbrCollegeDetailsTable.COLUMN_FEES2);
            d.fees3 = num(v, AbrCollegeDetailsTable.COLUMN_FEES3);
            d.fees4 = num(v, AbrCollegeDetailsTable.COLUMN_FEES4);
            d.fees5 = num(v, AbrCollegeDetailsTable.COLUMN_FEES5);
            d.fees6 = num(v, AbrCollegeDetailsTable.COLUMN_FEES6);
            d.tfees = num(v, AbrCollegeDetailsTable.COLUMN_FEEST);
            d.trsfees = num(v, AbrCollegeDetailsTable.COLUMN_FEESTRS);
            d.hfees = num(v, AbrCollegeDetailsTable.COLUMN_FEESH);
            d.mfees = num(v, AbrCollegeDetailsTable.COLUMN_FEESM);
            d.food = str(v, AbrCollegeDetailsTable.COLUMN_FOOD);
            d.hostel = str(v, AbrCollegeDetailsTable.COLUMN_Hostel);
            d.ofees = num(v, AbrCollegeDetailsTable.COLUMN_FEESO);
            d.hospital = str(v, AbrCollegeDetailsTable.COLUMN_HOSP);
            d.beds = str(v, AbrCollegeDetailsTable.COLUMN_BEDS);
            d.estd = str(v, AbrCollegeDetailsTable.COLUMN_ESTD);
            d.seats = str(v, AbrCollegeDetailsTable.COLUMN_SEATS);
            d.imgUrl = str(v, AbrCollegeDetailsTable.COLUMN_IURL);
            d.vidUrl = str(v, AbrCollegeDetailsTable.COLUMN_VURL);
            d.misc = str(v, AbrCollegeDetailsTable.COLUMN_MISC);
        }
        return d;
    }

    //
    // Cut-offs and allotments
    //

    /** Cut-off rows of a college, all stored years; no quota (or "search") means every quota. */
    private ArrayList<Cutoff> cutoffs(Cut cut, int cid, String quota, String course) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM " + cut.t + " WHERE " + cut.col + " = ?";
        args.add(Integer.toString(cid));
        if (quota != null && !quota.isEmpty() && !quota.equals("search")) {
            sql += " AND " + cut.quo + " = ?";
            args.add(quota);
        }
        if (chosen(course)) {
            sql += " AND " + cut.cou + " = ?";
            args.add(course);
        }
        ArrayList<Cutoff> list = new ArrayList<>();
        try (Cursor c = query(sql + " ORDER BY " + cut.year + " DESC, " + cut.quo + ", " + cut.cou + ", " + cut.cat + ", "
                + cut.rnd, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Cutoff cutoff = new Cutoff();
                cutoff.course = str(v, cut.cou);
                cutoff.category = str(v, cut.cat);
                cutoff.quota = str(v, cut.quo);
                cutoff.round = num(v, cut.rnd);
                cutoff.score = num(v, cut.sco);
                cutoff.air = num(v, cut.air);
                cutoff.sr = num(v, cut.sr);
                cutoff.cr = num(v, cut.cr);
                cutoff.year = v.getAsString(cut.year);
                list.add(cutoff);
            }
        }
        return list;
    }

    public ArrayList<Cutoff> getAllCutoff(int cid, String quota) {
        return cutoffs(UG, cid, quota, null);
    }

    /** PG cut-offs of a college; an empty course (or "All Courses") means every course. */
    public ArrayList<Cutoff> getAllPGCutoff(int cid, String quota, String course) {
        return cutoffs(PG, cid, quota, course);
    }

    /** SS cut-offs of a college; the exam is given as the category. */
    public ArrayList<Cutoff> getAllSSCutoff(int cid, String quota, String course) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM " + SSCutoffTable.TABLE_NAME + " WHERE " + SSCutoffTable.COLUMN_CID + " = ?";
        args.add(Integer.toString(cid));
        if (quota != null && !quota.isEmpty() && !quota.equals("search")) {
            sql += " AND " + SSCutoffTable.COLUMN_QUOTA + " = ?";
            args.add(quota);
        }
        if (chosen(course)) {
            sql += " AND " + SSCutoffTable.COLUMN_COURSE + " = ?";
            args.add(course);
        }
        ArrayList<Cutoff> list = new ArrayList<>();
        try (Cursor c = query(sql + " ORDER BY " + SSCutoffTable.COLUMN_COURSE + ", " + SSCutoffTable.COLUMN_ROUND, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Cutoff cutoff = new Cutoff();
                cutoff.course = str(v, SSCutoffTable.COLUMN_COURSE);
                cutoff.category = str(v, SSCutoffTable.COLUMN_EXAM);
                cutoff.quota = str(v, SSCutoffTable.COLUMN_QUOTA);
                cutoff.round = num(v, SSCutoffTable.COLUMN_ROUND);
                cutoff.score = num(v, SSCutoffTable.COLUMN_SCORE);
                cutoff.air = num(v, SSCutoffTable.COLUMN_AIR);
                list.add(cutoff);
            }
        }
        return list;
    }

    /** The years stored in the PG cut-offs (level "PG") or the UG ones. */
    public ArrayList<String> getCutoffYears(String level) {
        Cut cut = "PG".equalsIgnoreCase(level) ? PG : UG;
        return strings(null, "SELECT DISTINCT " + cut.year + " FROM " + cut.t + " ORDER BY " + cut.year + " DESC");
    }

    /** Allotment rows of a college and quota (every quota when none), best rank first. */
    private ArrayList<Cutoff> allots(String table, String cidCol, String quoCol, String couCol, int cid, String quota,
                                     String course) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM " + table + " WHERE " + cidCol + " = ?";
        args.add(Integer.toString(cid));
        if (quota != null && !quota.isEmpty() && !quota.equals("search")) {
            sql += " AND " + quoCol + " = ?";
            args.add(quota);
        }
        if (couCol != null && chosen(course)) {
            sql += " AND " + couCol + " = ?";
            args.add(course);
        }
        ArrayList<Cutoff> list = new ArrayList<>();
        // The allotment tables share their column strings (DBContract), so MCAllotTable names them for all three.
        try (Cursor c = query(sql + " ORDER BY " + MCAllotTable.COLUMN_YEAR + " DESC, " + MCAllotTable.COLUMN_AIR, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Cutoff cutoff = new Cutoff();
                cutoff.name = str(v, MCAllotTable.COLUMN_NAME);
                cutoff.category = str(v, MCAllotTable.COLUMN_CATEGORY);
                cutoff.quota = str(v, MCAllotTable.COLUMN_QUOTA);
                cutoff.round = num(v, MCAllotTable.COLUMN_ROUND);
                cutoff.score = num(v, MCAllotTable.COLUMN_SCORE);
                cutoff.air = num(v, MCAllotTable.COLUMN_AIR);
                cutoff.year = str(v, MCAllotTable.COLUMN_YEAR);
                if (couCol != null) cutoff.course = str(v, couCol);
                list.add(cutoff);
            }
        }
        return list;
    }

    public ArrayList<Cutoff> getMCAllot(int cid, String quota) {
        return allots(MCAllotTable.TABLE_NAME, MCAllotTable.COLUMN_CID, MCAllotTable.COLUMN_QUOTA, null, cid, quota, null);
    }

    public ArrayList<Cutoff> getMCAllotFull(int cid, String quota) {
        return allots(MCAllotFullTable.TABLE_NAME, MCAllotFullTable.COLUMN_CID, MCAllotFullTable.COLUMN_QUOTA, null, cid,
                quota, null);
    }

    public ArrayList<Cutoff> getMCAllotPG(int cid, String quota, String course) {
        return allots(MCAllotPGTable.TABLE_NAME, MCAllotPGTable.COLUMN_CID, MCAllotPGTable.COLUMN_QUOTA,
                MCAllotPGTable.COLUMN_COUID, cid, quota, course);
    }

    /** "Score : <lowest closing score> | AIR : <highest closing rank>" of a query of MIN(score), MAX(air). */
    private String closing(String sql, List<String> args) {
        try (Cursor c = query(sql, args)) {
            if (!c.moveToFirst() || c.isNull(1)) return "Not Available";
            return "Score : " + c.getString(0) + " | AIR : " + c.getString(1);
        }
    }

    /** The state's all-India closing cut-off of the general (GN) category. */
    public String getStatecutoff(String state) {
        List<String> args = new ArrayList<>(Arrays.asList(state, "AIQ", "GN"));
        return closing("SELECT MIN(" + ClosingCutoffTable.COLUMN_SCORE + "), MAX(" + ClosingCutoffTable.COLUMN_AIR + ") FROM "
                + ClosingCutoffTable.TABLE_NAME + " WHERE " + ClosingCutoffTable.COLUMN_SID + " = " + stateSid() + " AND "
                + ClosingCutoffTable.COLUMN_QUOTA + " = ? AND " + ClosingCutoffTable.COLUMN_CATEGORY + " = ?", args);
    }

    /**
     * The closing cut-off of a state for a category (its state-quota code; "" for all) and level:
     * UG state quota (ClosingCutoffTable), PG all-India quota of the course (PGCutoffTable, current
     * year; "all" or "" for every course) or SS (SSCutoffTable).
     */
    public String getStatecutoff(String state, String category, String course, String level) {
        List<String> args = new ArrayList<>();
        args.add(state);
        boolean allCourses = !chosen(course) || course.equalsIgnoreCase("all");
        if ("UG".equalsIgnoreCase(level)) {
            args.add("SQ");
            args.add(category == null || category.isEmpty() ? "" : getCategoryABR(category, state));
            return closing("SELECT MIN(" + ClosingCutoffTable.COLUMN_SCORE + "), MAX(" + ClosingCutoffTable.COLUMN_AIR + ") FROM "
                    + ClosingCutoffTable.TABLE_NAME + " WHERE " + ClosingCutoffTable.COLUMN_SID + " = " + stateSid() + " AND "
                    + ClosingCutoffTable.COLUMN_QUOTA + " = ? AND " + ClosingCutoffTable.COLUMN_CATEGORY + " LIKE ? || '%'", args);
        }
        if ("PG".equalsIgnoreCase(level)) {
            args.add("AIQ");
            args.add(Util.CURRENT_YEAR);
            args.add(category == null || category.isEmpty() ? "" : categoryField(CategoryTable.COLUMN_AIQ, category, state));
            String sql = "SELECT MIN(" + PG.sco + "), MAX(" + PG.air + ") FROM " + PG.t + " WHERE " + PG.st + " = " + stateSid()
                    + " AND " + PG.quo + " = ? AND " + PG.year + " = ? AND " + PG.cat + " LIKE ? || '%'";
            if (!allCourses) {
                sql += " AND " + PG.cou + " = ?";
                args.add(course);
            }
            return closing(sql, args);
        }
        if ("SS".equalsIgnoreCase(level)) {
            String sql = "SELECT MIN(" + SSCutoffTable.COLUMN_SCORE + "), MAX(" + SSCutoffTable.COLUMN_AIR + ") FROM "
                    + SSCutoffTable.TABLE_NAME + " WHERE " + SSCutoffTable.COLUMN_SID + " = " + stateSid();
            if (!allCourses) {
                sql += " AND " + SSCutoffTable.COLUMN_COURSE + " = ?";
                args.add(course);
            }
            return closing(sql, args);
        }
        return "Not Available";
    }

    //
    // Predictor
    //

    /**
     * A college name of the predictor or ranker lists: after the first three rows it is hidden
     * ("XXXXXXXXX", which those screens do not open) unless the plan hides their Reveal button.
     */
    private static String shown(String name, int index, String stype) {
        boolean full = Arrays.asList("Gold", "Titanium", "Platinum", "Pearl", "Diamond", "Emerald").contains(stype);
        return full || index < 3 ? name : "XXXXXXXXX";
    }

    /** The cut-off column a rank type compares: score, community rank, state rank or all-India rank. */
    private static String rankColumn(Cut cut, String ascType) {
        String type = ascType == null ? "" : ascType.toLowerCase(Locale.US);
        if (type.equals("score")) return cut.sco;
        if (type.contains("community") || type.equals("cr")) return cut.cr;
        if (type.contains("state") || type.equals("sr")) return cut.sr;
        return cut.air;
    }

    /** "column qualifies": a rank reaches a closing rank at or above it; a score reaches a closing score at or below it. */
    private static String reaches(Cut cut, String column) {
        return "c." + column + " > 0 AND c." + column + (column.equals(cut.sco) ? " <= " : " >= ") + "CAST(? AS REAL)";
    }

    /**
     * Current-year cut-off rows of a quota that the rank (or score) reaches, in a state ("Select
     * Your State": any), of a category (prefix; none when empty or equal to the quota), round
     * (none for "All Rounds") and, for PG, course; best closing first, named "n:Name".
     */
    private ArrayList<College> predict(Cut cut, String quota, String state, String rank, String category, String round,
                                       String column, String course, String stype) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT p." + P_CID + ", p." + PGCollegeDetailsTable.COLUMN_NAME + ", p." + PGCollegeDetailsTable.COLUMN_TYPE
                + ", p." + PGCollegeDetailsTable.COLUMN_STATE + ", c.* FROM " + cut.t + " c JOIN " + P + " p ON p." + P_CID
                + " = c." + cut.col + " WHERE c." + cut.year + " = ? AND c." + cut.quo + " = ? AND " + reaches(cut, column);
        args.add(Util.CURRENT_YEAR);
        args.add(quota);
        args.add(rank == null ? "" : rank.trim());
        if (chosen(state)) {
            sql += " AND c." + cut.st + " = " + stateSid();
            args.add(state);
        }
        if (chosen(category) && !category.equalsIgnoreCase(quota)) {
            sql += " AND c." + cut.cat + " LIKE ? || '%'";
            args.add(category);
        }
        if (roundNumber(round) != null) {
            sql += " AND c." + cut.rnd + " = ?";
            args.add(roundNumber(round));
        }
        if (chosen(course)) {
            sql += " AND c." + cut.cou + " = ?";
            args.add(course);
        }
        sql += " ORDER BY c." + column + (column.equals(cut.sco) ? " DESC" : "") + ", p." + PGCollegeDetailsTable.COLUMN_NAME;
        ArrayList<College> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                College college = new College();
                college.cid = num(v, P_CID);
                college.name = (list.size() + 1) + ":" + shown(str(v, PGCollegeDetailsTable.COLUMN_NAME), list.size(), stype);
                college.type = str(v, PGCollegeDetailsTable.COLUMN_TYPE);
                college.state = str(v, PGCollegeDetailsTable.COLUMN_STATE);
                college.quota = str(v, cut.quo);
                college.category = str(v, cut == PG ? cut.cou : cut.cat);
                college.round = str(v, cut.rnd);
                college.air = str(v, cut.air);
                college.sr = str(v, cut.sr);
                college.cr = str(v, cut.cr);
                college.score = str(v, cut.sco);
                college.pgFlag = cut == PG;
                list.add(college);
            }
        }
        chkcollegeList = new ArrayList<>(list);
        return list;
    }

    /**
     * UG colleges the candidate can get: (quota, state, rank or score, category, round, plan,
     * rank type) where the rank type is AIR, state rank, community rank or Score.
     */
    public ArrayList<College> getPredictColleges(String quota, String state, String air, String category, String round,
                                                 String stype, String ascType) {
        return predict(UG, quota, state, air, category, round, rankColumn(UG, ascType), null, stype);
    }

    /** PG colleges the candidate can get; the last argument is the course ("All Courses": any), compared by all-India rank. */
    public ArrayList<College> getPredictPGColleges(String quota, String state, String air, String category, String round,
                                                   String stype, String course) {
        boolean byScore = "Score".equalsIgnoreCase(course);
        String column = byScore ? PG.sco : PG.air;
        return predict(PG, quota, state, air, category, round, column, byScore || "AIR".equalsIgnoreCase(course) ? null : course,
                stype);
    }

    /** The number of different colleges in a prediction. */
    public int getPossibilityCount(ArrayList<College> colleges) {
        HashSet<Integer> ids = new HashSet<>();
        if (colleges != null) for (College college : colleges) ids.add(college.getCid());
        return ids.size();
    }

    /**
     * The quotas in which the rank (isair) or score reaches a current-year closing cut-off, with
     * the user's category for the category quotas (AIQ/OPQ: all-India code, SQ: state code; PG:
     * AIQ/DNBQ) and the user's state for every quota but AIQ, OPMQ, MNQ and NRI.
     */
    private ArrayList<String> quotas(Cut cut, int rank, boolean isair, String course) {
        String column = isair ? cut.air : cut.sco;
        String rcat = SharedPrefManager.getInstance(context).getRCategory();
        String state = SharedPrefManager.getInstance(context).getState();
        List<String> args = new ArrayList<>();
        String sql = "SELECT DISTINCT c." + cut.quo + " FROM " + cut.t + " c WHERE c." + cut.year + " = ? AND "
                + reaches(cut, column) + " AND (c." + cut.quo + " IN (" + marks(ALL_INDIA_QUOTAS.length) + ") OR c." + cut.st
                + " = " + stateSid() + ") AND (c." + cut.quo + " NOT IN (?, ?) OR c." + cut.cat + " LIKE ? || '%')";
        args.add(Util.CURRENT_YEAR);
        args.add(Integer.toString(rank));
        args.addAll(Arrays.asList(ALL_INDIA_QUOTAS));
        args.add(state);
        args.addAll(cut == PG ? Arrays.asList("AIQ", "DNBQ") : Arrays.asList("AIQ", "OPQ"));
        args.add(getAIQCategory(rcat));
        if (cut == UG) {
            sql += " AND (c." + cut.quo + " <> ? OR c." + cut.cat + " LIKE ? || '%')";
            args.add("SQ");
            args.add(getSCategory(rcat));
        }
        if (chosen(course)) {
            sql += " AND c." + cut.cou + " = ?";
            args.add(course);
        }
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = query(sql + " ORDER BY c." + cut.quo, args)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    public ArrayList<String> predictQuota(int rank, boolean isair) {
        return quotas(UG, rank, isair, null);
    }

    public ArrayList<String> predictQuotaPG(int rank, boolean isair, String course) {
        return quotas(PG, rank, isair, course);
    }

    //
    // Ranker
    //

    /** The UGRank column a ranking name stands for (the factor names of the rank spinner). */
    private static String ugRankColumn(String action) {
        String a = action.toLowerCase(Locale.US);
        boolean mgmt = a.contains("mgmt") || a.contains("management") || a.contains("deemed") || a.contains("mq");
        if (a.contains("nri")) return UGRank.COLUMN_NRI_RANK;
        if (a.contains("open") || a.contains("opn") || a.contains("opq")) return UGRank.COLUMN_OPN_RANK;
        if (a.contains("state") || a.contains("sq")) return mgmt ? UGRank.COLUMN_SQ_MRANK : UGRank.COLUMN_SQ_RANK;
        return mgmt ? UGRank.COLUMN_AIQ_MRANK : UGRank.COLUMN_AIQ_RANK;
    }

    /**
     * Colleges offering the course, in the state (any for "Select Your State"), restricted to the
     * saved colleges when CollegeRankListActivity shows "My Colleges", ordered by the factor and
     * named "n:Name"; meta is the factor, value its value. Rows without a value are left out.
     */
    private ArrayList<College> rank(String action, String course, String state, boolean pg, String stype) {
        List<String> args = new ArrayList<>();
        String value;
        boolean descending = false;
        switch (action) {
            case "CollegeAge":
                value = "p." + PGCollegeDetailsTable.COLUMN_ESTD;
                break;
            case "MBBSSeats":
                value = courseValue(CourseTable.COLUMN_SEATS, course, args);
                descending = true;
                break;
            case "Courses":
                args.add("PG");
                value = "(SELECT COUNT(*) FROM " + K + " k WHERE k." + CourseTable.COLUMN_COLLEGE + " = p." + P_CID + " AND k."
                        + CourseTable.COLUMN_COURSE + " IN " + courseNamesOfLevel() + ")";
                descending = true;
                break;
            case "OPPerDay":
                value = "p." + PGCollegeDetailsTable.COLUMN_AVGP;
                descending = true;
                break;
            case "TotalBeds":
                value = "p." + PGCollegeDetailsTable.COLUMN_BEDS;
                descending = true;
                break;
            case "GovtFees":
                value = courseValue(CourseTable.COLUMN_GOVFEES, course, args);
                break;
            case "MgmtQuotaFees":
                value = courseValue(CourseTable.COLUMN_MGMTFEES, course, args);
                break;
            case "StateQuotaFees":
                value = "(SELECT MAX(d." + CollegeDetailsTable.COLUMN_SFEES + ") FROM " + CollegeDetailsTable.TABLE_NAME
                        + " d WHERE d." + CollegeDetailsTable.COLUMN_CID + " = p." + P_CID + ")";
                break;
            default:
                if (pg && (action.equals("AllIndiaRank") || action.equals("StateRank"))) {
                    // PG: the college's best current-year closing rank of the course in that quota
                    args.addAll(Arrays.asList(course, action.equals("StateRank") ? "SQ" : "AIQ", Util.CURRENT_YEAR));
                    value = "(SELECT MIN(c." + PG.air + ") FROM " + PG.t + " c WHERE c." + PG.col + " = " + p(P_CID) + " AND c."
                            + PG.air + " > 0 AND c." + PG.cou + " = ? AND c." + PG.quo + " = ? AND c." + PG.year + " = ?)";
                } else if (pg) {
                    // PG course ranking ("Rank"): PGRank of the course
                    args.add(course);
                    value = "(SELECT MIN(r." + PGRank.COLUMN_RANK + ") FROM " + PGRank.TABLE_NAME + " r JOIN "
                            + CourseTypeTable.TABLE_NAME + " t ON t." + CourseTypeTable.COLUMN_ID + " = r." + PGRank.COLUMN_COU_ID
                            + " WHERE r." + PGRank.COLUMN_CID + " = " + p(P_CID) + " AND t." + CourseTypeTable.COLUMN_NAME + " = ?)";
                } else {
                    // UG: AllIndiaRank, StateRank and the rank-spinner names, by UGRank
                    value = "(SELECT MIN(r." + ugRankColumn(action) + ") FROM " + UGRank.TABLE_NAME + " r WHERE r."
                            + UGRank.COLUMN_CID + " = " + p(P_CID) + ")";
                }
        }
        String sql = "SELECT * FROM (SELECT p." + P_CID + ", p." + PGCollegeDetailsTable.COLUMN_NAME + ", p."
                + PGCollegeDetailsTable.COLUMN_TYPE + ", p." + PGCollegeDetailsTable.COLUMN_STATE + ", " + value + " AS rank_value FROM "
                + P + " p WHERE " + (pg ? offering(course, args) : "1");
        if (chosen(state)) {
            sql += " AND p." + PGCollegeDetailsTable.COLUMN_SID + " = " + stateSid();
            args.add(state);
        }
        if (CollegeRankListActivity.mycolls) {
            List<String> saved = savedCollegeIds();
            sql += " AND p." + P_CID + " IN (" + marks(saved.size()) + ")";
            args.addAll(saved);
        }
        sql += ") WHERE rank_value > 0 ORDER BY rank_value" + (descending ? " DESC" : "") + ", " + PGCollegeDetailsTable.COLUMN_NAME;
        ArrayList<College> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                College college = new College();
                college.cid = c.getInt(0);
                college.name = (list.size() + 1) + ":" + shown(c.getString(1), list.size(), stype);
                college.type = c.isNull(2) ? "" : c.getString(2);
                college.state = c.isNull(3) ? "" : c.getString(3);
                college.meta = action;
                college.value = c.getString(4);
                college.pgFlag = pg;
                list.add(college);
            }
        }
        return list;
    }

    /**
     * UG (MBBS) colleges ranked by a factor: AllIndiaRank, StateRank (UGRank), CollegeAge, MBBSSeats,
     * Courses, OPPerDay, TotalBeds, GovtFees, StateQuotaFees, MgmtQuotaFees, or a rank-spinner name
     * (UGRank column by its words: AIQ/State/NRI/Open, Mgmt).
     */
    public ArrayList<College> getRankedColleges(String action, String state, String stype) {
        return rank(action == null ? "" : action, MBBS, state, false, stype);
    }

    /** PG colleges of a course ranked by a factor ("Rank": the PG course ranking). */
    public ArrayList<College> getRankedPGColleges(String action, String course, String state, String stype) {
        return rank(action == null ? "" : action, course, state, true, stype);
    }

    /** PG colleges of a course ranked by their all-India closing rank. */
    public ArrayList<College> getRankedPGAIRColleges(String action, String course, String state, String stype) {
        return rank("AllIndiaRank", course, state, true, stype);
    }

    //
    // Filter
    //

    /** SQL operator of a filter condition; anything else than ">=" or "==" counts as "<=". */
    private static String operator(String condition) {
        if (">=".equals(condition)) return ">=";
        if ("==".equals(condition) || "=".equals(condition)) return "=";
        return "<=";
    }

    /** Filter result columns by sort icon tag or by factor position (Util.filterSortResIDs). */
    private static final Map<String, String> SORTS = new HashMap<>();

    static {
        String[][] sorts = {{"score", "3", "sco"}, {"bed", "4", "beds"}, {"air", "6"}, {"estd", "7"}, {"sr", "8"}, {"cr", "9"},
                {"patients", "10", "pats"}, {"stipend", "11"}, {"penalty", "12"}, {"bond", "13"}, {"fees", "15"}};
        for (String[] sort : sorts) for (String key : sort) SORTS.put(key, sort[0]);
    }

    /**
     * Current-year cut-off rows (PG cut-offs for the PG level) joined with their college, bonds
     * and fees, filtered by the chosen state, quota, category, course and round and by each filled
     * number under its condition (<=, >=, ==), ordered by Util.filterSortList (default: AIR), and
     * named "n.Name". With FilterActivity showing "My Colleges" only the saved colleges count.
     */
    public ArrayList<Filter> getFilterColleges(String beds, String state, String air, String age, String sr, String cr,
                                               String quota, String cat, String pats, String penalty, String stipend,
                                               String bond, String course, String score, String round, String fees,
                                               String opBeds, String opAir, String opAge, String opSr, String opCr,
                                               String opPats, String opPenalty, String opStipend, String opBond,
                                               String opScore, String opFees) {
        String level = SharedPrefManager.getInstance(context).getLevel();
        Cut cut = level.equalsIgnoreCase("PG") ? PG : UG;
        String[] bondCols = level.equalsIgnoreCase("PG")
                ? new String[]{BondTable.COLUMN_PGYEARS, BondTable.COLUMN_PGPENALTY, BondTable.COLUMN_PGSTIPEND}
                : level.equalsIgnoreCase("SS")
                ? new String[]{BondTable.COLUMN_SSYEARS, BondTable.COLUMN_SSPENALTY, BondTable.COLUMN_SSSTIPEND}
                : new String[]{BondTable.COLUMN_UGYEARS, BondTable.COLUMN_UGPENALTY, BondTable.COLUMN_UGSTIPEND};
        List<String> args = new ArrayList<>(Arrays.asList("MQ", "MNQ", "OPMQ", "NRI", MBBS, "PG"));
        String inner = "SELECT p." + PGCollegeDetailsTable.COLUMN_NAME + " AS name, p." + PGCollegeDetailsTable.COLUMN_TYPE
                + " AS type, p." + PGCollegeDetailsTable.COLUMN_STATE + " AS state, c." + cut.quo + " AS quota, c." + cut.cat
                + " AS category, c." + cut.cou + " AS course, c." + cut.rnd + " AS round, c." + cut.air + " AS air, c." + cut.sr
                + " AS sr, c." + cut.cr + " AS cr, c." + cut.sco + " AS score, (SELECT MAX(CASE WHEN c." + cut.quo
                + " IN (?, ?, ?) THEN k." + CourseTable.COLUMN_MGMTFEES + " WHEN c." + cut.quo + " = ? THEN k."
                + CourseTable.COLUMN_NRIFEES + " ELSE k." + CourseTable.COLUMN_GOVFEES + " END) FROM " + K + " k WHERE k."
                + CourseTable.COLUMN_COLLEGE + " = c." + cut.col + " AND k." + CourseTable.COLUMN_COURSE + " = IFNULL(NULLIF(c."
                + cut.cou + ", ''), ?)) AS fees, (SELECT COUNT(*) FROM " + K + " k WHERE k." + CourseTable.COLUMN_COLLEGE
                + " = c." + cut.col + " AND k." + CourseTable.COLUMN_COURSE + " IN " + courseNamesOfLevel() + ") AS pgcourse, p."
                + PGCollegeDetailsTable.COLUMN_BEDS + " AS bed, p." + PGCollegeDetailsTable.COLUMN_AVGPATIENTS + " AS patients, p."
                + PGCollegeDetailsTable.COLUMN_ESTD + " AS estd, b." + bondCols[0] + " AS bond, b." + bondCols[1]
                + " AS penalty, b." + bondCols[2] + " AS stipend FROM " + cut.t + " c JOIN " + P + " p ON p." + P_CID + " = c."
                + cut.col + " LEFT JOIN " + BondTable.TABLE_NAME + " b ON b." + BondTable.COLUMN_CID + " = p." + P_CID
                + " WHERE c." + cut.year + " = ?";
        args.add(Util.CURRENT_YEAR);
        if (chosen(state)) {
            inner += " AND p." + PGCollegeDetailsTable.COLUMN_SID + " = " + stateSid();
            args.add(state);
        }
        String[][] choices = {{cut.quo, quota}, {cut.cat, cat}, {cut.cou, course}, {cut.rnd, roundNumber(round)}};
        for (String[] choice : choices) {
            if (chosen(choice[1])) {
                inner += " AND c." + choice[0] + " = ?";
                args.add(choice[1]);
            }
        }
        if (FilterActivity.mycols) {
            List<String> saved = savedCollegeIds();
            inner += " AND p." + P_CID + " IN (" + marks(saved.size()) + ")";
            args.addAll(saved);
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM (" + inner + ") WHERE 1");
        String[][] numbers = {{"bed", beds, opBeds}, {"air", air, opAir}, {"estd", age, opAge}, {"sr", sr, opSr},
                {"cr", cr, opCr}, {"patients", pats, opPats}, {"penalty", penalty, opPenalty}, {"stipend", stipend, opStipend},
                {"bond", bond, opBond}, {"score", score, opScore}, {"fees", fees, opFees}};
        for (String[] number : numbers) {
            if (number[1] != null && isNumber(number[1])) {
                sql.append(" AND ").append(number[0]).append(' ').append(operator(number[2])).append(" CAST(? AS REAL)");
                args.add(number[1].trim());
            }
        }
        sql.append(" ORDER BY ");
        if (Util.filterSortList != null) {
            for (String[] sort : Util.filterSortList) {
                String column = sort == null || sort.length < 3 ? null
                        : SORTS.containsKey(String.valueOf(sort[1]).toLowerCase(Locale.US))
                        ? SORTS.get(String.valueOf(sort[1]).toLowerCase(Locale.US)) : SORTS.get(sort[0]);
                if (column != null) sql.append(column).append("DESC".equals(sort[2]) ? " DESC, " : " ASC, ");
            }
        }
        sql.append("air, name");
        ArrayList<Filter> list = new ArrayList<>();
        try (Cursor c = query(sql.toString(), args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Filter filter = new Filter();
                filter.name = (list.size() + 1) + "." + str(v, "name");
                filter.type = str(v, "type");
                filter.state = str(v, "state");
                filter.quota = str(v, "quota");
                filter.category = str(v, "category");
                filter.course = str(v, "course");
                filter.round = num(v, "round");
                filter.air = num(v, "air");
                filter.sr = num(v, "sr");
                filter.cr = num(v, "cr");
                filter.score = num(v, "score");
                filter.pgcourse = num(v, "pgcourse");
                filter.fees = num(v, "fees");
                filter.bed = str(v, "bed");
                filter.patients = num(v, "patients");
                filter.estd = str(v, "estd");
                filter.bond = str(v, "bond");
                filter.penalty = toLong(v.getAsString("penalty"));
                filter.stipend = num(v, "stipend");
                list.add(filter);
            }
        }
        return list;
    }

    //
    // Videos, courses, e-books
    //

    private ArrayList<Video> videos(String where, String... args) {
        ArrayList<Video> list = new ArrayList<>();
        try (Cursor c = raw("SELECT * FROM " + VideoTable.TABLE_NAME + " WHERE " + where
                + " ORDER BY " + VideoTable.COLUMN_POS + ", " + VideoTable.COLUMN_ID, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                Video video = new Video();
                video.id = num(v, VideoTable.COLUMN_ID);
                video.name = str(v, VideoTable.COLUMN_NAME);
                video.description = str(v, VideoTable.COLUMN_DESCRIPTION);
                video.url = str(v, VideoTable.COLUMN_URL);
                video.thumbnail = str(v, VideoTable.COLUMN_THUMBNAIL);
                video.duration = str(v, VideoTable.COLUMN_DURATION);
                video.price = num(v, VideoTable.COLUMN_PRICE);
                video.videoId = str(v, VideoTable.COLUMN_VID);
                video.type = str(v, VideoTable.COLUMN_TYPE);
                video.pos = num(v, VideoTable.COLUMN_POS);
                list.add(video);
            }
        }
        return list;
    }

    /** Video courses (type "Course"); those of category "Tamil Nadu" only for Tamil Nadu users. */
    public ArrayList<Video> getAllCourses(boolean tamilnadu) {
        if (tamilnadu) return videos(VideoTable.COLUMN_TYPE + " = ?", "Course");
        return videos(VideoTable.COLUMN_TYPE + " = ? AND IFNULL(" + VideoTable.COLUMN_CAT + ", '') <> ?", "Course", "Tamil Nadu");
    }

    /** E-books (type "Ebook") of a level (their category). */
    public ArrayList<Video> getAllEbooks(String level) {
        return videos(VideoTable.COLUMN_TYPE + " = ? AND " + VideoTable.COLUMN_CAT + " = ?", "Ebook", level);
    }

    /** The chapters of a course (rows whose category is the course id), or with no id the gallery videos. */
    public ArrayList<Video> getAllVideos(String courseId) {
        if (courseId == null || courseId.isEmpty()) return videos(VideoTable.COLUMN_TYPE + " = ?", "Gallery");
        return videos(VideoTable.COLUMN_CAT + " = ? AND " + VideoTable.COLUMN_TYPE + " NOT IN (?, ?)", courseId, "Course", "Ebook");
    }

    /** The categories of the gallery videos, with their number of videos. */
    public ArrayList<State> getAllVideoCategories(String quota) {
        return states("SELECT MIN(" + VideoTable.COLUMN_ID + "), " + VideoTable.COLUMN_CAT + ", COUNT(*) FROM "
                + VideoTable.TABLE_NAME + " WHERE " + VideoTable.COLUMN_TYPE + " = ? GROUP BY " + VideoTable.COLUMN_CAT
                + " ORDER BY MIN(" + VideoTable.COLUMN_POS + ")", new ArrayList<>(Arrays.asList("Gallery")));
    }

    //
    // Notifications and chat
    //

    private ArrayList<CustomNotification> notifications(String table, String where, String order, List<String> args) {
        ArrayList<CustomNotification> list = new ArrayList<>();
        // NotificationTable and ChatTable share their column strings (DBContract); only the table differs.
        try (Cursor c = query("SELECT * FROM " + table + " WHERE " + where + " ORDER BY " + order, args)) {
            while (c.moveToNext()) {
                ContentValues v = row(c);
                CustomNotification n = new CustomNotification();
                n.title = str(v, NotificationTable.COLUMN_TITLE);
                n.message = str(v, NotificationTable.COLUMN_MESSAGE);
                n.video = str(v, NotificationTable.COLUMN_VIDEO);
                n.at = str(v, NotificationTable.COLUMN_AT);
                n.cnt = num(v, ID);
                list.add(n);
            }
        }
        return list;
    }

    /** Notifications whose title or message contains the text, newest first; 100 at most unless ctype is 1 (counselor). */
    public ArrayList<CustomNotification> getAllNotifications(String search, int ctype) {
        List<String> args = new ArrayList<>(Arrays.asList(search == null ? "" : search, search == null ? "" : search));
        return notifications(NotificationTable.TABLE_NAME, NotificationTable.COLUMN_TITLE + " LIKE '%' || ? || '%' OR "
                + NotificationTable.COLUMN_MESSAGE + " LIKE '%' || ? || '%'", ID + " DESC" + (ctype == 1 ? "" : " LIMIT 100"), args);
    }

    /** The newest shown + 100 notifications ("Show more" after shown rows). */
    public ArrayList<CustomNotification> getAllNotifications(int shown) {
        return notifications(NotificationTable.TABLE_NAME, "1", ID + " DESC LIMIT " + (Math.max(shown, 0) + 100),
                new ArrayList<String>());
    }

    /** Stored chat messages, oldest first. */
    public ArrayList<CustomNotification> getChats() {
        return notifications(ChatTable.TABLE_NAME, "1", ID, new ArrayList<String>());
    }

    /** The highest stored chat id, "0" when there is none. */
    public String getMaxChatID() {
        String max = value("SELECT MAX(" + ID + ") FROM " + ChatTable.TABLE_NAME);
        return max == null ? "0" : max;
    }
}
