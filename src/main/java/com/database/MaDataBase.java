/*
 * Stores and reads the app's local data in one SQLite file, opened through a single process-wide
 * helper whose onCreate and onUpgrade do nothing, so tables exist only once some method runs a
 * CREATE statement. Most methods work on a table name and a CREATE statement held in two instance
 * fields that a select* method sets. Callers pick a table, may test it with tabIsExist() and call
 * createTable(), and then insert, update, query or delete against that name. Some methods set the
 * table themselves or name a fixed one, and the alarm-ID, main-area and dev_xm methods build a
 * missing table before use. Methods returning a Cursor leave it open for the caller to close.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.network.AreaInfo;
import com.network.CmsDevOnlineInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.MaAccount;
import com.network.SensorInfo;
import com.network.VideoInfo;
import com.tech.struct.StructAreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one shared SQLite file for areas, devices, online devices, accounts, sensors, domains,
 * alarm IDs and per-account dev_xm lists. Many methods act on a table chosen earlier by a select*
 * call on the same instance; each instance keeps its own choice, so one screen's calls do not
 * redirect another's.
 */
public class MaDataBase {
    /**
     * Column names for table_area_main. That table is built by getTableCreateString, so after the
     * INTEGER _id key each of these columns is declared TEXT.
     */
    private final String KEY_AREA_MAIN_ID = "area_main_id";
    private final String KEY_AREA_MAIN_PARENT_ID = "area_main_parent_id";
    private final String KEY_AREA_MAIN_NAME = "area_main_name";
    private final String KEY_AREA_MAIN_TYPE = "area_main_type";

    /**
     * Serves both as the column list that builds table_area_main and as the projection
     * fetchMainAreaAllData reads, so a column added here shows up in both.
     */
    private final String[] TABLE_AREA_KEY_ARRAY = {
            KEY_AREA_MAIN_ID,
            KEY_AREA_MAIN_PARENT_ID,
            KEY_AREA_MAIN_NAME,
            KEY_AREA_MAIN_TYPE
    };

    /**
     * Table of alarm IDs already handled, with one TEXT column; isInsertAlarmId creates it the
     * first time it finds it missing.
     */
    private final String TABLE_ALARM_ID = "TableAlarmId";
    private final String KEY_ALARM_ID = "AlarmId";
    private final String[] TABLE_ALARM_ID_KEY_ARRAY = {
            KEY_ALARM_ID
    };


    /**
     * Each select* method overwrites it, and createTable() runs whatever schema was selected last
     * on this instance.
     */
    private String DB_CREATE_DRIVE_TABLE = "";
    /**
     * Holds the area tree that insertMainAreaInfo replaces as a whole and fetchMainAreaAllData
     * reads back.
     */
    public static final String TABLE_AREA_MAIN = "table_area_main";
    /**
     * fetchAreaData always reads this table; the other area methods use whatever table
     * selectAreaTable last chose.
     */
    public static String TABLE_AREA = "table_area";

    /**
     * Columns of the area schema built by selectAreaTable; the delete and name lookup locate rows
     * by area_num.
     */
    public static String KEY_AREA_NUM = "area_num";
    public static String KEY_AREA_TYPE = "area_type";
    public static String KEY_AREA_NAME = "area_name";
    public static String KEY_AREA_RESERVEDS = "area_reserveds";

    /**
     * The online-device methods select this name together with the KEY_DEV_* schema from
     * selectTable, not the KEY_DEVICE_* columns below.
     */
    public static String TABLE_DEVICE = "table_device";
    /** The appliance rows (switches, videos, timers) of the older screens, with the KEY_DEVICE_* columns. */
    public static String TABLE_APPLIANCE = "table_appliance";
    /**
     * Columns of the appliance schema from selectDeviceTable. dev_id holds the switch ID as TEXT
     * and is the key for deleteDeviceData(String) and the DeviceInfo and DevicePacket updates;
     * device_num is the key for the video delete and the status and name updates.
     */
    public static String KEY_DEVICE_ID = "dev_id";
    public static String KEY_DEVICE_ENABLE = "device_enable";
    public static String KEY_DEVICE_TYPE = "device_type";
    public static String KEY_DEVICE_RESERVED = "device_reserved";
    public static String KEY_DEVICE_STATUS = "device_status";
    public static String KEY_DEVICE_NAME = "device_name";
    public static String KEY_DEVICE_AREA_NUM = "device_area_num";
    public static String KEY_DEVICE_AREA_NAME = "device_area_name";
    public static String KEY_DEVICE_RESERVEDS = "device_reserveds";
    /**
     * The timer's start and end, stored as separate hour and minute columns. They are written by
     * the two-argument switch insert and updateDeviceData(DeviceInfo), and read by fetchTimer and
     * fetchTimerData.
     */
    public static String KEY_DEVICE_TIME_HOUR_S = "device_time_hour_s";
    public static String KEY_DEVICE_TIME_MIN_S = "device_time_min_s";
    public static String KEY_DEVICE_TIME_HOUR_E = "device_time_hour_e";
    public static String KEY_DEVICE_TIME_MIN_E = "device_time_min_e";
    public static String KEY_DEVICE_TIME_ENABLE = "device_time_enable";
    public static String KEY_DEVICE_LOCAL_IP = "device_local_ip";
    public static String KEY_DEVICE_LOCAL_PORT = "device_local_port";
    public static String KEY_DEVICE_NUM = "device_num";

    /**
     * Online devices together with their P2P ID and password, filled by insertOnlineP2pData under
     * the same selectTable schema as table_device.
     */
    public static String TABLE_ONLINE = "table_online";
    /**
     * Columns of the selectTable schema. online_user_id is the match key for the updateOnlive*
     * methods, and the online, offline, arm and disarm queries filter on online_is_online and
     * online_dev_status.
     */
    public static String KEY_DEV_USER_ID = "online_user_id";
    public static String KEY_DEV_PSW = "online_password";
    public static String KEY_DEV_USER_NAME = "online_user_name";
    public static String KEY_DEV_DEV_TYPE = "online_dev_type";
    public static String KEY_DEV_IS_ONLINE = "online_is_online";
    public static String KEY_DEV_DEV_STATUS = "online_dev_status";
    public static String KEY_DEV_AREA_NAME = "online_area_name";
    public static String KEY_DEV_AREA_INDEX = "online_area_index";
    public static String KEY_DEV_SELECT = "online_dev_select";
    public static String KEY_DEV_P2P_DID = "online_dev_p2p_did";
    public static String KEY_DEV_P2P_PSW = "online_dev_p2p_psw";

