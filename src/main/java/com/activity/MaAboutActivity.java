/*
 * Shows an about screen. On creation it puts the version name of the installed package named by
 * MaApplication.getPreferencesName() into tv_version. It wires the back, update and permission
 * buttons to one shared click listener, and hides the share button when
 * MaApplication.isHadWeixinFunc() reports false. Leaving through the back button or the hardware
 * back key finishes the activity with the same slide animation pair.
 */
package com.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.MaApplication;
import com.android.UpdateManager;
import com.torvania.R;
import com.tech.util.ViewUtil;
import com.util.PermissionUtil;

public class MaAboutActivity extends MaBaseActivity
{
    private final String TAG = "Activity_" + getClass().getSimpleName();
    /**
     * One listener serves every button and dispatches on the clicked view's id, so a new button
     * needs both a case here and a registration in onCreate.
     */
    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            @SuppressWarnings("unused")
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_update:
                    // A new UpdateManager is built on each tap, bound to this activity, and asked
                    // to check for an update.
                    UpdateManager manager = new UpdateManager(MaAboutActivity.this);
                    manager.checkUpdate();
                    break;
                case R.id.btn_permission:
                    PermissionUtil.showPermissionDialog(MaAboutActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_update);

        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try
        {
            // If no package of that name is installed, the exception is only printed and
            // tv_version keeps the text from its layout.
            info = manager.getPackageInfo(MaApplication.getPreferencesName(), 0);
            TextView tvVer = (TextView) findViewById(R.id.tv_version);
            tvVer.setText(info.versionName);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_update, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_permission, m_clickListener);
        
        // setViewListenerEx returns the view it wired, so its visibility can be changed right
        // away.
        View shareView = ViewUtil.setViewListenerEx(this, R.id.btn_share, m_clickListener);
        if(!MaApplication.isHadWeixinFunc())
        {
            shareView.setVisibility(View.GONE);
        }
        @SuppressWarnings("unused")
        TextView tvStatus = (TextView) findViewById(R.id.tv_p2p_status);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A repeat count of 0 limits this to the first key-down of a press, so holding the key
        // finishes the screen only once.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
    
}
