/*
 * Shows one pushed alarm: it reads the alarm's fields from the launching Intent into a black-text
 * info list, loops an alarm sound and vibration, and, when the channel extra is not -1, plays live
 * video from the logged-in account's server through a RealView. A Timer silences sound, vibration
 * and video after two minutes unless m_stopFlag was set first by a button or by onStop. The alarm
 * buttons silence the alert and open a confirm dialog whose positive button shows a wait dialog
 * and sends the receiving-alarm request with m_handler as the reply target. On message 4120 the
 * handler closes the wait dialog, finishes the screen and shows a toast, and onDestroy tears down
 * the RealView.
 */
package com.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.database.AlarmDefined;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.view.RealView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MaAlarmActivity extends MaBaseActivity

{

    /* TAG */

    private final String TAG = "smart_" + getClass().getSimpleName();

    /**
     * Live-video view; it is created near the end of onCreate, after the timer task that reads it
     * has been scheduled, and torn down in onDestroy.
     */
    RealView m_real;

    // 参数

    private int m_nCh = 0;

    /**
     * The text fields below are built with string-resource prefixes in onCreate and then shown as
     * rows of m_listInfo.
     */
    private String m_strAlarmInformation = "";

    private String m_strDefenseArea;

    private String m_strUserName = "";

    private String m_strZoneName = "";

    private String m_strAlarmId = "";

    /**
     * Set once the alert is silenced by a button or by onStop; the two-minute timer task then
     * leaves sound, vibration and video alone.
     */
    private boolean m_stopFlag = false;

    private Vibrator m_vibrator;

    private MediaPlayer m_mediaPlay;

    private TimerTask m_task;

    private Timer m_timer;

    private LoadingDialog m_dialogWait = null;

    private ListView m_listInfo;

    Dialog m_dialog;

    Button m_btnAlarm;
    Button m_btnAlarm2;
    Button m_btnRecord;
    String m_strUserId = "";
    /**
     * True once live video has been started; onResume calls continueSubVideo while this is false
     * or while the view is paused.
     */
    private boolean m_isPlayed = false;

    private ArrayList<String> m_arrayInfos;

    MaCustomDialog.Builder m_dialogBuilder;

    @Override

    protected void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_alarm);



        m_dialogWait = new LoadingDialog(this);

        m_dialogWait.setText(this.getString(R.string.all_please_wait));



        m_listInfo = (ListView) findViewById(R.id.lv_info);



        // 获取数据

        Intent newIntent = getIntent();

        // A value of -1 means no camera is bound: the video area and bottom bar are hidden,
        // btn_alarm2 is shown instead of btn_alarm, and no playback starts.
        m_nCh = newIntent.getIntExtra("ALARM_CH", 0);

        m_strDefenseArea = this.getString(R.string.alarm_zone)

                + newIntent.getIntExtra("ALARM_ZONE", 0);

        m_strUserId = newIntent.getStringExtra("ALARM_USER_ID");

        // The user id is appended in brackets only when non-empty, so name A with id 7 gives the
        // prefix followed by A(7).
        if (m_strUserId.length() > 0) {

            m_strUserName = this.getString(R.string.alarm_name)

                    + newIntent.getStringExtra("ALARM_NAME") + "("

                    + newIntent.getStringExtra("ALARM_USER_ID") + ")";

        } else {

            m_strUserName = this.getString(R.string.alarm_name)

                    + newIntent.getStringExtra("ALARM_NAME");

        }



        String strAlarmNum = newIntent.getStringExtra("ALARM_STATUS");

        m_strZoneName = this.getString(R.string.alarm_zone_name)

                + newIntent.getStringExtra("ALARM_ZONE_NAME");

        m_strAlarmId = newIntent.getStringExtra("ALARM_ID");

        // Falls back to alarm_wrong when the status lookup throws, for example for a status string
        // the table does not hold.
        int status = R.string.alarm_wrong;

        try {

            status = AlarmDefined.ALARM.get(strAlarmNum);

        } catch (Exception e) {

            e.printStackTrace();

            Log.d(TAG, "No this type strAlarmNum = " + strAlarmNum);

        }

        m_strAlarmInformation = this.getString(R.string.alarm_status)

                + this.getString(status);





        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_clickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_arrow, m_clickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_pic, m_clickListener);

        m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record,

                m_clickListener);

        m_btnAlarm = ButtonUtil.setButtonListener(this, R.id.btn_alarm,

                m_clickListener);

        m_btnAlarm2 = ButtonUtil.setButtonListener(this, R.id.btn_alarm2,

                m_clickListener);



        // Row order is user name, zone number, status, zone name, then a video on/off line chosen
        // by m_nCh.
        m_arrayInfos = new ArrayList<String>();

        m_arrayInfos.add(m_strUserName);

        m_arrayInfos.add(m_strDefenseArea);

        m_arrayInfos.add(m_strAlarmInformation);

        m_arrayInfos.add(m_strZoneName);

        if (m_nCh != -1) {
            // 绑定摄像机按钮

            m_btnAlarm.setVisibility(View.VISIBLE);

            m_arrayInfos.add(this.getString(R.string.alarm_video_on));



        } else {

            // 未绑定摄像机按钮

            m_btnAlarm2.setVisibility(View.VISIBLE);

            m_arrayInfos.add(this.getString(R.string.alarm_video_off));



        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,

                android.R.layout.simple_list_item_1, m_arrayInfos) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses the platform row layout and only forces the text colour to black.
                TextView textView = (TextView) super.getView(position,

                        convertView, parent);

                textView.setTextColor(Color.BLACK);

                return textView;

            }

        };

        m_listInfo.setAdapter(arrayAdapter);



        m_vibrator = (Vibrator) this.getApplication().getSystemService(

                Service.VIBRATOR_SERVICE);

        // The sound loops until stop() is called by a button, by onStop or by the timer task.
        m_mediaPlay = MediaPlayer.create(MaAlarmActivity.this,

                R.raw.arm_sound);



        m_mediaPlay.setLooping(true);

        m_mediaPlay.start();

        // Plays the pause/vibrate durations in milliseconds and repeats from index 1 until
        // cancel() is called.
        m_vibrator.vibrate(new long[] { 100, 10, 100, 1000 }, 1);

        m_timer = new Timer();

        // Runs on the Timer's own thread 120000 ms (1000 * 60 * 2) after scheduling, and does
        // nothing if m_stopFlag is already set.
        m_task = new TimerTask() {

            @Override

            public void run() {

                if (!m_stopFlag) {

                    if (m_real.isPlay()) {

                        m_real.stopPlayReal();

                    }

                    m_mediaPlay.stop();

                    m_vibrator.cancel();

                }

            }

        };

        m_timer.schedule(m_task, 1000 * 60 * 2);



        // Connection details come from the account in MaSingleton; both id and did are the alarm's
        // user id, and ch is the bound channel.
        m_real = new RealView(this, 255);

        StructNetInfo netInfo = new StructNetInfo();

        netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());

        netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());

        netInfo.setId(m_strUserId);

        netInfo.setType(MaSingleton.getSingleton().getAccount().getType());

        netInfo.setDid(m_strUserId);

        netInfo.setCh(m_nCh);

        m_real.setNetInfo(netInfo);

        m_real.setShowBorder(false);

        // Tapping the view toggles live play, but only when a camera channel is bound.
        m_real.setOnClick(new RealView.ICallBack() {



            @Override

            public void onClickView(int view, int ch) {

                if (m_nCh != -1) {

                    if (m_real.isPlay()) {

                        m_real.stopPlayReal();

                    } else {

                        m_real.startRealPlay();

                    }

                }

            }

        });

        LinearLayout loVideo = (LinearLayout) this

                .findViewById(R.id.layout_video);

        loVideo.addView(m_real, new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,

                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout loBottom = (LinearLayout) this

                .findViewById(R.id.layout_bottom);

        // Setting m_isPlayed here keeps the first onResume from starting the video a second time.
        if (m_nCh != -1) {

            m_real.startRealPlay();

            m_isPlayed = true;

        } else {

            loVideo.setVisibility(View.GONE);

            loBottom.setVisibility(View.GONE);

        }



        // The empty Message has what 0, which the handler only logs.
        m_handler.sendMessage(new Message());

        // This runs after the visibility choice above, so it hides both alarm buttons whatever the
        // channel when no alarm response is needed.
        if (!NetManage.getSingleton().isNeedResponseAlarm()) {

            m_btnAlarm.setVisibility(View.GONE);

            m_btnAlarm2.setVisibility(View.GONE);

        }

        Log.d(TAG, "onCreate() finish");

    }



    public void ShowSureDialog() {



        MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);

        builder.setTitle(R.string.all_tips);

        builder.setMessage(R.string.alarm_sure);

        // Confirming shows the wait dialog and sends the receiving-alarm request for m_strAlarmId;
        // the reply is delivered to m_handler.
        builder.setPositiveButton(R.string.all_decided,

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        m_dialogWait.show();

                        NetManage

                                .getSingleton()

                                .sendReceivingAlarm(m_handler, m_strAlarmId);

                    }

                });

        builder.setNegativeButton(R.string.all_cancel,

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });

        builder.create().show();

    }



    @Override

    protected void onResume() {

        super.onResume();



        // Without a bound channel m_isPlayed stays false until this point, so the first resume
        // also calls continueSubVideo.
        if (m_real.isPause() || !m_isPlayed) {

            m_real.continueSubVideo();

            m_isPlayed = true;

        }

    }



    @Override

    protected void onStop() {

        // Pauses rather than stops, so onResume can continue the same stream.
        if (m_real.isPlay()) {

            m_real.pauseSubVideo();

        }

        // Setting the flag before stopping keeps the pending timer task from acting on the stopped
        // player later.
        m_stopFlag = true;

        m_mediaPlay.stop();

        m_vibrator.cancel();

        super.onStop();

    }



    @Override

    protected void onDestroy() {

        // Tears down the live-video view before the activity itself is destroyed.
        m_real.destroy();

        super.onDestroy();

    }

    // UI控件监听

    View.OnClickListener m_clickListener = new View.OnClickListener()

    {

        @Override

        public void onClick(View v)

        {

            Log.d(TAG, "onClick");

            int id = v.getId();

            if (id == R.id.btn_back)

            {

                finish();

                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

            }

            else if (id == R.id.btn_ctrl)

            {

                // Silences the alert without leaving the screen; the video keeps playing.
                m_stopFlag = true;

                m_mediaPlay.stop();

                m_vibrator.cancel();

            }

            else if (id == R.id.btn_alarm)

            {

                // Silences first and then asks for confirmation; cancelling the dialog does not
                // restart the sound.
                m_stopFlag = true;

                m_mediaPlay.stop();

                m_vibrator.cancel();

                ShowSureDialog();

            }

            else if (id == R.id.btn_alarm2)

            {

                m_stopFlag = true;

                m_mediaPlay.stop();

                m_vibrator.cancel();

                ShowSureDialog();

            }

            else if (id == R.id.btn_record)

            {



                // The button background changes only when startRecordVideo returns 0; any other
                // result leaves it as it was.
                if (!m_real.isRecord()) {

                    if (0 == m_real.startRecordVideo()) {

                        m_btnRecord.setBackgroundResource(R.drawable.video_replay_close_sel);

                    }

                } else {

                    m_real.stopRecordVideo();

                    m_btnRecord.setBackgroundResource(R.drawable.video_replay_close);

                }



            }

            else if (id == R.id.btn_pic)

            {
                Log.d(TAG, "btn_shotScreen");
                // Captures the current video frame through the RealView.
                m_real.shotScreen();

            }

        }

    };



    Handler m_handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Log.d(TAG, "Message");

            // 报警应答成功
            if (msg.what == 4120) {



                // Dismisses the wait dialog shown by ShowSureDialog, then closes the alarm screen
                // and reports success.
                if (m_dialogWait != null) {

                    m_dialogWait.dismiss();

                }

                finish();

                Toast.makeText(

                        MaAlarmActivity.this,

                        MaAlarmActivity.this

                                .getString(R.string.all_ctrl_success),

                        Toast.LENGTH_SHORT).show();

            }



        }

    };

}
