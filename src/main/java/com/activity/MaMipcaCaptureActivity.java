/*
 * Scans a QR code with the camera and returns its content to the caller through setResult, in a
 * shape chosen by the ACTIVITY_CLASS extra the caller passes. Opening the camera depends on two
 * flags: m_bIshasSurface, set while the preview surface exists, and m_bIsOk, set once permission
 * is granted and init has run. surfaceCreated opens the camera on the first surface, init opens it
 * if the surface already exists, and onResume reopens it after a pause. CaptureActivityHandler
 * drives decoding and calls back into handleDecode, which beeps and vibrates. It then asks for
 * confirmation, extracts an ID from JSON, or passes the raw text back.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.torvania.R;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.tech.custom.CustomDialog;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.io.IOException;

import org.json.JSONObject;

public class MaMipcaCaptureActivity extends Activity implements SurfaceHolder.Callback, PermissionInterface {

	/**
	 * These are values for the ACTIVITY_CLASS extra, and each one selects a branch in
	 * handleDecode. Any other value, including the default 0, makes a decode do nothing beyond the
	 * timer reset, beep and vibration.
	 */
	public static final int ACTIVITY_ADD_PERIPHERAL_DEVICE = 1;
	public static final int ACTIVITY_CREATE_ACCOUNT = 2;
	public static final int ACTIVITY_ADD_DEVICE_XM = 3;
	public static final String ACTIVITY_CLASS = "ACTIVITY_CLASS";
	
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume and init use it to decide between
	 * opening the camera now and waiting for the surface callback.
	 */
	private boolean m_bIshasSurface;
	private InactivityTimer m_inactivityTimer;
	private boolean m_bIsplayBeep;
	private CaptureActivityHandler m_handler;
	private boolean m_bIsVibrate;

	private ViewfinderView m_viewfinderView;
	private MediaPlayer m_mediaPlayer;
	/**
	 * Rewinds the beep after each play, so the same prepared player can start again on the next
	 * scan.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	private static final float BEEP_VOLUME = 0.10f;
    public static final long VIBRATE_DURATION = 200L;
    
    private RelativeLayout m_layoutCamera;
    private SurfaceView m_surfaceView;
    /**
     * Set at the end of init, after permission is granted. onPause closes the camera driver only
     * when this is set, and onResume reopens the camera only when it is set.
     */
    private boolean m_bIsOk;
    private int m_s32ActivityType;
    private PermissionHelper mPermissionHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_ma_capture);
		m_layoutCamera = (RelativeLayout)findViewById(R.id.layout_camera);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.qr_code);

		m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		m_surfaceView = (SurfaceView)findViewById(R.id.preview_view);
		
		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);
		
		m_s32ActivityType = this.getIntent().getIntExtra(ACTIVITY_CLASS, 0);
		
		m_bIshasSurface = false;
		m_bIsOk = false;
		// CameraManager must be initialized here, before any CameraManager.get() call in
		// initCamera or onPause.
		CameraManager.init(getApplication());
		m_inactivityTimer = new InactivityTimer(this);

		mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		//设置该界面所需的全部权限
		return new String[]{
				Manifest.permission.CAMERA,
		};
	}

	@Override
	public void requestPermissionsSuccess() {
		init();
	}

	@Override
	public void requestPermissionsFail() {

	}

	public View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// With no surface yet, the callback is registered so that surfaceCreated opens the camera.
		// If the surface survived a pause, the camera is reopened directly, but only once
		// permission is granted and no handler is running.
		if(!m_bIshasSurface){
			SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (m_bIsOk && m_handler == null) {
			initCamera(m_surfaceView.getHolder());
		}
	}

	private void init(){
		SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
		// If the surface appeared before permission was granted, the camera is opened here.
		// Otherwise the callback is registered and surfaceCreated opens it.
		if(m_bIshasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		m_bIsplayBeep = true;
		AudioManager audioService = (AudioManager)getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
		// Vibration stays on regardless of the ringer mode.
		if(audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
			m_bIsplayBeep = false;
		}
		
		initBeepSound();
		m_bIsVibrate = true;
		
		m_bIsOk = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Quitting the handler and setting it to null before the driver closes lets onResume see
		// that the camera has to be reopened.
		if (m_handler != null) {
			m_handler.quitSynchronously();
			m_handler = null;
		}
		
		if(m_bIsOk){
			CameraManager.get().closeDriver();
		}
	}

	@Override
	protected void onDestroy() {
		m_inactivityTimer.shutdown();
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
		super.onDestroy();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		// Resets the inactivity timer on each successful decode.
		m_inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		
		String strResult = result.getText();
		LogUtil.d("resultString = " + strResult);

		switch (m_s32ActivityType) {
			case ACTIVITY_ADD_PERIPHERAL_DEVICE:
				showSureDialog(strResult, null);
				break;

			case ACTIVITY_CREATE_ACCOUNT:
				// Expects a JSON object and returns its D string as RESULT. If parsing fails, a
				// toast is shown and the activity still finishes, without a result having been
				// set.
				String strID = "";
				try{
					JSONObject json = new JSONObject(strResult);
					strID = json.getString("D");

					Intent intent = new Intent();
					intent.putExtra("RESULT", strID);
					setResult(RESULT_OK, intent);
				}
				catch(Exception e){
					e.printStackTrace();
					Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
				}
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				finish();
				break;
				
			// Returns the scanned text unchanged as RESULT.
			case ACTIVITY_ADD_DEVICE_XM:
				Intent intent = new Intent();
				intent.putExtra("RESULT", strResult);
				setResult(RESULT_OK, intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				finish();
				break;
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// A RuntimeException while opening the driver paints both views black and leaves no
			// handler. Other exceptions just return, also without creating a handler.
			CameraManager.get().openDriver(surfaceHolder, m_layoutCamera);
			m_surfaceView.setBackgroundResource(android.R.color.transparent);
			m_viewfinderView.setBackgroundResource(android.R.color.transparent);
		} catch (RuntimeException e) {
			e.printStackTrace();
			m_surfaceView.setBackgroundResource(R.color.black);
			m_viewfinderView.setBackgroundResource(R.color.black);
			return;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The handler is created only after the driver opened, and at most once until onPause
		// clears it.
		if (m_handler == null) {
			m_handler = new CaptureActivityHandler(this, null, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Only the first surfaceCreated call opens the camera, until surfaceDestroyed clears the
		// flag again.
		if(!m_bIshasSurface){
			m_bIshasSurface = true;
			initCamera(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		m_bIshasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public ViewfinderView getViewfinderView() {
		return m_viewfinderView;
	}

	/**
	 * Returns null while the camera is closed, that is, between onPause and the next successful
	 * initCamera.
	 */
	public Handler getHandler() {
		return m_handler;
	}

	public void drawViewfinder() {
		if(m_viewfinderView!=null) {
			m_viewfinderView.drawViewfinder();
		}
	}

	private void initBeepSound() {
		// The player is built once, and only when beeping is on. A failed load leaves
		// m_mediaPlayer null, so playBeepSoundAndVibrate skips the sound.
		if (m_bIsplayBeep && m_mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				m_mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(),file.getLength());
				file.close();
				m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				m_mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				m_mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (m_bIsplayBeep && m_mediaPlayer!=null) {
			m_mediaPlayer.start();
		}
		if (m_bIsVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * Confirming returns the scanned text as DID with RESULT_OK. Cancelling restarts the preview
	 * and decoding so the user can scan again.
	 */
	public void showSureDialog(final String strId, final String strName){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.capture_scan_sure_add);
		
		builder.setMessage("ID: " + strId);
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				Intent intent = new Intent();
				intent.putExtra("DID", strId);
                setResult(RESULT_OK, intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				finish();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_handler.restartPreviewAndDecode();
				dialog.cancel();
			}
		});
		builder.create().show();		
	}
}
