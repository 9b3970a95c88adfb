/*
 * Lists a device's smart switches and lets the user rename, schedule and toggle each one. Switch
 * data arrives in pages: each GetSwitchInfo request is answered on m_Handler, which appends
 * display rows to m_list and switch data to m_stSettingSmart at the same index, so the two lists
 * must stay in step. Tapping a row opens SettingsingleSwitchActivity, and its result is written
 * back to both lists. The row's button sends reqOperateSwitch, and the later OpSwitch reply sets
 * the final state.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.CallBackListener;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.struct.StructSettingSmart;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SettingSmartSwtichActivity
 * @Description: 智能开关
 */
public class SettingSmartSwtichActivity extends MaBaseActivity implements
		PullableLoadMoreListView.OnLoadListener {

	private LoadingDialog m_dialogWait = null;

	private final String TAG = "smart_" + getClass().getSimpleName();

	private PullableLoadMoreListView m_lvSettingSmart;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;
	/**
	 * Accumulated switch data, with the same indexes as m_list; also holds the paging offset,
	 * total, continue flag and code format from the latest reply.
	 */
	StructSettingSmart m_stSettingSmart;

	private Button m_btnSave;
	/**
	 * True while a page request is in flight; after the first load, onLoad skips requesting while
	 * it is set.
	 */
	private boolean m_isLoading; // 是否正在加载
	/**
	 * Counts automatic follow-up pages since the last onLoad; capped at 5, so one load brings at
	 * most six pages.
	 */
	private int m_reqCnt; // 已请求次数
	private boolean m_isFirstLoad; // 是否首次加载
	/**
	 * True while a toggle awaits its OpSwitch reply; further toggles are ignored until then.
	 */
	private boolean m_isSetting;
	private int m_nameMaxLen; // 名称最大长度
	/**
	 * Set once every switch is held; the next GetSwitchInfo reply clears both lists before
	 * appending, so a refetch replaces rows instead of duplicating them.
	 */
	private boolean m_isRecvFinished; // 接收完毕

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载头部按钮信息
		setContentView(R.layout.activity_setting_pullable_list);

		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_smart)); // 标题信息

		m_lvSettingSmart = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		// 设置加载更多延时触发器
		m_lvSettingSmart.setOnLoadListener(this);

		m_list = new ArrayList<StructEditItem>();

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingSmart.setAdapter(m_simpleTextAdapter);

		// 列表监听
		m_lvSettingSmart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// Type 14 is the type the handler gives every switch row; other row types do
				// nothing.
				if (m_list.get(position).getM_type() == 14) {
					Intent intent = new Intent();

					changeState(0); // 停止加载动画

					// Clears the pending-toggle flag so toggles are accepted again on return, even
					// if no OpSwitch reply has come.
					m_isSetting = false;

					// Device type 1 passes the switch's reported position, and other types pass
					// the row index; onActivityResult maps it back through indexOfSwitch.
					if (MaApplication.getDevType() == 1) {
						intent.putExtra("POSITION", m_stSettingSmart.getM_list().get(position).getPosition());
					} else {
						intent.putExtra("POSITION", position);
					}

					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("NAME", m_stSettingSmart.getM_list().get(position).getM_name());
					intent.putExtra("NAME_MAX_LEN", m_nameMaxLen);
					intent.putExtra("STATUS", m_stSettingSmart.getM_list().get(position).getM_status());
					intent.putExtra("OPEN_TIME", m_stSettingSmart.getM_list().get(position).getM_openTime());
					intent.putExtra("CLOSE_TIME", m_stSettingSmart.getM_list().get(position).getM_closeTime());
					intent.putExtra("OPEN", m_stSettingSmart.getM_list().get(position).isM_open());
					intent.putExtra("CODE_FORMAT", m_stSettingSmart.getCodeFormat());

					intent.setClass(SettingSmartSwtichActivity.this, SettingsingleSwitchActivity.class);
					startActivityForResult(intent, 1);
				}
			}

		});

		// 列表按钮点击
		m_simpleTextAdapter.setCallBackListener(new CallBackListener() {

			public void onVideoCallBack(int iType, int iPosition, String iStatus) {
				// Type 0 is the on/off button; only one operation may be pending at a time.
				if (iType == 0 && !m_isSetting) { // OnOff
					if (MaApplication.getDevType() == 1) {
						NetManage.getSingleton().reqOperateSwitch(m_Handler,
								m_stSettingSmart.getM_list().get(iPosition).getPosition(), iStatus);
					} else {
						NetManage.getSingleton().reqOperateSwitch(m_Handler, iPosition, iStatus);
					}
					
					changeState(1); // 开始加载动画

					m_isSetting = true;

					// The stored open flag is set at once from "T"; the OpSwitch reply later
					// overwrites it.
					m_stSettingSmart.getM_list().get(iPosition).setM_open(iStatus.equals("T"));
				}
			}

		});

		m_btnSave = (Button) findViewById(R.id.btn_save); // 保存按钮
		// Hidden because each change is sent on its own, with no batch save.
		m_btnSave.setVisibility(View.INVISIBLE);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() { // 返回

			public void onClick(View v) {
				SettingSmartSwtichActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, // 左进
						R.anim.slide_right_out); // 右出
			}

		});

		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		m_stSettingSmart = new StructSettingSmart();

		// Starts as loading, but the first onLoad still requests because m_isFirstLoad is false.
		m_isLoading = true;
		m_reqCnt = 0;
		m_isFirstLoad = false;
		m_isSetting = false;
		m_isRecvFinished = false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) { // 判断用户请求
			// 可有新的数据更改
			if (resultCode == RESULT_OK) {

				// Converts the returned position to a row, then updates the stored entry and the
				// display row at that same index.
				int pos = indexOfSwitch(data.getIntExtra("POSITION", 0));
				String name = data.getStringExtra("NAME");
				String openTime = data.getStringExtra("OPEN_TIME");
				String closeTime = data.getStringExtra("CLOSE_TIME");
				int status = data.getIntExtra("STATUS", 0);
				boolean isOpen = data.getBooleanExtra("OPEN", false);

				m_stSettingSmart.getM_list().get(pos).setM_name(name);
				m_stSettingSmart.getM_list().get(pos).setM_openTime(openTime);
				m_stSettingSmart.getM_list().get(pos).setM_closeTime(closeTime);
				m_stSettingSmart.getM_list().get(pos).setM_status(status);
				m_list.get(pos).setTitle(name);
				m_list.get(pos).setBtnEnable(isOpen);
				m_list.get(pos).setM_status(status);
				
				m_simpleTextAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Receives every network reply: 41222 carries an XML document, and 12287 signals a timeout.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

			switch (msg.what) {
			case 41222: // XML 回复

				if (m_dialogWait != null) { // 取消对话框
					m_dialogWait.dismiss();
				}
				
				StructDocument stDocument = (StructDocument) msg.obj;

				if (stDocument.getLabel() == null) {
					return false;
				}

				Log.d(TAG, "stDocument.getLabel() = "
						+ stDocument.getLabel());

				if (stDocument.getLabel().equals("GetSwitchInfo")) {

					StructSettingSmart stSettingSmart = XmlDevice.parseGetSwitchInfo(stDocument
							.getDocument());

					if (stSettingSmart == null) {
						return false;
					}

					// A page that says more follows is dropped when more entries are already held
					// than its offset. For example, with 20 held and offset 10 it is skipped and
					// m_isLoading is left unchanged.
					if (stSettingSmart.isM_bReqContinue()) {
						if (m_stSettingSmart.getM_list().size() > stSettingSmart
								.getOffset()) {
							break;
						}
					}

					if (m_isRecvFinished) {
						m_list.clear();
						m_stSettingSmart.getM_list().clear();
						m_isRecvFinished = false;
					}

					for (int i = 0; i < stSettingSmart.getM_list().size(); i++) {
						String strName = stSettingSmart.getM_list().get(i)
								.getM_name();
						
						// Unnamed switches are numbered from the count held before this page. With
						// 10 held, the second entry here (i=1) becomes number 12.
						if (strName == null || strName.equals("")) {
							strName = (getString(R.string.smart_switch) + String
									.valueOf(m_stSettingSmart.getM_list()
											.size()
											+ 1 + i));
							stSettingSmart.getM_list().get(i)
									.setM_name(strName);
						}

						StructEditItem item = new StructEditItem(strName, "",
								14);
						int status = stSettingSmart.getM_list().get(i)
								.getM_status();

						item.setM_status(status);

						// Status 1 means on; any other value shows the switch as off.
						if (status == 1) {
							item.setBtnEnable(true);
							stSettingSmart.getM_list().get(i).setM_open(true);
						} else {
							item.setBtnEnable(false);
							stSettingSmart.getM_list().get(i).setM_open(false);
						}
						m_list.add(item);
					}

					m_nameMaxLen = stSettingSmart.getNameMaxLen();

					// 长度减半
					if (m_nameMaxLen > 0) {
						m_nameMaxLen /= 2;
					}

					// Appended only after the loop, so the default numbering above uses the count
					// before this page.
					m_stSettingSmart.getM_list().addAll(
							stSettingSmart.getM_list());
					m_stSettingSmart.setM_bReqContinue((stSettingSmart
							.isM_bReqContinue()));
					m_stSettingSmart.setTotal(stSettingSmart.getTotal());
					m_stSettingSmart.setOffset(stSettingSmart.getOffset());

					// 获取校验模式, 不一定会返回
					if (stSettingSmart.getCodeFormat() != null) {
						m_stSettingSmart.setCodeFormat(stSettingSmart.getCodeFormat());
					}

					// Chains the next page from the reply's offset. The adapter is refreshed only
					// when the chain stops, so chained pages appear together.
					if (m_reqCnt < 5 && stSettingSmart.isM_bReqContinue()) {
						NetManage.getSingleton().reqListbyName(m_Handler,
								stSettingSmart.getOffset(), "GetSwitchInfo");
						m_reqCnt++;
						m_isLoading = true;
					} else {
						m_simpleTextAdapter.updateData(m_list);
						m_simpleTextAdapter.notifyDataSetChanged();
						m_lvSettingSmart.finishLoading();
						if (m_dialogWait != null) { // 取消对话框
							m_dialogWait.dismiss();
						}
						m_isLoading = false;

						// When the held count reaches the reported total, the list stops offering
						// more, and the next reply starts afresh.
						if (m_stSettingSmart.getTotal() == m_stSettingSmart
								.getM_list().size()) {
							m_lvSettingSmart.finishAllLoading();
							m_isRecvFinished = true;
						}

					}
					
				} else if (stDocument.getLabel() != null
						&& stDocument.getLabel().equals("OpSwitch")) {

					m_isSetting = false;

					changeState(0);// 停止加载动画

					StructSettingPosSuccess stSetPosSuccess = XmlDevice
							.parseSetOpSwitch(stDocument.getDocument());

					// The position in the reply gives the row in both the adapter and the stored
					// list.
					int pos = indexOfSwitch(stSetPosSuccess.getPosition());

					// On success, the reply's status is written to the adapter item and the stored
					// entry; 1 checks the button.
					if (stSetPosSuccess.getErrNo() == 0) {
						MaApplication
								.showToastTips(R.string.all_ctrl_success);
						
						int status = stSetPosSuccess.getStatus();
						
						m_simpleTextAdapter.getItem(pos).setM_status(status);
						m_stSettingSmart.getM_list().get(pos).setM_status(status);

						if (status == 1) {
							m_simpleTextAdapter.updateCheckStatus(pos, true);
							m_stSettingSmart.getM_list().get(pos).setM_open(true);
						} else {
							m_simpleTextAdapter.updateCheckStatus(pos, false);
							m_stSettingSmart.getM_list().get(pos).setM_open(false);
						}
					} else {
						MaApplication
								.showToastTips(R.string.all_ctrl_fail);
						// 因为没有操作成功,所以应该跟之前的状态一致
						m_simpleTextAdapter.updateCheckStatus(pos,!m_simpleTextAdapter.getItem(pos).getBtnEnable());
						m_stSettingSmart.getM_list().get(pos).setM_open(!m_simpleTextAdapter.getItem(pos).getBtnEnable());
					}

					m_simpleTextAdapter.notifyDataSetChanged();
				}

				break;
			case 12287: // 请求超时
				// Clears both the loading and setting flags, so paging and toggling can resume
				// after a timeout.
				m_isSetting = false;
				m_lvSettingSmart.finishLoading();
				m_isLoading = false;
				changeState(0);// 停止加载动画
				Toast.makeText(SettingSmartSwtichActivity.this, getString(R.string.all_network_timeout),
						   Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}

			return false;
		}
	});

	/**
	 * Device type 1 addresses a switch by its reported position; this gives the switch's row for
	 * such a position. Other types use the row itself.
	 */
	private int indexOfSwitch(int pos) {
		// Linear search over the held switches; when none has that position, the value is returned
		// unchanged as a row.
		if (MaApplication.getDevType() == 1) {
			for (int i = 0; i < m_stSettingSmart.getM_list().size(); i++) {
				if (m_stSettingSmart.getM_list().get(i).getPosition() == pos) {
					return i;
				}
			}
		}
		return pos;
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// Posting with a 1 ms delay runs the request on a later pass of the thread's looper rather
		// than inside the list's callback.
		new Handler() {

			public void handleMessage(Message msg) {
				if (m_isFirstLoad) {
					// After the first load, no request is sent if a page is already loading, the
					// total is held, or the device said no more follows; finishLoading ends the
					// list's spinner.
					if (m_isLoading
							|| (m_stSettingSmart.getM_list().size() >= m_stSettingSmart
									.getTotal())
							|| !m_stSettingSmart.isM_bReqContinue()) {
						m_lvSettingSmart.finishLoading();
						m_isLoading = false;
						return;
					}
				}

				NetManage.getSingleton().reqListbyName(m_Handler,
						m_stSettingSmart.getOffset(), "GetSwitchInfo");

				m_isLoading = true;
				// Resets the counter so this load may chain its own five follow-up pages.
				m_reqCnt = 0;
				m_isFirstLoad = true;
			}
		}.sendEmptyMessageDelayed(0, 1);

	}

	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	/**
	 * Only 0 and 1 act; other values are ignored.
	 */
	private void changeState(int state) {// 状态0--> 关闭动画， 1 --> 开始动画
		switch (state) {
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches from NetManage before the activity is torn down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
