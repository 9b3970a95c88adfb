package com.torvania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.CmsServer;
import com.tech.struct.StructAlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private ServiceController<PushService> m_service;

	@Before
	public void setUp() throws Exception {
		clearDatabaseHelper();
		CmsServer.reset();
	}

	@After
	public void tearDown() throws Exception {
		if (m_service != null) {
			m_service.destroy();
		}
		clearDatabaseHelper();
	}

	private static void clearDatabaseHelper() throws Exception {
		Field f = MaDataBase.DatabaseHelper.class.getDeclaredField("m_instance");
		f.setAccessible(true);
		if (f.get(null) != null) {
			((MaDataBase.DatabaseHelper) f.get(null)).close();
		}
		f.set(null, null);
	}

	/** A sensor trips at a panel of the logged-in account: the alarm reaches the app's alarm list. */
	@Test
	public void raisedAlarmReachesTheApp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
		intent.putExtra("IP", "127.0.0.1");
		intent.putExtra("PORT", 8000);
		intent.putExtra("TYPE", 1);
		intent.putExtra("ID", "demo");
		m_service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

		String id = CmsServer.raiseAlarm("10001", 3);
		CmsServer.drain();

		assertEquals(1, MaApplication.getAlarmInfoList().size());
		StructAlarmInfo info = MaApplication.getAlarmInfoList().get(0);
		assertEquals(id, info.getAlarmId());
		assertEquals("10001", info.getUserId());
		assertEquals("1131", info.getCid());
		assertEquals(3, info.getZone());
		assertEquals("Back door", info.getZoneName());
	}
}