    /**
     * Saved logins; fetchAccountData, updateAccountData and deleteAccountData address a row by its
     * _id.
     */
    public static String TABLE_ACCOUNT = "table_account";
    public static String KEY_USER_ACCOUNT = "user_account";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_PASSWORD = "user_password";
    public static String KEY_USER_REMEMBER = "user_remember";
    public static String KEY_USER_TYPE = "user_login";
    public static String KEY_USER_IP = "user_ip";
    public static String KEY_USER_PORT = "user_port";
    public static String KEY_USER_UID = "user_uid";

    /**
     * Wireless sensors; sensor_id is stored as TEXT and is the value deleteSensorData matches.
     */
    public static String TABLE_SENSOR = "table_sensor";
    public static String KEY_SENSOR_TYPE = "sensor_type";
    public static String KEY_SENSOR_ID = "sensor_id";
    public static String KEY_SENSOR_ENABLE = "sensor_enable";
    public static String KEY_SENSOR_BUZZ = "sensor_buzz";
    public static String KEY_SENSOR_NAME = "sensor_name";

    /**
     * Every schema built here declares this as INTEGER PRIMARY KEY, so SQLite assigns it on
     * insert, and that value is what the insert methods return.
     */
    public static String KEY_ID = "_id";
    /**
     * Most fetch, insert, update and delete methods act on whichever table the last select* call
     * on this instance named, so that select call has to come first.
     */
    private String DB_TABLE = "";

    /**
     * Domain name and IP pairs. insertDomainData selects this table itself; the other domain
     * methods use whatever DB_TABLE holds.
     */
    public static String TABLE_DOMAIN = "table_domain";
    public static String KEY_DOMAIN_IP = "domain_ip";
    public static String KEY_DOMAIN_NAME = "domain_name";

    /**
     * Prefix for per-account tables: selectDevXmTable appends the account ID as given, so an ID of
     * 12 gives table_device_xm12.
     */
    public static String TABLE_DEVICE_XM = "table_device_xm";
    public static String KEY_DEVICE_XM_NAME = "dev_xm_name";
    public static String KEY_DEVICE_XM_ID = "dev_xm_id";
    public static String KEY_DEVICE_XM_ACCOUNT = "dev_xm_account";
    public static String KEY_DEVICE_XM_PWD = "dev_xm_pwd";
    public static String KEY_DEVICE_XM_CHS = "dev_xm_chs";

    /**
     * File name and schema version passed to SQLiteOpenHelper. The version stays 1 and onUpgrade
     * is empty, so opening an existing file runs no migration.
     */
    private static String DB_NAME = "sql.db";
    private static int DB_VERSION = 1;

    private Context m_context = null;
    private SQLiteDatabase m_sqliteDatabase = null;
    private DatabaseHelper m_databaseHelper = null;

    /**
     * Opens the writable database at once, so construction touches disk and throws if the file
     * cannot be opened. Every instance shares the one helper but keeps its own table selection.
     */
    public MaDataBase(Context context) {
        m_context = context;
        // getInstance hands back the same helper every time, so all instances share its
        // connection.
        m_databaseHelper = DatabaseHelper.getInstance(m_context);
        m_sqliteDatabase = m_databaseHelper.getWritableDatabase();
    }

    public int getVersion() {
        return m_sqliteDatabase.getVersion();
    }

    /**
     * Runs the CREATE statement the last select* call built. The statement has no IF NOT EXISTS,
     * so it fails with an SQLException on a table that already exists; test tabIsExist() first.
     */
    public void createTable() {
        m_sqliteDatabase.execSQL(DB_CREATE_DRIVE_TABLE);
    }
    
    /**
     * Removes the whole database file by name, not just the selected table.
     */
    public boolean deleteDatabase(Context context) {
        return m_databaseHelper.deleteDatabase(context);
    }

    /**
     * Deletes by _id from the selected table and returns true when at least one row was removed.
     */
    public boolean deleteData(long rowId) {
        return m_sqliteDatabase.delete(DB_TABLE, KEY_ID + "=" + rowId, null) > 0;
    }
    
    /**
     * Drops the named table outright; the statement has no IF EXISTS, so SQLite raises an error
     * when the table is absent.
     */
    public void deleteTable(String tableName) {     
        m_sqliteDatabase.execSQL("DROP TABLE " + tableName);  
    }
    
    /**
     * Counts sqlite_master entries of type table that carry the trimmed name. A null name returns
     * false without a query, and any exception is swallowed and reported as false.
     */
    public boolean tabIsExist(String tabName){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = m_sqliteDatabase.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }       
            
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Same check, applied to the table the last select* call chose.
     */
    public boolean tabIsExist(){
        boolean result = false;
        if(DB_TABLE == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = m_sqliteDatabase.rawQuery(sql, new String[]{DB_TABLE.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }       
            
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts every table in the file, not only those this class creates; an error yields 0.
     */
    public int getTableCount(){
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table';";
            cursor = m_sqliteDatabase.rawQuery(sql, null);
            if (cursor.moveToNext()){
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    
    /**
     * Process-wide open helper. Its empty onCreate and onUpgrade mean schemas come only from the
     * CREATE statements MaDataBase runs.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static DatabaseHelper m_instance;
        
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }
        
        public boolean deleteDatabase(Context context) {
            return context.deleteDatabase(DB_NAME);
        }

        /**
         * Synchronized so that two threads cannot each build a helper; once the helper exists,
         * later calls ignore their context.
         */
        static synchronized DatabaseHelper getInstance(Context context) {
            if (m_instance == null)
                m_instance = new DatabaseHelper(context);
            
            return m_instance;
        }

        /**
         * Left empty: tables are made on demand through execSQL, not when the file is first
         * created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        /**
         * Left empty, and with DB_VERSION fixed at 1 no upgrade step ever runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
    
    /**
     * Points DB_TABLE at the given area table and builds its schema: area number, type, name and a
     * spare text column.
     */
    public void selectAreaTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_AREA_NUM + " INTERGER,"
                    + KEY_AREA_TYPE + " INTERGER,"
                    + KEY_AREA_NAME + " TEXT,"
                    + KEY_AREA_RESERVEDS + " TEXT" + ")";
    }
    
    /**
     * Returns an open cursor over every row of the selected area table, without the spare column;
     * the caller must close it.
     */
    public Cursor fetchAreaAllData() {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_AREA_NUM, KEY_AREA_TYPE, KEY_AREA_NAME }, null, null,
                null, null, null);
    }
    
    /**
     * Leaves area_reserveds NULL and returns the new _id, or -1 when SQLite rejects the row.
     */
    public long insertAreaData(AreaInfo area) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_AREA_NUM, area.getAreaNum());
        cv.put(KEY_AREA_TYPE, area.getAreaType());
        cv.put(KEY_AREA_NAME, area.getAreaName());
        return m_sqliteDatabase.insert(DB_TABLE, null, cv);
    }
    
