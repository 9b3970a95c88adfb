/*
 * Sets up each video test in the same way and clears it afterwards. login resets, logs in as demo,
 * registers panel 10001 as the online device in both MaSingleton and NetManage, and empties the
 * picture and local-video folders so tests can count files from zero. logout only resets.
 */
package com.activity;

import static org.junit.Assert.assertEquals;

import com.MaApplication;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;
import com.torvania.TestSupport;

import java.io.File;

/** The state the video screens start from: the "demo" platform login, its panel 10001 selected. */
final class VideoTestSupport {

	static void login() throws Exception {
		TestSupport.reset();
		// The login call must return 0 before any screen is opened.
		assertEquals(0, TestSupport.login("demo", "123456", 1));
		CmsDevOnlineInfo dev = new CmsDevOnlineInfo();
		dev.setUserId("10001");
		dev.setUserName("Home panel");
		dev.setDevType(0x5C040004L);
		dev.setIsOnline(1);
		dev.setXmlP2pId("P2P-10001");
		MaSingleton.getSingleton().setCmsDevOnlineInfo(dev);
		NetManage.getSingleton().setDeviceInfo("10001");
		NetManage.getSingleton().setStuctSingleDevList(dev);
		for (String dir : new String[] { MaApplication.getPicPath(), MaApplication.getLocalVideoPath() }) {
			File[] files = new File(dir).listFiles();
			// listFiles returns null when the folder does not exist; the loop's condition then
			// skips it.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	static void logout() throws Exception {
		TestSupport.reset();
	}

	static String[] names(String dir) {
		String[] names = new File(dir).list();
		// File.list gives no order, so the names are sorted before tests compare them.
		java.util.Arrays.sort(names);
		return names;
	}
}
