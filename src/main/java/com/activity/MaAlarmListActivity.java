/*
 * Lists the alarms of one device for a chosen day. The device id comes from the Intent's DeviceID
 * extra, in which case the screen counts as opened from a push, or else from the online device
 * info in MaSingleton. Each query builds a StructEavsAlarmSearchInfoEx covering a whole day and
 * asks NetManage for the unread count with m_handler. The handler follows replies 4241 and 4485
 * with a full or unread info request that uses msg.arg1, and on 4278 or 4486 shows the returned
 * list through AdapterAlarm. Queries start from onCreate, from onResume after a new push, and from
 * the date dialog's OK button.
 */
package com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAlarm;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.util.ViewUtil;
import com.util.WheelUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MaAlarmListActivity extends MaBaseActivity

{

    /* TAG */

    private final String TAG = "smart_" + getClass().getSimpleName();

    private ListView m_lvList;



    private LoadingDialog m_dialogWait;

    private WheelUtil m_wheelUtil;

    private Dialog m_winDialog;



    /**
     * The current query; it is replaced on each new search and reused by m_handler for the
     * follow-up info requests.
     */
    private StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;

    /**
     * The last list shown; m_callBackListener indexes it by row position.
     */
    private List<StructEavsAlarmInfo> m_listEavsAlarmInfo;

    private AdapterAlarm m_adapterAlarm;



    /**
     * The selected day; month is 1-based after onCreate's increment and is turned back into a
     * 0-based month with month - 1.
     */
    private int year;

    private int month;

    private int day;





    private TextView mTextViewTitle;



    // 首次onResume前为true，此时不重复刷新
    private boolean isNewCreated;



    /**
     * The device whose alarms are listed; it also appears in the title and is handed to
     * MaApplication when going back from a push.
     */
    private String m_strDeviceID ;

    /**
     * True when a DeviceID extra was supplied; going back then opens MaMainDeviceActivity.
     */
    private boolean isFromPush;

    @Override

    protected void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_alarm_list);

        mTextViewTitle = (TextView)findViewById(R.id.tv_title);

        m_strDeviceID = getIntent().getStringExtra("DeviceID");

        if(TextUtils.isEmpty(m_strDeviceID)){

            isFromPush = false;

            m_strDeviceID = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();

        }else{

            isFromPush = true;

        }



        mTextViewTitle.setText(getString(R.string.alarm_list_title) + "(" + m_strDeviceID + ")");

        m_lvList = (ListView) findViewById(R.id.lv_list);



        m_dialogWait = new LoadingDialog(this);

        m_dialogWait.setText(this.getString(R.string.all_please_wait));

        m_dialogWait.show();



        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);

        // Calendar months start at 0, so the increment stores March as 3.
        month = calendar.get(Calendar.MONTH);

        month++;

        day = calendar.get(Calendar.DAY_OF_MONTH);



        // The date comes from the calendar and the time part is literal pattern text, so the two
        // strings span the whole current day.
        SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

        String strE = endFormat.format(calendar.getTime());

        SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        String strS = startFormat.format(calendar.getTime());

        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();

        m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);

        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strS);

        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strE);



        // Only the count is requested here; the list arrives later through m_handler, which
        // dismisses the wait dialog shown above.
        NetManage.getSingleton().getUnReadAlarmCount(m_handler,

                m_stEavsAlarmSearchInfoEx);



        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_search, m_clickListener);



        // Tells the first onResume not to query again.
        isNewCreated = true;

    }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the first back event is handled; false is returned for every key and super is
            // never called.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0)
            {
                backToActivity();
            }
            return false;
        }
    @Override

    protected void onResume() {

        // A new push is consumed even on the first resume, where onCreate has already queried; on
        // later resumes the list switches to the pushed device and reloads today.
        if (MaApplication.getIsNewPush()) {

            MaApplication.setIsNewPush(false);

            if (!isNewCreated) {

                m_strDeviceID = MaApplication.getAlarmDevId();

                mTextViewTitle.setText(MaAlarmListActivity.this.getString(R.string.alarm_list_title) + "(" + m_strDeviceID + ")");

                Calendar calendar = Calendar.getInstance();



                SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

                String strE = endFormat

                        .format(calendar.getTime());

                SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

                String strS = startFormat

                        .format(calendar.getTime());



                m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();

                m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);

                m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strS);

                m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strE);



                NetManage.getSingleton().getUnReadAlarmCount(m_handler,

                        m_stEavsAlarmSearchInfoEx);

            }

        }

        if (isNewCreated) {

            isNewCreated = false;

        }

        super.onResume();

    }

    @Override

    protected void onStop() {

        // Dismisses any open wait or date dialog before the activity is hidden.
        if (m_dialogWait != null) {

            m_dialogWait.dismiss();

        }

        if (m_winDialog != null) {

            m_winDialog.dismiss();

        }

        super.onStop();

    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener() {

        @Override

        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_back) {

                backToActivity();

            } else if (id == R.id.btn_search) {

                showSelectDateDialog();

            }

        }

    };

    private void backToActivity(){
        // When opened from a push, starts MaMainDeviceActivity in a new task and records the
        // device id and the back-to-control flag in MaApplication before finishing.
        if(isFromPush){
            Intent intentFlag = new Intent(MaAlarmListActivity.this,MaMainDeviceActivity.class);
            intentFlag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentFlag);
            MaApplication.setBackToDevId(m_strDeviceID);
            MaApplication.setIsBackToControl(true);

        }

        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    Handler m_handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 4241:

                    // Requests all alarm info for the current query with start value 0 and the
                    // reply's arg1.
                    NetManage

                            .getSingleton()

                            .getAllAlarmInfo(m_stEavsAlarmSearchInfoEx, 0,

                                    msg.arg1);



                    break;

                case 4485:

                    // Requests the unread alarm info for the same query with the reply's arg1.
                    NetManage

                            .getSingleton()

                            .getUnReadAlarnInfo(m_stEavsAlarmSearchInfoEx,

                                    msg.arg1);

                    break;

                case 4278:

                case 4486:

                    if (m_dialogWait != null) {

                        m_dialogWait.dismiss();

                    }

                    // Both codes carry a StructEavsAlarmInfoList in msg.obj, and a fresh adapter
                    // replaces the shown list each time.
                    StructEavsAlarmInfoList listEavsAlarmInfo = (StructEavsAlarmInfoList) msg.obj;

                    m_listEavsAlarmInfo = listEavsAlarmInfo

                            .getListEavsAlarmInfo();



                    m_adapterAlarm = new AdapterAlarm(

                            MaAlarmListActivity.this, m_listEavsAlarmInfo);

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

        @Override

        public void onVideoCallBack(int cmd, int position, String info) {

            // cmd 0 opens the record viewer and cmd 1 the picture viewer; other commands and
            // positions past the end of the list are ignored.
            switch (cmd) {

                case 0:

                    if (position < m_listEavsAlarmInfo.size()) {

                        String strRecord = m_listEavsAlarmInfo.get(position)

                                .getAlarmRecord();

                        String strAlarmPath = m_listEavsAlarmInfo.get(position)

                                .getAlarmPicture();

                        // Nothing opens without a record path. PATH is always put, possibly null.
                        if (strRecord == null || strRecord.equals("")) {

                            return;

                        }

                        Intent intent = new Intent(MaAlarmListActivity.this,

                                MaAlarmShowRecordActivity.class);

                        intent.putExtra("PATH", strAlarmPath);

                        intent.putExtra("RECORD_PATH", strRecord);

                        startActivity(intent);

                    }

                    break;

                case 1:

                    if (position < m_listEavsAlarmInfo.size()) {

                        String strAlarmPath = m_listEavsAlarmInfo.get(position)

                                .getAlarmPicture();

                        if (strAlarmPath == null || strAlarmPath.equals("")) {

                            return;

                        }

                        Intent intent = new Intent(MaAlarmListActivity.this,

                                MaAlarmShowPicActivity.class);

                        intent.putExtra("PATH", strAlarmPath);

                        startActivity(intent);

                    }

                    break;

            }

        }

    };



        // 弹出时间选择键盘

        void showSelectDateDialog()

        {

            // 加载时间选择布局

            final View dateTimePickerView = this.getLayoutInflater().inflate(

                    R.layout.dialog_time, null);



            // 时间选择调用类

            m_wheelUtil = new WheelUtil(dateTimePickerView);

            // Opens on the last searched day, or today, with the stored 1-based month passed as
            // month - 1.
            m_wheelUtil.initDateTimePicker(year, month - 1, day);



            // 确认按钮

            Button btnOK = (Button) dateTimePickerView

                    .findViewById(R.id.btn_ok);

            // OK closes the dialog and runs SearchTask, which reads the wheel values; m_winDialog
            // is assigned below before the dialog is shown, so the click sees it.
            btnOK.setOnClickListener(new View.OnClickListener()

            {

                @Override

                public void onClick(View v) {

                    // 隐藏窗口

                    m_winDialog.dismiss();



                    // 开始搜索报警列表

                    SearchTask();

                }

            });



            // 取消按钮

            Button btnCancel = (Button) dateTimePickerView

                    .findViewById(R.id.btn_no);

            btnCancel.setOnClickListener(new View.OnClickListener() {



                @Override

                public void onClick(View v) {

                    // 隐藏窗口

                    m_winDialog.dismiss();

                }

            });



            // Kept in a field so onStop and both button handlers can dismiss it.
            m_winDialog = new Dialog(MaAlarmListActivity.this,

                    R.style.myDialogTheme);

            m_winDialog.setContentView(dateTimePickerView);

            m_winDialog.show();

        }



        // 按所选日期搜索报警

        private void SearchTask()

        {

            m_dialogWait.show();



            // Stores the picked date so the next dialog opens on it; the wheel's month is treated
            // as 1-based, so 3 becomes Calendar month 2.
            year = m_wheelUtil.getYear();

            month = m_wheelUtil.getMonth();

            day = m_wheelUtil.getDay();



            Calendar calendar = Calendar.getInstance();

            // Only the date fields are set; the time of day left from getInstance does not matter
            // because the patterns below print fixed times.
            calendar.set(year, month - 1, day);

            String strEndTime = new SimpleDateFormat("yyyy-MM-dd 23:59:59")

                    .format(calendar.getTime());

            String strStartTime = new SimpleDateFormat("yyyy-MM-dd 00:00:00")

                    .format(calendar.getTime());



            m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();

            m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);

            m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strStartTime);

            m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strEndTime);



            // Same request chain as in onCreate, now for the picked day.
            NetManage.getSingleton().getUnReadAlarmCount(m_handler,

                    m_stEavsAlarmSearchInfoEx);

        }

}
