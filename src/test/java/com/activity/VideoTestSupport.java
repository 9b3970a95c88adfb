package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.MaApplication;
import com.network.CmsDevOnlineInfo;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The state the video screens start from: the "demo" platform login, its panel 10001 selected. */
final class VideoTestSupport {

	static void login() throws Exception {
		clearStatic(NetManage.class, "m_singleton");
		CmsServer.reset();
		MaAccount account = new MaAccount();
		account.setId("demo");
		account.setIp("127.0.0.1");
		account.setPort(8000);
		account.setType(1);
		MaSingleton.getSingleton().setAccount(account);
		StructNetInfo info = new StructNetInfo();
		info.setDomain("127.0.0.1");
		info.setPort(8000);
		info.setId("demo");
		info.setPsw("123456");
		info.setType(1);
		final List<Message> msgs = new ArrayList<Message>();
		NetManage.getSingleton().setNetInfo(info);
		NetManage.getSingleton().login(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				msgs.add(Message.obtain(msg));
			}
		});
		settle();
		assertEquals(4096, msgs.get(0).what);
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
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	static void logout() throws Exception {
		NetManage.getSingleton().finalClose();
		clearStatic(NetManage.class, "m_singleton");
		clearStatic(MaSingleton.class, "m_singleton");
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the stand-ins' replies and the screens' posted messages run. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static String[] names(String dir) {
		String[] names = new File(dir).list();
		java.util.Arrays.sort(names);
		return names;
	}
}