    /**
     * Deletes every row with this area number from the selected area table; the number is written
     * straight into the WHERE text.
     */
    public void deleteAreaData(int area_num) {
        String cv = KEY_AREA_NUM + "= " + area_num;
        m_sqliteDatabase.delete(DB_TABLE, cv, null);
    }
    
    /**
     * Switches DB_TABLE to table_area as a side effect. When no area has this number,
     * moveToFirst leaves the cursor before the first row and getString throws.
     */
    public String fetchAreaData(int area_num) throws SQLException {
        selectAreaTable(TABLE_AREA);   
        // Only the name is projected, and when several rows share the number the first row's name
        // is returned.
        Cursor mCursor = m_sqliteDatabase.query(true, DB_TABLE, new String[] {
                KEY_AREA_NAME }, KEY_AREA_NUM + "= " + area_num, null, null, null,
                null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        // The finally block closes the cursor after the string is read, including when reading
        // throws.
        try {
            return mCursor.getString(mCursor.getColumnIndex(KEY_AREA_NAME));
        } finally {
            mCursor.close();
        }
    }
    
    /**
     * Selects an appliance-style table and builds its schema: switch fields, area, local IP and
     * port, device number, and the timer columns.
     */
    public void selectDeviceTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_DEVICE_ID + " TEXT,"
                    + KEY_DEVICE_ENABLE + " INTERGER,"
                    + KEY_DEVICE_TYPE + " INTERGER,"
                    + KEY_DEVICE_RESERVED + " INTERGER,"
                    + KEY_DEVICE_STATUS + " INTERGER,"
                    + KEY_DEVICE_NAME + " TEXT,"
                    + KEY_DEVICE_AREA_NUM + " INTERGER,"
                    + KEY_DEVICE_RESERVEDS + " TEXT,"
                    + KEY_DEVICE_AREA_NAME + " TEXT,"
                    + KEY_DEVICE_LOCAL_IP + " TEXT,"
                    + KEY_DEVICE_LOCAL_PORT + " INTERGER,"
                    + KEY_DEVICE_NUM + " INTERGER,"
                    + KEY_DEVICE_TIME_HOUR_S + " INTERGER," 
                    + KEY_DEVICE_TIME_MIN_S + " INTERGER," 
                    + KEY_DEVICE_TIME_HOUR_E + " INTERGER,"
                    + KEY_DEVICE_TIME_MIN_E + " INTERGER,"
                    + KEY_DEVICE_TIME_ENABLE + " INTERGER" + ")";
    }
    
    /**
     * Always writes to table_appliance, whatever DB_TABLE holds. Stores the switch fields and the
     * on/off timer; device_num and the local address stay NULL.
     */
    public long insertDeviceData(DeviceInfo device, String area) {
        ContentValues cv = new ContentValues();
        // Every field is read through getSwitchInfo() or getSwitchTimer(), so both must return
        // non-null for the insert to run.
        cv.put(KEY_DEVICE_ID, device.getSwitchInfo().getSwitchID());
        cv.put(KEY_DEVICE_ENABLE, device.getSwitchInfo().getIsEnable());
        cv.put(KEY_DEVICE_TYPE, device.getSwitchInfo().getElecType());
        cv.put(KEY_DEVICE_RESERVED, device.getSwitchInfo().getReserved());
        cv.put(KEY_DEVICE_STATUS, device.getSwitchInfo().getStatus());
        cv.put(KEY_DEVICE_NAME, device.getDeviceName());
        cv.put(KEY_DEVICE_AREA_NUM, device.getAreaNum());
        cv.put(KEY_DEVICE_RESERVEDS, device.getReserveds());
        cv.put(KEY_DEVICE_AREA_NAME, area);
        cv.put(KEY_DEVICE_TIME_HOUR_S, device.getSwitchTimer().getSwitchOnHour());
        cv.put(KEY_DEVICE_TIME_MIN_S, device.getSwitchTimer().getSwitchOnMinute());
        cv.put(KEY_DEVICE_TIME_HOUR_E, device.getSwitchTimer().getSwitchOffHour());
        cv.put(KEY_DEVICE_TIME_MIN_E, device.getSwitchTimer().getSwitchOffMinute());
        cv.put(KEY_DEVICE_TIME_ENABLE, device.getSwitchTimer().getTimerEnable());
        // Passing _id as the null-column hack lets SQLite insert a row even when every value is
        // empty.
        return m_sqliteDatabase.insert(TABLE_APPLIANCE, KEY_ID, cv);
    }
    
