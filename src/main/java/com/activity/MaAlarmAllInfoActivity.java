/*
 * Shows the alarm records of the logged-in device, fetched over the network in pages, and lets the
 * user filter them, open details, pictures or recordings, and mark them all read. onResume builds
 * a search covering the last seven days and asks NetManage for the alarm count. Replies arrive on
 * m_handler: the count reply requests the first page of at most 500 records, and each page reply
 * appends to m_listEavsAlarmInfo and rebuilds the adapter. Scrolling to the bottom requests
 * further pages. The paging fields m_Count and m_s32Current, the accumulated list and the shared
 * search struct tie these steps together, and onResume, onStop and a new time search reset them.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterAlarm;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.android.MaCustomDialog.Builder;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.util.DateTimePickDialogUtil;
import com.tech.util.ViewUtil;
import com.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 报警列表
 *               1, 可以将此设备的报警拿出来 2，可以分类
 *               3，可以跳转到视频详细和图片详细 4，可以删除所有的报警【需要确认】
 */
public class MaAlarmAllInfoActivity extends MaBaseActivity implements OnClickListener {
    /**
     * Only the handler's default branch logs with this tag.
     */
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    private ListView m_lvList; // 报警
    private AdapterAlarm m_adapterAlarm; // 适配器
    /**
     * Starts at zero and changes only in the delete confirmation, where the size of the cleared
     * list is subtracted from it.
     */
    private int m_s32UnReadCount = 0; //未读报警的数量
    private List<StructEavsAlarmInfo> m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>(); //报警信息集合
    // 报警总数和已请求到的位置
    private int m_Count;
    private int m_s32Current;

    /**
     * Holds whichever search dialog, time or type, was opened last; the filter and search actions
     * cancel it, so they rely on one of those dialogs having been created.
     */
    private MaCustomDialog searchBytimeDialog;
    private Button m_btnSearchTime;
    private Button m_btnSearchType;
    private Button m_btnSearchAlarm;
    private Button m_btnSearchDefence;
    private Button m_btnStartSearch;
    private Button m_btnStartTime;
    private Button m_btnEndTime;
    /**
     * Start and end of the default seven-day window, set in onResume and used to prefill the
     * time-search dialog.
     */
    private String m_strTimeS;
    private String m_strTimeE;
    private String m_strInitDateTime;

    /**
     * The digits and colons in these patterns are literals, so whatever the clock time, the end
     * string always ends in 23:59:59 and the start string in 00:00:00 of the formatted date.
     */
    private SimpleDateFormat m_simpleDateFormatE;
    private SimpleDateFormat m_simpleDateFormatS;
    private EditText m_etAlarmCodeEditText;

