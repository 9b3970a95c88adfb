/*
 * Shows a device's zone list in a pull-to-load list and opens a separate editor screen for any
 * zone. Loading is a chain of requests through NetManage, each answered on m_Handler: zone types,
 * then voice types, each paged until the device reports no more, then the zones themselves. The
 * two type lists are matched against local string arrays to build the selector arrays handed to
 * the editor. Zones are appended in the same order to m_stSettingZoneArea and to the row list
 * m_list, so a row position is also an index into the zone data. Edits come back through
 * onActivityResult and update both lists.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingZoneArea;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingZoneAreaActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener{

	private PullableLoadMoreListView m_lvSettingZone;
	private Button m_btnSave;
	
	private LoadingDialog m_dialogWait =null;
	StructSettingZoneArea m_stSettingZoneArea;
	StructSettingListString m_stZoneTypes;
	StructSettingListString m_stVoiceTypes;
		
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private String m_selectors[];
	private int m_selectPos;
	/**
	 * Limit passed to the editor for zone names; it is set from the last zone page and halved when
	 * positive.
	 */
	private int m_zoneNameMaxLen;
	private String m_zoneTypeLocal[];
	private String m_alarmTypeLocal[];
	private String m_zoneTypeSelectors[];
	private String m_zoneTypeLocalShort[];
	private String m_alarmTypeLocalShort[];
	private String m_alarmTypeSelectors[];
	
	/**
	 * Counts the follow-up GetZone pages fetched in the current burst, capped at 5; onLoad resets
	 * it to 0.
	 */
	private  int m_reqCnt;
	/**
	 * Lets onLoad tell whether a request is in flight, so a pull while one is pending does not
	 * send a second one.
	 */
	private boolean m_isLoading;
	private boolean m_isFirstLoad;
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	
	private static final String GET_NAME = "GetZone";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_zone));
		m_lvSettingZone = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		
		m_list = new ArrayList<StructEditItem>();
		m_zoneTypeLocal = getResources().getStringArray(R.array.ZoneType);
		m_alarmTypeLocal = getResources().getStringArray(R.array.AlarmType);
		m_zoneTypeLocalShort = getResources().getStringArray(R.array.ZoneTypeShort);
		m_alarmTypeLocalShort = getResources().getStringArray(R.array.AlarmTypeShort);
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingZone.setAdapter(m_simpleTextAdapter);
		m_lvSettingZone.setOnLoadListener(this);
		m_lvSettingZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the GetZone branch adds rows, and each row has type 9, so position is also
				// the index of the matching entry in m_stSettingZoneArea.
				m_selectPos = position;
				// item type 9: editable zone entry
				if(m_list.get(position).getM_type() == 9){
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("POSITION", position);
					intent.putExtra("ZONE_TYPE", m_stSettingZoneArea.getM_list().get(position).getAreaType());
					intent.putExtra("ALARM_TYPE", m_stSettingZoneArea.getM_list().get(position).getAlarmVoice());
					intent.putExtra("ZONE_TYPES", m_zoneTypeSelectors);
					intent.putExtra("ALARM_TYPES", m_alarmTypeSelectors);
					intent.putExtra("ZONE_NAME", m_stSettingZoneArea.getM_list().get(position).getAreaName());
					intent.putExtra("NAME_MAX_LEN", m_zoneNameMaxLen);
					intent.putExtra("CODE_FORMAT", m_stSettingZoneArea.getCodeFormat());
					intent.setClass(SettingZoneAreaActivity.this,
							SettingSingleZoneAreaActivity.class);
					// Request code 1 is the only one onActivityResult handles.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		m_stZoneTypes = new StructSettingListString();
		m_stVoiceTypes = new StructSettingListString();
		m_stSettingZoneArea = new StructSettingZoneArea();
        
		// Starts the chain at offset 0; voice types and zones are requested only after this list
		// has been fully paged in.
		NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetZoneType");
        
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        // The flag is true from the start, so a pull before the first zone page arrives only sets
        // the list state instead of sending a request.
        m_isLoading = true;
        m_reqCnt = 0;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// A missing extra falls back to 0, which would update the first zone.
				int position = data.getIntExtra("POSITION", 0);
				int nZoneType = data.getIntExtra("ZONE_TYPE", 0);
				int nAlarmVoice = data.getIntExtra("ALARM_TYPE", 0);
				
				String zoneName = data.getStringExtra("ZONE_NAME");
				
				m_stSettingZoneArea.getM_list().get(position).setAreaName(zoneName);
				m_stSettingZoneArea.getM_list().get(position).setAlarmVoice(nAlarmVoice);
				m_stSettingZoneArea.getM_list().get(position).setAreaType(nZoneType);
				// Only the name is shown in the row text; type and voice are kept only in the zone
				// data.
				m_list.get(position).setM_content(zoneName);
				
				m_simpleTextAdapter.notifyDataSetChanged();
			}
		}
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            
            switch (msg.what) {
                // XML response from the device
                case 41222:
                	// The cast assumes every 41222 message carries a StructDocument.
                	StructDocument stDocument = (StructDocument) msg.obj;
                	if(stDocument.getLabel() == null){
                		break;
                	}
                	Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                	if(stDocument.getLabel().equals("GetZoneType")){
                		StructSettingListString structSettingListString = XmlDevice.parseGetListType(stDocument.getDocument(), "GetZoneType");
                		// Since && binds tighter than ||, a failed parse stops the chain. A parsed
                		// page stops it only if it asks for more and its offset is below the count
                		// already held; for example, 8 types held and a page with offset 4 counts
                		// as a repeat. A final page is always appended.
                		if(structSettingListString == null || structSettingListString.isM_bReqContinue()
                				&& m_stZoneTypes.getM_list().size() > structSettingListString.getOffset()){
                			if(m_dialogWait != null){
                                m_dialogWait.dismiss();
                            }
                			break;
                		}
                		m_stZoneTypes.getM_list().addAll(structSettingListString.getM_list());
                		if(structSettingListString.isM_bReqContinue()){
                			NetManage.getSingleton().reqListbyName(m_Handler, structSettingListString.getOffset(), "GetZoneType");
                		}else{
                			// With no types received, m_zoneTypeSelectors stays unset.
                			if (m_stZoneTypes.getM_list().size() > 0) {
                				List<String> newStrList = StringUtil.matchLocalStr(
                						m_stZoneTypes.getM_list(), m_zoneTypeLocalShort,
                						m_zoneTypeLocal);
                				m_zoneTypeSelectors = new String[newStrList.size()];
                				newStrList.toArray(m_zoneTypeSelectors);
                			}
                			NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetVoiceType");
                		}
                	}
                	else if(stDocument.getLabel().equals("GetVoiceType")){
                		StructSettingListString structSettingListString = XmlDevice.parseGetListType(stDocument.getDocument(), "GetVoiceType");
                		// Unlike the zone-type check, this repeat test applies whether or not the
                		// page asks for more.
                		if(structSettingListString == null
                				|| m_stVoiceTypes.getM_list().size() > structSettingListString.getOffset()){
                			if(m_dialogWait != null){
                                m_dialogWait.dismiss();
                            }
                			break;
                		}
                		m_stVoiceTypes.getM_list().addAll(structSettingListString.getM_list());
                		if(structSettingListString.isM_bReqContinue()){
                			NetManage.getSingleton().reqListbyName(m_Handler, structSettingListString.getOffset(), "GetVoiceType");
                		}else{
                			if (m_stVoiceTypes.getM_list().size() > 0) {
                				List<String> newStrList = StringUtil.matchLocalStr(
                						m_stVoiceTypes.getM_list(), m_alarmTypeLocalShort,
                						m_alarmTypeLocal);
                				m_alarmTypeSelectors = new String[newStrList.size()];
                				newStrList.toArray(m_alarmTypeSelectors);
                			}
                			// Zones are requested only once both type lists are complete, because
                			// the editor needs both selector arrays.
                			NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetZone");
                			m_isLoading=true;
                		}
                	}
                	else if(stDocument.getLabel().equals("GetZone")){
                		// The dialog is dismissed on every zone response, including ones that are
                		// rejected below.
                		if(m_dialogWait != null){
                            m_dialogWait.dismiss();
                        }
                		StructSettingZoneArea appItem = XmlDevice.parseGetZone(stDocument.getDocument());
                		if(appItem != null
                				&& m_stSettingZoneArea.getM_list().size() <= appItem.getOffset()){
                		for (int i = 0; i < appItem.getM_list().size(); i++) {
                			// Labels count on from the zones already held: with 20 held and a page
                			// of 10, rows are numbered 21 to 30. This works because addList runs
                			// only after the loop.
                			StructEditItem item = new StructEditItem(getString(R.string.zone_id) + String.valueOf(m_stSettingZoneArea.getM_list().size() + 1 + i)
                					+ ":", appItem
                					.getM_list().get(i).getAreaName(),
                					9);
                			m_list.add(item);
                		}
                		m_stSettingZoneArea.addList(appItem.getM_list());
                		m_stSettingZoneArea.setM_bReqContinue(appItem
                				.isM_bReqContinue());
                		// The stored offset is the one from the page just received, and it is
                		// where the next request resumes.
                		m_stSettingZoneArea.setOffset(appItem.getOffset());
                		m_stSettingZoneArea.setTotal(appItem.getTotal());
                		if (appItem.getCodeFormat() != null) {
                			m_stSettingZoneArea.setCodeFormat(appItem
                					.getCodeFormat());
                		}
                		
                		// fetch at most 5 further pages in one go
                		if(m_reqCnt < 5 && appItem.isM_bReqContinue()){
                			// With the limit on m_reqCnt, one burst fetches at most six pages: the
                			// first request plus five follow-ups.
                			NetManage.getSingleton().reqListbyName(m_Handler, m_stSettingZoneArea.getOffset(), "GetZone");
                			m_reqCnt++;
                			m_isLoading=true;
                		}else{
                			if (m_stSettingZoneArea.getM_list().size() > 0) {
                				// Only the limit reported by the last page of the burst is used.
                				m_zoneNameMaxLen = appItem.getM_nameMaxLen();

                        		if(m_zoneNameMaxLen > 0){
                        			// For example, a reported 32 becomes 16; zero or a negative
                        			// value is kept as is.
                        			m_zoneNameMaxLen = m_zoneNameMaxLen / 2;
                        		}
                				
                				m_simpleTextAdapter.updateData(m_list);
                				m_simpleTextAdapter.notifyDataSetChanged();
                				
                				m_lvSettingZone.finishLoading();
                				m_isLoading=false;
                				// The list is marked fully loaded only when the count exactly
                				// equals the device's total.
                				if(m_stSettingZoneArea.getTotal() == m_stSettingZoneArea.getM_list().size()) {
                					m_lvSettingZone.finishAllLoading();
                            	}
                			}
                			else{
                				if(m_dialogWait != null){
                                    m_dialogWait.dismiss();
                                }
                			}
                		}
                	}else{
                		// A failed or repeated zone page adds no rows; it only ends the list's
                		// loading state.
                		m_lvSettingZone.finishLoading();
                		m_isLoading=false;
                	}
                	}else{
                		// Responses with any other label only close the dialog.
                		if(m_dialogWait != null){
                            m_dialogWait.dismiss();
                        }
                	}
                	break;

                // network error / timeout
                case 12287:
                	
                	// On timeout the list state is reset and m_isLoading is cleared, so a later
                	// pull can retry from the stored offset.
                	m_lvSettingZone.changeState(0);
                	m_isLoading = false;
                	
                	Toast.makeText(SettingZoneAreaActivity.this,
                			getString(R.string.all_network_timeout), Toast.LENGTH_SHORT)
                            .show();
                    break;
               

                default:
                    // Any other message code is only logged.
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }

            return false;
        }
    });
	
	
	@Override
	public void onLoad(final PullableLoadMoreListView lv) {
		// The decision is posted with a 1 ms delay on a new Handler, so it runs as a later message
		// on the calling thread rather than inside the list's callback.
		new Handler() {

			public void handleMessage(Message msg) {
				// All three must hold: nothing in flight, fewer zones than the total, and the last
				// page asked for more. For example, 30 of 50 held with the continue flag set sends
				// GetZone from the stored offset.
				if (!m_isLoading && m_stSettingZoneArea.getM_list().size() < m_stSettingZoneArea.getTotal() && m_stSettingZoneArea.isM_bReqContinue()) {
					NetManage.getSingleton()
					.reqListbyName(m_Handler, m_stSettingZoneArea.getOffset(), GET_NAME);
					m_isLoading = true;
					// Resetting the counter lets each pull fetch another burst of up to six pages.
					m_reqCnt = 0;
					m_isFirstLoad = true;
				}else if(m_isLoading){
					// A request is still pending, so only the list state is set to 1.
					m_lvSettingZone.changeState(1);
				}else{
					// Nothing is left to load, so the pull is closed at once.
					m_lvSettingZone.finishLoading();
					m_isLoading = false;
				}

			};
		}.sendEmptyMessageDelayed(0, 1);
	
	}
	
	@Override
	protected void onDestroy() {

		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
