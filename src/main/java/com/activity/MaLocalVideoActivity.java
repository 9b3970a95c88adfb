/*
 * Lists the files in the local video directory, plays the tapped one in a RealView2 embedded in
 * the page, and deletes files either one at a time (long press, then confirm) or in bulk through a
 * select mode. onCreate only starts a storage permission request; init, which builds every view
 * and the file list, runs only from requestPermissionsSuccess, and a refusal finishes the
 * activity. m_filePaths and m_fileNames are parallel lists sharing the list's row positions, which
 * the adapter, the click handlers and m_listSelectedPicsIndex all index into. A Handler delays
 * opening audio after each new playback start.
 */
package com.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.FileUtil;
import com.tech.util.ViewUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.ToastUtil;
import com.view.LocalVideoFrameLayout;
import com.view.RealView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaLocalVideoActivity extends MaBaseActivity implements View.OnClickListener,
		PermissionInterface {
	/**
	 * Same index as m_fileNames refers to the same file; both are filled from one directory
	 * listing and are always changed together.
	 */
	private ArrayList<String> m_filePaths;
	private AdapterReplay m_adapter;
	private ImageView m_ivAudio;
	private RealView2 m_realView;
	private LocalVideoFrameLayout m_layoutVideo;
	private ArrayList<String> m_fileNames;
	private ImageButton m_ibBack;
	private TextView m_tvCancel;
	private Button m_btnDelete;
	private ImageView m_ivDelete;
	/**
	 * Switches row taps between playing a file and toggling its selection, and tells the adapter
	 * whether to show selection marks.
	 */
	private boolean m_bIsSelectState;
	/**
	 * Row positions of the selected files, not paths; only valid against the lists as they were
	 * when the rows were tapped.
	 */
	private List<Integer> m_listSelectedPicsIndex;
	private PermissionHelper m_permissionHelper;
	private final Handler m_handler = new Handler();
	/**
	 * Shared so that every place that starts or stops playback can cancel a pending open with
	 * removeCallbacks before it fires on the wrong file or after teardown.
	 */
	private final Runnable m_openAudioRunnable = new Runnable() {
		@Override
		public void run() {
			if (m_realView != null) {
				m_realView.openAudio();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_local_video);
		m_permissionHelper = new PermissionHelper(this, this);
		m_permissionHelper.requestPermissions();
	}

	/**
	 * Needs m_layoutVideo to be assigned first, so init calls this only after findViewById; -1, -1
	 * makes the player fill the layout.
	 */
	private void createVideoView() {
		m_realView = new RealView2(this);
		m_realView.setNetInfo(new StructNetInfo());
		m_realView.setShowPlaySeekBar();
		m_realView.setShowBorder(false);
		m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending audio open first so it cannot run against a view that is being shut
		// down.
		m_handler.removeCallbacks(m_openAudioRunnable);
		if (m_realView != null) {

			m_realView.closeAudio();
			m_realView.stopPlayLocalFile();
		}
		super.onDestroy();
	}

	/**
	 * index is an Integer rather than an int so that remove(index) removes the value, not the
	 * element at that position: with selection [5], tapping row 5 must remove the 5, whereas
	 * remove(5) as an int would look for a sixth element.
	 */
	private void imageSelectedState(View view, Integer index) {
		ImageView ivSelectedState = (ImageView) view
				.findViewById(R.id.iv_image_selected_state);
		if (m_listSelectedPicsIndex.contains(index)) {
			ivSelectedState.setImageResource(R.drawable.image_no_selected);
			m_listSelectedPicsIndex.remove(index);
		} else {
			ivSelectedState.setImageResource(R.drawable.image_selected);
			m_listSelectedPicsIndex.add(index);
		}
	}

	/**
	 * On confirm the file is deleted on disk, then removed by value from both lists, so the other
	 * rows keep matching paths without a rescan.
	 */
	public void delVideoDialog(final String path, final String name) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater.from(this);
		dialog.setTitle(R.string.all_tips);
		// The message is fixed text, a line break, and then the file name.
		dialog.setMessage("删除\n" + name);
		dialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FileUtil.deleteFile(new File(path));
						m_filePaths.remove(path);
						m_fileNames.remove(name);
						m_adapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
		dialog.setNegativeButton(R.string.all_cancel, null);
		dialog.create().show();
	}

	private void init() {
		setTitle("本地录像");
		m_layoutVideo = (LocalVideoFrameLayout) findViewById(R.id.layout_video);
		ListView listView = (ListView) findViewById(R.id.lv_onlineFile);
		m_ivAudio = (ImageView) findViewById(R.id.iv_audio);

		createVideoView();
		m_filePaths = new ArrayList<>();
		m_fileNames = new ArrayList<>();
		File file = new File(FileUtil.getLocalVideoPath());
		// listFiles returns null when the directory is missing or unreadable; the lists then stay
		// empty and the list shows no rows. The order is whatever the file system returns, with no
		// sorting.
		File[] arrFile = file.listFiles();
		if (arrFile != null) {
			for (int i = 0; i < arrFile.length; i++) {
				File lastNameFile = arrFile[i];
				m_filePaths.add(lastNameFile.getPath());
				m_fileNames.add(lastNameFile.getName());
			}
		}
		// Created after both lists are filled, since getCount reads m_fileNames directly.
		m_adapter = new AdapterReplay(this);
		listView.setAdapter(m_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (m_bIsSelectState) {
					// Updates the mark on the tapped row view and the selection list in place,
					// without refreshing the adapter.
					imageSelectedState(arg1, index);
				} else {
					// Stops the current file before starting the next. The icon shows audio as
					// open at once, but audio is only opened 500 ms later, after playback has
					// started.
					if (m_realView != null) {
						m_handler.removeCallbacks(m_openAudioRunnable);
						m_realView.closeAudio();
						m_realView.stopPlayLocalFile();
						m_realView.startPlayLocalFile(m_filePaths.get(index));
						m_ivAudio.setImageResource(R.drawable.replay_open_audio);
						m_handler.postDelayed(m_openAudioRunnable, 500);
					}

				}
			}
		});


		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Only acts in play mode. Returning true consumes the press, so no ordinary item click
			// follows it.
			public boolean onItemLongClick(AdapterView<?> paramAdapterView,
					View paramView, int index, long paramLong) {

				if (!m_bIsSelectState) {
					if (m_realView.isPlay()) {
						m_realView.stopPlayLocalFile();
					}
					delVideoDialog(m_filePaths.get(index), m_fileNames.get(index));
				}
				return true;
			}
		});

		m_ivAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon changes only when openAudio or closeAudio returns true, so a failed
				// toggle leaves the icon showing the real state.
				if (!m_realView.isAudio()) {
					if (m_realView.openAudio()) {
						m_ivAudio.setImageResource(R.drawable.replay_open_audio);
					}
				} else {
					if (m_realView.closeAudio()) {
						m_ivAudio.setImageResource(R.drawable.replay_close_audio);
					}
				}
			}
		});
		// All four header controls send clicks to onClick below: back and the trash icon belong to
		// play mode, cancel and the delete button to select mode.
		m_ibBack = (ImageButton) ViewUtil
				.setViewListener(this, R.id.ib_left, this);
		m_btnDelete = ButtonUtil.setButtonListener(this, R.id.btn_right, this);
		m_btnDelete.setText(R.string.all_del);
		m_tvCancel = (TextView)ViewUtil.setViewListener(this, R.id.tv_left, this);
		m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
		m_ivDelete.setImageResource(R.drawable.all_delete_white);
		m_ivDelete.setVisibility(View.VISIBLE);

		m_listSelectedPicsIndex = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// Every selected file is deleted first, then both lists are rebuilt from a fresh
			// directory listing instead of being edited by index. Removing positions 0 and 2 of
			// three entries one by one would shift the second index, and rescanning avoids that.
			// The selection list is not cleared here; entering select mode clears it.
			if (m_listSelectedPicsIndex.size() != 0) {
				for (final Integer index : m_listSelectedPicsIndex) {
				    String path = m_filePaths.get(index);
				    FileUtil.deleteFile(new File(path));
				}
				m_filePaths.clear();
				m_fileNames.clear();
				File file=new File(FileUtil.getLocalVideoPath());
				File[] arrFile=file.listFiles();
				if (arrFile != null) {
					for (int i=0;i<arrFile.length;i++){
						File lastNameFile=arrFile[i];
						m_filePaths.add(lastNameFile.getPath());
						m_fileNames.add(lastNameFile.getName());
					}
				}
				m_tvCancel.setVisibility(View.GONE);
				m_ibBack.setVisibility(View.VISIBLE);
				m_ivDelete.setVisibility(View.VISIBLE);
				m_btnDelete.setVisibility(View.GONE);
				m_bIsSelectState = false;
				m_adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showTips("请至少选择一项");
			}
			break;
		case R.id.ib_left:
			finish();
			break;
		// Entering select mode stops playback, swaps the header controls, drops any earlier
		// selection and refreshes so that every row shows an unselected mark.
		case R.id.iv_more:
			if (m_realView.isPlay()) {
				m_realView.stopPlayLocalFile();
			}
			m_ibBack.setVisibility(View.GONE);
			m_ivDelete.setVisibility(View.GONE);
			m_tvCancel.setVisibility(View.VISIBLE);
			m_tvCancel.setText(R.string.all_cancel);
			m_btnDelete.setVisibility(View.VISIBLE);
			m_bIsSelectState = true;
			m_listSelectedPicsIndex.clear();
			m_adapter.notifyDataSetChanged();
			break;
		// Leaves select mode without deleting anything; the adapter refresh hides the marks.
		case R.id.tv_left:
			m_bIsSelectState = false;
			m_tvCancel.setVisibility(View.GONE);
			m_ibBack.setVisibility(View.VISIBLE);
			m_ivDelete.setVisibility(View.VISIBLE);
			m_btnDelete.setVisibility(View.GONE);
			m_adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper gets the result first; only results it does not claim reach the base class.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {

		// Both storage permissions are requested because the page lists the video directory and
		// deletes files from it.
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
		};
	}

	@Override
	public void requestPermissionsSuccess() {
		init();
	}

	@Override
	public void requestPermissionsFail() {
		finish();
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	/**
	 * Reads the activity's lists and select flag directly; getItem and getItemId both return only
	 * the position.
	 */
	class AdapterReplay extends BaseAdapter {
		private LayoutInflater s_inflater;

		AdapterReplay(Context context) {
			s_inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return m_fileNames.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			// A new row is inflated on every call and the recycled view is never reused, so a mark
			// set by imageSelectedState lasts only until the row is rebuilt from
			// m_listSelectedPicsIndex here.
			View vi = s_inflater.inflate(R.layout.item_card_area, null);
			TextView tvName=(TextView)vi.findViewById(R.id.tv_name);

			tvName.setText(m_fileNames.get(position));

			ImageView ivSelectedState = (ImageView) vi
					.findViewById(R.id.iv_image_selected_state);
			if (m_bIsSelectState) {
				ivSelectedState.setImageResource(m_listSelectedPicsIndex
						.contains(position) ? R.drawable.image_selected
						: R.drawable.image_no_selected);
				ivSelectedState.setVisibility(View.VISIBLE);
			} else {
				ivSelectedState.setVisibility(View.GONE);
			}
			return vi;
		}
	}



}