    /**
     * Copy of the accumulated list without the four arm/disarm codes, refreshed on every page
     * reply; the alarm-code search runs against it.
     */
    private List<StructEavsAlarmInfo> m_listCurrent;
    private ExpandableListView m_elvImage;
    /**
     * Search criteria shared by the count request and every page request, so paging reuses the
     * window set by onResume or by the last time search.
     */
    private StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;
    /**
     * Created anew in each onResume; count and page replies dismiss it, and a new time search
     * shows it again.
     */
    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_alarm_list_ex);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification posted under this id, so opening the list removes it from the
        // status bar.
        nm.cancel(65296);

        m_lvList = (ListView) findViewById(R.id.lv_list);
        // The first adapter is bound to the empty list; each page reply and each filter replaces
        // it with a new adapter.
        m_adapterAlarm = new AdapterAlarm(this, m_listEavsAlarmInfo);
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);

        m_btnSearchTime = (Button)findViewById(R.id.btn_search_time);
        m_btnSearchType = (Button)findViewById(R.id.btn_search_type);
        m_btnSearchTime.setOnClickListener(this);
        m_btnSearchType.setOnClickListener(this);

        // The back button is made invisible, so the hardware key handled in onKeyDown is the usual
        // way out.
        findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
            }
        });

        m_simpleDateFormatE = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        m_simpleDateFormatS = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_onClickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_ctrl, m_onClickListener);
        m_lvList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the adapter currently set, so after a filter the position
                // maps into the filtered list.
                StructEavsAlarmInfo item = (StructEavsAlarmInfo) parent.getItemAtPosition(position);
                showDetailDialog(item);
            }
        });

        m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int
                    scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Example: with m_Count 1200 and 500 already requested, the first stop
                        // requests 500 at offset 500 (current becomes 1000), the next requests 200
                        // at 1000 (current 1200), and the next finds 0 remaining and only
                        // dismisses the wait dialog.
                        int tls32Remain = m_Count - m_s32Current;
                        if(tls32Remain >= 500) {
                            // m_s32Current advances as soon as the request is sent, so another
                            // stop before the reply asks for the following offset, not the same
                            // one.
                            NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx, m_s32Current,500);
                            m_s32Current += 500;
                        }else{
                            // The count reply does not advance m_s32Current when it fetches fewer
                            // than 500 records at once. So for a count of 300, current stays 0 and
                            // this branch never requests again.
                            if(tls32Remain > 0 && m_s32Current !=0) {
                                NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx, m_s32Current,tls32Remain);
                                m_s32Current += tls32Remain;
                            }
                            else{
                                if(m_dialogWait != null){
                                    m_dialogWait.dismiss();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {

            }
        });
        NetManage.getSingleton().getNetInfo().getPort();
        NetManage.getSingleton().getNetInfo().getDomain();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type search stays off until a page reply re-enables it. When the count is zero no
        // page is requested, so it stays off.
        m_btnSearchType.setClickable(false);
        // Dismissing the previous dialog first keeps spinners from piling up when the activity
        // resumes again.
        if(m_dialogWait != null){
            m_dialogWait.dismiss();
        }
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();

        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        m_strTimeE = m_simpleDateFormatE.format(calendar.getTime());
        // Together with the fixed times of the two formats, the window runs from midnight seven
        // days back to the last second of today, eight calendar dates in all.
        calendar1.add(Calendar.DATE, -7);// 向前推7天
        m_strTimeS = m_simpleDateFormatS.format(calendar1.getTime());
        m_stEavsAlarmSearchInfoEx.setCamId(MaApplication.getLoginNetInfo().getId());
        m_stEavsAlarmSearchInfoEx.setUserName("");
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(m_strTimeS);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(m_strTimeE);
        // Paging restarts from zero with a new list, while the old adapter keeps showing its list
        // until the first page reply replaces it.
        m_Count = 0;
        m_s32Current = 0;
        m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();


        // The reply comes back on m_handler as 4241 and drives the first page request.
        NetManage.getSingleton().getAllAlarmCount(m_handler,m_stEavsAlarmSearchInfoEx);
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_Count = 0;
        m_s32Current = 0;
        // Nulling the list is why both page-reply branches recreate it when it is null.
        m_listEavsAlarmInfo = null;
    }

    /**
     * @Description: 报警详细信息的弹出框
     */
    private void showDetailDialog(StructEavsAlarmInfo stEavsAlarmInfo) {
        Builder builder = new Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_alarm_info_ex, null);

        TextView tvAlarmText = (TextView) view.findViewById(R.id.tv_alarm_text);
        TextView tvDealwithContent = (TextView) view.findViewById(R.id.tv_dealwith_content);
        TextView tvAlarmCode = (TextView) view.findViewById(R.id.tv_alarm_code);
        TextView tvAlarmStatus = (TextView) view.findViewById(R.id.tv_alarm_status);
        TextView tvAlarmTime = (TextView) view.findViewById(R.id.tv_alarm_time);
        TextView tvAlarmChannel = (TextView) view.findViewById(R.id.tv_alarm_channel);
        TextView tvAlarmDefence = (TextView) view.findViewById(R.id.tv_alarm_defence);

        tvAlarmText.setText(stEavsAlarmInfo.getAlarmText());
        tvAlarmCode.setText(stEavsAlarmInfo.getAlarmCode());
        // Any positive value counts as processed; zero or negative shows the unprocessed text.
        if(stEavsAlarmInfo.getIsDealWith() > 0 ){
            tvAlarmStatus.setText(getString(R.string.alarm_porcessed));
        }else{
            tvAlarmStatus.setText(getString(R.string.alarm_not_process));
        }
        tvAlarmTime.setText(stEavsAlarmInfo.getAlarmDateTime());

        // The channel is shown one-based, so 0 displays as "1"; a negative channel leaves the
        // field blank.
        if(stEavsAlarmInfo.getChannel() >= 0 )
            tvAlarmChannel.setText(""+ ( stEavsAlarmInfo.getChannel() + 1));
        else
            tvAlarmChannel.setText("");

        // Values above 256 are shown less 256, so 260 displays as "4", while 256 itself displays
        // as "256".
        if(stEavsAlarmInfo.getDefenceArea() > 256 )
            tvAlarmDefence.setText(""+ ( stEavsAlarmInfo.getDefenceArea() - 256));
        else
            tvAlarmDefence.setText(""+stEavsAlarmInfo.getDefenceArea());


        TextView tvDelWithingId = (TextView) view.findViewById(R.id.tv_delaWithingId);
        TextView tvDealWithingTime = (TextView) view.findViewById(R.id.tv_dealWithingTime);
        TextView tvDealWithId = (TextView) view.findViewById(R.id.tv_dealWithId);
        TextView tvDealWithTime = (TextView) view.findViewById(R.id.tv_dealWithTime);
        tvDelWithingId.setText(stEavsAlarmInfo.getDealWithingId());
        tvDealWithingTime.setText(stEavsAlarmInfo.getDealWithingTime());
        tvDealwithContent.setText(stEavsAlarmInfo.getDelWithRemark());
        tvDealWithId.setText(stEavsAlarmInfo.getDealWithId());
        tvDealWithTime.setText(stEavsAlarmInfo.getDealWithTime());

        builder.setContentView(view);
        builder.setTitle(getString(R.string.alarm_detailed_information));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Handles the back and control buttons; the control button asks for confirmation before
     * clearing all alarms.
     */
    public final OnClickListener m_onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_ctrl: // 删除报警列表
                    deleteDialog();
                    break;
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键从本地窗口转为后台运行
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 调用 moveTaskToBack，使该程序的所有Activity转向后台
            moveTaskToBack(true);
            System.out.println("moveTaskToBack(true);");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created as a field with the no-argument constructor, so it is bound to the main thread's
     * looper and its cases may touch the views directly.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4485: // MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT 报警记录数
                    LogUtil.e("MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT");
                    // arg1 of this reply is passed on as the number of unread records to fetch.
                    NetManage.getSingleton().getUnReadAlarnInfo(m_stEavsAlarmSearchInfoEx,msg.arg1);
                    break;
                case 4486: // MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO 没有关闭的报警记录列表
                    LogUtil.e("MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO");

                    if(m_dialogWait != null){
                        m_dialogWait.dismiss();
                    }
                    // The reply carries its records in msg.obj as a StructEavsAlarmInfoList.
                    StructEavsAlarmInfoList packObjL = (StructEavsAlarmInfoList) msg.obj;
                    List<StructEavsAlarmInfo> tlistAlarm = packObjL.getListEavsAlarmInfo(); // 通用

                    if(m_listEavsAlarmInfo ==  null)
                        m_listEavsAlarmInfo =  new ArrayList<StructEavsAlarmInfo>();

                    for(int i =0 ;i<tlistAlarm.size();i++){
                        StructEavsAlarmInfo stEavsAlarmInfo = tlistAlarm.get(i);
                        m_listEavsAlarmInfo.add(stEavsAlarmInfo);
                    }


                    // Unlike the 4278 branch, this one binds the filtered list, so the four
                    // arm/disarm codes are hidden here.
                    m_listCurrent =  guolvAlarminfo(m_listEavsAlarmInfo);

                    m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listCurrent); // 适配器
                    m_adapterAlarm.setCallBackListener(m_callBackListener);
                    m_lvList.setAdapter(m_adapterAlarm);
                    break;
                case 4241: // MSG_CLIENT_GET_ALL_ALARM_COUNT
                    LogUtil.e("NetProcess MsgDefined.MSG_CLIENT_GET_ALL_ALARM_COUNT");
                    // arg1 carries the total number of records matching the current search.
                    m_Count = msg.arg1;
                    LogUtil.e("NetProcess m_Count:" + m_Count);
                    // A total of 500 or more fetches the first 500 and advances the offset. A
                    // total from 1 to 499 fetches everything at once without advancing it. Zero or
                    // less just dismisses the wait dialog.
                    if(m_Count >= 500){
                        NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,0,500);
                        m_s32Current += 500;
                    }else if(m_Count <= 0){
                        if(m_dialogWait != null){
                            m_dialogWait.dismiss();
                        }
                    }else{
                        NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,0,m_Count);
                    }
                    break;
                // Pages are appended to m_listEavsAlarmInfo, so the list grows across replies
                // until onStop sets it back to null or a new time search empties it. The adapter shows the
                // full list, while m_listCurrent keeps the filtered copy for alarm-code searches.
                case 4278: // MSG_CLIENT_GET_ALL_ALARM_INFO_EX
                    LogUtil.e("NetProcess MsgDefined.MSG_CLIENT_GET_ALL_ALARM_INFO_EX");
                    // The type search is enabled only once a page has arrived, so its filters have
                    // data to work on.
                    m_btnSearchType.setClickable(true);
                    if(m_dialogWait != null){
                        m_dialogWait.dismiss();
                    }

                    packObjL = (StructEavsAlarmInfoList) msg.obj;
                    tlistAlarm = packObjL.getListEavsAlarmInfo(); // 通用

                    if(m_listEavsAlarmInfo == null)
                        m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();

                    for(int i =0 ;i<tlistAlarm.size();i++){
                        StructEavsAlarmInfo stEavsAlarmInfo = tlistAlarm.get(i);
                        m_listEavsAlarmInfo.add(stEavsAlarmInfo);
                    }

                    m_listCurrent =  guolvAlarminfo(m_listEavsAlarmInfo);


                    m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listEavsAlarmInfo); // 适配器
                    m_adapterAlarm.setCallBackListener(m_callBackListener);
                    m_lvList.setAdapter(m_adapterAlarm);
                    break;
                default:
                    Log.e(TAG, " cmd:" + msg.what);
                    break;
            }
        }
    };

    CallBackListener m_callBackListener = new CallBackListener() {

        // The position indexes the list the current adapter shows, filtered or not. Case 0 opens the
        // record view and case 1 the picture view, and any other value does nothing.
        @Override
        public void onVideoCallBack(int i, int s32Position, String strData) {

            switch (i){

                case 0:
                    if (s32Position < m_adapterAlarm.getCount()) {
                        String strRecordPath = m_adapterAlarm.getItem(s32Position).getAlarmRecord();
                        String tstrPicpath = m_adapterAlarm.getItem(s32Position).getAlarmPicture();
                        // With no record path nothing opens, even if the alarm has a picture.
                        if(strRecordPath == null || strRecordPath.equals("") )
                            return;
                        Intent intent = new Intent(MaAlarmAllInfoActivity.this, MaAlarmShowRecordActivity.class);
                        intent.putExtra("PATH", tstrPicpath);
                        // The picture path is always sent as PATH, even when null or empty.
                        intent.putExtra("RECORD_PATH", strRecordPath);

                        startActivity(intent);
                    }
                    break;
                case 1:
                    if (s32Position < m_adapterAlarm.getCount()) {
                        String strPicPath = m_adapterAlarm.getItem(s32Position).getAlarmPicture();
                        // Without a picture path the tap is ignored.
                        if(strPicPath == null || strPicPath.equals("") )
                            return;
                        Intent intent = new Intent(MaAlarmAllInfoActivity.this, MaAlarmShowPicActivity.class);
                        intent.putExtra("PATH", strPicPath);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    ////////////////////////////////////过滤数据////////////////////////////////////

    /**
     * 过滤掉对应的布防撤防
     */
    private List<StructEavsAlarmInfo> guolvAlarminfo (List <StructEavsAlarmInfo> listEavsAlarmInfos){
        List<StructEavsAlarmInfo> listEavsAlarmInfo=new ArrayList<StructEavsAlarmInfo>();
        if (listEavsAlarmInfos.size() > 0) {
            for (int i = 0; i < listEavsAlarmInfos.size(); i++) {
                StructEavsAlarmInfo tStructEavsAlarmInfo = listEavsAlarmInfos.get(i);

                if(tStructEavsAlarmInfo.getAlarmCode().equals("3441")||tStructEavsAlarmInfo.getAlarmCode().equals("3401")
                            ||tStructEavsAlarmInfo.getAlarmCode().equals("1401")|| tStructEavsAlarmInfo.getAlarmCode().equals("1406")){

                }else{
                    listEavsAlarmInfo.add(tStructEavsAlarmInfo);
                }

            }
        }
        return listEavsAlarmInfo;
    }

    /**
     * 只保留布防撤防
     */
    private List<StructEavsAlarmInfo> getDefenceAlarminfo (List <StructEavsAlarmInfo> listEavsAlarmInfos){
        List<StructEavsAlarmInfo> listEavsAlarmInfo=new ArrayList<StructEavsAlarmInfo>();
        if (listEavsAlarmInfos.size() > 0) {
            for (int i = 0; i < listEavsAlarmInfos.size(); i++) {
                StructEavsAlarmInfo tStructEavsAlarmInfo = listEavsAlarmInfos.get(i);

                if(tStructEavsAlarmInfo.getAlarmCode().equals("3441")||tStructEavsAlarmInfo.getAlarmCode().equals("3401")
                        ||tStructEavsAlarmInfo.getAlarmCode().equals("1401")|| tStructEavsAlarmInfo.getAlarmCode().equals("1406")){

                    listEavsAlarmInfo.add(tStructEavsAlarmInfo);
                }

            }
        }
        return listEavsAlarmInfo;
    }

    /**
     * Keeps records whose code matches the given string exactly, case included, in their original
     * order.
     */
    private List<StructEavsAlarmInfo> guolvAlarminfoByAlarmCode (List <StructEavsAlarmInfo> listEavsAlarmInfo,String strAlarmCode){

        List<StructEavsAlarmInfo> listEavsAlarmInfo2=new ArrayList<StructEavsAlarmInfo>();
        if (listEavsAlarmInfo.size() > 0) {
            for (int i = 0; i < listEavsAlarmInfo.size(); i++) {
                StructEavsAlarmInfo tStructEavsAlarmInfo = listEavsAlarmInfo.get(i);
                if(tStructEavsAlarmInfo.getAlarmCode().equals(strAlarmCode)){
                    listEavsAlarmInfo2.add(tStructEavsAlarmInfo);
                }
            }
        }
        return listEavsAlarmInfo2;
    }
    ////////////////////////////////////过滤数据////////////////////////////////////

    /**
     * 删除所有的的报警
     */
    protected void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_all_alarm_info));
        builder.setTitle(getString(R.string.all_prompt));
        builder.setNegativeButton(getString(R.string.all_decided), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 所有的未关闭的报警数组
                int tls32ListSize = m_listEavsAlarmInfo.size();
                m_s32UnReadCount = m_s32UnReadCount - tls32ListSize;
                // 清空列表
                m_listEavsAlarmInfo.clear();
                m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listEavsAlarmInfo); // 适配器
                m_adapterAlarm.setCallBackListener(m_callBackListener);
                m_lvList.setAdapter(m_adapterAlarm);
                // Any reply comes to m_handler, where a message id outside the handled cases is
                // only logged.
                NetManage.getSingleton().setAllReadAlarmInfo(m_handler,m_stEavsAlarmSearchInfoEx);
            }
        });

        builder.setPositiveButton(getString(R.string.all_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
    ////////////////////////报警搜索////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search_time:
                showSearchTiemDialog();
                break;
            case R.id.btn_search_type:
                showSearchTypeDialog();
                break;
            case R.id.btn_start_time:
                showTiemPickerDialog(m_btnStartTime);
                break;
            case R.id.btn_end_time:
                showTiemPickerDialog(m_btnEndTime);
                break;
            case R.id.btn_search_by_alarm:
                filterDefenceReport();
                break;
            case R.id.btn_search_by_defence:
                getDefenceReport();
                break;
            case R.id.btn_start_search:
                check_start_end_time();
                break;
            default:break;
        }
    }

    /**
     * Filters the full accumulated list, not the currently shown one, so choosing a filter twice
     * gives the same result.
     */
    private void filterDefenceReport(){
        List<StructEavsAlarmInfo> listEavsAlarmInfo = guolvAlarminfo(m_listEavsAlarmInfo);
        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, listEavsAlarmInfo); // 适配器
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);
        searchBytimeDialog.cancel();
    }

    private void getDefenceReport(){
        List<StructEavsAlarmInfo> listEavsAlarmInfo = getDefenceAlarminfo(m_listEavsAlarmInfo);

        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, listEavsAlarmInfo); // 适配器
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);
        searchBytimeDialog.cancel();
    }

    /**
     * Searches m_listCurrent, which already lacks the four arm/disarm codes, so entering one of
     * those codes shows an empty list. Input that is blank after trimming shows a prompt instead.
     */
    private void check_et_alarm_code(){
        String tstrAlarmCode = m_etAlarmCodeEditText.getText().toString().trim();
        if(tstrAlarmCode != null && !tstrAlarmCode.equals("")){
            List<StructEavsAlarmInfo> listEavsAlarmInfo = guolvAlarminfoByAlarmCode(m_listCurrent,tstrAlarmCode);
            m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, listEavsAlarmInfo); // 适配器
            m_adapterAlarm.setCallBackListener(m_callBackListener);
            m_lvList.setAdapter(m_adapterAlarm);
            searchBytimeDialog.cancel();
        }else{
            show(getString(R.string.alarm_input_alarm_code));
        }
    }

    /**
     * Inflates a fresh dialog each time and stores it in the shared dialog field, replacing any
     * previous reference.
     */
    private void showSearchTypeDialog(){
        Builder builder=new Builder(this);
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_search_type,null);

        m_btnSearchAlarm = (Button) myView.findViewById(R.id.btn_search_by_alarm);
        m_btnSearchDefence = (Button) myView.findViewById(R.id.btn_search_by_defence);
        m_btnSearchAlarm.setOnClickListener(this);
        m_btnSearchDefence.setOnClickListener(this);

        builder.setContentView(myView);
        builder.setTitle(getString(R.string.alarm_serarch_code));
        builder.setCancelable(true);
        searchBytimeDialog = builder.create();
        searchBytimeDialog.show();
    }
    /**
     * The paging state and list are reset before validation, so even a rejected entry leaves the
     * old adapter showing a list no longer referenced by m_listEavsAlarmInfo.
     */
    private void check_start_end_time(){
        m_Count = 0;
        m_s32Current = 0;
        m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();

        String startTime=m_btnStartTime.getText().toString();
        String endTime=m_btnEndTime.getText().toString();

        // A button still showing its prompt text means that time was never set, and the prompt
        // itself is shown as the toast.
        if(startTime.equals(getString(R.string.alarm_serarch_start))){
            show(getString(R.string.alarm_serarch_start));
            return;
        }else if(endTime.equals(getString(R.string.alarm_serarch_end))){
            show(getString(R.string.alarm_serarch_end));
            return;
        }else{
            m_stEavsAlarmSearchInfoEx.setCamId(MaApplication.getLoginNetInfo().getId());
            m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(startTime);
            m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(endTime);
            NetManage.getSingleton().getAllAlarmCount(m_handler,m_stEavsAlarmSearchInfoEx);

            if(searchBytimeDialog.isShowing()){
                searchBytimeDialog.cancel();
            }
            // Reuses the wait dialog created in onResume; the count and page replies dismiss it.
            m_dialogWait.show();
        }

    }
    private void show(String str){
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    private void showTiemPickerDialog(Button m_btnStartTime){
        Calendar calendar= Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 9:05 becomes
        // "9:5".
        m_strInitDateTime=calendar.get(Calendar.YEAR)+ "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) +  ":" + calendar.get(Calendar.MINUTE );
        DateTimePickDialogUtil dateTimePickDialogUtil=new DateTimePickDialogUtil(this,m_strInitDateTime);
        // The button is handed to the picker along with the initial time string.
        dateTimePickDialogUtil.dateTimePicKDialog(m_btnStartTime);
    }
    /**
     * Each opening builds a new dialog whose buttons are prefilled with the window from onResume,
     * not with times chosen in an earlier search.
     */
    private void showSearchTiemDialog(){
        Builder builder=new Builder(this);
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_search_time,null);

        m_btnStartSearch = (Button) myView.findViewById(R.id.btn_start_search);
        m_btnStartTime = (Button) myView.findViewById(R.id.btn_start_time);
        m_btnEndTime = (Button) myView.findViewById(R.id.btn_end_time);
        m_btnStartSearch.setOnClickListener(this);
        m_btnStartTime.setOnClickListener(this);
        m_btnEndTime.setOnClickListener(this);
        m_btnStartTime.setText(m_strTimeS);
        m_btnEndTime.setText(m_strTimeE);

        builder.setContentView(myView);
        builder.setTitle(getString(R.string.alarm_search_time));
        builder.setCancelable(true);
        searchBytimeDialog = builder.create();
        searchBytimeDialog.show();
    }
}
