/*
 * Shows read-only device version details fetched over the network. onCreate sends a GetVersion
 * request through the NetManage singleton with m_Handler as the reply target and starts the
 * loading animation. The handler stops the animation when either a timeout message or a document
 * reply arrives. On a GetVersion reply whose Err result is "00", it rebuilds m_list from the
 * parsed fields and refreshes the adapter. m_isRecvFinshed lets only the first such reply fill the
 * list.
 */
package com.activity.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingAboutVersionActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private List<StructEditItemXml> m_list;
	private AdapterSetting m_adapterSetting;
	private ListView m_lvAboutVersion;
	/**
	 * Display names for the version fields, matched to m_arrayLabel by index, so the two resource
	 * arrays must stay aligned and this one must be at least as long.
	 */
	private String[] m_arrayOption;
	private HashMap<String, String> m_mapLabel;
	private static String secondLabel = "Host";
	private static String thirdLabelGet = "GetVersion";
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	private String[] m_arrayLabel;
	/**
	 * Set once the first successful reply fills the list; later replies leave it untouched.
	 */
	private boolean m_isRecvFinshed;
	MaSimpleEditAdapter m_simpleTextAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.all_know));
		
        mLoadingView = (ImageView)findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();
        
        m_arrayOption = getResources().getStringArray(R.array.GetVersionOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetVersionLabel);
		m_list = new ArrayList<StructEditItemXml>();

		m_lvAboutVersion = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_adapterSetting.setTextDisplayFull(true);
		m_lvAboutVersion.setAdapter(m_adapterSetting);

		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SettingAboutVersionActivity.this.finish();
						SettingAboutVersionActivity.this.overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_right_out);
					}
				});
		// The request names section Host and item GetVersion, and replies come back to m_Handler.
		NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetVersionLabel);
		 // The loader stays visible until the timeout or reply branch of the handler hides it.
		 changeState(1);
	      m_isRecvFinshed = false;
	}
	
	// 1 shows the loading animation, 0 hides it
	private void changeState(int newState) {
        switch (newState) {
            case 1:
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;         
            case 0:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
	
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			// Timeout branch: the loader is hidden, a toast is shown and the list stays empty.
			case 12287:
			{
				changeState(0);
				Toast.makeText(SettingAboutVersionActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			case 41222: {
				changeState(0);
				StructDocument structDocument = (StructDocument) msg.obj;
				// Only replies labeled GetVersion are parsed; any other reply just stops the
				// loader.
				if (structDocument.getLabel() != null) {
					if (structDocument.getLabel().equals(
							thirdLabelGet)) {
						m_mapLabel = XmlDevice.paraThrid(structDocument
								.getDocument());
						// getLabelResult of the Err entry must be non-null and equal "00"; a null
						// result fails the first test before equals is called.
						if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
								&& XmlDevice.getLabelResult(
								m_mapLabel.get("Err")).equals(
								"00")
								&& !m_isRecvFinshed) {
							m_list.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								// DevType is skipped, and labels missing from the reply or mapped
								// to null are left out; e.g. if label 0 is DevType and only label
								// 2 is present, one row is added, named by m_arrayOption[2].
								if (!m_arrayLabel[i].equals("DevType")) {
									if (m_mapLabel.containsKey(m_arrayLabel[i])
											&& m_mapLabel
													.get(m_arrayLabel[i]) != null) {
										StructEditItemXml structTmp = new StructEditItemXml();
										structTmp.setXmlVal(m_mapLabel
												.get(m_arrayLabel[i]));
										structTmp.setXmlOptionName(m_arrayOption[i]);
										m_list.add(structTmp);
									}
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_isRecvFinshed = true;
						}
					}
				}

				break;
			}
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Calls NetManage's handler unregistration before the base class teardown.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
