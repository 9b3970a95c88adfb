package com.network;

/**
 * The one NetClient of the app, with the account it works for.
 */
public class NetSingleton extends NetClient {

	private static volatile NetSingleton m_singleton = null;

	private MaAccount m_account;

	private NetSingleton() {
	}

	public static NetSingleton getSingleton() {
		if (m_singleton == null) {
			synchronized (NetSingleton.class) {
				if (m_singleton == null) {
					m_singleton = new NetSingleton();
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
}
