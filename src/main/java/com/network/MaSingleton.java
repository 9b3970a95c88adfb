package com.network;

/**
 * The session: the logged-in account and the device being worked on, with its type (top byte the
 * device class, bit 18 the alarm-panel flag, low byte the channel count).
 */
public class MaSingleton {

	private static volatile MaSingleton m_singleton = null;

	private MaAccount m_account;
	private CmsDevOnlineInfo m_cmsDevOnlineInfo = new CmsDevOnlineInfo();
	private CmsUserInfo m_cmsUserInfo;
	private int m_devType;

	private MaSingleton() {
	}

	public static MaSingleton getSingleton() {
		if (m_singleton == null) {
			synchronized (MaSingleton.class) {
				if (m_singleton == null) {
					m_singleton = new MaSingleton();
				}
			}
		}
		return m_singleton;
	}

	public MaAccount getAccount() {
		return m_account;
	}

	public void setAccount(MaAccount account) {
		m_account = account;
	}

	/** The account type of the session, as in MaAccount. */
	public int getLoginType() {
		return m_account == null ? 0 : m_account.getType();
	}

	public CmsDevOnlineInfo getCmsDevOnlineInfo() {
		return m_cmsDevOnlineInfo;
	}

	/** The chosen device also gives the session its device type. */
	public void setCmsDevOnlineInfo(CmsDevOnlineInfo cmsDevOnlineInfo) {
		m_cmsDevOnlineInfo = cmsDevOnlineInfo;
		m_devType = (int) cmsDevOnlineInfo.getDevType();
	}

	public int getDevType() {
		return m_devType;
	}

	public void setDevType(int devType) {
		m_devType = devType;
	}

	public void setCmsUserInfo(CmsUserInfo cmsUserInfo) {
		m_cmsUserInfo = cmsUserInfo;
	}

	/** Whether the device being worked on is online. */
	public boolean isOnline() {
		return m_cmsDevOnlineInfo != null && m_cmsDevOnlineInfo.getIsOnline() == 1;
	}
}
