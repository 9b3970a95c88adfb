package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.MaApplication;
import com.network.CmsDevOnlineInfo;
import com.tech.struct.StructAlarmInfo;
import com.torvania.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaDataBaseTest {
	private MaDataBase m_db;

	@Before
	public void setUp() throws Exception {
		// The helper keeps the first Context it ever got; each test has a new application.
		TestSupport.clearStatic(MaDataBase.DatabaseHelper.class, "m_instance");
		m_db = new MaDataBase(RuntimeEnvironment.getApplication());
		// As NetManage does on the online-device reply (0x1003).
		m_db.selectTable(MaDataBase.TABLE_DEVICE);
		m_db.createTable();
		insert("A", 1, 2, 1);
		insert("B", 1, 0, 0);
		insert("C", 0, 0, 0);
	}

	private void insert(String userId, int online, int status, int select) {
		CmsDevOnlineInfo info = new CmsDevOnlineInfo();
		info.setUserId(userId);
		info.setUserName("name" + userId);
		info.setIsOnline(online);
		info.setDevStatus(status);
		m_db.insertDeviceAllData(info, select);
	}

	private String ids(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void rowsAreReadBackByStatus() {
		assertEquals("ABC", ids(m_db.fetchDeviceAllData()));
		assertEquals("AB", ids(m_db.fetchDeviceOnlineAllData()));
		assertEquals("C", ids(m_db.fetchDeviceOfflineAllData()));
		assertEquals("A", ids(m_db.fetchDeviceArmDeviceData()));
		assertEquals("B", ids(m_db.fetchDeviceDisarmDeviceData()));
	}

	/** The update methods write the device table the readers use (no table_online exists). */
	@Test
	public void updatesReachTheDeviceTable() {
		assertTrue(m_db.updateOnliveDataOnline("C", 1));
		assertEquals("ABC", ids(m_db.fetchDeviceOnlineAllData()));

		// Tapping a device moves the selection from the old row to the new one.
		assertTrue(m_db.updateOnliveData(1, 0));
		assertTrue(m_db.updateOnliveData(2, 1));
		Cursor c = m_db.fetchDeviceAllData();
		StringBuilder sel = new StringBuilder();
		while (c.moveToNext()) {
			sel.append(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_SELECT)));
		}
		c.close();
		assertEquals("010", sel.toString());
	}

	/** A pushed arm-state report (1401 disarm, 3441 stay, 3401 arm) lands in the row and is broadcast. */
	@Test
	public void pushedArmStateUpdatesRowAndTellsScreens() {
		StructAlarmInfo info = new StructAlarmInfo();
		info.setUserId("A");
		info.setCid("1401");
		MaApplication.setIsNewOnlineStatus(false);
		MaApplication.newNotifyFromRemote(info);

		assertEquals("AB", ids(m_db.fetchDeviceDisarmDeviceData()));
		assertEquals("", ids(m_db.fetchDeviceArmDeviceData()));
		assertTrue(MaApplication.getIsNewOnlineStatus());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS", last.getAction());
		assertEquals("A", last.getStringExtra("IT_DEV_ID"));
		assertEquals(0, last.getIntExtra("IT_DEV_STATUS", -1));
	}
}
