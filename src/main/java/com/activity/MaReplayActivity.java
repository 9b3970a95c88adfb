/*
 * Lists the local video folder newest first and plays a tapped file in an embedded RealView, or
 * searches a device or cloud for recordings of one day and plays a tapped result by downloading
 * it. The m_bIsLocal flag picks the path for list taps: local taps play files by path, remote taps
 * start a download by list index. A search runs in an AsyncTask, and the network manager posts its
 * results back to m_Handler, which rebuilds the shared data list that AdapterReplay shows. The
 * edit popup offers search, select, select all and delete; every entry but search acts only on the
 * local list. In landscape only the video stays visible.
 */
package com.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterMenuText;
import com.adapter.AdapterReplay;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructFile;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.FileUtil;
import com.tech.util.ViewUtil;
import com.util.WheelUtil;
import com.view.HorizontalNumPicker;
import com.view.RealView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MaReplayActivity extends MaBaseFragmentActivity {
    /**
     * Built from the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = "smart_" + getClass().getSimpleName();
    private Button m_btnPlay, m_btnAudio, m_btnSpeed;
    private Button m_btnEdit;
    private RelativeLayout m_layoutHeader;
    private ListView m_lvList;
    private LinearLayout m_layoutList;
    private LinearLayout m_layoutBottom;
    private LinearLayout m_layoutVideo;

    private ListView m_lvMenu;
    private PopupWindow mPopupEdit;
    private AdapterMenuText m_adapterMenuText;
    private String[] m_arrayDataMenu;

    /* 可滑动选择器 */
    private HorizontalNumPicker m_pickerCh, m_pickerType;
    /**
     * Assigned only when showDialog builds the search dialog. It is read only on remote paths, and
     * those are reached only after a search started from that dialog's OK button.
     */
    private SlipButton m_sbCloud;    //云存储查询开关

    /**
     * The search day. It starts as the current time, is overwritten by the dialog's OK button and
     * is read by SearchTask.
     */
    private Date m_date;
    /**
     * Picker index of the channel. SearchTask sends it as a one-bit mask, so index 2 becomes 1 <<
     * 2 = 4.
     */
    private int m_nCh = 0;
    private int m_nType = 0;
    private WheelUtil m_wheelUtil;

    private Dialog m_winDialog;

    private LoadingDialog m_dialogWait = null;

    /**
     * Index of the last remote item tapped, or -1 before any. While it is -1 the play button only
     * logs.
     */
    private int m_s32ListNum = -1;
    /**
     * True from the start, and set to false by SearchTask. No shown code sets it back to true, so
     * after one search, list taps and the edit menu keep treating the list as remote.
     */
    private boolean m_bIsLocal = true;
    private RealView m_real;
    /**
     * Path of the local file most recently started.
     */
    private String m_strFilePath = null;

    /**
     * 本地文件中的item：fileName，path，是否被选中
     */
    private ArrayList<StructFile> data = new ArrayList<StructFile>();
    private AdapterReplay m_adapter;
    private ArrayList<String> m_fileNames;//存储listview的item名
    private ArrayList<String> m_filePathes;//存储listview的item的path

    /**
     * Select mode. While it is true, local taps toggle an item's selection instead of playing it.
     */
    private boolean m_isSelectItem = false;//判断当前popupWindow显示选择按钮或取消选择还是全选按钮
    private boolean m_isSelectAll = false;//判断当前popupWindow显示全选按钮还是取消全选按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_replay);
        Log.d(TAG, "onCreate()");

        m_layoutList = (LinearLayout) findViewById(R.id.layout_ctrl);
        m_layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        m_layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);

        // Read once; the same value sets the header here and all three bars further down.
        int s32Ori = getResources().getConfiguration().orientation;
        if (s32Ori != Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHeader.setVisibility(View.VISIBLE);
        } else {
            m_layoutHeader.setVisibility(View.GONE);
        }

        // The player works in download mode without a border. It is added to layout_video below
        // and sized to fill it.
        m_real = new RealView(this, 255);
        m_real.setDownLoadMode();
        m_real.setShowBorder(false);

        // The connection target comes from the current account; the account id fills both the id
        // and the did. Channel 0 is only the start value, because remote playback picks the file
        // by list index.
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
        netInfo.setId(MaSingleton.getSingleton().getAccount().getId());
        netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
        netInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
        netInfo.setCh(0);
        m_real.setNetInfo(netInfo);

        // All five buttons share m_listener, which dispatches on the view id.
        m_btnPlay = ButtonUtil.setButtonListener(this, R.id.btn_play, m_listener);
        m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_listener);
        m_btnSpeed = ButtonUtil.setButtonListener(this, R.id.btn_speed, m_listener);
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
        m_btnEdit = (Button) ViewUtil.setViewListenerEx(this, R.id.btn_edit, m_listener);

        m_lvList = (ListView) findViewById(R.id.lv_onlineFile);
        m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);

        // Until the dialog's OK button changes it, a search would use today.
        m_date = new Date(System.currentTimeMillis());
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));

        m_layoutVideo.addView(m_real, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Taps on the video toggle pause only in remote mode: a playing stream pauses, a paused
        // one resumes, and a stopped one is left alone. In local mode taps do nothing.
        m_real.setOnClick(new RealView.ICallBack() {

            @Override
            public void onClickView(int viewIndex, int nId) {
                if (m_bIsLocal == false) {
                    if (m_real.isPlay() && !m_real.isPause()) {
                        m_real.pausePlay();
                    } else if (m_real.isPause()) {
                        m_real.continuePlay();
                    }
                }
            }
        });

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick");

                // Outside select mode the current file is stopped before the tapped one starts, so
                // only one local playback runs. In select mode the tap only flips that row's
                // selection.
                if (m_bIsLocal) {
                    if (!m_isSelectItem) {
                        m_real.stopPlayLocalFile();
                        m_strFilePath = data.get(position).getFilePath();
                        m_real.startPlayLocalFile(m_strFilePath);
                    } else {
                        m_adapter.changeSelection(view, position);
                    }
                } else {
                    // Any running download is stopped before a new one starts. The position
                    // indexes the search results, and the cloud switch picks the source. The
                    // position is kept so the play button can restart that item.
                    m_real.stopDownLoadVideoFile();
                    if (m_sbCloud.isSelect()) {
                        m_real.startDownLoadCloudVideoFile(position);
                    } else {
                        m_real.startDownLoadVideoFile(position);
                    }
                    m_s32ListNum = position;
                    m_btnPlay.setBackgroundResource(R.drawable.replay_stop);
                }
            }
        });

        //设置listview的item数据
        m_filePathes = new ArrayList<>();
        m_fileNames = new ArrayList<>();

        File[] allFiles = new File(FileUtil.getLocalVideoPath()).listFiles();
        // listFiles returns null when the folder is missing or unreadable. Then the list stays
        // empty.
        if (allFiles != null) {
            Log.d(TAG, "files.length = " + allFiles.length);
            // Copied into a List so Collections.sort can order it. With FileComparator a file
            // changed at time 200 comes before one changed at time 100.
            List<File> fileList = new ArrayList<File>();
            for (int i = 0; i < allFiles.length; i++) {
                fileList.add(allFiles[i]);
            }
            Collections.sort(fileList, new FileComparator());

            for (int i = 0; i < fileList.size(); i++) {
                File file = fileList.get(i);

                // Path and name go in at the same index; addAll pairs them by that index.
                String filePath = file.getPath().toString();
                String fileName = file.getName().toString();

                m_filePathes.add(filePath);
                m_fileNames.add(fileName);
            }
            addAll(m_fileNames, m_filePathes);
        }
        // The adapter is given the data list itself. Later code refills that same list instead of
        // replacing it.
        m_adapter = new AdapterReplay(MaReplayActivity.this, data);
        m_lvList.setAdapter(m_adapter);

        if (s32Ori != Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "portrait");
            m_layoutHeader.setVisibility(View.VISIBLE);
            m_layoutList.setVisibility(View.VISIBLE);
            m_layoutBottom.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "landscape");
            m_layoutHeader.setVisibility(View.GONE);
            m_layoutList.setVisibility(View.GONE);
            m_layoutBottom.setVisibility(View.GONE);
        }

        // Builds the popup once; the edit button only shows it again. The popup must exist before
        // any click reaches m_listener.
        initPopupMenuWindow();//初始化编辑PopupWindow
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity declares it handles itself. Otherwise
        // the activity is rebuilt, and onCreate's orientation branch sets the bars instead.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged() orientation_landscape");
            m_layoutHeader.setVisibility(View.GONE);
            m_layoutList.setVisibility(View.GONE);
            m_layoutBottom.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "onConfigurationChanged() orientation_portrait");
            m_layoutHeader.setVisibility(View.VISIBLE);
            m_layoutList.setVisibility(View.VISIBLE);
            m_layoutBottom.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestory()");

        // A running download is stopped before the player is destroyed.
        if (m_real.isPlay()) {
            m_real.stopDownLoadVideoFile();
        }
        m_real.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the wait dialog. Only a result message in m_Handler dismisses it, because
     * onPostExecute does not. The background step stops local playback and switches to remote
     * mode. It also posts a message so the list and the menu are cleared on the UI thread before
     * the results arrive.
     */
    private void SearchTask(final boolean bIsCloud) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                m_dialogWait.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                m_real.stopPlayLocalFile();
                m_bIsLocal = false;
                m_Handler.obtainMessage(209715).sendToTarget();
                Calendar cal = Calendar.getInstance();
                // Date.getYear counts from 1900, so 1900 is added back. The Calendar keeps the
                // current time of day; only year, month and day are copied.
                cal.set(Calendar.YEAR, m_date.getYear() + 1900);
                cal.set(Calendar.MONTH, m_date.getMonth());
                cal.set(Calendar.DATE, m_date.getDate());
                StructSearchRecordFile s = new StructSearchRecordFile();
                StructSearchRecordFile.SysTime time = s.getSysTime();
                // The request stores the year as an offset from 2000 and the month counting from
                // 1. So year 2000 + y is sent as y, and a Date month of 2 is sent as 3.
                time.setYear(cal.get(Calendar.YEAR) - 2000);
                time.setMon(m_date.getMonth() + 1);
                time.setMday(cal.get(Calendar.DATE));
                s.setChannel(1 << m_nCh);
                s.setRecordType(m_nType);
                // A device search sends the filled request. A cloud search instead passes the raw
                // channel index, the type and the date to a separate count call.
                if (bIsCloud == false) {
                    NetManage.getSingleton().getPlayBackList(m_Handler, s);
                } else {
                    NetManage.getSingleton().getCloudPlayBackCount(m_Handler, m_nCh, m_nType, m_date);
                }
                Log.d(TAG, "doInBackground()");
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                Log.d(TAG, "onPostExecute()");
                super.onPostExecute(o);
            }
        }.execute();
    }

    /**
     * Created as a field during construction, so it runs on the main thread, where list and
     * adapter updates are allowed. Both result codes carry an ArrayList<String> of file names in
     * msg.obj.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "handleMessage");
            switch (msg.what) {
                case 4380:
                case 39168:
                    if (m_dialogWait != null) {
                        m_dialogWait.dismiss();
                    }
                    ArrayList<String> tempNames = (ArrayList<String>) msg.obj;
                    if (data != null) {
                        data.clear();
                    }
                    if (m_fileNames != null) {
                        m_fileNames.clear();
                    }
                    if (m_filePathes != null) {
                        m_filePathes.clear();
                    }
                    // Remote entries have no local path. An empty string per name keeps the two
                    // lists the same length, which addAll needs.
                    for (int i = 0; i < tempNames.size(); i++) {
                        m_filePathes.add("");
                        m_fileNames.add(tempNames.get(i));
                    }
                    // addAll clears data again and refills it. updateData then gets that same list
                    // object.
                    addAll(m_fileNames, m_filePathes);
                    m_adapter.updateData(data);
                    break;
                case 209715://只进行搜索
                    setSearchOnly();
                    break;
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });

    /* 搜索条件选择对话框 */
    void showDialog() {
        // Builds a new dialog on each call. This replaces the pickers, the wheel helper and
        // m_sbCloud with the new dialog's views.
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_replay, null);
        RelativeLayout m_layoutSlipCloud = (RelativeLayout) dialog.findViewById(R.id.layout_cloud);
        m_sbCloud = (SlipButton) dialog.findViewById(R.id.sb_cloud);

        // The cloud row is hidden unless the login type is CMS. The switch is still read later, so
        // it counts only if the user turned it on.
        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS) {  //判断是否为cms登录
            m_layoutSlipCloud.setVisibility(View.GONE);
        }

        m_pickerCh = (HorizontalNumPicker) dialog.findViewById(R.id.hnp_channel);
        // Only the low 8 bits of the device type are passed to the channel picker.
        int maxChannel = (MaSingleton.getSingleton().getDevType() & 0xFF);
        m_pickerCh.setChannel(maxChannel);

        m_pickerType = (HorizontalNumPicker) dialog.findViewById(R.id.hnp_type);
        String[] type = getResources().getStringArray(R.array.PlayBackSearchType);
        m_pickerType.setText(type);

        m_wheelUtil = new WheelUtil(dialog);
        m_wheelUtil.initDateTimePicker();

        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The day is set to 1 before the year and month change, so the Date cannot roll
                // over. Without it, a date on day 31 given a 30-day month would become the first
                // of the next month. The real day is set last.
                m_date.setDate(1);
                m_date.setYear(m_wheelUtil.getYear() - 1900);
                m_date.setMonth(m_wheelUtil.getMonth() - 1);
                m_date.setDate(m_wheelUtil.getDay());
                m_nCh = m_pickerCh.getNum();
                m_nType = m_pickerType.getNum();
                m_winDialog.dismiss();
                // The search starts only when the user is online and permission 11 is granted;
                // otherwise a toast shows. The dialog closes in every case.
                if (MaSingleton.getSingleton().isOnline()) {
                    if (NetManage.getSingleton().isPermiss(11)) {
                        SearchTask(m_sbCloud.isSelect());
                    } else {
                        Toast.makeText(MaReplayActivity.this,
                                getString(R.string.all_no_permiss),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MaReplayActivity.this,
                            getString(R.string.all_offline),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button btnNO = (Button) dialog.findViewById(R.id.btn_no);
        btnNO.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                m_winDialog.dismiss();
            }
        });

        m_winDialog = new Dialog(this, R.style.myDialogTheme);
        m_winDialog.setContentView(dialog);
        m_winDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    View.OnClickListener m_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_play:
                    // Stops a playing stream. Otherwise it restarts the last remote item from the
                    // same source as a tap would; with no item chosen it only logs.
                    if (m_real.isPlay()) {
                        m_btnPlay.setBackgroundResource(R.drawable.replay_play);
                        m_real.stopDownLoadVideoFile();
                    } else if (m_s32ListNum != -1) {
                        if (m_sbCloud.isSelect()) {
                            m_real.startDownLoadCloudVideoFile(m_s32ListNum);
                        } else {
                            m_real.startDownLoadVideoFile(m_s32ListNum);
                        }
                        m_btnPlay.setBackgroundResource(R.drawable.replay_stop);
                    } else {
                        Log.e(TAG, "please search");
                    }
                    break;
                case R.id.btn_audio:
                    // Audio and speed change only while playing. Each toggle flips the icon to
                    // show the other state. When nothing plays, the icon is reset to its default.
                    if (m_real.isPlay()) {
                        if (m_real.isAudio()) {
                            m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
                            m_real.closeAudio();
                        } else {
                            m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
                            m_real.openAudio();
                        }
                    } else {
                        m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
                        Log.e(TAG, "please play");
                    }
                    break;
                case R.id.btn_speed:
                    if (m_real.isPlay()) {
                        if (m_real.isFast()) {
                            m_btnSpeed.setBackgroundResource(R.drawable.replay_fast);
                            m_real.setNormal();
                        } else {
                            m_btnSpeed.setBackgroundResource(R.drawable.replay_normal);
                            m_real.setFast();
                        }
                    } else {
                        m_btnSpeed.setBackgroundResource(R.drawable.replay_fast);
                        Log.e(TAG, "please play");
                    }
                    break;
                case R.id.btn_back:
                    Log.d(TAG, "btn_back click");
                    finish();
                    // Called after finish so the exit uses the slide animations.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_edit:
                    mPopupEdit.showAsDropDown(m_btnEdit, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs filePathes to be at least as long as fileNames, because each index reads both lists.
     * Each entry starts unselected. data is cleared and refilled instead of replaced, so the
     * adapter holding it sees the new entries.
     */
    public void addAll(ArrayList<String> fileNames, ArrayList<String> filePathes) {
        ArrayList<StructFile> temp = new ArrayList<StructFile>();
        for (int i = 0; i < fileNames.size(); i++) {
            StructFile file = new StructFile();
            file.setFileName(fileNames.get(i));
            file.setFilePath(filePathes.get(i));
            file.setSeleted(false);
            temp.add(file);
        }
        try {
            data.clear();
            data.addAll(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化编辑界面popupwindow，初始化及点击监听
     */
    private void initPopupMenuWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_menu_listview, null);
        m_lvMenu = (ListView) view.findViewById(R.id.popup_listview);
        // Four slots: the search label, the select or deselect label, the select-all label and the
        // delete label, in the order of the positions the click listener handles.
        m_arrayDataMenu = new String[4];
        // Fills the labels before the menu adapter is built. The return value is the same array,
        // so it is not needed here.
        getPopupWindowData(true);

        //设置listview数据源、adapter及点击监听
        m_adapterMenuText = new AdapterMenuText(this, m_arrayDataMenu);
        m_lvMenu.setAdapter(m_adapterMenuText);
        m_lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //popupWindow消失
                if (mPopupEdit != null) {
                    mPopupEdit.dismiss();
                }

                // Entry 0 opens the search dialog in every mode. All other entries are ignored
                // once the list is remote.
                if (position == 0) {
                    showDialog();
                } else if (!m_bIsLocal) {
                    //只有本地视频播放时编辑按钮才能被点击
                } else {
                    switch (position) {
                        // Entering select mode only changes the label. Leaving it also clears
                        // every selection and resets select-all, so the two flags stay consistent.
                        case 1:// 选择
                            if (m_isSelectItem) {//当前listview为选择item状态
                                // getPopupWindowData changes the same array and returns it, so
                                // this assignment keeps the reference. notifyDataSetChanged
                                // redraws the new labels.
                                m_arrayDataMenu = getPopupWindowData(true);
                                m_adapterMenuText.notifyDataSetChanged();
                                m_adapter.selectAll(m_lvList, false);
                                m_isSelectAll = false;
                            } else {
                                m_arrayDataMenu = getPopupWindowData(false);
                                m_adapterMenuText.notifyDataSetChanged();
                            }
                            m_isSelectItem = !m_isSelectItem;
                            break;
                        // Select all turns select mode on with it, and deselect all turns both
                        // off. The slot-1 label follows select mode.
                        case 2:// 全选
                            if (m_isSelectAll) {//当前listview为取消全选状态
                                m_arrayDataMenu = getPopupWindowData(true);
                                m_adapterMenuText.notifyDataSetChanged();
                                m_adapter.selectAll(m_lvList, false);
                                m_isSelectItem = false;
                            } else {
                                m_arrayDataMenu = getPopupWindowData(false);
                                m_adapterMenuText.notifyDataSetChanged();
                                m_adapter.selectAll(m_lvList, true);
                                m_isSelectItem = true;
                            }
                            m_isSelectAll = !m_isSelectAll;
                            break;
                        case 3:// 删除
                            // Playback stops when the delete entry is chosen, before the
                            // confirmation, even if the user then cancels.
                            m_real.stopPlayLocalFile();
                            showDeleteDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mPopupEdit = new PopupWindow(view);
        mPopupEdit.setFocusable(true);
        // 调整好大小
        mPopupEdit.getContentView().measure(0, 0);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout_menu);
        mPopupEdit.setWidth(ll.getMeasuredWidth());
        mPopupEdit.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside close the popup.
        mPopupEdit.setOutsideTouchable(true);
        mPopupEdit.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Slot 0 always reads search, and slots 2 and 3 never change. Only slot 1 switches between
     * select and deselect.
     */
    private String[] getPopupWindowData(boolean isSelect) {
        m_arrayDataMenu[0] = getString(R.string.video_search);
        if (isSelect) {//显示选择
            m_arrayDataMenu[1] = getString(R.string.image_gridview_select_item);
        } else {//显示取消选择
            m_arrayDataMenu[1] = getString(R.string.image_gridview_deselect_item);
        }
        m_arrayDataMenu[2] = getString(R.string.image_gridview_select_all);
        m_arrayDataMenu[3] = getString(R.string.all_del);
        return m_arrayDataMenu;
    }

    /**
     * 清空列表并将菜单设为仅搜索
     */
    private void setSearchOnly() {
        // Empties the list shown by the adapter and puts the menu adapter into its search-only
        // state.
        if (data != null) {
            data.clear();
        }
        m_adapter.updateData(data);
        m_adapterMenuText.setSearchOnly();
    }

    /**
     * 删除文件的确认dialog
     */
    private void showDeleteDialog() {
        // The confirmation shows only when at least one item is selected; otherwise a toast asks
        // the user to select.
        if (m_adapter.getSelectedFilePath().size() > 0) {
            CustomDialog.Builder builder =
                    new CustomDialog.Builder(MaReplayActivity.this);
            builder.setTitle(R.string.all_tips);
            builder.setMessage(getString(R.string.delete_all_replay));
            // The delete action is on the negative-button slot, with the cancel action on the
            // positive one.
            builder.setNegativeButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Both mode flags reset before the deletion, so the menu is back in
                            // its first state afterwards.
                            m_isSelectItem = false;
                            m_isSelectAll = false;//更新采用全部删除后要重置popupwindow的listview
                            ArrayList<String> str = m_adapter.getSelectedFilePath();
                            for (int i = 0; i < str.size(); i++) {
                                // Removes each selected path from disk, then drops those entries
                                // from the adapter and restores the select label.
                                FileUtil.deleteFoder(new File(str.get(i)));
                            }
                            m_adapter.deleteSelectedItem(str);
                            m_arrayDataMenu = getPopupWindowData(true);
                            m_adapterMenuText.notifyDataSetChanged();
                        }
                    });

            builder.setPositiveButton(R.string.all_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            MaApplication.showToastTips(R.string.delete_select_tips);
        }
    }

    /**
     * 对files按照修改时间降序排列
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public class FileComparator implements Comparator<File> {
        /**
         * Orders files by last change time, newest first. Long.compare avoids the overflow that
         * subtracting two long times could cause. With file1 at 100 and file2 at 200, compare
         * returns 1, so file1 sorts after file2.
         */
        @Override
        public int compare(File file1, File file2) {
            return Long.compare(file2.lastModified(), file1.lastModified());
        }
    }
}