    /**
     * Like the two-argument form, but stores device_num in place of the timer fields, and writes
     * to the table selectDeviceTable chose, where fetchDeviceWithArea reads.
     */
    public long insertDeviceData(DeviceInfo device, String area, int device_num) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_ID, device.getSwitchInfo().getSwitchID());
        cv.put(KEY_DEVICE_ENABLE, device.getSwitchInfo().getIsEnable());
        cv.put(KEY_DEVICE_TYPE, device.getSwitchInfo().getElecType());
        cv.put(KEY_DEVICE_RESERVED, device.getSwitchInfo().getReserved());
        cv.put(KEY_DEVICE_STATUS, device.getSwitchInfo().getStatus());
        cv.put(KEY_DEVICE_NAME, device.getDeviceName());
        cv.put(KEY_DEVICE_AREA_NUM, device.getAreaNum());
        cv.put(KEY_DEVICE_RESERVEDS, device.getReserveds());
        cv.put(KEY_DEVICE_AREA_NAME, area);
        cv.put(KEY_DEVICE_NUM, device_num);
        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }
    
    /**
     * Matches dev_id as a bound string, and only in table_appliance.
     */
    public void deleteDeviceData(String dev_id) {
        String cv = KEY_DEVICE_ID + "= ?";
        m_sqliteDatabase.delete(TABLE_APPLIANCE, cv, new String[]{String.valueOf(dev_id)});
    }
    
    /**
     * Removes every device in the area, not a single row, from the table selectDeviceTable chose.
     */
    public void deleteDeviceData(int dev_area) {
        String cv = KEY_DEVICE_AREA_NUM + "= " + dev_area;
        m_sqliteDatabase.delete(DB_TABLE, cv, null);
    }
    
    /**
     * Deletes appliance rows by device_num. Video rows carry that column, but rows from the
     * two-argument switch insert leave it NULL and so never match.
     */
    public void deleteVideoData(int dev_num) {
        String cv = KEY_DEVICE_NUM + "= " + dev_num;
        m_sqliteDatabase.delete(TABLE_APPLIANCE, cv, null);
    }
    
    /**
     * Always writes to table_appliance. A video row gets type, name, area, device_num and local IP
     * and port, while the switch and timer columns stay NULL.
     */
    public long insertDeviceData(VideoInfo device, String area) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_TYPE, device.getDeviceType());
        cv.put(KEY_DEVICE_NAME, device.getDeviceName());
        cv.put(KEY_DEVICE_AREA_NUM, device.getAreaNum());
        cv.put(KEY_DEVICE_RESERVEDS, device.getReserveds());
        cv.put(KEY_DEVICE_NUM, device.getDeviceNum());
        cv.put(KEY_DEVICE_LOCAL_IP, device.getLocalIp());
        cv.put(KEY_DEVICE_LOCAL_PORT, device.getLocalPort());
        cv.put(KEY_DEVICE_AREA_NAME, area);
        
        return m_sqliteDatabase.insert(TABLE_APPLIANCE, KEY_ID, cv);
    }
    
    /**
     * Returns an open cursor over the selected device table's rows in one area, without the timer
     * columns.
     */
    public Cursor fetchDeviceWithArea(int area) {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEVICE_ID, KEY_DEVICE_ENABLE, KEY_DEVICE_TYPE, KEY_DEVICE_RESERVED, KEY_DEVICE_STATUS, KEY_DEVICE_NAME, KEY_DEVICE_AREA_NUM, KEY_DEVICE_RESERVEDS, KEY_DEVICE_AREA_NAME, KEY_DEVICE_NUM, KEY_DEVICE_LOCAL_IP, KEY_DEVICE_LOCAL_PORT }, KEY_DEVICE_AREA_NUM + "= " + area,
                null, null, null, null);
    }
    
    /**
     * Matches on the row's _id, so the cursor holds at most one row.
     */
    public Cursor fetchDeviceWithAreaId(int id) {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEVICE_ID, KEY_DEVICE_ENABLE, KEY_DEVICE_TYPE, KEY_DEVICE_RESERVED, KEY_DEVICE_STATUS, KEY_DEVICE_NAME, KEY_DEVICE_AREA_NUM, KEY_DEVICE_RESERVEDS, KEY_DEVICE_AREA_NAME, KEY_DEVICE_NUM, KEY_DEVICE_LOCAL_IP, KEY_DEVICE_LOCAL_PORT }, KEY_ID + "= " + id,
                null, null, null, null);
    }
    
    /**
     * Sets only the status, on every row whose dev_id equals the packet's switch ID; returns true
     * when any row changed.
     */
    public boolean updateDeviceData(DevicePacket device) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_STATUS, device.getStatus());
        
        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEVICE_ID + "= ?", new String[]{String.valueOf(device.getSwitchID())}) > 0;
    }
    
    /**
     * Rewrites the status and the whole timer, and leaves name, area and enable flag as they were.
     */
    public boolean updateDeviceData(DeviceInfo device) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_STATUS, device.getSwitchInfo().getStatus());
        cv.put(KEY_DEVICE_TIME_HOUR_S, device.getSwitchTimer().getSwitchOnHour());
        cv.put(KEY_DEVICE_TIME_MIN_S, device.getSwitchTimer().getSwitchOnMinute());
        cv.put(KEY_DEVICE_TIME_HOUR_E, device.getSwitchTimer().getSwitchOffHour());
        cv.put(KEY_DEVICE_TIME_MIN_E, device.getSwitchTimer().getSwitchOffMinute());
        cv.put(KEY_DEVICE_TIME_ENABLE, device.getSwitchTimer().getTimerEnable());
        
        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEVICE_ID + "= ?", new String[]{String.valueOf(device.getSwitchInfo().getSwitchID())}) > 0;
    }
    
    /**
     * Matches on device_num rather than dev_id, so it reaches video rows and rows from the
     * three-argument insert.
     */
    public boolean updateDeviceData(int device_num, int status) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_STATUS, status);
        
        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEVICE_NUM + "=" + device_num, null) > 0;
    }
    
    /**
     * Same device_num match as above, but also renames the row.
     */
    public boolean updateDeviceDataName(int device_num, int status_num, String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEVICE_STATUS, status_num);
        cv.put(KEY_DEVICE_NAME, name);
        
        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEVICE_NUM + "=" + device_num, null) > 0;
    }
    
    /**
     * Maps a center index to a fixed set of device_type codes. Any index other than 0 to 3 leaves
     * the selection null, and the query then returns every row of the table.
     */
    public Cursor fetchDeviceWithCenter(int center_num) {
        String selection = null;
        if (center_num == 0) {
            selection = KEY_DEVICE_TYPE + " = " + 2 + 
                    " OR " + KEY_DEVICE_TYPE + " = "+ 6 +
                    " OR " + KEY_DEVICE_TYPE + " = "+ 7;
        } else if (center_num == 1) {
            selection =  KEY_DEVICE_TYPE + " = " + 1 + 
                    " OR " + KEY_DEVICE_TYPE + " = "+ 5 +
                    " OR " + KEY_DEVICE_TYPE + " = "+ 8 +
                    " OR " + KEY_DEVICE_TYPE + " = "+ 9 +
                    " OR " + KEY_DEVICE_TYPE + " = "+ 15;
        } else if (center_num == 2) {
            selection =  KEY_DEVICE_TYPE + " = " + 3 + 
                    " OR " + KEY_DEVICE_TYPE + " = "+ 4 +
                    " OR " + KEY_DEVICE_TYPE + " = "+ 10;
        } else if (center_num == 3) {
            selection =  KEY_DEVICE_TYPE + " = " + 101;
        }    
        
        // Unlike fetchDeviceWithArea, this projection leaves out device_num.
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEVICE_ID, KEY_DEVICE_ENABLE,
                KEY_DEVICE_TYPE, KEY_DEVICE_RESERVED, KEY_DEVICE_STATUS, KEY_DEVICE_NAME, KEY_DEVICE_AREA_NUM, KEY_DEVICE_RESERVEDS, KEY_DEVICE_AREA_NAME, KEY_DEVICE_LOCAL_IP, KEY_DEVICE_LOCAL_PORT }, selection,
                null, null, null, null);
    }
    
    /**
     * Selects the online-device schema, which table_device and table_online both use.
     */
    public void selectTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_DEV_USER_ID + " TEXT,"
                    + KEY_DEV_PSW + " TEXT,"
                    + KEY_DEV_USER_NAME + " TEXT,"
                    + KEY_DEV_DEV_TYPE + " INTERGER,"
                    + KEY_DEV_IS_ONLINE + " INTERGER,"
                    + KEY_DEV_DEV_STATUS + " INTERGER,"
                    + KEY_DEV_AREA_NAME + " TEXT,"
                    + KEY_DEV_AREA_INDEX + " INTERGER,"
                    + KEY_DEV_SELECT + " INTERGER,"
                    + KEY_DEV_P2P_DID + " TEXT,"
                    + KEY_DEV_P2P_PSW + " TEXT" + ")";
    }
    
    /**
     * Always targets table_device. The P2P ID and password columns stay NULL, and index is stored
     * in online_dev_select.
     */
    public long insertDeviceAllData(CmsDevOnlineInfo device, int index) {
        selectTable(TABLE_DEVICE);
        
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEV_USER_ID, device.getUserId());
        cv.put(KEY_DEV_PSW, device.getPassword());
        cv.put(KEY_DEV_USER_NAME, device.getUserName());
        cv.put(KEY_DEV_DEV_TYPE, device.getDevType());
        cv.put(KEY_DEV_IS_ONLINE, device.getIsOnline());
        cv.put(KEY_DEV_DEV_STATUS, device.getDevStatus());
        cv.put(KEY_DEV_AREA_NAME, device.getAreaName());
        cv.put(KEY_DEV_AREA_INDEX, device.getAreaIndex());
        cv.put(KEY_DEV_SELECT, index);
        
        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }
    
    /**
     * Selects table_device and returns null instead of a cursor when that table was never created,
     * so callers must test for null as well as close the cursor.
     */
    public Cursor fetchDeviceAllData() {
        selectTable(TABLE_DEVICE);
        if (!tabIsExist(DB_TABLE)) {
            return null;
        }
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEV_USER_ID, KEY_DEV_PSW,
                KEY_DEV_USER_NAME, KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS, KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_SELECT, KEY_DEV_P2P_DID, KEY_DEV_P2P_PSW }, null,
                null, null, null, null);
    }
    
    //获取所有在线设备
    public Cursor fetchDeviceOnlineAllData() {
        selectTable(TABLE_DEVICE);
        if (!tabIsExist(DB_TABLE)) {
            return null;
        }
        // Only rows whose online flag is 1, with the same null result as fetchDeviceAllData when
        // the table is missing.
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEV_USER_ID, KEY_DEV_PSW,
                KEY_DEV_USER_NAME, KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS, KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_SELECT, KEY_DEV_P2P_DID, KEY_DEV_P2P_PSW },
                KEY_DEV_IS_ONLINE + "= 1", null,
                null, null, null);
    }
    
    //获取所有离线设备
    public Cursor fetchDeviceOfflineAllData() {
        selectTable(TABLE_DEVICE);
        if (!tabIsExist(DB_TABLE)) {
            return null;
        }
        // Only rows whose online flag is 0.
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEV_USER_ID, KEY_DEV_PSW,
                KEY_DEV_USER_NAME, KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS, KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_SELECT, KEY_DEV_P2P_DID, KEY_DEV_P2P_PSW },
                KEY_DEV_IS_ONLINE + "= 0", null,
                null, null, null);
    }

    //获取所有在线的布防设备
    public Cursor fetchDeviceArmDeviceData() {
        selectTable(TABLE_DEVICE);
        if (!tabIsExist(DB_TABLE)) {
            return null;
        }
        // A row matches only when its status is 2 and its online flag is 1.
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEV_USER_ID, KEY_DEV_PSW,
                KEY_DEV_USER_NAME, KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS, KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_SELECT, KEY_DEV_P2P_DID, KEY_DEV_P2P_PSW },
                KEY_DEV_DEV_STATUS + "= 2 AND " + KEY_DEV_IS_ONLINE + "= 1", null,
                null, null, null);
    }

    //获取所有在线的撤防设备
    public Cursor fetchDeviceDisarmDeviceData() {
        selectTable(TABLE_DEVICE);
        if (!tabIsExist(DB_TABLE)) {
            return null;
        }
        // A row matches only when its status is 0 and its online flag is 1.
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEV_USER_ID, KEY_DEV_PSW,
                KEY_DEV_USER_NAME, KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS, KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_SELECT, KEY_DEV_P2P_DID, KEY_DEV_P2P_PSW },
                KEY_DEV_DEV_STATUS + "= 0 AND " + KEY_DEV_IS_ONLINE + "= 1", null,
                null, null, null);
    }

    /**
     * Matches the row by _id and writes the value into online_dev_select; the online flag is left
     * untouched.
     */
    public boolean updateOnliveData(long user_id, int online) {
        selectTable(TABLE_DEVICE);
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEV_SELECT, online);

        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_ID + "=" + user_id, null) > 0;
    }

    /**
     * Updates the status of every table_device row with this user ID, so each duplicate entry
     * changes too.
     */
    public boolean updateOnliveDevStatus(String user_id, int dev_status) {
        selectTable(TABLE_DEVICE);
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEV_DEV_STATUS, dev_status);

        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEV_USER_ID + "= ?", new String[]{String.valueOf(user_id)}) > 0;
    }

    /**
     * Sets the online flag by user ID. An exception from update is printed and reported as false
     * rather than thrown.
     */
    public boolean updateOnliveDataOnline(String user_id, int online) {
        selectTable(TABLE_DEVICE);
        ContentValues cv = new ContentValues();
        cv.put(KEY_DEV_IS_ONLINE, online);

        int ret = 0;
        try {
            ret = m_sqliteDatabase.update(DB_TABLE, cv, KEY_DEV_USER_ID + "= ?", new String[]{String.valueOf(user_id)});
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return ret > 0;
    }

    /**
     * Selects an account table and builds its schema: account, ID, password, remember flag, login
     * type, IP, port and UID.
     */
    public void selectAccountTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_USER_ACCOUNT + " TEXT,"
                    + KEY_USER_ID + " TEXT,"
                    + KEY_USER_PASSWORD + " TEXT,"
                    + KEY_USER_REMEMBER + " INTERGER," + KEY_USER_TYPE + " INTERGER,"
                    + KEY_USER_IP + " TEXT," 
                    + KEY_USER_PORT + " INTERGER," 
                    + KEY_USER_UID + " TEXT" + ")";
    }

    /**
     * Open cursor over every saved account in the selected table.
     */
    public Cursor fetchAllAccountData() {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_USER_ACCOUNT, KEY_USER_ID, KEY_USER_PASSWORD, KEY_USER_REMEMBER, KEY_USER_TYPE, KEY_USER_IP, KEY_USER_PORT, KEY_USER_UID }, null, null, null,
                null, null);
    }
    
    /**
     * Moves the cursor onto the matching row before returning it. When nothing matches, the cursor
     * is empty, so check getCount() before reading.
     */
    public Cursor fetchAccountData(long account_id) throws SQLException {
        Cursor mCursor = m_sqliteDatabase.query(true, DB_TABLE, new String[] {
                KEY_ID, KEY_USER_ACCOUNT, KEY_USER_ID, KEY_USER_PASSWORD, KEY_USER_REMEMBER,
                KEY_USER_TYPE, KEY_USER_IP, KEY_USER_PORT, KEY_USER_UID }, KEY_ID + "= " + account_id, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Removes the account with this _id; returns false when no row matched.
     */
    public boolean deleteAccountData(long account_id) {
        return m_sqliteDatabase.delete(DB_TABLE, KEY_ID + "=" + account_id, null) > 0;
    }
    
    /**
     * Returns the new _id, or -1 when the insert fails.
     */
    public long insertAccountData(MaAccount account) {
        ContentValues cv = new ContentValues();

        cv.put(KEY_USER_ACCOUNT, account.getAccount());
        cv.put(KEY_USER_ID, account.getId());
        cv.put(KEY_USER_PASSWORD, account.getPsw());
        cv.put(KEY_USER_REMEMBER, account.getRemember());
        cv.put(KEY_USER_TYPE, account.getType());
        cv.put(KEY_USER_IP, account.getIp());
        cv.put(KEY_USER_PORT, account.getPort());
        cv.put(KEY_USER_UID, account.getUid());

        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }

    /**
     * Overwrites all eight columns of the row with this _id.
     */
    public boolean updateAccountData(long account_id, MaAccount accountInfo) {
        ContentValues cv = new ContentValues();

        cv.put(KEY_USER_ACCOUNT, accountInfo.getAccount());
        cv.put(KEY_USER_ID, accountInfo.getId());
        cv.put(KEY_USER_PASSWORD, accountInfo.getPsw());
        cv.put(KEY_USER_REMEMBER, accountInfo.getRemember());
        cv.put(KEY_USER_TYPE, accountInfo.getType());
        cv.put(KEY_USER_IP, accountInfo.getIp());
        cv.put(KEY_USER_PORT, accountInfo.getPort());
        cv.put(KEY_USER_UID, accountInfo.getUid());

        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_ID + "=" + account_id , null) > 0;
    }
    
    /**
     * Selects the timer-capable types, which are the union of the center 0 and center 2 type sets
     * in fetchDeviceWithCenter: 2, 6, 7, 3, 4 and 10.
     */
    public Cursor fetchTimer() {
        String selection =  KEY_DEVICE_TYPE + " = " + 2 + 
                " OR " + KEY_DEVICE_TYPE + " = "+ 6 +
                " OR " + KEY_DEVICE_TYPE + " = "+ 7 +
                " OR " + KEY_DEVICE_TYPE + " = "+ 3 + 
                " OR " + KEY_DEVICE_TYPE + " = "+ 4 +
                " OR " + KEY_DEVICE_TYPE + " = "+ 10;
        
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID, KEY_DEVICE_ID, KEY_DEVICE_ENABLE,
                KEY_DEVICE_TYPE, KEY_DEVICE_RESERVED, KEY_DEVICE_NAME, KEY_DEVICE_STATUS, KEY_DEVICE_AREA_NUM, KEY_DEVICE_RESERVEDS, KEY_DEVICE_AREA_NAME, KEY_DEVICE_TIME_HOUR_S, KEY_DEVICE_TIME_MIN_S, KEY_DEVICE_TIME_HOUR_E, KEY_DEVICE_TIME_MIN_E, KEY_DEVICE_TIME_ENABLE }, selection,
                null, null, null, null);
    }
    
    /**
     * Looks up one timer row by _id and moves onto it; when nothing matches, an empty cursor comes
     * back.
     */
    public Cursor fetchTimerData(long timer_id) throws SQLException {
        Cursor mCursor = m_sqliteDatabase.query(true, DB_TABLE, new String[] {
                KEY_ID, KEY_DEVICE_ID, KEY_DEVICE_ENABLE, KEY_DEVICE_TYPE, KEY_DEVICE_RESERVED, KEY_DEVICE_NAME,
                KEY_DEVICE_STATUS, KEY_DEVICE_AREA_NUM, KEY_DEVICE_RESERVEDS, KEY_DEVICE_AREA_NAME, KEY_DEVICE_TIME_HOUR_S, KEY_DEVICE_TIME_MIN_S, KEY_DEVICE_TIME_HOUR_E, KEY_DEVICE_TIME_MIN_E, KEY_DEVICE_TIME_ENABLE }, KEY_ID + "= " + timer_id, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Selects a sensor table whose columns are type, ID, enable flag, buzzer and name.
     */
    public void selectSensorTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_SENSOR_TYPE + " INTERGER,"
                    + KEY_SENSOR_ID + " TEXT,"
                    + KEY_SENSOR_ENABLE + " INTERGER,"
                    + KEY_SENSOR_BUZZ + " INTERGER,"
                    + KEY_SENSOR_NAME + " TEXT" + ")";
    }
    
    /**
     * Stores getBuzzAndType() in the buzzer column; returns the new _id, or -1 on failure.
     */
    public long insertSensorData(SensorInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_SENSOR_TYPE, info.getWlsDevType());
        cv.put(KEY_SENSOR_ID, info.getWlsDevID());
        cv.put(KEY_SENSOR_ENABLE, info.getWlsDevEnable());
        cv.put(KEY_SENSOR_BUZZ, info.getBuzzAndType());
        cv.put(KEY_SENSOR_NAME, info.getWlsDevName());
        return m_sqliteDatabase.insert(DB_TABLE, null, cv);
    }
    
    /**
     * Open cursor over every sensor in the selected table.
     */
    public Cursor fetchSensorAllData() {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID, KEY_SENSOR_TYPE, KEY_SENSOR_ID, KEY_SENSOR_ENABLE, KEY_SENSOR_BUZZ, KEY_SENSOR_NAME }, null, null, null, null, null);
    }
    
    /**
     * Deletes rows by sensor_id, passed as a bound string.
     */
    public void deleteSensorData(String dev_id) {
        String cv = KEY_SENSOR_ID + "= ?";
        m_sqliteDatabase.delete(DB_TABLE, cv, new String[]{String.valueOf(dev_id)});
    }
    
    /**
     * Called only from insertDomainData, so the other domain methods act on table_domain only
     * after DB_TABLE has been set to that name.
     */
    private void selectDomainTable(String table) {
        DB_TABLE = table;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_DOMAIN_IP + " TEXT,"
                    + KEY_DOMAIN_NAME + " TEXT" + ")";
    }
    
    /**
     * Switches DB_TABLE to table_domain before inserting; it does not create the table.
     */
    public long insertDomainData(String domain_ip, String domain_name) {
        selectDomainTable(TABLE_DOMAIN);
        
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOMAIN_IP, domain_ip);
        cv.put(KEY_DOMAIN_NAME, domain_name);
        
        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }
    
    /**
     * Reads the domain columns from whichever table is currently selected.
     */
    public Cursor fetchDomainAllData() {
        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DOMAIN_IP, KEY_DOMAIN_NAME }, null, null, null,
                null, null);
    }
    
    /**
     * A null or empty name gives null instead of a cursor; otherwise the cursor holds every row
     * with that name, passed as a bound argument.
     */
    public Cursor fetchDomainData(String domain_name) {
        if (domain_name == null || domain_name.equals("")) {
            return null;
        }
        
        return m_sqliteDatabase.query(false, DB_TABLE, new String[] {KEY_ID, KEY_DOMAIN_IP, KEY_DOMAIN_NAME}, KEY_DOMAIN_NAME+"=?", new String[]{domain_name}, null, null, null, null);
    }
    
    /**
     * Deletes the rows whose domain_name column equals the argument.
     */
    public void deleteDomainData(String domain_ip) {
        String cv = KEY_DOMAIN_NAME + "= ?";
        
        m_sqliteDatabase.delete(DB_TABLE, cv, new String[]{String.valueOf(domain_ip)});
    }

    /**
     * Opens a transaction on the shared connection; pair each call with largeDataWriteEnd.
     */
    public void largeDataWriteBegin() {
        m_sqliteDatabase.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so every write since largeDataWriteBegin
     * is committed.
     */
    public void largeDataWriteEnd() {
        m_sqliteDatabase.setTransactionSuccessful();
        m_sqliteDatabase.endTransaction();
    }

    /**
     * Records an alarm ID once: the first time it inserts the ID and returns true, and after that
     * it returns false. It creates TableAlarmId first when that table is missing.
     */
    public boolean isInsertAlarmId(String alarmId){
        if(!isTableExist(TABLE_ALARM_ID)){
            String sql = getTableCreateString(TABLE_ALARM_ID,TABLE_ALARM_ID_KEY_ARRAY);
            createTable(sql);
        }

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(KEY_ALARM_ID);
        whereClause.append("=?");

        Cursor cursor = m_sqliteDatabase.query(TABLE_ALARM_ID, TABLE_ALARM_ID_KEY_ARRAY, whereClause.toString(), new String[]{alarmId}, null, null, null, null);

        // Any row at all means the ID was already stored; the cursor is closed before any insert.
        boolean ret = cursor.moveToNext();

        cursor.close();

        if(ret){
            return false;
        }

        ContentValues cv = new ContentValues();

        cv.put(KEY_ALARM_ID, alarmId);

        m_sqliteDatabase.insert(TABLE_ALARM_ID, null, cv);

        return true;
    }

    /**
     * Builds the statement from a table name and key list. TableAlarmId with AlarmId gives CREATE
     * TABLE TableAlarmId (_id INTEGER PRIMARY KEY,AlarmId TEXT). keys must not be empty, because
     * the closing parenthesis is added after the last key.
     */
    private String getTableCreateString(String tableName,String[] keys){
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ");
        builder.append(tableName);
        builder.append(" (");

        // 添加自增 KEY
        builder.append(KEY_ID);
        builder.append(" INTEGER PRIMARY KEY,");

        for(int i = 0; i < keys.length; i++){
            builder.append(keys[i]);

            // Each key except the last is followed by a comma; the last one closes the column
            // list.
            if(i < (keys.length - 1)) {
                builder.append(" TEXT,");
            }
            else{
                builder.append(" TEXT)");
            }
        }

        return builder.toString();
    }

    /**
     * Runs whatever statement it is given, whereas the public createTable() runs the selected
     * schema.
     */
    private void createTable(String sql){
        m_sqliteDatabase.execSQL(sql);
    }

    /**
     * Same check as tabIsExist(String).
     */
    public boolean isTableExist(String tabName){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = m_sqliteDatabase.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Writes to table_online, including the P2P ID and password; the table must already exist.
     */
    public long insertOnlineP2pData(CmsDevOnlineInfo device, int index) {
        selectTable(TABLE_ONLINE);

        ContentValues cv = new ContentValues();
        cv.put(KEY_DEV_USER_ID, device.getUserId());
        cv.put(KEY_DEV_PSW, device.getPassword());
        cv.put(KEY_DEV_USER_NAME, device.getUserName());
        cv.put(KEY_DEV_DEV_TYPE, device.getDevType());
        cv.put(KEY_DEV_IS_ONLINE, device.getIsOnline());
        cv.put(KEY_DEV_DEV_STATUS, device.getDevStatus());
        cv.put(KEY_DEV_AREA_NAME, device.getAreaName());
        cv.put(KEY_DEV_AREA_INDEX, device.getAreaIndex());
        cv.put(KEY_DEV_SELECT, index);
        cv.put(KEY_DEV_P2P_DID, device.getXmlP2pId());
        cv.put(KEY_DEV_P2P_PSW, device.getXmlP2pPwd());

        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }

    /**
     * Rebuilds table_area_main from scratch: it drops the table if present, recreates it, then
     * inserts each area inside one transaction that largeDataWriteEnd commits.
     */
    public void insertMainAreaInfo(List<StructAreaInfo> areaInfos){

        // Dropping first clears old areas, so an empty list leaves an empty table.
        if (isTableExist(TABLE_AREA_MAIN)){
            deleteTable(TABLE_AREA_MAIN);
        }

        String sql = getTableCreateString(TABLE_AREA_MAIN,TABLE_AREA_KEY_ARRAY);
        createTable(sql);

        largeDataWriteBegin();
        for(int i = 0; i < areaInfos.size(); i++){
            StructAreaInfo info = areaInfos.get(i);

            ContentValues cv = new ContentValues();
            cv.put(KEY_AREA_MAIN_ID,info.getAreaID());
            cv.put(KEY_AREA_MAIN_NAME,info.getAreaName());
            cv.put(KEY_AREA_MAIN_TYPE, info.getType());
            cv.put(KEY_AREA_MAIN_PARENT_ID, info.getParentAreaID());

            m_sqliteDatabase.insert(TABLE_AREA_MAIN, null, cv);
        }
        largeDataWriteEnd();
    }

    /**
     * Returns an empty list when the table was never built; otherwise it builds one StructAreaInfo
     * per row, reading each column by name, and closes the cursor.
     */
    public List<StructAreaInfo> fetchMainAreaAllData(){

        if(!isTableExist(TABLE_AREA_MAIN)){
            return new ArrayList<StructAreaInfo>();
        }

        List<StructAreaInfo> areaInfos = new ArrayList<StructAreaInfo>();

        Cursor cursor = m_sqliteDatabase.query(TABLE_AREA_MAIN, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);

        while (cursor.moveToNext()){
            StructAreaInfo info = new StructAreaInfo();
            info.setAreaID(cursor.getInt(cursor.getColumnIndex(KEY_AREA_MAIN_ID)));
            info.setAreaName(cursor.getString(cursor.getColumnIndex(KEY_AREA_MAIN_NAME)));
            info.setType(cursor.getInt(cursor.getColumnIndex(KEY_AREA_MAIN_TYPE)));
            info.setParentAreaID(cursor.getInt(cursor.getColumnIndex(KEY_AREA_MAIN_PARENT_ID)));

            areaInfos.add(info);
        }

        cursor.close();

        return areaInfos;
    }

    /**
     * Builds the per-account table name by appending the ID unchanged; the dev_xm methods create
     * the table the first time they use it.
     */
    public void selectDevXmTable(String accountId) {
        DB_TABLE = TABLE_DEVICE_XM + accountId;
        DB_CREATE_DRIVE_TABLE = "CREATE TABLE "
                    + DB_TABLE
                    + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_DEVICE_XM_NAME + " TEXT,"
                    + KEY_DEVICE_XM_ID + " TEXT,"
                    + KEY_DEVICE_XM_ACCOUNT + " TEXT,"
                    + KEY_DEVICE_XM_PWD + " TEXT,"
                    + KEY_DEVICE_XM_CHS + " TEXT" + ")";
    }

    /**
     * Creates the table if it is missing, so a new account gets an empty cursor rather than an
     * error.
     */
    public Cursor fetchDevXmAllData() {
        if (!isTableExist(DB_TABLE)){
            createTable(DB_CREATE_DRIVE_TABLE);
        }

        return m_sqliteDatabase.query(DB_TABLE, new String[] { KEY_ID,
                KEY_DEVICE_XM_NAME, KEY_DEVICE_XM_ID, KEY_DEVICE_XM_ACCOUNT, KEY_DEVICE_XM_PWD, KEY_DEVICE_XM_CHS }, null, null, null, null, null);
    }

    /**
     * Creates the table when it is missing, then returns the new _id.
     */
    public long insertDevXmData(String devName,String devId,String devAccount,String devPwd,String devChannel) {

        if (!isTableExist(DB_TABLE)){
            createTable(DB_CREATE_DRIVE_TABLE);
        }

        ContentValues cv = new ContentValues();

        cv.put(KEY_DEVICE_XM_NAME, devName);
        cv.put(KEY_DEVICE_XM_ID, devId);
        cv.put(KEY_DEVICE_XM_ACCOUNT, devAccount);
        cv.put(KEY_DEVICE_XM_PWD, devPwd);
        cv.put(KEY_DEVICE_XM_CHS, devChannel);
        return m_sqliteDatabase.insert(DB_TABLE, KEY_ID, cv);
    }

    /**
     * Deletes the row with this _id from the selected dev_xm table; unlike the other dev_xm
     * methods, it does not create a missing table.
     */
    public void deleteDevXmData(int id) {
        String cv = KEY_ID + "= \"" + id + "\"";

        m_sqliteDatabase.delete(DB_TABLE, cv, null);
    }

    /**
     * Creates a missing table, then returns a cursor moved onto the row with this _id, which is
     * empty when no row matches.
     */
    public Cursor fetchDevXmData(int id) throws SQLException {

        if (!isTableExist(DB_TABLE)){
            createTable(DB_CREATE_DRIVE_TABLE);
        }

        Cursor mCursor = m_sqliteDatabase.query(true, DB_TABLE, new String[] {
                KEY_ID, KEY_DEVICE_XM_NAME, KEY_DEVICE_XM_ID, KEY_DEVICE_XM_ACCOUNT, KEY_DEVICE_XM_PWD, KEY_DEVICE_XM_CHS }, KEY_ID + "= " + id, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Overwrites all five fields of the row with this _id; returns false when no row matched.
     */
    public boolean updateDevXmData(long id,String devName,String devId,String devAccount,String devPwd,String devChannel) {

        if (!isTableExist(DB_TABLE)){
            createTable(DB_CREATE_DRIVE_TABLE);
        }

        ContentValues cv = new ContentValues();

        cv.put(KEY_DEVICE_XM_NAME, devName);
        cv.put(KEY_DEVICE_XM_ID, devId);
        cv.put(KEY_DEVICE_XM_ACCOUNT, devAccount);
        cv.put(KEY_DEVICE_XM_PWD, devPwd);
        cv.put(KEY_DEVICE_XM_CHS, devChannel);

        return m_sqliteDatabase.update(DB_TABLE, cv, KEY_ID + "=" + id , null) > 0;
    }
}
