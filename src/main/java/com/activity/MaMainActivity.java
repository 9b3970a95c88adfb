/*
 * Main screen: an ActivityGroup whose TabHost runs three child activities (device, account, help)
 * as tabs, and which restyles the tab bar whenever the selection changes. The tab tags set in
 * createTabs are the same strings the change listener compares, and the listener looks up tabs by
 * child positions 0 to 2, so tab order and tags must stay in step. The back key sends the task to
 * the background instead of finishing. On resume, a pending alarm flag from MaApplication opens
 * the alarm screen. On destroy, two notifications are cancelled.
 */
package com.activity;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.MaApplication;
import com.torvania.R;

public class MaMainActivity extends ActivityGroup {

    private final String TAG = "smart_" + getClass().getSimpleName();
    private TabWidget m_tabWidget;
    TabHost m_tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_main);

        try
        {
            // The flag is read by reflection as a static field (hence getInt(null)); when the
            // field does not exist it is silently skipped, and an access failure is only logged.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalAccessException e)
        {
            Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
        }

        createTabs();

	}

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
    }

	private void createTabs() {

		m_tabHost = (TabHost) findViewById(R.id.tabhost);
		m_tabWidget = (TabWidget)findViewById(android.R.id.tabs);
		m_tabWidget.setStripEnabled(false);
		// Passing the LocalActivityManager is what lets the tabs below take Intents as content and
		// run those activities inside this group.
		m_tabHost.setup(getLocalActivityManager());

		// Bottom padding is reduced by 4 pixels from its layout value.
		m_tabHost.setPadding(m_tabHost.getPaddingLeft(),
				m_tabHost.getPaddingTop(),
				m_tabHost.getPaddingRight(),
				m_tabHost.getPaddingBottom() - 4);

		Intent intent;
		// Color for unselected tab titles; despite the prefix it is a local.
		int m_nTextColor = getResources().getColor(R.color.body_text);
		// The tag "Device" must match the string tested in onTabChanged; it starts with the _sel
		// icon because it is the first selected tab.
		intent = new Intent(m_tabHost.getContext(), MaDeviceActivity.class);
		m_tabHost.addTab(m_tabHost
				.newTabSpec("Device")
				.setIndicator(getString(R.string.all_device),
						getResources()
								.getDrawable(R.drawable.all_device_sel))
				.setContent(intent));

		intent = new Intent(m_tabHost.getContext(),
				MaSelectAccountActivity.class);

		// The tag "Manage" is the one onTabChanged compares to highlight this tab.
		m_tabHost.addTab(m_tabHost
				.newTabSpec("Manage")
				.setIndicator(getString(R.string.all_account),
						getResources()
								.getDrawable(R.drawable.all_account))
				.setContent(intent));

			intent = new Intent(m_tabHost.getContext(), MaHelpsActivity.class);
			// The tag "Help" is the one onTabChanged compares to highlight this tab.
			m_tabHost.addTab(m_tabHost
					.newTabSpec("Help")
					.setIndicator(getString(R.string.all_help),
							getResources()
									.getDrawable(R.drawable.all_help))
					.setContent(intent));

		m_tabHost.setCurrentTab(0);

			// Sets the starting look: every tab gets the bar background, which is set only here,
			// and only the current tab's title gets the selected color.
			for (int i = 0; i < m_tabWidget.getChildCount(); i++) {
				m_tabWidget.getChildAt(i).setBackgroundColor(
						getResources()
								.getColor(R.color.bottom_bg));

				TextView tv = (TextView) m_tabWidget
						.getChildAt(i).findViewById(android.R.id.title);

				if (m_tabHost.getCurrentTab() == i) {
					tv.setTextColor(getResources().getColor(
							R.color.bottom_text_sel));
				} else {
					tv.setTextColor(m_nTextColor);
				}
			}


		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			// Resets all three icons and titles to the unselected look, then highlights the tab
			// whose tag matches; an unknown tag leaves every tab unselected.
			public void onTabChanged(String paramAnonymousString) {
                ImageView imageView0 = (ImageView) m_tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
                imageView0.setImageDrawable(getResources().getDrawable(R.drawable.all_device));
                ImageView imageView1 = (ImageView) m_tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
                imageView1.setImageDrawable(getResources().getDrawable(R.drawable.all_account));
                ImageView imageView2 = (ImageView) m_tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
                imageView2.setImageDrawable(getResources().getDrawable(R.drawable.all_help));
                TextView tv0 = (TextView) m_tabWidget
                        .getChildAt(0).findViewById(
                                android.R.id.title);
				TextView tv1 = (TextView) m_tabWidget
						.getChildAt(1).findViewById(
								android.R.id.title);
				TextView tv2 = (TextView) m_tabWidget
						.getChildAt(2).findViewById(
								android.R.id.title);
                tv0.setTextColor(getResources().getColor(
                        R.color.body_text));
				tv1.setTextColor(getResources().getColor(
						R.color.body_text));
				tv2.setTextColor(getResources().getColor(
						R.color.body_text));

                if (paramAnonymousString.equals("Device")) {
                    imageView0.setImageDrawable(getResources().getDrawable(R.drawable.all_device_sel));
                    tv0.setTextColor(getResources().getColor(
                            R.color.bottom_text_sel));
				} else if (paramAnonymousString.equals("Manage")) {
					imageView1.setImageDrawable(getResources().getDrawable(R.drawable.all_account_sel));
					tv1.setTextColor(getResources().getColor(
							R.color.bottom_text_sel));
                }
                else if (paramAnonymousString.equals("Help")) {
					imageView2.setImageDrawable(getResources().getDrawable(R.drawable.all_help_sel));
                    tv2.setTextColor(getResources().getColor(
                            R.color.bottom_text_sel));
                }
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            // Only the first key-down counts, so holding the key does not repeat it;
            // moveTaskToBack keeps this activity and its tabs alive instead of finishing.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                moveTaskToBack(true);
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");

		super.onResume();

        if(MaApplication.getIsAlarming())
        {
            // The flag is cleared before the alarm screen starts, so a later resume does not open
            // it again.
            MaApplication.setIsAlarming(false);
            Intent intent = new Intent(this, MaAlarmExActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
	}

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestory()");

        // Each notification is cancelled by its id.
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // alarm and recording notifications
        nm.cancel(32768);
        nm.cancel(32769);

        super.onDestroy();
        Log.d(TAG, "onDestory() exit");
    }
}
