/*
 * Shows a web page in a WebView that is created only on demand. onCreate reads the URL from the
 * intent, falling back to a fixed address when it is null or empty, and registers a receiver for
 * "MAIN_TAB_CHANGED". An OPEN extra of 1 loads the page if isNeedRefresh is set, and 2 destroys
 * the WebView; a loading animation runs from the start of the load until progress reaches 100. The
 * back key steps back through web history.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvania.R;

public class MaWebActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	
	private LinearLayout mLayoutContent;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	
	private WebChromeClient.CustomViewCallback customViewCallback;
	private String m_url = null;
	/**
	 * True while no page is loaded or loading. LoadUrl sets it false and destroyWebView sets it
	 * true, so repeated OPEN=1 broadcasts load only once.
	 */
	private boolean isNeedRefresh = true;
	private WebView webView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_load_web);
        mLayoutContent = (LinearLayout)findViewById(R.id.layout_fragment);
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        
        Intent intent = getIntent();
        m_url = intent.getStringExtra("URL");
        if (m_url == null || m_url.equals("")) {
        	m_url = "http://www.vendor.example/ad";
        }
        
        isNeedRefresh = true;
        
        registerBoradcastReceiver();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns true only when it steps back in the page history; every other key returns false
    	// without calling super.onKeyDown.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if (null != webView && webView.canGoBack()) {
    			webView.goBack();
    			return true;
    		}
    	}
    	return false;
    }
    
    private void changeState(int state) {
    	// State 0 stops and hides the animation, 1 shows and starts it; other values do nothing.
    	switch (state) {
    	case 0:
    		mLoadAnim.stop();
    		mLoadingView.setVisibility(View.INVISIBLE);
    		break;
    	case 1:
    		mLoadingView.setVisibility(View.VISIBLE);
    		mLoadAnim.start();
    		break;
    	}
    }
	
	
    @Override
    protected void onResume() {
    	super.onResume();
    }

    class MyWebViewClient extends WebViewClient{  
        @Override  
        public void onPageFinished(WebView view,String url) {  
       	 	super.onPageFinished(view,url);  
        }  
   }  
	
	private void LoadUrl() {
		isNeedRefresh = false;
		LinearLayout.LayoutParams WebParam =  
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		webView = new WebView(this);  
        webView.setLayoutParams(WebParam); 
        
        // Clears any earlier content so only the new WebView is in the layout.
        if (mLayoutContent.getChildCount() > 0) {
        	mLayoutContent.removeAllViewsInLayout();
        }
        
        mLayoutContent.addView(webView);
		
        webView.getSettings().setJavaScriptEnabled(true);  
        webView.getSettings().setUseWideViewPort(true);  
       
        // Every link is loaded in this same WebView, and returning true stops the default
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
        });  
        
        webView.setWebChromeClient(new DefaultWebChromeClient());  
        

        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        
        webView.getSettings().setLoadWithOverviewMode(true); 

        webView.getSettings().setBuiltInZoomControls(true); 

        webView.getSettings().setSupportZoom(true); 
        
        webView.loadUrl(m_url);  
        // The animation runs until DefaultWebChromeClient sees progress 100.
        changeState(1);
	}
	
    private class DefaultWebChromeClient extends WebChromeClient {  
  
        public void onShowCustomView(View view, CustomViewCallback callback) {  
        }  
  
  
        public void onHideCustomView() {  
        }  
 
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only a complete load hides the animation.
			if (newProgress == 100)
			{
				isNeedRefresh = false;
				changeState(0);
			}
		}  
    }  
    
    private void setFullScreen() {
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    private void quitFullScreen() {
    	 final WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
         // Clears only the fullscreen bit by masking it out of the current flags.
         attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
         getWindow().setAttributes(attrs); 
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		  
		 @Override
		        public void onReceive(Context context, Intent intent) {

		            String action = intent.getAction();
		            
		            // The filter registered below admits only this action.
		            if (action.equals("MAIN_TAB_CHANGED")) {

		                int open = intent.getIntExtra("OPEN", 0);
		                if (open == 1) {
		                	if (isNeedRefresh) {
		                		LoadUrl();
		                	}
		                } else if (open == 2) {
		                	destroyWebView();
		                }
		            } 

		        }
	  };
	  
	public void registerBoradcastReceiver() {
		  
	        IntentFilter myIntentFilter = new IntentFilter();
	        myIntentFilter.addAction("MAIN_TAB_CHANGED");
	        registerReceiver(m_broadcastReceiver, myIntentFilter);
	}
	 
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		// Unregisters before the WebView is torn down, so no late broadcast can recreate it.
		if (null != m_broadcastReceiver) {
			unregisterReceiver(m_broadcastReceiver);
		}
		destroyWebView();
		super.onDestroy();
	}
	
	private void destroyWebView() {
		 if (null != webView) {
			 // Loading is stopped before the view is removed and destroyed, and the field is
			 // nulled so later calls skip this block.
			 webView.stopLoading();
			 mLayoutContent.removeView(this.webView);
			 webView.destroy();
			 webView = null;
		 }
		 
		 if (mLayoutContent.getChildCount() > 0) {
			 mLayoutContent.removeAllViewsInLayout();
		 }
		 
		 // Makes the next OPEN=1 broadcast build and load a new WebView.
		 isNeedRefresh = true;
	}
}
