package com.torvania;

import static org.junit.Assert.assertEquals;

import com.MaApplication;
import com.seldeto.api.CmsServer;
import com.tech.struct.StructAlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private ServiceController<PushService> m_service;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() throws Exception {
		// A test that failed before starting the service leaves this null.
		if (m_service != null) {
			m_service.destroy();
		}
		TestSupport.reset();
	}

	/** A sensor trips at a panel of the logged-in account: the alarm reaches the app's alarm list. */
	@Test
	public void raisedAlarmReachesTheApp() {
		m_service = TestSupport.startPush("demo");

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
