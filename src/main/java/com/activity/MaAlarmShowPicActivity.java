/*
 * Shows one picture whose address arrives in the launching intent's "PATH" extra, loads it through
 * the shared ImageLoader behind a spinner, and lets the user save what is displayed as a PNG. The
 * save button appears only after a load completes. Pressing it copies the ImageView's drawing
 * cache on the UI thread, writes the copy on a worker thread and asks the media scanner to index
 * the file. The worker then posts message 111 to mHandler, which shows a toast on success and
 * hides the wait dialog. The back button and the back key both finish with a slide-out animation.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.MaApplication;
import com.android.LoadingDialog;
import com.torvania.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tech.util.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 显示高清图片
 *
 */
@SuppressLint("HandlerLeak")
public class MaAlarmShowPicActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();
	
	LinearLayout m_layoutPic = null;
	ProgressBar m_pbWait = null;
	/**
	 * Created only when a PATH extra is present; shown at the start of a save and dismissed by
	 * mHandler or by onStop.
	 */
	private LoadingDialog m_dialogWait = null;

   
    /**
     * Shared by the back and save buttons; savePictureToLocal chooses the file name itself from
     * the current time, so the argument passed here carries no name.
     */
    public final View.OnClickListener m_clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_save:
				savePictureToLocal("");
				break;
			}
		}};

    private ImageView imageView;
	private Button btnSave;
	private DisplayImageOptions options;
      /**
       * Runs on the main thread, so the save thread's result is turned into UI work here; arg1 is
       * 1 when a file was written and 0 otherwise, and the dialog is dismissed in both cases.
       */
      private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 111){
    			if(msg.arg1 == 1){
    				MaApplication.showToastTips(R.string.all_save_ok);
    			}
    			if(m_dialogWait != null && m_dialogWait.isShowing()){
					m_dialogWait.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_show_pic);
		
		//设置资源
		m_layoutPic = (LinearLayout) findViewById(R.id.layout_pic);
		m_pbWait = (ProgressBar) findViewById(R.id.pb_wait);
		
		//获取外面传过来的图片路径
		Intent intent = getIntent();
		// Without a PATH extra nothing is loaded, the save button stays hidden and the wait dialog
		// remains null.
		final String strPicPath = intent.getStringExtra("PATH");
		if (strPicPath != null) {
			m_dialogWait = new LoadingDialog(this);
			m_dialogWait.setText(getString(R.string.all_please_wait));
			// Empty or failed loads show image_default, disk caching lets a reopened picture skip
			// the download, and RGB_565 stores two bytes per pixel instead of four.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_default)
			.showImageOnFail(R.drawable.image_default).resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
			.build();
			imageView =(ImageView) findViewById(R.id.image);
			final ProgressBar spinner =(ProgressBar)findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(strPicPath, imageView,options, new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingStarted(String imageUri, View view) {
			        spinner.setVisibility(View.VISIBLE);
			    }

			    @Override
			    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			        // On failure the placeholder is displayed but the save button stays hidden, so
			        // only a real picture can be saved.
			        spinner.setVisibility(View.GONE);
			        imageView.setVisibility(View.VISIBLE);
			        imageView.setFocusable(true);
					imageView.setFocusableInTouchMode(true);
					imageView.requestFocus();
					imageView.requestFocusFromTouch();
				}

			    @Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			        spinner.setVisibility(View.GONE);
			        imageView.setVisibility(View.VISIBLE);
			        imageView.setFocusable(true);
					imageView.setFocusableInTouchMode(true);
					imageView.requestFocus();
					imageView.requestFocusFromTouch();
			        // The save button is revealed only here, after a real bitmap is on screen.
			        findViewById(R.id.btn_save).setVisibility(View.VISIBLE);

				}
			});
		}
		//设置监听器
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		// setViewListenerEx returns the view it bound, which is kept as btnSave.
		btnSave = (Button) ViewUtil.setViewListenerEx(this, R.id.btn_save, m_clickListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// This override finishes the screen directly and does not set mIsActivityFinished as
			// the base class does.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false, reporting the key as not consumed.
		return false;
	}

	/**
	 * The drawing cache must be read on the UI thread and is switched off straight away, so
	 * Bitmap.createBitmap copies it first and the worker thread uses only the copy; a null cache
	 * yields no file and a failure message.
	 */
	private void savePictureToLocal(String path) {
		m_dialogWait.show();
		imageView.setDrawingCacheEnabled(true);
		Bitmap cache = imageView.getDrawingCache();
		final Bitmap bm = cache != null ? Bitmap.createBitmap(cache) : null;
		imageView.setDrawingCacheEnabled(false);
		//执行保存图片
		new Thread(){
			public void run() {
				Calendar calendar = Calendar.getInstance();
				// The file name is the digits of getTimeInMillis() plus ".png", so each save gets
				// its own file unless two run in the same millisecond.
				File file = bm != null ? saveBitmapToLocal(bm, String.valueOf(calendar.getTimeInMillis())+".png") : null;
				if(file != null) {
					//Intent主要是发了个广播，告诉手机多媒体接收这个消息，更新相册，这样你刚保存的图片就能立即到手机相册里看到
					Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					localIntent.setData(Uri.fromFile(file));
					sendBroadcast(localIntent);
				}
				//结束
				mHandler.obtainMessage(111, file != null ? 1 : 0, 0).sendToTarget();
			};
		}.start();
	}
	
    /**
     * 保存图片到手机
     * @param bm 图片
     * @param url 文件路径
     */
    private File saveBitmapToLocal(Bitmap bm, String url){
		// Files go under MaApplication.getPicPath(); an existing file with the same name is
		// deleted before writing.
		File file = new File(MaApplication.getPicPath() + "/"+url);
		if(file.exists()){
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				// The stream is closed even if compress or flush throws; any IO error is printed
				// and the method returns null.
				out.close();
			}
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }

	/**
	 * skip keeps calling the wrapped stream until n bytes are passed; when the wrapped stream
	 * skips nothing, one byte is read to tell a stall from end of stream. Example: n=10, inner
	 * skip returns 4, then 0 (one byte read, total 5), then 5, giving 10.
	 */
	static class FlushedInputStream extends FilterInputStream {
	  public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	  }
	  @Override
	  public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
		  long bytesSkipped = in.skip(n - totalBytesSkipped);
		  if (bytesSkipped == 0L) {
			  int aByte = read();
			  // End of stream stops the loop early, so fewer than n bytes may be reported.
			  if (aByte < 0) {
				  break;
			  } else {
				  bytesSkipped = 1;
			  }
		  }
		  totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	  }
	}
	public interface ImageCallback {
	    public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the dialog from staying attached once the screen is no longer
		// visible.
		if(m_dialogWait != null && m_dialogWait.isShowing()){
			m_dialogWait.dismiss();
		}
	}

}
