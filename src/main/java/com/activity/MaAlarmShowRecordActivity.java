/*
 * Plays an alarm video clip. The "RECORD_PATH" URL is downloaded to a fixed local file on a
 * background thread while a text view shows percent progress, and an optional "PATH" picture is
 * fetched on another thread and set as the background of the video container. The RealView player
 * is built in onResume and torn down in onStop. m_handler starts playback when the download
 * finishes, but only if the player already exists, tracked by two shared flags. Tapping the player
 * toggles playback of the local file, and with no RECORD_PATH the activity finishes at once.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MaApplication;
import com.torvania.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.tech.util.ViewUtil;
import com.view.RealView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MaAlarmShowRecordActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();
	
	private String strPicPath = null;
	private String strRecordPath = null;
	
	private LinearLayout mLayoutPic = null;
	private ProgressBar mPbWait = null;
	private TextView m_tvRecord = null;

	/**
	 * Read by the download thread after each chunk; onDestroy clears it so the loop ends after the
	 * chunk in progress.
	 */
	boolean m_bIsDownloading = false;
	
	/**
	 * Set by the download thread before it connects; read on the main thread to start playback.
	 */
	private String mLocalPath = null;

	private RealView		m_real = null;
	
	private DisplayImageOptions options;
	
	/**
	 * Set by initVideo and cleared by onStop, so onResume builds a new player after each stop.
	 */
	private boolean mIsVideoViewCreated = false;
	/**
	 * Set when message 2 arrives, so a player built later starts out visible.
	 */
	private boolean mIsDownloadFinished = false;
	
	/**
	 * Holds the last decoded picture; a failed load leaves it unchanged and returns whatever it
	 * held, initially null.
	 */
	private Drawable mDrawable = null;

	//下载进度
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler(){
		// what 1 carries a progress percentage in arg1; what 2 means the read loop reached end of
		// stream.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String str = getString(R.string.show_pic_buffer) + msg.arg1 + "%";
				m_tvRecord.setText(str);
			}
			//下载完成
			else if (msg.what == 2) {
				if (m_real != null) {
					m_real.setVisibility(View.VISIBLE);
				}
				m_tvRecord.setVisibility(View.GONE);
				
				mIsDownloadFinished = true;
				
				// If the player does not exist yet, nothing starts here; initVideo then only makes
				// it visible and playback waits for a tap.
				if(mIsVideoViewCreated && m_real != null){
					m_real.stopPlayLocalFile();
					if(mLocalPath != null) {
						m_real.startPlayLocalFile(mLocalPath);
					}					
				}
			}
		}
	};
	
	//设置监听器
	public final View.OnClickListener m_clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm_show_record);
		
		//设置资源
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		m_tvRecord = (TextView) findViewById(R.id.tv_record);
		mLayoutPic = (LinearLayout) findViewById(R.id.layout_pic);//布局
		mPbWait = (ProgressBar) findViewById(R.id.pb_wait);//进度条
		
		//获取外面传过来的图片路径
		Intent intent = getIntent();
		strPicPath = intent.getStringExtra("PATH");//图片
		strRecordPath = intent.getStringExtra("RECORD_PATH");//视频
		if (strPicPath != null) {
			//从网络地址读取图片
	        loadDrawable(strPicPath);
		}
		
		// 下载视频
		if(strRecordPath != null) {
			// Both flags are set before the thread starts, so the thread never sees stale values.
			m_bIsDownloading = true;
			mIsDownloadFinished = false;
			new downloadRecordThread().start();
		} else {
			finish();
			// Recorded so code checking mIsActivityFinished knows the screen is closing.
			mIsActivityFinished = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but the flag limits it to building one player per visible period.
		initVideo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback and releases the player, dropping the reference so the next initVideo
		// creates a fresh one.
		if(m_real != null){
			if(m_real.isPlay()){
				m_real.stopPlayLocalFile();
			}
			m_real.destroy();
			m_real = null;
		}
		if(mLayoutPic.getChildCount() > 0){
			// Removing the old player keeps the next initVideo from stacking a second one in the
			// container.
			mLayoutPic.removeAllViewsInLayout();
		}
		mIsVideoViewCreated = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_bIsDownloading = false;
	}
	
	private void initVideo(){
		if(!mIsVideoViewCreated){
			// The player fills mLayoutPic, whose background holds the picture, and stays invisible
			// until the download has finished.
			m_real = new RealView(this, 0xFF);
			m_real.setShowBorder(false);
			m_real.setShowTime(true);
			
			mLayoutPic.addView(m_real, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
			if(mIsDownloadFinished){
				m_real.setVisibility(View.VISIBLE);//显示真实视频
			}else{
				m_real.setVisibility(View.INVISIBLE);//不显示真实视频
			}
			
			m_real.setOnClick(new RealView.ICallBack() {
				@Override
				public void onClickView(int iView, int iMode) {
					//是否正在播放
					if (m_real.isPlay()) {
						//停止播放
						m_real.stopPlayLocalFile();
					} else {
						// Playback only starts once mLocalPath has been set by the download
						// thread.
						m_real.stopPlayLocalFile();
						if(mLocalPath != null) {
							m_real.startPlayLocalFile(mLocalPath);
						}
					}
				}
			});
			mIsVideoViewCreated = true;
		}
	}

    /**
     * Always returns null; the picture reaches the screen through the local handler, which hides
     * the spinner and sets it as mLayoutPic's background. The handler binds to the calling
     * thread's looper, so this must be called on the main thread.
     */
    public Drawable loadDrawable(final String imageUrl) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                mPbWait.setVisibility(View.GONE);
                mLayoutPic.setBackgroundDrawable((Drawable) message.obj);
            }
        };

        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    /**
     * 返回图片
     */
    public Drawable loadImageFromUrl(String url) {
    	Log.d(TAG, "start loadImage:(" + url + ") ");
    	InputStream is = null;
    	try {
    		//URL设置
    		URL m = new URL(url);
    		
    		// Any exception is printed and the previous mDrawable is returned; the stream is
    		// closed in finally either way.
    		URLConnection conn = m.openConnection(); 
    		is = conn.getInputStream(); 
    		
    		//流
    		is = new FlushedInputStream(is);
    		// If decoding fails this gives null, and the drawable is then built around a null
    		// bitmap.
    		Bitmap bitmap = BitmapFactory.decodeStream(is);
    		
    		mDrawable = new BitmapDrawable(bitmap);
    		
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    	return mDrawable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false, reporting the key as not consumed.
		return false;
	}
	
	private class downloadRecordThread extends Thread{
		public void run() {
			InputStream is = null;
			FileOutputStream fs = null;
			try {
				// Every download overwrites the same Alarm.264 file, so only one clip is kept.
				mLocalPath = MaApplication.getAlarmVideoPath() + "/Alarm.264";
				File file = new File(mLocalPath);
				if (file.exists()) {
					file.delete();
					file.createNewFile();
				}
				//URL设置
				URL url= new URL(strRecordPath);
				
				HttpURLConnection conn =(HttpURLConnection)url.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length, and then no
				// progress messages are sent.
				int lenghtOfFile = conn.getContentLength();
				
				// 下载函数
				//获取下载文件
				is = conn.getInputStream();
				// 输出流
				fs = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;
				int n =0;
				
				while (true) {
					Message message = new Message();
					length = is.read(buffer);
					// The "finished" message 2 is sent only on end of stream; leaving through the
					// m_bIsDownloading check sends none.
					if (length <= 0) {
						message.what = 2;
						m_handler.sendMessage(message);
						break;
					}
					//写入到文件中
					n = n + length;
					message.what = 1;
					if (lenghtOfFile > 0) {
						// Float division keeps small fractions: n=2048 of 4096 bytes gives 0.5
						// times 100, so 50 percent, where integer division would give 0.
						message.arg1 = (int)( ((float) n / lenghtOfFile) * 100);
						m_handler.sendMessage(message);
					}
					
					// Progress is posted before the chunk is written, so the percentage can lead
					// the file by one buffer of 1024 bytes.
					fs.write(buffer, 0, length);
					if (!m_bIsDownloading){
						break;
					}
				}
				fs.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// The finally block closes both streams again, covering exits through an
					// exception.
					if (fs != null) fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
