/*
 * Brings the networking stack up from saved settings and tears it down again. setup initialises
 * the SDK, builds one MaAccount shared by three holders and a StructNetInfo for NetManage, logs
 * in, then opens NetManageAll through one of two paths depending on P2P support. destroy detaches
 * both native handles from their singletons, closes them on a worker thread, waits for it, and
 * then uninitialises the SDK.
 */
package com.seldeto.manage;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructNetInfo;
import com.util.SharedPreferencesUtil;

public class NetProcess {

	public static void setup() {
		// The SDK is initialised before any handle is opened below.
		NetCore.NCSdkInit();

		String ip = SharedPreferencesUtil.getRegAddress();
		int port = SharedPreferencesUtil.getRegPort();
		String usr = SharedPreferencesUtil.getUserId();
		String pwd = SharedPreferencesUtil.getPassword();
		long type = SharedPreferencesUtil.getUserType();

		String did = SharedPreferencesUtil.getUid();

		MaAccount account = new MaAccount();
		account.setId(usr);
		account.setPsw(pwd);
		account.setType(type);
		account.setIp(ip);
		account.setPort(port);
		account.setUid(did);
		// The same account object is given to all three holders.
		MaSingleton.getSingleton().setAccount(account);
		NetSingleton.getSingleton().setAccount(account);
		MaApplication.setAccount(account);

		StructNetInfo loginNetInfo = new StructNetInfo();
		loginNetInfo.setDomain(ip);
		loginNetInfo.setPort(port);
		loginNetInfo.setId(usr);
		loginNetInfo.setPsw(pwd);
		loginNetInfo.setType(type);
		loginNetInfo.setDid(did);
		MaApplication.setLoginNetInfo(loginNetInfo);
		NetManage.getSingleton().setNetInfo(loginNetInfo);
		NetManage.getSingleton().login(null);
		NetManage.getSingleton().keepAlive(true);
		// If this path already opened NetManageAll, the openHandle call further down finds a
		// nonzero handle, logs an error and keeps the existing one.
		if (NetManage.getSingleton().isHadP2p()) {
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(MaApplication.getAccount().getIp());
			NetManageAll.getSingleton().setNetInfo(netInfo);
		}
		int capability = SharedPreferencesUtil.getAttribute();
		/** 是否含有P2P（新）的功能 */
		if (isHadXmlP2p(capability)) {
			String p2pAddress = SharedPreferencesUtil.getP2pAddress();
			// Type 4 handle with the stored P2P server; the later addDevice(did, "") also sends a
			// login as "admin".
			NetManageAll.getSingleton().openHandle(4);
			NetManageAll.getSingleton().setServer(p2pAddress);
			NetManageAll.getSingleton().startRun();
			NetManageAll.getSingleton().addDevice(did, "");
		}
	}

	/**
	 * Handles are read and reset on this thread, so the singletons restart from zero. Closing them
	 * runs on a separate thread, and NCSdkUnInit is called after waiting for it to finish.
	 */
	public static void destroy() {
		/**
		 * 先取出句柄并重置，再在线程中销毁
		 */
		long s64NetManage = NetManage.getSingleton().getManage();
		NetManage.getSingleton().resetManage();
		long s64NetManageAll = NetManageAll.getSingleton().getManageAll();
		NetManageAll.getSingleton().resetManageAll();
		ThreadDestroy threadDestroy = new ThreadDestroy(s64NetManage,
				s64NetManageAll);
		threadDestroy.start();
		try {
			// If the wait is interrupted, the flag is restored and NCSdkUnInit runs without
			// waiting any longer.
			threadDestroy.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		NetCore.NCSdkUnInit();
	}
	
	/**
	 * Takes both handles as plain values, so it does not depend on the singletons, which have
	 * already been reset.
	 */
	static class ThreadDestroy extends Thread {
		/** P2P句柄 */
		long m_s64NetManage;
		long m_s64NetManageAll;
		
		public ThreadDestroy(long s64NetManage, long s64NetManageAll) {
			m_s64NetManage = s64NetManage;
			m_s64NetManageAll = s64NetManageAll;
		}

		public void run() {
			// 关闭私有P2P
			if (m_s64NetManage != 0) {
				NetCore.NMStopRun(m_s64NetManage);
				NetCore.NMCloseHandle(m_s64NetManage);
			}
			//关闭公有P2P
			if (m_s64NetManageAll != 0) {
				NetCore.NAStopRun(m_s64NetManageAll);
				NetCore.NACloseHandle(m_s64NetManageAll);
			}
		}
	}
	
	/** 含有互联网P2P */
	public static boolean isHadP2p(int capability) {
		// Bit 0 of the capability mask; for example 0x09 gives true and 0x08 gives false.
		if ((capability & 0x01) == 0x01) {
			return true;
		}
		return false;
	}

	private static boolean isHadXmlP2p(int capability) {
		// Shift binds tighter than &, so this tests bit 3: 8 gives 1 (true), 7 gives 0 (false),
		// 0x09 gives true.
		if ((capability >> 3 & 1) == 0x01) {
			return true;
		}
		return false;
	}
}
