/*
 * Keeps the app's settings and session values in one SharedPreferences file: server hosts and
 * ports, account and login data, push tokens, first-run and display flags. Every getter and setter
 * finds the file through getPreferencesName and the context from MaApplication, then reads one key
 * with a fixed default or writes it with apply. No method caches the SharedPreferences object, so
 * each call looks the file up again and sees what other callers in the app last wrote. A few keys
 * are built per call from an argument (a device id, a uid or an int index), so each distinct
 * argument gets its own entry.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;

import java.util.Set;

/**
 * Static-only helper with no state of its own; all state lives in the preferences file.
 * Precondition for every method: MaApplication.getContext() must already return a context, since
 * each accessor calls getSharedPreferences on it directly.
 */
public class SharedPreferencesUtil {
    /**
     * Only the suffix of the file name; the name actually opened is built by getPreferencesName,
     * so renaming this constant switches every accessor to a new, empty file.
     */
    private final static String FILE_NAME = "preferences";//SharedPreferences文件名称
    /**
     * Joins the package name from MaApplication and the suffix with an underscore, e.g. package
     * "com.acme.app" gives "com.acme.app_preferences". Every accessor below opens the file through
     * this, which keeps them all on one shared file.
     */
    public static String getPreferencesName() {
        return MaApplication.getAppPackageName() + "_" + FILE_NAME;
    }
    //HOST
    private final static String SP_P2P_ADDRESS = "SP_P2P_ADDRESS";
    /**
     * Returns an empty string, not null, when no address has been saved, so callers test with
     * isEmpty rather than a null check.
     */
    public static String getP2pAddress() {
        // Opening the file again on each call, with MODE_MULTI_PROCESS, has the platform check the
        // file on disk for changes even when this process has already loaded it, so a value saved
        // by another process can be picked up here.
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_P2P_ADDRESS, "");
    }
    /**
     * Write side of getP2pAddress; both use the same key constant, so the pair must change
     * together.
     */
    public static void saveP2pAddress(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // Passing null here removes the key, after which getP2pAddress falls back to its
        // empty-string default.
        editor.putString(SP_P2P_ADDRESS, str);
        // apply updates the in-memory copy at once, so a read that follows in this process sees
        // the new value, while the disk write runs in the background and reports no failure to the
        // caller.
        editor.apply();
    }
    private final static String SP_P2P_FLAG = "SP_P2P_FLAG";
    /**
     * Kept as a String, so any numeric meaning is up to the caller; reads back "" when unset.
     */
    public static String getP2pFlag() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_P2P_FLAG, "");
    }
    /**
     * Overwrites the previous flag under the same key; there is no history of earlier values.
     */
    public static void saveP2pFlag(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_P2P_FLAG, str);
        editor.apply();
    }

    private final static String SP_PUSH_TOKEN = "SP_PUSH_TOKEN";
    /**
     * Empty string when no push token has been stored yet.
     */
    public static String getPushToken() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_PUSH_TOKEN, "");
    }
    /**
     * Replaces the token in place; saving null clears it.
     */
    public static void savePushToken(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_PUSH_TOKEN, str);
        editor.apply();
    }

    //推送服务器ip
    private final static String SP_PUSH_ADDRESS = "SP_PUSH_ADDRESS";
    /**
     * Reads the key SP_PUSH_ADDRESS even though the method name says IP; only savePushIp writes
     * that key.
     */
    public static String getPushIp() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_PUSH_ADDRESS, "");
    }
    /**
     * The value goes in as given; nothing here checks that it is an IP address.
     */
    public static void savePushIp(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_PUSH_ADDRESS, str);
        editor.apply();
    }
    //推送服务器port
    private final static String SP_PUSH_PORT = "SP_PUSH_PORT";
    /**
     * Returns 0 when no port has been saved, so 0 means unset to callers. The key holds an int;
     * reading it with another typed getter would throw ClassCastException.
     */
    public static int getPushPort() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_PUSH_PORT, 0);
    }
    /**
     * Stored with putInt, which matches the getInt in getPushPort; writing another type under this
     * key would make getPushPort throw.
     */
    public static void savePushPort(int data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_PUSH_PORT, data);
        editor.apply();
    }

    //注册服务器ip
    private final static String SP_REG_ADDRESS = "SP_REG_ADDRESS";
    /**
     * Empty string until saveRegAddress has run.
     */
    public static String getRegAddress() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_REG_ADDRESS, "");
    }
    /**
     * Shares the file with every other key, so the name SP_REG_ADDRESS must stay unique within
     * this class.
     */
    public static void saveRegAddress(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_REG_ADDRESS, str);
        editor.apply();
    }
    //decode mode
    private final static String SP_DECODE_MODE = "SP_DECODE_MODE";
    /**
     * The key is the prefix followed directly by uid with no separator, e.g. uid "12" gives
     * "SP_DECODE_MODE12", and a null uid gives "SP_DECODE_MODEnull". Each uid therefore keeps its
     * own decode mode.
     */
    public static void saveDecodeMode(String uid, int decodeMode) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(
                getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_DECODE_MODE + uid, decodeMode);
        editor.apply();
    }
    //Account
    private final static String SP_ACCOUNT = "SP_ACCOUNT";
    /**
     * Empty string when no account is stored.
     */
    public static String getAccount() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_ACCOUNT, "");
    }
    /**
     * Overwrites the single account slot; several accounts are kept separately through
     * saveAccountSetInfo.
     */
    public static void saveAccount(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_ACCOUNT, str);
        editor.apply();
    }
    //Password
    private final static String SP_PASSWORD = "SP_PASSWORD";
    /**
     * Returns the stored string unchanged, or "" when nothing was saved.
     */
    public static String getPassword() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_PASSWORD, "");
    }
    /**
     * The string is written as passed in, with no change made here.
     */
    public static void savePassword(String str) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_PASSWORD, str);
        editor.apply();
    }
    //用户类别
    private final static String SP_USER_TYPE = "SP_USER_TYPE";
    /**
     * Stored as a long, so it must be read with getLong; 0 is the default when unset.
     */
    public static long getUserType() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getLong(SP_USER_TYPE, 0);
    }
    /**
     * Uses putLong, so a caller passing an int widens to long here.
     */
    public static void saveUserType(long data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_USER_TYPE, data);
        editor.apply();
    }
    //标识（同拉）主
    private final static String SP_REQ_MARK_MAIN = "SP_RET_MARK_MAIN";
    /**
     * The key written to the file is the string "SP_RET_MARK_MAIN", the value of the constant, not
     * its field name; data saved under any other spelling is not found. Default 0.
     */
    public static int getMarkMain() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_REQ_MARK_MAIN, 0);
    }
    /**
     * Writes under the same "SP_RET_MARK_MAIN" key that getMarkMain reads.
     */
    public static void saveMarkMain(int data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_REQ_MARK_MAIN, data);
        editor.apply();
    }
    //标识（同拉）从
    private final static String SP_RET_MARK_SUB = "SP_RET_MARK_SUB";
    /**
     * Default 0 when unset; independent of the main mark above.
     */
    public static int getMarkSub() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_RET_MARK_SUB, 0);
    }
    /**
     * Overwrites the sub mark only; the main mark is untouched.
     */
    public static void saveMarkSub(int data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_RET_MARK_SUB, data);
        editor.apply();
    }
    //判断是否第一次启动App
    private final static String SP_FIRST_START_APP = "SP_FIRST_START_APP";
    /**
     * Defaults to true, so a fresh install reports a first start until something calls
     * saveFirstStartApp(false).
     */
    public static boolean isFirstStartApp() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_FIRST_START_APP, true);
    }
    /**
     * Saving false ends the first-start state for good unless true is saved again or the file is
     * cleared.
     */
    public static void saveFirstStartApp(boolean isFirstStartApp) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_FIRST_START_APP, isFirstStartApp);
        editor.apply();
    }

    //判断是否第一次开启App
    private final static String SP_FIRST_OPEN_APP = "SP_FIRST_OPEN_APP";
    /**
     * Separate key from SP_FIRST_START_APP, so the two first-run flags change independently; this
     * one also defaults to true.
     */
    public static boolean isFirstOpenApp() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_FIRST_OPEN_APP, true);
    }
    /**
     * Writes only the open flag; isFirstStartApp keeps its own value.
     */
    public static void saveFirstOpenApp(boolean isFirstOpenApp) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_FIRST_OPEN_APP, isFirstOpenApp);
        editor.apply();
    }
    //共享消息标识（自己的）
    private final static String SP_SHARE_NOTIFICATION = "SP_SHARE_NOTIFICATION";
    /**
     * Unlike the first-run flags, this one defaults to false when nothing is stored.
     */
    public static boolean isUpdateShareNotification() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_SHARE_NOTIFICATION, false);
    }
    /**
     * Marks the user's own share notification state; the flag for other users' shares lives under
     * a separate key.
     */
    public static void saveUpdateShareNotification(boolean isUpdate) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_SHARE_NOTIFICATION, isUpdate);
        editor.apply();
    }
    //共享消息标识（别人的）
    private final static String SP_OTHER_SHARE_NOTIFICATION = "SP_OTHER_SHARE_NOTIFICATION";
    /**
     * Defaults to false; kept apart from isUpdateShareNotification.
     */
    public static boolean isUpdateOthersShareNotification() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_OTHER_SHARE_NOTIFICATION, false);
    }
    /**
     * Writes only the other-users flag.
     */
    public static void saveUpdateOthersShareNotification(boolean isUpdate) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_OTHER_SHARE_NOTIFICATION, isUpdate);
        editor.apply();
    }
    //手势锁是否使能（全局）
    private final static String SP_GESTRUE_LOCK_EN = "SP_GESTRUE_LOCK_EN";
    //手势锁密码（全局）
    private final static String SP_GESTRUE_LOCK_PWD = "SP_GESTRUE_LOCK_PWD";
    //自动登录标识
    private final static String SP_AUTO_LOGIN = "SP_AUTO_LOGIN";
    /**
     * Auto login is off (false) until saveAutoLogin(true) has been called.
     */
    public static boolean isAutoLogin() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_AUTO_LOGIN, false);
    }
    /**
     * Takes effect in memory at once through apply, so a later isAutoLogin call in this process
     * sees the change.
     */
    public static void saveAutoLogin(boolean isAutoLogin) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_AUTO_LOGIN, isAutoLogin);
        editor.apply();
    }

    //是否有P2P
    private final static String SP_HAVE_P2P = "SP_HAVE_P2P";
    /**
     * False by default when the key was never written.
     */
    public static boolean isHaveP2p() {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_HAVE_P2P, false);
    }
    /**
     * Overwrites the flag under SP_HAVE_P2P.
     */
    public static void saveHaveP2p(boolean isHaveP2P) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_HAVE_P2P, isHaveP2P);
        editor.apply();
    }

    //存储账号列表信息
    private final static String SP_ACCOUNT_SET_INFO="SP_ACCOUNT_SET_INFO";
    /**
     * Returns null, not an empty set, when nothing was saved, so callers must null-check before
     * iterating. The platform forbids changing the returned set; copy it first, e.g. new
     * HashSet<>(set), before editing.
     */
    public static Set<String> getAccountSetInfo(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getStringSet(SP_ACCOUNT_SET_INFO,null);
    }
    /**
     * Replaces the whole stored set; to add one entry, read, copy, add and save the copy. Passing
     * null removes the key, and getAccountSetInfo then returns null.
     */
    public static void saveAccountSetInfo(Set<String> strSet){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(SP_ACCOUNT_SET_INFO,strSet);
        editor.apply();
    }

    //使用账号数据库id
    private final static String SP_USER_DB_ID="SP_USER_DB_ID";
    /**
     * 0 when unset, so a database id of 0 cannot be told apart from no saved id.
     */
    public static int getUserDbId(){
        SharedPreferences sp=MaApplication.getContext().getSharedPreferences(getPreferencesName(),Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_USER_DB_ID,0);
    }
    /**
     * Stored as an int under SP_USER_DB_ID.
     */
    public static void saveUserDbId(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_USER_DB_ID, data);
        editor.apply();
    }
    //登陆账号别名
    private final static String SP_USER_ALIAS="SP_USER_ALIAS";
    /**
     * Overwrites the alias of the logged-in account.
     */
    public static void saveUserAlias(String userAlias){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_ALIAS, userAlias);
        editor.apply();
    }
    /**
     * Empty string when no alias has been saved.
     */
    public static String getUserAlias(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_USER_ALIAS, "");
    }
    //授权信息
    private final static String SP_JURISDICTION_DATA="SP_JURISDICTION_DATA";
    /**
     * Stored as one opaque string; any structure inside it is parsed by callers.
     */
    public static void saveJurisdictionData(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_JURISDICTION_DATA, data);
        editor.apply();
    }
    /**
     * Empty string when nothing is stored.
     */
    public static String getJurisdictionData(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_JURISDICTION_DATA, "");
    }
    //手环Mac地址
    private final static String SP_WRISTBAND_MAC="SP_WRISTBAND_MAC";
    /**
     * The MAC is kept as plain text in whatever format the caller passes.
     */
    public static void saveWristbandMac(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_WRISTBAND_MAC, data);
        editor.apply();
    }
    /**
     * Empty string until saveWristbandMac has run.
     */
    public static String getWristbandMac(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_WRISTBAND_MAC, "");
    }
    //授权标识
    private final static String SP_ACCESS_TOKEN="SP_ACCESS_TOKEN";
    /**
     * Replaces the previous token; saving null removes it.
     */
    public static void saveAccessToken(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_ACCESS_TOKEN, data);
        editor.apply();
    }
    /**
     * Empty string rather than null when absent.
     */
    public static String getAccessToken(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_ACCESS_TOKEN, "");
    }
    //手环的运动数据步数
    private final static String SP_WRISTBAND_STEP="SP_WRISTBAND_STEP";
    /**
     * The step count is kept as a String, not an int, so callers convert it and handle ""
     * themselves.
     */
    public static void saveWristbandStep(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_WRISTBAND_STEP, data);
        editor.apply();
    }
    /**
     * Returns "" when no step data exists, which will not parse as a number.
     */
    public static String getWristbandStep(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_WRISTBAND_STEP, "");
    }

    //服务器版本
    private final static String SP_SERVER_VERSION="SP_SERVER_VERSION";
    /**
     * Default 0 when no version has been saved.
     */
    public static int getServerVersion(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_SERVER_VERSION, 0);
    }
    /**
     * Stored as an int under SP_SERVER_VERSION.
     */
    public static void saveServerVersion(int data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_SERVER_VERSION, data);
        editor.apply();
    }
    //主页选中的(主/副)项
    private final static String SP_MAIN_LISTVIEW_SELECT="SP_MAIN_LISTVIEW_SELECT";
    /**
     * Default 0 when nothing is stored, so the first item counts as selected on first use.
     */
    public static int getMainListViewSelect(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_MAIN_LISTVIEW_SELECT, 0);
    }
    /**
     * Persists the selection index as an int.
     */
    public static void saveMainListViewSelect(int data) {
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_MAIN_LISTVIEW_SELECT, data);
        editor.apply();
    }

    //第三方服务器 ip与port
    private final static String SP_TRD_PARTY_SVR_IP="SP_TRD_PARTY_SVR_IP";
    /**
     * Empty string until a host is saved; pairs with getTrdPartySvrPort.
     */
    public static String getTrdPartySvrIp(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_TRD_PARTY_SVR_IP, "");
    }
    /**
     * Host and port are separate keys, so saving one leaves the other unchanged.
     */
    public static void saveTrdPartySvrIp(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_TRD_PARTY_SVR_IP, data);
        editor.apply();
    }
    private final static String SP_TRD_PARTY_SVR_PORT="SP_TRD_PARTY_SVR_PORT";
    /**
     * 0 when no port has been saved.
     */
    public static int getTrdPartySvrPort(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_TRD_PARTY_SVR_PORT, 0);
    }
    /**
     * Stored as an int under SP_TRD_PARTY_SVR_PORT.
     */
    public static void saveTrdPartySvrPort(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_TRD_PARTY_SVR_PORT, data);
        editor.apply();
    }
    //是否显示过提示成功添加的对话框
    private final static String SP_SHOWED_PROMPT_ADD_DEV="SP_SHOWED_PROMPT_ADD_DEV";
    /**
     * False until saveShowedPromptAddDev(true) is called, so the prompt counts as not yet shown on
     * a fresh file.
     */
    public static boolean isShowedPromptAddDev(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_SHOWED_PROMPT_ADD_DEV, false);
    }
    /**
     * Overwrites the flag under its own key.
     */
    public static void saveShowedPromptAddDev(boolean data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_SHOWED_PROMPT_ADD_DEV, data);
        editor.apply();
    }
    //是否设置过通信加密
    private final static String SP_SET_ENCRYPT="SP_SET_ENCRYPT";
    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isSetEncrypt(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_SET_ENCRYPT, false);
    }
    /**
     * Written as a boolean under SP_SET_ENCRYPT.
     */
    public static void saveSetEncrypt(boolean data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_SET_ENCRYPT, data);
        editor.apply();
    }

    //电话
    private final static String SP_PHONE_ID="SP_PHONE_ID";
    /**
     * Unlike the other string getters, the default is the fixed string "000-00000000", not "", so
     * an empty check will not detect an unset value.
     */
    public static String getPhoneId(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_PHONE_ID, "000-00000000");
    }
    /**
     * Saving null removes the key, after which getPhoneId returns the fixed default again.
     */
    public static void savePhoneId(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_PHONE_ID, data);
        editor.apply();
    }
    //登录服务器
    //存储登陆服务器信息
    private final static String SP_REGISTER_SERVER="SP_REGISTER_SERVER";
    /**
     * Looks up "SP_REGISTER_SERVER_" plus the index, e.g. key 3 reads "SP_REGISTER_SERVER_3";
     * returns "" when that slot was never saved.
     */
    public static String getLoginServer(int key){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_REGISTER_SERVER+"_"+key, "");
    }
    /**
     * Packs four values into one underscore-joined string, e.g. key 1, ip "h", port 80, address
     * "x", flagAtr 2 stores "h_80_x_2" under "SP_REGISTER_SERVER_1". If ip or address contains
     * "_", splitting the value on "_" gives more than four parts; a null ip or address is written
     * as the text "null".
     */
    public static void saveLoginServer(int key,String ip,int port,String address,int flagAtr){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_REGISTER_SERVER+"_"+key, ip+"_"+port+"_"+address+"_"+flagAtr);
        editor.apply();
    }
    //用于判断华为手机的EMUI版本
    private final static String SP_HUAWEI_EMUI="SP_HUAWEI_EMUI";
    /**
     * Empty string when no version text has been saved.
     */
    public static String getHuaweiEmui(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_HUAWEI_EMUI, "");
    }
    /**
     * Kept as the raw string passed in.
     */
    public static void saveHuaweiEmui(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_HUAWEI_EMUI, data);
        editor.apply();
    }
    //更新服务器 ip与port
    private final static String SP_UPDATE_SVR_IP="SP_UPDATE_SVR_IP";
    /**
     * Empty string until a host is saved; the port lives in a separate key.
     */
    public static String getUpdateSvrIp(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_UPDATE_SVR_IP, "");
    }
    /**
     * Saving the host leaves the stored port unchanged.
     */
    public static void saveUpdateSvrIp(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_UPDATE_SVR_IP, data);
        editor.apply();
    }
    private final static String SP_UPDATE_SVR_PORT="SP_UPDATE_SVR_PORT";
    /**
     * 0 when no port has been saved.
     */
    public static int getUpdateSvrPort(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_UPDATE_SVR_PORT, 0);
    }
    /**
     * Stored as an int under SP_UPDATE_SVR_PORT.
     */
    public static void saveUpdateSvrPort(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_UPDATE_SVR_PORT, data);
        editor.apply();
    }
    //广告服务器 ip与port
    private final static String SP_AD_SVR_D_NAME="SP_AD_SVR_D_NAME";
    /**
     * Reads the key SP_AD_SVR_D_NAME despite the IP in the method name; saveAdSvrIp writes that
     * same key.
     */
    public static String getAdSvrIp(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_AD_SVR_D_NAME, "");
    }
    /**
     * Writes to SP_AD_SVR_D_NAME, the key getAdSvrIp reads.
     */
    public static void saveAdSvrIp(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_AD_SVR_D_NAME, data);
        editor.apply();
    }
    private final static String SP_AD_SVR_PORT="SP_AD_SVR_PORT";
    /**
     * 0 when unset.
     */
    public static int getAdSvrPort(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_AD_SVR_PORT, 0);
    }
    /**
     * Stored as an int under SP_AD_SVR_PORT.
     */
    public static void saveAdSvrPort(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_AD_SVR_PORT, data);
        editor.apply();
    }
    //广告路径
    private final static String SP_AD_SVR_PATH="SP_AD_SVR_PATH";
    /**
     * Empty string when no path is stored.
     */
    public static String getAdSvrPath(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_AD_SVR_PATH, "");
    }
    /**
     * Replaces the whole path string.
     */
    public static void saveAdSvrPath(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_AD_SVR_PATH, data);
        editor.apply();
    }
    //是否显示广告
    private final static String SP_IS_SHOW_AD="SP_IS_SHOW_AD2";
    /**
     * Reads the key "SP_IS_SHOW_AD2", the value of the constant, so anything stored under a
     * differently spelled key is ignored. Returns an int, default 0.
     */
    public static int getShowAd(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_IS_SHOW_AD, 0);
    }
    /**
     * Writes under "SP_IS_SHOW_AD2" as an int.
     */
    public static void saveShowAd(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_IS_SHOW_AD, data);
        editor.apply();
    }
    //区域
    private final static String SP_AREA_ID="SP_AREA_ID";
    //华为推送标识
    private final static String SP_HUAWEI_PUSH_TOKEN="SP_HUAWEI_PUSH_TOKEN";
    /**
     * Empty string when no token has been received and saved.
     */
    public static String getHuaweiPushToken(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_HUAWEI_PUSH_TOKEN, "");
    }
    /**
     * Overwrites the stored token; kept apart from the general push token under SP_PUSH_TOKEN.
     */
    public static void saveHuaweiPushToken(String data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_HUAWEI_PUSH_TOKEN, data);
        editor.apply();
    }
    //华为推送标识是否与PUSH服务器连接
    private final static String SP_HUAWEI_PUSH_CONNECT="SP_HUAWEI_PUSH_CONNECT";
    /**
     * Defaults to false; one of three separate push flags that do not affect each other.
     */
    public static boolean isHuaweiPushConnect(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_HUAWEI_PUSH_CONNECT, false);
    }
    /**
     * Updates only the connect flag.
     */
    public static void saveHuaweiPushConnect(boolean isConnect){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_HUAWEI_PUSH_CONNECT, isConnect);
        editor.apply();
    }
    //华为推送服务是否可用
    private final static String SP_HUAWEI_PUSH_EN="SP_HUAWEI_PUSH_EN";
    /**
     * False when unset.
     */
    public static boolean isHuaweiPushEn(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_HUAWEI_PUSH_EN, false);
    }
    /**
     * Writes only the enabled flag.
     */
    public static void saveHuaweiPushEn(boolean isEn){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_HUAWEI_PUSH_EN, isEn);
        editor.apply();
    }
    //华为推送服务状态是否可用
    private final static String SP_HUAWEI_PUSH_STATE_OK="SP_HUAWEI_PUSH_STATE_OK";
    /**
     * False when unset; separate from the enabled and connect flags.
     */
    public static boolean isHuaweiPushStateOk(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_HUAWEI_PUSH_STATE_OK, false);
    }
    /**
     * Writes only the state flag.
     */
    public static void saveHuaweiPushStateOk(boolean isEn){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_HUAWEI_PUSH_STATE_OK, isEn);
        editor.apply();
    }
    //当前用户ID
    private final static String SP_USER_ID="SP_USER_ID";
    /**
     * Stored under SP_USER_ID, a different key from SP_UID, so saveUserId and saveUid do not
     * overwrite each other.
     */
    public static void saveUserId(String uid){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_ID,uid);
        editor.apply();
    }
    /**
     * Empty string when no user id is stored.
     */
    public static String getUserId(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_USER_ID,"");
    }
    private final static String SP_REG_PORT="SP_REG_PORT";
    /**
     * 0 when unset; pairs with getRegAddress for the host.
     */
    public static int getRegPort(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(SP_REG_PORT,0);
    }
    /**
     * Stored as an int under SP_REG_PORT.
     */
    public static void saveRegPort(int data){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_REG_PORT,data);
        editor.apply();
    }
    //当前用户uid
    private final static String SP_UID="SP_UID";
    /**
     * Reads SP_UID, which only saveUid writes; getUserId reads a different key.
     */
    public static String getUid(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_UID,"");
    }
    /**
     * Empty-string default on read; passing null here removes the key.
     */
    public static void saveUid(String uid){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_UID,uid);
        editor.apply();
    }
    //当前显示的是主账号还是子账号
    private final static String MA_LOGIN_ATTRIBUTE="MA_LOGIN_ATTRIBUTE";
    /**
     * The key is "MA_LOGIN_ATTRIBUTE", which does not share the SP_ prefix used elsewhere; callers
     * must go through this pair to reach it.
     */
    public static void saveAttribute(int attribute){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(MA_LOGIN_ATTRIBUTE,attribute);
        editor.apply();
    }
    /**
     * 0 when no attribute has been saved.
     */
    public static int getAttribute(){
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(MA_LOGIN_ATTRIBUTE,0);
    }

    //用户ID SP_P2P_ID
    private final static String SP_P2P_ID="SP_P2P_ID";
    /**
     * The key is the prefix joined directly to did, e.g. did "A1" reads "SP_P2P_IDA1"; returns ""
     * when that device has no stored value. Logs the did first through LogUtil.e.
     */
    public static String getP2pDid(String did) {
        LogUtil.e("userId ="+did);
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_P2P_ID+did, "");
    }
    /**
     * One entry per did; saving again for the same did overwrites, and a null did makes the key
     * "SP_P2P_IDnull".
     */
    public static void saveP2pDid(String did,String value) {
        LogUtil.e("userId ="+did+",value="+value);
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_P2P_ID+did, value);
        editor.apply();
    }

    //用户PWD SP_P2P_PWD
    private final static String SP_P2P_PWD="SP_P2P_PWD";
    /**
     * Key built as "SP_P2P_PWD" plus did with no separator, mirroring getP2pDid; "" when absent.
     */
    public static String getP2pPwd(String did) {
        LogUtil.e("userId ="+did);
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_P2P_PWD+did, "");
    }
    public static void saveP2pPwd(String did,String value) {
        // the password itself is kept out of the log
        LogUtil.e("userId ="+did);
        // Same file as every other key, so the per-device entries sit alongside the global
        // settings.
        SharedPreferences sp = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // Writes under "SP_P2P_PWD" plus did; the same did must be passed to getP2pPwd to read it
        // back.
        editor.putString( SP_P2P_PWD+did, value);
        editor.apply();
    }


}
