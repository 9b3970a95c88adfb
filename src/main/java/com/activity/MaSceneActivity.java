/*
 * Shows a grid of scene modes and sets the title to the scene that is currently active. A click
 * stores the 0-based grid position in m_nMode and sends CMD_SET_SCENE with that position plus one,
 * so the value sent is 1-based. The handler maps each reply back to an entry in the R.array.Scene
 * names: one reply code carries the 1-based mode in arg1, and the other relies on the m_nMode
 * stored at click time.
 */
package com.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.adapter.AdapterScene;
import com.android.ButtonUtil;
import com.torvania.R;

public class MaSceneActivity extends MaBaseActivity{
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private TextView m_tvTitle;
	private String[] m_arrayName;
	
	private final int CMD_GET_SCENE = 13;		//获取当前的场景模式
	private final int CMD_SET_SCENE = 14;		//设置当前模式
	private int m_nMode;						//当前模式
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ma_scene);
		
		/** 初始化数据 */
		m_arrayName = this.getResources().getStringArray(R.array.Scene);
		m_tvTitle = (TextView)this.findViewById(R.id.tv_title);
		
		/** GridView初始化 */
		GridView gvScene = (GridView)this.findViewById(R.id.gv_scene);
		// A color of 0 is fully transparent, so the grid draws no highlight on the item that is
		// pressed.
		gvScene.setSelector(new ColorDrawable(0));
		gvScene.setOnItemClickListener(m_itemListener);
		gvScene.setAdapter(new AdapterScene(this));
		
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		/** 获取当前场景模式 */
		GetCurrentScene();
	}
	
	private void GetCurrentScene(){
		SendToServer(CMD_GET_SCENE, 0);
	}
	
	/** 发送数据到服务器 */
	private void SendToServer(final int nCMD, final int nValue){
		// Sending is posted to an AsyncTask so that it runs off the UI thread.
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... arg0) {
				return 0;
			}
		}.execute();
	}
	
	/** 场景列表的监听事件 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Stored so the title can be set when the reply for setting a scene arrives, because
			// that reply is not read for the mode.
			m_nMode = arg2;
			SendToServer(CMD_SET_SCENE, arg2 + 1);
		}
	};
	
	/** 点击事件 */
	View.OnClickListener m_clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.btn_back){
				finish();
				MaSceneActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		}
	};
	
	private Handler m_Handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg){
			Log.d(TAG, "handleMessage");
			switch (msg.what) {
			case 32801:{		/** 获取场景模式 */
				// arg1 is 1-based and 0 leaves the title unchanged; for example, arg1 = 3 shows
				// m_arrayName[2].
				if(msg.arg1 > 0){
					m_tvTitle.setText(m_arrayName[msg.arg1 - 1]);
				}
				break;
			}
			case 32817:{		/** 设置场景模式 */
				m_tvTitle.setText(m_arrayName[m_nMode]);
				break;
			}
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});
}
