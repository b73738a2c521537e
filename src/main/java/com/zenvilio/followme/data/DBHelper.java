/*
 * Keeps a local SQLite store of positions, customers, tasks, products, visits, lookup lists and
 * travel expenses, and maps each table's rows to and from the app's model objects. The nested open
 * helper creates all eighteen tables in a new database and, when DB_VERSION rises, drops and
 * recreates every one of them. Building a DBHelper opens one writable connection, held in _db,
 * which every add, edit, delete and get method then uses until CleanUp closes it. Get methods
 * append rows to a list the caller passes in, bulk add methods insert one row per list element,
 * and the no-argument delete methods empty a whole table.
 */
package com.zenvilio.followme.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    public static final String DB_NAME = "db_followme";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened, and onUpgrade drops every table and rebuilds the schema, so all locally stored rows
     * are lost. For example, a device whose stored version is 10 that opens with 11 goes through
     * onUpgrade(db, 10, 11) and comes back with eighteen empty tables.
     */
    public static final int DB_VERSION = 11;
    /**
     * These names are used in the CREATE and DROP statements and in the insert, update and delete
     * calls. Most get methods spell the table name inside their SELECT text instead, so renaming a
     * table also means editing those query strings.
     */
    public static final String TBNAME_POS = "tb_position";//位置表
    public static final String TBNAME_CustKind = "tb_custkind";//客户类型表
    public static final String TBNAME_CustGrade = "tb_custgrade";//客户级别表
    public static final String TBNAME_Customer = "tb_customer";//客户表
    public static final String TBNAME_Task = "tb_task";//新任务表
    public static final String TBNAME_TaskHis = "tb_taskhis";//历史任务表
    public static final String TBNAME_CheckPos = "tb_checkpos";//签到定位点表
    public static final String TBNAME_CVisit = "tb_cvisit";//本地客户拜访记录表
    public static final String TBNAME_ProductKind = "tb_productkind";//产品种类表
    public static final String TBNAME_Product = "tb_product";//产品表
    public static final String TBNAME_MeetingType = "tb_meetingtype";//会议类型表
    public static final String TBNAME_TravelCostKind = "tb_travelcostkind";//出差费用类型表
    public static final String TBNAME_WorkState = "tb_workstate";//工作状态表
    public static final String TBNAME_WorkItem = "tb_workitem";//工作项目表
    public static final String TBNAME_WorkItemResult = "tb_workitemresult";//工作项目结果表
    public static final String TBNAME_TravelItem ="tb_travelitem";//出差数据表
    public static final String TBNAME_TravelMoneyItem ="tb_travelmoneyitem";//出差（补贴）数据表
    public static final String TBNAME_Province = "tb_province";//省份表

    /**
     * Used only in the constructor, to obtain the writable connection and to trigger creation or
     * upgrade of the schema.
     */
    private final DBOpenHelper _dbOpenHelper;
    /**
     * The single connection that every data method goes through. It is null after CleanUp, and no
     * other method checks it, so none of them may be called once CleanUp has run.
     */
    private SQLiteDatabase _db;

    /**
     * SQLiteOpenHelper calls onCreate when the database has no tables yet and onUpgrade when the
     * stored version is below DB_VERSION. Both calls happen inside getWritableDatabase, before the
     * connection is returned.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {
        public DBOpenHelper(Context context, final String dbName, final int version) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only once for each database file. A table added here reaches existing installs only
         * if DB_VERSION is also raised, because that sends them through onUpgrade, which calls
         * back into this method.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            //tb_position：   gtime-long; starnum-int; longitude-int; latitude-int; speed-int;
            final String Position_Create = "CREATE TABLE " + TBNAME_POS + " (gtime INTEGER PRIMARY KEY,starnum INTEGER,longitude INTEGER,latitude INTEGER,speed INTEGER,wsysid INTEGER,wnetid INTEGER,wbsid INTEGER,wbsc INTEGER,wbestpn INTEGER,wpzid INTEGER,wmcc TEXT)";
            // The two lookup tables are keyed by a TEXT code. A second insert with the same code
            // is rejected by the PRIMARY KEY, and the first row stays as it was.
            final String CustKind_Create = "CREATE TABLE " + TBNAME_CustKind + " (code TEXT PRIMARY KEY,comment TEXT)";
            final String CustGrade_Create = "CREATE TABLE " + TBNAME_CustGrade + " (code TEXT PRIMARY KEY,comment TEXT)";
            // These column names must match the keys used in CustomerAdd, CustomerEdit and
            // CustomerGetAll. Several differ from the model's accessor names: engineer is filled
            // from getPeopleNo, bedcount from getBedNo, and productone and producttwo from the two
            // brand getters.
            final String Customer_Create = "CREATE TABLE " + TBNAME_Customer + " (id TEXT PRIMARY KEY,cname TEXT,address TEXT,photourl TEXT,linkman TEXT,linktel TEXT,longitude INTEGER,latitude INTEGER,kindcode TEXT,kindcomment TEXT,gradecomment TEXT,fax TEXT,hometel TEXT,yearmoney TEXT,workarea TEXT,engineer TEXT,bedcount TEXT,productone TEXT,producttwo TEXT,province TEXT,city TEXT,county TEXT,birthday TEXT,shopmanbirthday TEXT,gradecode TEXT)";
            final String Task_Create = "CREATE TABLE " + TBNAME_Task + " (id TEXT PRIMARY KEY,title TEXT,kind TEXT,flag TEXT,maketime TEXT,content TEXT)";
            // Holds the same six columns as tb_task plus three response columns. Of the methods
            // here, only taskHisAdd inserts into this table.
            final String TaskHis_Create = "CREATE TABLE " + TBNAME_TaskHis + " (id TEXT PRIMARY KEY,title TEXT,kind TEXT,flag TEXT,maketime TEXT,content TEXT,respflag TEXT,resptime TEXT,respconnect TEXT)";
            final String ProductKind_Create = "CREATE TABLE " + TBNAME_ProductKind + " (id TEXT PRIMARY KEY,kname TEXT,csort TEXT)";
            // The six prices are declared INTEGER, and ProductGet reads them back with getInt.
            final String Product_Create = "CREATE TABLE " + TBNAME_Product + " (id TEXT PRIMARY KEY,pname TEXT,no TEXT,spec TEXT,unit TEXT,kindid TEXT,barcode TEXT,flag TEXT,photourl TEXT,remark TEXT,price1 INTEGER,price2 INTEGER,price3 INTEGER,price4 INTEGER,price5 INTEGER,price6 INTEGER)";
            final String CheckPos_Create = "CREATE TABLE " + TBNAME_CheckPos + " (id TEXT PRIMARY KEY,cpname TEXT,longitude INTEGER,latitude INTEGER,distance INTEGER)";
            // vid is the key that CustVisitUpdate looks up when it chooses between an update and
            // an insert. arrivetime and leavetime are declared TEXT and are read back with
            // getLong.
            final String CVisit_Create = "CREATE TABLE " + TBNAME_CVisit + " (vid TEXT PRIMARY KEY,cid TEXT,cname TEXT,matter TEXT,matterid TEXT,longitude INTEGER,latitude INTEGER,arrivetime TEXT,leavetime TEXT)";
            final String MeetingType_Create = "CREATE TABLE " + TBNAME_MeetingType + " (id TEXT PRIMARY KEY,comment TEXT,scort TEXT)";
            final String TravelCostKind_Create ="CREATE TABLE " + TBNAME_TravelCostKind + " (id TEXT PRIMARY KEY,comment TEXT,scort TEXT)";
            final String WorkState_Create = "CREATE TABLE " + TBNAME_WorkState + " (id TEXT PRIMARY KEY,comment TEXT,scort TEXT)";
            final String WorkItem_Create = "CREATE TABLE " + TBNAME_WorkItem + " (id TEXT PRIMARY KEY,comment TEXT,scort TEXT)";
            // Unlike the earlier tables, these last four tables have no PRIMARY KEY. Repeated
            // inserts with the same id are therefore all kept, and one id can own many rows.
            final String WorkItemResult_Create = "CREATE TABLE " + TBNAME_WorkItemResult + " (workitemid TEXT,id TEXT,kind TEXT,comment TEXT,scort TEXT)";
            final String TravelItem_Create = "CREATE TABLE " + TBNAME_TravelItem + " (id TEXT,starttraveltime TEXT,endtraveltime TEXT,startdest TEXT,enddest TEXT,carmoney TEXT,livemoney TEXT,trafficmoney TEXT,subsidymoney TEXT,othermoney TEXT,keepone TEXT,keeptwo TEXT)";
            final String TravelMoneyItem_Create = "CREATE TABLE " + TBNAME_TravelMoneyItem + " (id TEXT,comment TEXT,num TEXT)";
            final String Province_Create = "CREATE TABLE " + TBNAME_Province + " (id TEXT,name TEXT)";

            try {
                db.execSQL(Position_Create);
                db.execSQL(CustKind_Create);
                db.execSQL(CustGrade_Create);
                db.execSQL(Customer_Create);
                db.execSQL(Task_Create);
                db.execSQL(TaskHis_Create);
                db.execSQL(ProductKind_Create);
                db.execSQL(Product_Create);
                db.execSQL(CheckPos_Create);
                db.execSQL(CVisit_Create);
                db.execSQL(MeetingType_Create);
                db.execSQL(TravelCostKind_Create);
                db.execSQL(WorkState_Create);
                db.execSQL(WorkItem_Create);
                db.execSQL(WorkItemResult_Create);
                db.execSQL(TravelItem_Create);
                db.execSQL(TravelMoneyItem_Create);
                db.execSQL(Province_Create);
            } catch (SQLException e) {
                Log.d("FOLLOWME",e.getMessage());
            }
        }

        /**
         * oldVersion and newVersion are not consulted, so any version step takes the same path:
         * every one of the eighteen tables is dropped and onCreate rebuilds the current schema
         * with no rows. Each statement uses IF EXISTS, so a table that did not exist in the older
         * schema causes no error.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_POS);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_CustKind);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_CustGrade);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_Customer);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_Task);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_TaskHis);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_CheckPos);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_CVisit);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_ProductKind);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_Product);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_MeetingType);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_TravelCostKind);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_WorkState);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_WorkItem);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_WorkItemResult);
            db.execSQL("DROP TABLE IF EXISTS "+ TBNAME_TravelItem);
            db.execSQL("DROP TABLE IF EXISTS "+ TBNAME_TravelMoneyItem);
            db.execSQL("DROP TABLE IF EXISTS " + TBNAME_Province);

            // This must come after all the drops, because CREATE TABLE fails on a table name that
            // still exists.
            onCreate(db);
        }

        @Override
        public void onOpen(final SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    /**
     * Opening the connection in the constructor means table creation or upgrade happens right
     * here, on the thread that builds the DBHelper. Each instance holds its own connection until
     * its CleanUp is called.
     */
    public DBHelper(final Context context) {
        _dbOpenHelper = new DBOpenHelper(context, DB_NAME, DB_VERSION);
        // In a newly built instance _db is still null, so this branch always runs and the writable
        // connection is always opened.
        if (_db == null){
            _db = _dbOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the connection and clears the field. A second call does nothing, because the null
     * check finds _db already cleared.
     */
    public void CleanUp(){
        if (_db != null) {
            _db.close();
            _db = null;
        }
    }

    /**
     * Copies all twelve fields of a position fix. gtime is the INTEGER PRIMARY KEY, so a second
     * fix with the same gtime is not stored. In that case insert returns -1 instead of throwing,
     * and the method ignores that result.
     */
    public void PositionAdd(QCGpsPos pos){
        ContentValues cv = new ContentValues();
        cv.put("gtime", pos.getGTime());
        cv.put("starnum", pos.getStarNum());
        cv.put("longitude", pos.getLongitude());
        cv.put("latitude", pos.getLatitude());
        cv.put("speed", pos.getSpeed());
        cv.put("wsysid", pos.getWsysid());
        cv.put("wnetid", pos.getWnetid());
        cv.put("wbsid", pos.getWbsid());
        cv.put("wbsc", pos.getWbsc());
        cv.put("wbestpn", pos.getWbestpn());
        cv.put("wpzid", pos.getWpzid());
        cv.put("wmcc", pos.getWmcc());
        _db.insert(TBNAME_POS,null,cv);
    }

    /**
     * Short form for fixes that carry no cell data. The six cell columns are written as 0 and wmcc
     * as an empty string instead of being left NULL, so PositionGetAll reads these rows back with
     * the same kinds of values as full rows.
     */
    public void PositionAdd(final long gtime,final int starnum,final int longitude,final int latitude,final int speed){
        ContentValues cv = new ContentValues();
        cv.put("gtime", gtime);
        cv.put("starnum", starnum);
        cv.put("longitude", longitude);
        cv.put("latitude", latitude);
        cv.put("speed", speed);
        cv.put("wsysid", 0);
        cv.put("wnetid", 0);
        cv.put("wbsid", 0);
        cv.put("wbsc", 0);
        cv.put("wbestpn", 0);
        cv.put("wpzid", 0);
        cv.put("wmcc", "");
        _db.insert(TBNAME_POS,null,cv);
    }

    /**
     * gtime is the primary key, so this removes at most one row. A gtime with no matching row
     * deletes nothing.
     */
    public void PositionDelete(long gtime){
        _db.delete(TBNAME_POS,"gtime=" + gtime,null);
    }

    /**
     * Appends one new QCGpsPos per row to posList, ordered by ascending gtime, without clearing
     * the list first. An empty table leaves the list unchanged.
     */
    public void PositionGetAll(List<QCGpsPos> posList){
        String strSQL = "Select * from tb_position order by gtime";
        Cursor c = _db.rawQuery(strSQL, null);
        QCGpsPos pos = null;
        while(c.moveToNext()){
            pos = new QCGpsPos();
            pos.setGTime(c.getLong(c.getColumnIndex("gtime")));
            pos.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            pos.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            pos.setSpeed(c.getInt(c.getColumnIndex("speed")));
            pos.setStarNum(c.getInt(c.getColumnIndex("starnum")));
            pos.setWsysid(c.getInt(c.getColumnIndex("wsysid")));
            pos.setWnetid(c.getInt(c.getColumnIndex("wnetid")));
            pos.setWbsid(c.getInt(c.getColumnIndex("wbsid")));
            pos.setWbsc(c.getInt(c.getColumnIndex("wbsc")));
            pos.setWbestpn(c.getInt(c.getColumnIndex("wbestpn")));
            pos.setWpzid(c.getInt(c.getColumnIndex("wpzid")));
            pos.setWmcc(c.getString(c.getColumnIndex("wmcc")));
            posList.add(pos);
        }
        // Every get method closes its own cursor after its loop finishes, which releases the rows
        // the cursor held.
        c.close();
    }

    /**
     * code is the key, so adding a code that already exists fails without an exception and keeps
     * the old comment. CustKindEdit is the method that changes an existing comment.
     */
    public void CustKindAdd(final String code, final String comment){
        ContentValues cv = new ContentValues();
        cv.put("code", code);
        cv.put("comment", comment);
        _db.insert(TBNAME_CustKind,null,cv);
    }

    /**
     * Rewrites only the comment of the row whose code matches. An unknown code updates nothing and
     * does not insert a new row.
     */
    public void CustKindEdit(final String code, final String comment){
        ContentValues cv = new ContentValues();
        cv.put("comment", comment);
        _db.update(TBNAME_CustKind,cv,"code=?",new String[]{String.valueOf(code)});
    }

    public void CustKindDelete(final String code){
        _db.delete(TBNAME_CustKind,"code=?",new String[]{String.valueOf(code)});
    }

    /**
     * With no arguments the where clause is null, which deletes every row in the table.
     */
    public void CustKindDelete(){
        _db.delete(TBNAME_CustKind,null,null);
    }

    /**
     * Appends every stored kind to kindList in SQLite's row order, because the query has no ORDER
     * BY. A NULL comment comes back as null.
     */
    public void CustKindGetAll(List<TBCustKind> kindList){
        String strSQL = "Select * from tb_custkind";
        Cursor c = _db.rawQuery(strSQL, null);
        TBCustKind kind = null;
        while(c.moveToNext()){
            kind = new TBCustKind();
            kind.setCode(c.getString(c.getColumnIndex("code")));
            kind.setComment(c.getString(c.getColumnIndex("comment")));

            kindList.add(kind);
        }
        c.close();
    }

    /**
     * Same pattern as the customer-kind methods, applied to tb_custgrade. A duplicate code is
     * rejected by the key, and the first row stays.
     */
    public void CustGradeAdd(final String code, final String comment){
        ContentValues cv = new ContentValues();
        cv.put("code", code);
        cv.put("comment", comment);
        _db.insert(TBNAME_CustGrade,null,cv);
    }

    /**
     * Updates only the comment. A code that matches no row leaves the table unchanged.
     */
    public void CustGradeEdit(final String code, final String comment){
        ContentValues cv = new ContentValues();
        cv.put("comment", comment);
        _db.update(TBNAME_CustGrade,cv,"code=?",new String[]{String.valueOf(code)});
    }

    public void CustGradeDelete(final String code){
        _db.delete(TBNAME_CustGrade,"code=?",new String[]{String.valueOf(code)});
    }

    /**
     * Passing a null where clause clears every grade.
     */
    public void CustGradeDelete(){
        _db.delete(TBNAME_CustGrade,null,null);
    }

    public void CustGradeGetAll(List<TBCustGrade> gradeList){
        String strSQL = "Select * from tb_custgrade";
        Cursor c = _db.rawQuery(strSQL, null);
        TBCustGrade grade = null;
        while(c.moveToNext()){
            grade = new TBCustGrade();
            grade.setCode(c.getString(c.getColumnIndex("code")));
            grade.setComment(c.getString(c.getColumnIndex("comment")));

            gradeList.add(grade);
        }
        c.close();
    }

    /**
     * Inserts one row per list element, in list order, and each insert is a separate statement. An
     * element whose id already exists is rejected by the PRIMARY KEY, and the loop still inserts
     * the elements after it. An empty list inserts nothing.
     */
    public void MeetingTypeAdd(List<FyMeetingType> fyMeetingTypes){
        int len = fyMeetingTypes.size();
        for(int i = 0 ;i<len;i++) {
            FyMeetingType fyMeetingType = fyMeetingTypes.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", fyMeetingType.getId());
            cv.put("comment",fyMeetingType.getComment());
            cv.put("scort", fyMeetingType.getScort());
            _db.insert(TBNAME_MeetingType, null, cv);
        }
    }
    /**
     * Empties the table. Running this before MeetingTypeAdd replaces the whole list. Adding
     * without clearing keeps the old rows and rejects new rows whose id repeats, so their new
     * comment and scort are not stored.
     */
    public void MeetingTypeDel(){
        _db.delete(TBNAME_MeetingType,null,null);
    }

    /**
     * Rows come back in SQLite's row order, because the query has no ORDER BY. scort is copied as
     * text and is not used for sorting here.
     */
    public void MeetingTypeGet(List<FyMeetingType> fyMeetingTypes){
        String strSQL = "Select * from tb_meetingtype";
        Cursor c = _db.rawQuery(strSQL, null);
        FyMeetingType fyMeetingType = null;
        while(c.moveToNext()){
            fyMeetingType = new FyMeetingType();
            fyMeetingType.setId(c.getString(c.getColumnIndex("id")));
            fyMeetingType.setComment(c.getString(c.getColumnIndex("comment")));
            fyMeetingType.setScort(c.getString(c.getColumnIndex("scort")));

            fyMeetingTypes.add(fyMeetingType);
        }
        c.close();
    }

    /**
     * Same insert loop as MeetingTypeAdd: one row per element, and a repeated id is skipped while
     * later elements still go in.
     */
    public void TravelCostKindAdd(List<FyTravelCostKind> fyTravelCostKinds){
        int len = fyTravelCostKinds.size();
        for(int i = 0 ;i<len;i++) {
            FyTravelCostKind fyTravelCostKind = fyTravelCostKinds.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", fyTravelCostKind.getId());
            cv.put("comment",fyTravelCostKind.getComment());
            cv.put("scort", fyTravelCostKind.getScort());
            _db.insert(TBNAME_TravelCostKind, null, cv);
        }
    }

    /**
     * Clears all cost kinds. Run it before TravelCostKindAdd to replace the list rather than merge
     * into it.
     */
    public void TravelCostKindDel(){
        _db.delete(TBNAME_TravelCostKind,null,null);
    }

    /**
     * Appends rows to the caller's list without clearing it first, so calling this twice on one
     * list yields every kind twice.
     */
    public void TravelCostKindGet(List<FyTravelCostKind> fyTravelCostKinds){
        String strSQL = "Select * from tb_travelcostkind";
        Cursor c = _db.rawQuery(strSQL, null);
        FyTravelCostKind fyTravelCostKind = null;
        while(c.moveToNext()){
            fyTravelCostKind = new FyTravelCostKind();
            fyTravelCostKind.setId(c.getString(c.getColumnIndex("id")));
            fyTravelCostKind.setComment(c.getString(c.getColumnIndex("comment")));
            fyTravelCostKind.setScort(c.getString(c.getColumnIndex("scort")));

            fyTravelCostKinds.add(fyTravelCostKind);
        }
        c.close();
    }

    /**
     * One insert per element, in list order. The id key rejects repeats, and the rejected
     * element's comment and scort are not stored.
     */
    public void WorkStateAdd(List<FyWorkState> fyWorkStates){
        int len = fyWorkStates.size();
        for(int i=0;i<len;i++) {
            FyWorkState fyWorkState = fyWorkStates.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", fyWorkState.getId());
            cv.put("comment", fyWorkState.getComment());
            cv.put("scort", fyWorkState.getScort());
            _db.insert(TBNAME_WorkState, null, cv);
        }
    }

    /**
     * Deletes every work state row.
     */
    public void WorkStateDel(){
        _db.delete(TBNAME_WorkState,null,null);
    }

    /**
     * Returns every stored state in SQLite's row order, with no sorting by scort.
     */
    public void WorkStateGet(List<FyWorkState> fyWorkStates){
        String strSQL = "Select * from tb_workstate";
        Cursor c = _db.rawQuery(strSQL, null);
        FyWorkState fyWorkState = null;
        while (c.moveToNext()) {
            fyWorkState = new FyWorkState();
            fyWorkState.setId(c.getString(c.getColumnIndex("id")));
            fyWorkState.setComment(c.getString(c.getColumnIndex("comment")));
            fyWorkState.setScort(c.getString(c.getColumnIndex("scort")));
            fyWorkStates.add(fyWorkState);
        }
        c.close();
    }

    /**
     * One insert per element. A repeated id is rejected and the loop continues with the rest of
     * the list.
     */
    public void  WorkItemAdd(List<FyWorkItem> fyWorkItems){
        int len = fyWorkItems.size();
        for(int i=0;i<len;i++) {
            FyWorkItem fyWorkItem = fyWorkItems.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", fyWorkItem.getId());
            cv.put("comment", fyWorkItem.getComment());
            cv.put("scort", fyWorkItem.getScort());
            _db.insert(TBNAME_WorkItem, null, cv);
        }
    }
    /**
     * Removes all work items. Their results live in tb_workitemresult and are cleared separately
     * by WorkItemResultDel.
     */
    public void WorkItemDel(){
        _db.delete(TBNAME_WorkItem,null,null);
    }

    /**
     * Reads id, comment and scort of every work item into new FyWorkItem objects, appended to the
     * caller's list.
     */
    public void WorkItemGet(List<FyWorkItem> fyWorkItems){
        String strSQL = "Select * from tb_workitem";
        Cursor c = _db.rawQuery(strSQL, null);
        FyWorkItem fyWorkItem = null;
        while (c.moveToNext()) {
            fyWorkItem = new FyWorkItem();
            fyWorkItem.setId(c.getString(c.getColumnIndex("id")));
            fyWorkItem.setComment(c.getString(c.getColumnIndex("comment")));
            fyWorkItem.setScort(c.getString(c.getColumnIndex("scort")));
            fyWorkItems.add(fyWorkItem);
        }
        c.close();
    }

    /**
     * tb_workitemresult has no key, so adding the same results twice stores them twice.
     * WorkItemResultDel is the only method here that removes these rows.
     */
    public void  WorkItemResultAdd(List<FyWorkItemResult> fyWorkItemResults){
        int len = fyWorkItemResults.size();
        for(int i=0;i<len;i++) {
            FyWorkItemResult fyWorkItemResult = fyWorkItemResults.get(i);
            ContentValues cv = new ContentValues();
            cv.put("workitemid", fyWorkItemResult.getWorkItemId());
            cv.put("id",fyWorkItemResult.getId());
            cv.put("kind",fyWorkItemResult.getKind());
            cv.put("comment", fyWorkItemResult.getComment());
            cv.put("scort", fyWorkItemResult.getScort());
            _db.insert(TBNAME_WorkItemResult, null, cv);
        }
    }
    /**
     * Clears results for all work items at once. There is no overload that removes a single work
     * item's results.
     */
    public void WorkItemResultDel(){
        _db.delete(TBNAME_WorkItemResult,null,null);
    }

    /**
     * Returns the results of every work item in one list. Nothing here filters by workitemid, so
     * each object carries its workitemid, which the caller can group or filter on.
     */
    public void WorkItemResultGet(List<FyWorkItemResult> fyWorkItemResults){
        String strSQL = "Select * from tb_workitemresult";
        Cursor c = _db.rawQuery(strSQL, null);
        FyWorkItemResult fyWorkItemResult = null;
        while (c.moveToNext()) {
            fyWorkItemResult = new FyWorkItemResult();
            fyWorkItemResult.setId(c.getString(c.getColumnIndex("id")));
            fyWorkItemResult.setWorkItemId(c.getString(c.getColumnIndex("workitemid")));
            fyWorkItemResult.setKind(c.getString(c.getColumnIndex("kind")));
            fyWorkItemResult.setComment(c.getString(c.getColumnIndex("comment")));
            fyWorkItemResult.setScort(c.getString(c.getColumnIndex("scort")));
            fyWorkItemResults.add(fyWorkItemResult);
        }
        c.close();
    }


    /**
     * tb_province has no key, so repeated loads keep adding rows unless ProvinceDel runs first.
     * For example, loading the same 3 provinces twice leaves 6 rows.
     */
    public void ProvinceAdd(List<FyProvince> fyProvinces){
        int len = fyProvinces.size();
        for(int i=0;i<len;i++) {
            FyProvince fyProvince = fyProvinces.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", fyProvince.getId());
            cv.put("name", fyProvince.getName());
            _db.insert(TBNAME_Province,null,cv);
        }
    }
    /**
     * Deletes every province row.
     */
    public void ProvinceDel(){
        _db.delete(TBNAME_Province,null,null);
    }

    /**
     * Maps each row's id and name into a new FyProvince appended to the caller's list.
     */
    public void ProvinceGet(List<FyProvince> fyProvinces){
        String strSQL = "Select * from tb_province";
        Cursor c = _db.rawQuery(strSQL, null);
        FyProvince fyProvince = null;
        while (c.moveToNext()) {
             fyProvince = new FyProvince();
            fyProvince.setId(c.getString(c.getColumnIndex("id")));
            fyProvince.setName(c.getString(c.getColumnIndex("name")));
            fyProvinces.add(fyProvince);
        }
        c.close();
    }

    /**
     * Writes all 25 customer columns, id included. The kind and grade comments are stored next to
     * their codes, so CustomerGetAll returns them without reading tb_custkind or tb_custgrade. A
     * customer whose id already exists is not inserted, and the stored row stays unchanged.
     */
    public void CustomerAdd(TBCustomer customer){
        ContentValues cv = new ContentValues();
        cv.put("id",customer.getId());
        cv.put("cname", customer.getName());
        cv.put("address", customer.getAddress());
        cv.put("photourl", customer.getPhotoUrl());
        cv.put("linkman", customer.getLinkMan());
        cv.put("linktel", customer.getLinkTel());
        cv.put("longitude", customer.getLongitude());
        cv.put("latitude",customer.getLatitude());
        cv.put("kindcode", customer.getKindCode());
        cv.put("gradecode", customer.getGradeCode());
        cv.put("kindcomment", customer.getKindComment());
        cv.put("gradecomment", customer.getGradeComment());
        cv.put("fax", customer.getFax());
        cv.put("hometel", customer.getHometel());
        cv.put("yearmoney", customer.getMoney());
        cv.put("workarea", customer.getArea());
        cv.put("engineer", customer.getPeopleNo());
        cv.put("bedcount", customer.getBedNo());
        cv.put("productone", customer.getManagerBrand());
        cv.put("producttwo", customer.getManagerOtherBrand());
        cv.put("province",customer.getProvince());
        cv.put("city",customer.getCity());
        cv.put("county",customer.getCounty());
        cv.put("birthday",customer.getBirthday());
        cv.put("shopmanbirthday",customer.getShopManBirthDay());
        _db.insert(TBNAME_Customer,null,cv);
    }

    /**
     * Overwrites every column except id in the row whose id matches. An unknown id changes nothing
     * and inserts nothing. Any getter that returns null writes NULL over the stored value.
     */
    public void CustomerEdit(TBCustomer customer){
        ContentValues cv = new ContentValues();
        cv.put("cname", customer.getName());
        cv.put("address", customer.getAddress());
        cv.put("photourl", customer.getPhotoUrl());
        cv.put("linkman", customer.getLinkMan());
        cv.put("linktel", customer.getLinkTel());
        cv.put("longitude", customer.getLongitude());
        cv.put("latitude",customer.getLatitude());
        cv.put("kindcode", customer.getKindCode());
        cv.put("gradecode", customer.getGradeCode());
        cv.put("kindcomment", customer.getKindComment());
        cv.put("gradecomment", customer.getGradeComment());
        cv.put("fax", customer.getFax());
        cv.put("hometel", customer.getHometel());
        cv.put("yearmoney", customer.getMoney());
        cv.put("workarea", customer.getArea());
        cv.put("engineer", customer.getPeopleNo());
        cv.put("bedcount", customer.getBedNo());
        cv.put("productone", customer.getManagerBrand());
        cv.put("producttwo", customer.getManagerOtherBrand());
        cv.put("province",customer.getProvince());
        cv.put("city",customer.getCity());
        cv.put("county",customer.getCounty());
        cv.put("birthday",customer.getBirthday());
        cv.put("shopmanbirthday",customer.getShopManBirthDay());
        _db.update(TBNAME_Customer,cv,"id=?",new String[]{String.valueOf(customer.getId())});
    }

    /**
     * Updates only longitude and latitude and leaves every other customer column as it is. Use
     * this instead of CustomerEdit when only the location changed.
     */
    public void CustomerEditPos(TBCustomer customer){
        ContentValues cv = new ContentValues();
        cv.put("longitude", customer.getLongitude());
        cv.put("latitude",customer.getLatitude());
        _db.update(TBNAME_Customer,cv,"id=?",new String[]{String.valueOf(customer.getId())});
    }

    /**
     * id is the key, so at most one customer is removed.
     */
    public void CustomerDelete(String id){
        _db.delete(TBNAME_Customer,"id=?",new String[]{String.valueOf(id)});
    }

    /**
     * Empties tb_customer, including every stored location.
     */
    public void CustomerDelete(){
        _db.delete(TBNAME_Customer,null,null);
    }

    /**
     * Builds one TBCustomer per row using the same column-to-field pairs as CustomerAdd, so the
     * two methods must change together. NULL text columns come back as null, and NULL coordinates
     * come back as 0 from getInt.
     */
    public void CustomerGetAll(List<TBCustomer> customerList){
        String strSQL = "Select * from tb_customer";
        Cursor c = _db.rawQuery(strSQL, null);
        TBCustomer customer = null;
        while(c.moveToNext()){
            customer = new TBCustomer();
            customer.setId(c.getString(c.getColumnIndex("id")));
            customer.setName(c.getString(c.getColumnIndex("cname")));
            customer.setAddress(c.getString(c.getColumnIndex("address")));
            customer.setPhotoUrl(c.getString(c.getColumnIndex("photourl")));
            customer.setLinkMan(c.getString(c.getColumnIndex("linkman")));
            customer.setLinkTel(c.getString(c.getColumnIndex("linktel")));
            customer.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            customer.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            customer.setKindCode(c.getString(c.getColumnIndex("kindcode")));
            customer.setGradeCode(c.getString(c.getColumnIndex("gradecode")));
            customer.setKindComment(c.getString(c.getColumnIndex("kindcomment")));
            customer.setGradeComment(c.getString(c.getColumnIndex("gradecomment")));
            customer.setFax(c.getString(c.getColumnIndex("fax")));
            customer.setHometel(c.getString(c.getColumnIndex("hometel")));
            customer.setMoney(c.getString(c.getColumnIndex("yearmoney")));
            customer.setArea(c.getString(c.getColumnIndex("workarea")));
            customer.setPeopleNo(c.getString(c.getColumnIndex("engineer")));
            customer.setBedNo(c.getString(c.getColumnIndex("bedcount")));
            customer.setManagerBrand(c.getString(c.getColumnIndex("productone")));
            customer.setManagerOtherBrand(c.getString(c.getColumnIndex("producttwo")));
            customer.setProvince(c.getString(c.getColumnIndex("province")));
            customer.setCity(c.getString(c.getColumnIndex("city")));
            customer.setCounty(c.getString(c.getColumnIndex("county")));
            customer.setBirthday(c.getString(c.getColumnIndex("birthday")));
            customer.setShopManBirthDay(c.getString(c.getColumnIndex("shopmanbirthday")));
            customerList.add(customer);
        }
        c.close();
    }

    /**
     * Fills only maketime, title and content, so id, kind and flag stay NULL. Because id is a TEXT
     * PRIMARY KEY and not INTEGER, SQLite accepts several rows with a NULL id. TaskDel(String)
     * cannot match such rows, since id=? never equals NULL.
     */
    public void TaskAdd(final String tasktime, final String subject, final String content){
        ContentValues cv = new ContentValues();
        cv.put("maketime", tasktime);
        cv.put("title", subject);
        cv.put("content", content);

        _db.insert(TBNAME_Task,null,cv);
    }

    /**
     * Stores all six task columns. A task whose id is already present is not inserted.
     */
    public void TaskAdd(NewTBTask task){
        ContentValues cv = new ContentValues();
        cv.put("id",task.getId());
        cv.put("title",task.getTitle());
        cv.put("kind",task.getKind());
        cv.put("flag",task.getFlag());
        cv.put("maketime",task.getMakeTime());
        cv.put("content",task.getContent());

        _db.insert(TBNAME_Task,null,cv);
    }

    /**
     * Removes the single task with this id. The history copy in tb_taskhis is not touched.
     */
    public void TaskDel(String id){
        _db.delete(TBNAME_Task,"id=?",new String[]{String.valueOf(id)});
    }

    /**
     * Clears every task, including rows that were added with a NULL id.
     */
    public void TaskDel(){
        _db.delete(TBNAME_Task,null,null);
    }

    /**
     * Appends all tasks in SQLite's row order. Nothing is sorted by maketime.
     */
    public void TaskGet(List<NewTBTask> taskList){
        String strSQL = "Select * from tb_task";
        Cursor c = _db.rawQuery(strSQL, null);
        NewTBTask task = null;
        while(c.moveToNext()){
            task = new NewTBTask();
            task.setId(c.getString(c.getColumnIndex("id")));
            task.setTitle(c.getString(c.getColumnIndex("title")));
            task.setKind(c.getString(c.getColumnIndex("kind")));
            task.setFlag(c.getString(c.getColumnIndex("flag")));
            task.setMakeTime(c.getString(c.getColumnIndex("maketime")));
            task.setContent(c.getString(c.getColumnIndex("content")));

            taskList.add(task);
        }
        c.close();
    }

    /**
     * Copies a task's six columns plus its response flag, time and text. A history row with an id
     * that is already present is not stored, so an earlier response stays in place.
     */
    public void taskHisAdd(TBTaskHis taskHis){
        ContentValues cv = new ContentValues();
        cv.put("id", taskHis.getId());
        cv.put("title", taskHis.getTitle());
        cv.put("kind", taskHis.getKind());
        cv.put("flag", taskHis.getFlag());
        cv.put("maketime", taskHis.getMakeTime());
        cv.put("content", taskHis.getContent());
        cv.put("respflag", taskHis.getRespFlag());
        cv.put("resptime", taskHis.getRespTime());
        cv.put("respconnect",taskHis.getRespConnect());
        _db.insert(TBNAME_TaskHis,null,cv);
    }

    /**
     * Reads the full history, including the three response columns, into new TBTaskHis objects
     * appended to taskHis.
     */
    public void taskHisGet(List<TBTaskHis> taskHis){
        String strSQL = "SELECT * FROM " + TBNAME_TaskHis;
        Cursor c = _db.rawQuery(strSQL,null);
        TBTaskHis hisTask = null;
        while(c.moveToNext()){
            hisTask = new TBTaskHis();
            hisTask.setId(c.getString(c.getColumnIndex("id")));
            hisTask.setTitle(c.getString(c.getColumnIndex("title")));
            hisTask.setKind(c.getString(c.getColumnIndex("kind")));
            hisTask.setFlag(c.getString(c.getColumnIndex("flag")));
            hisTask.setMakeTime(c.getString(c.getColumnIndex("maketime")));
            hisTask.setContent(c.getString(c.getColumnIndex("content")));
            hisTask.setRespFlag(c.getString(c.getColumnIndex("respflag")));
            hisTask.setRespTime(c.getString(c.getColumnIndex("resptime")));
            hisTask.setRespConnect(c.getString(c.getColumnIndex("respconnect")));

            taskHis.add(hisTask);
        }
        c.close();
    }

    /**
     * One insert per product kind, in list order. A repeated id is rejected and the loop moves on
     * to the next kind.
     */
    public void ProductKindAdd(List<TBProductKind> kindList){
        int len = kindList.size();
        for(int i=0;i<len;i++){
            TBProductKind kind = kindList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", kind.getID());
            cv.put("kname",kind.getName());
            cv.put("csort",kind.getCSort());
            _db.insert(TBNAME_ProductKind,null,cv);
        }
    }

    /**
     * Removes all product kinds. Products in tb_product are not affected.
     */
    public void ProductKindDel(){
        _db.delete(TBNAME_ProductKind,null,null);
    }

    /**
     * Appends each kind's id, name and sort text to pkindList.
     */
    public void ProductKindGet(List<TBProductKind> pkindList){
        String strSQL = "Select * from tb_productkind";
        Cursor c = _db.rawQuery(strSQL, null);
        TBProductKind kind = null;
        while(c.moveToNext()){
            kind = new TBProductKind();
            kind.setID(c.getString(c.getColumnIndex("id")));
            kind.setName(c.getString(c.getColumnIndex("kname")));
            kind.setCSort(c.getString(c.getColumnIndex("csort")));
            pkindList.add(kind);
        }
        c.close();
    }

    /**
     * Copies sixteen fields per product, including the six integer prices.
     */
    public void ProductAdd(List<TBProduct> productList){
        int len = productList.size();
        for(int i=0;i<len;i++ ){
            TBProduct product = productList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id", product.getID());
            cv.put("pname",product.getName());
            cv.put("no",product.getNo());
            cv.put("spec",product.getSpec());
            cv.put("unit",product.getUnit());
            cv.put("kindid",product.getKindID());
            cv.put("barcode",product.getBarcode());
            cv.put("flag",product.getFlag());
            cv.put("photourl",product.getPhotoUrl());
            cv.put("remark",product.getRemark());
            cv.put("price1",product.getPrice1());
            cv.put("price2",product.getPrice2());
            cv.put("price3",product.getPrice3());
            cv.put("price4",product.getPrice4());
            cv.put("price5",product.getPrice5());
            cv.put("price6",product.getPrice6());

            // An exception thrown by one insert is printed and the loop continues with the next
            // product, so a single bad element does not stop the rest of the batch.
            try {
                _db.insert(TBNAME_Product, null, cv);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every product row.
     */
    public void ProductDel(){
        _db.delete(TBNAME_Product,null,null);
    }

    /**
     * Builds TBProduct objects from all rows. NULL prices read as 0 from getInt, and NULL text
     * fields read as null.
     */
    public void ProductGet(List<TBProduct> productList){
        String strSQL = "Select * from tb_product";
        Cursor c = _db.rawQuery(strSQL, null);
        TBProduct product = null;
        while(c.moveToNext()){
            product = new TBProduct();
            product.setID(c.getString(c.getColumnIndex("id")));
            product.setName(c.getString(c.getColumnIndex("pname")));
            product.setNo(c.getString(c.getColumnIndex("no")));
            product.setSpec(c.getString(c.getColumnIndex("spec")));
            product.setUnit(c.getString(c.getColumnIndex("unit")));
            product.setKindID(c.getString(c.getColumnIndex("kindid")));
            product.setBarcode(c.getString(c.getColumnIndex("barcode")));
            product.setFlag(c.getString(c.getColumnIndex("flag")));
            product.setPhotoUrl(c.getString(c.getColumnIndex("photourl")));
            product.setRemark(c.getString(c.getColumnIndex("remark")));
            product.setPrice1(c.getInt(c.getColumnIndex("price1")));
            product.setPrice2(c.getInt(c.getColumnIndex("price2")));
            product.setPrice3(c.getInt(c.getColumnIndex("price3")));
            product.setPrice4(c.getInt(c.getColumnIndex("price4")));
            product.setPrice5(c.getInt(c.getColumnIndex("price5")));
            product.setPrice6(c.getInt(c.getColumnIndex("price6")));

            productList.add(product);
        }
        c.close();
    }

    /**
     * Stores a visit keyed by vid. A visit whose vid already exists is not inserted;
     * CustVisitUpdate handles that case.
     */
    public void CustVisitAdd(CustVisit visit){
        ContentValues cv = new ContentValues();
        cv.put("vid",visit.getVID());
        cv.put("cid",visit.getCustomerID());
        cv.put("cname",visit.getCustomerName());
        cv.put("arrivetime",visit.getArriveTime());
        cv.put("leavetime",visit.getLeaveTime());
        cv.put("matter",visit.getMatter());
        cv.put("matterid",visit.getMatterId());
        cv.put("longitude",visit.getLongitude());
        cv.put("latitude",visit.getLatitude());

        _db.insert(TBNAME_CVisit,null,cv);
    }

    /**
     * Works as an upsert: it first looks the vid up, and if a row is found it rewrites every
     * column except vid; otherwise it inserts the visit. For example, a vid that is not yet stored
     * produces an empty list and goes to CustVisitAdd, and calling again with the same vid then
     * takes the update branch.
     */
    public void CustVisitUpdate(CustVisit visit){
        List<CustVisit> visitList = new ArrayList<CustVisit>();
        CustVisitGet(visitList,visit.getVID());
        if(visitList.size()>0) {
            ContentValues cv = new ContentValues();
            cv.put("cid", visit.getCustomerID());
            cv.put("cname", visit.getCustomerName());
            cv.put("arrivetime", visit.getArriveTime());
            cv.put("leavetime", visit.getLeaveTime());
            cv.put("matter", visit.getMatter());
            cv.put("matterid", visit.getMatterId());
            cv.put("longitude", visit.getLongitude());
            cv.put("latitude", visit.getLatitude());
            _db.update(TBNAME_CVisit, cv, "vid=?", new String[]{String.valueOf(visit.getVID())});
        }else{
            CustVisitAdd(visit);
        }
    }

    /**
     * vid is the key, so at most one visit is deleted.
     */
    public void CustVisitDel(String vid){
        _db.delete(TBNAME_CVisit,"vid=?",new String[]{String.valueOf(vid)});
    }

    /**
     * Deletes visits whose arrivetime compares below the given value. The number is written
     * directly into the where clause, and no argument array is used.
     */
    public void CustVisitDel(long arriveTime){
        _db.delete(TBNAME_CVisit,"arrivetime<" + arriveTime,null);
    }

    /**
     * Appends every stored visit. The arrive and leave times are read with getLong.
     */
    public void CustVisitGet(List<CustVisit> visitList){
        String strSQL = "Select * from tb_cvisit";
        Cursor c = _db.rawQuery(strSQL,null);
        CustVisit visit = null;
        while(c.moveToNext()){
            visit = new CustVisit();
            visit.setVID(c.getString(c.getColumnIndex("vid")));
            visit.setCustomerID(c.getString(c.getColumnIndex("cid")));
            visit.setCustomerName(c.getString(c.getColumnIndex("cname")));
            visit.setArriveTime(c.getLong(c.getColumnIndex("arrivetime")));
            visit.setLeaveTime(c.getLong(c.getColumnIndex("leavetime")));
            visit.setMatter(c.getString(c.getColumnIndex("matter")));
            visit.setMatterId(c.getString(c.getColumnIndex("matterid")));
            visit.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            visit.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            visitList.add(visit);
        }
        c.close();
    }
    /**
     * vid is the key, so this adds at most one visit to the list. CustVisitUpdate relies on the
     * list size to choose between update and insert.
     */
    public void CustVisitGet(List<CustVisit> visitList,String visitID){
        String strSQL = "Select * from tb_cvisit where vid=?";
        Cursor c = _db.rawQuery(strSQL,new String[]{String.valueOf(visitID)});
        CustVisit visit = null;
        while(c.moveToNext()){
            visit = new CustVisit();
            visit.setVID(c.getString(c.getColumnIndex("vid")));
            visit.setCustomerID(c.getString(c.getColumnIndex("cid")));
            visit.setCustomerName(c.getString(c.getColumnIndex("cname")));
            visit.setArriveTime(c.getLong(c.getColumnIndex("arrivetime")));
            visit.setLeaveTime(c.getLong(c.getColumnIndex("leavetime")));
            visit.setMatter(c.getString(c.getColumnIndex("matter")));
            visit.setMatterId(c.getString(c.getColumnIndex("matterid")));
            visit.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            visit.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            visitList.add(visit);
        }
        c.close();
    }

    /**
     * Inserts each check position in list order. A repeated id is rejected and the loop still
     * processes the remaining positions.
     */
    public void CheckPositionAdd(List<TBCheckPosition> cpList){
        int len = cpList.size();
        for(int i=0;i<len;i++){
            TBCheckPosition cp = cpList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id",cp.getID());
            cv.put("cpname",cp.getCPName());
            cv.put("longitude",cp.getLongitude());
            cv.put("latitude",cp.getLatitude());
            cv.put("distance",cp.getDistance());
            _db.insert(TBNAME_CheckPos,null,cv);
        }
    }

    /**
     * Clears every check position.
     */
    public void CheckPositionDel(){
        _db.delete(TBNAME_CheckPos,null,null);
    }

    /**
     * Reads id, name, coordinates and distance for every check position into new TBCheckPosition
     * objects appended to cpList.
     */
    public void CheckPositionGet(List<TBCheckPosition> cpList){
        String strSQL = "Select * from tb_checkpos";
        Cursor c = _db.rawQuery(strSQL, null);
        TBCheckPosition cp = null;
        while(c.moveToNext()){
            cp = new TBCheckPosition();
            cp.setID(c.getString(c.getColumnIndex("id")));
            cp.setCPName(c.getString(c.getColumnIndex("cpname")));
            cp.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            cp.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            cp.setDistance(c.getInt(c.getColumnIndex("distance")));
            cpList.add(cp);
        }
        c.close();
    }

    /**
     * Writes ten of the twelve columns. keepone and keeptwo are left NULL, and TravelItemGetAll
     * does not read them. The money amounts are stored as text, exactly as the getters return
     * them.
     */
    public void TravelItemAdd(FyTravelItem fyTravelItem){
        ContentValues cv=new ContentValues();
        cv.put("id",fyTravelItem.getFyId());
        cv.put("starttraveltime",fyTravelItem.getFyStartTravelTime());
        cv.put("endtraveltime",fyTravelItem.getFyEndTravelTime());
        cv.put("startdest",fyTravelItem.getFyStartDest());
        cv.put("enddest",fyTravelItem.getFyEndDest());
        cv.put("carmoney", fyTravelItem.getFyCarMoney());
        cv.put("livemoney",fyTravelItem.getFyLiveMoney());
        cv.put("trafficmoney",fyTravelItem.getFyTrafficMoney());
        cv.put("subsidymoney",fyTravelItem.getFySubsidyMoney());
        cv.put("othermoney",fyTravelItem.getFyOtherMoney());
        _db.insert(TBNAME_TravelItem,null,cv);
    }

    /**
     * id has no key in this table, so every row with this id is removed.
     */
    public void TravelItemDelete(String fyId){
        _db.delete(TBNAME_TravelItem,"id=?",new String[]{String.valueOf(fyId)});
    }

    /**
     * Deletes all travel items. Their money rows in tb_travelmoneyitem are cleared separately.
     */
    public void TravelItemDeleteAll() {_db.delete(TBNAME_TravelItem,null,null);}

    /**
     * Deletes trips whose endtraveltime compares below endTime. As in CustVisitDel(long), the
     * number is written directly into the where clause.
     */
    public void TravelItemDelete(long endTime){
        _db.delete(TBNAME_TravelItem,"endtraveltime<" + endTime,null);
    }

    /**
     * Maps the ten written columns of every row into FyTravelItem objects, all kept as strings,
     * and appends them to fyTravelItems.
     */
    public void TravelItemGetAll(List<FyTravelItem> fyTravelItems){
        String strSQL = "Select * from tb_travelitem";
        Cursor c = _db.rawQuery(strSQL, null);
        FyTravelItem fyTravelItem = null;
        while (c.moveToNext()){
            fyTravelItem = new FyTravelItem();
            fyTravelItem.setFyId(c.getString(c.getColumnIndex("id")));
            fyTravelItem.setFyStartTravelTime(c.getString(c.getColumnIndex("starttraveltime")));
            fyTravelItem.setFyEndTravelTime(c.getString(c.getColumnIndex("endtraveltime")));
            fyTravelItem.setFyStartDest(c.getString(c.getColumnIndex("startdest")));
            fyTravelItem.setFyEndDest(c.getString(c.getColumnIndex("enddest")));
            fyTravelItem.setFyCarMoney(c.getString(c.getColumnIndex("carmoney")));
            fyTravelItem.setFyLiveMoney(c.getString(c.getColumnIndex("livemoney")));
            fyTravelItem.setFyTrafficMoney(c.getString(c.getColumnIndex("trafficmoney")));
            fyTravelItem.setFySubsidyMoney(c.getString(c.getColumnIndex("subsidymoney")));
            fyTravelItem.setFyOtherMoney(c.getString(c.getColumnIndex("othermoney")));
            fyTravelItems.add(fyTravelItem);
        }
        c.close();
    }

    /**
     * The id column is filled from getTravelId. Since tb_travelmoneyitem has no key, one travel id
     * can hold many money rows, and all of them are kept.
     */
    public void TravelMoneyItemAdd(List<FyMoney> fyMoneys){
        int len = fyMoneys.size();
        for(int i=0;i<len;i++){
            FyMoney fymoney = fyMoneys.get(i);
            ContentValues cv = new ContentValues();
            cv.put("id",fymoney.getTravelId());
            cv.put("comment",fymoney.getComment());
            cv.put("num",fymoney.getNum());
            _db.insert(TBNAME_TravelMoneyItem,null,cv);
        }

    }

    /**
     * Removes every money row stored under this travel id, not just one.
     */
    public void TravelMoneyItemDelete(String fyId){
        _db.delete(TBNAME_TravelMoneyItem,"id=?",new String[]{String.valueOf(fyId)});
    }

    /**
     * Clears all money rows for all trips.
     */
    public void TravelMoneyItemDeleteAll() {_db.delete(TBNAME_TravelMoneyItem,null,null);}

    /**
     * Returns all money rows together, and nothing here filters by travel id. For example, two
     * trips with 3 rows each yield 6 FyMoney objects.
     */
    public void TravelMoneyItemGetAll(List<FyMoney> fyMoneys){
        String strSQL = "Select * from tb_travelmoneyitem";
        Cursor c = _db.rawQuery(strSQL, null);
        FyMoney fyMoney = null;
        while (c.moveToNext()){
            fyMoney = new FyMoney();
            fyMoney.setTravelId(c.getString(c.getColumnIndex("id")));
            fyMoney.setComment(c.getString(c.getColumnIndex("comment")));
            fyMoney.setNum(c.getString(c.getColumnIndex("num")));
            fyMoneys.add(fyMoney);
        }
        c.close();
    }
}
