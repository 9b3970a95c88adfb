package com.tech.xml;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Whole XML requests that are not a device setting.
 */
public class XmlFactory {

	/**
	 * The XML login of an account: /Root/Client/Login with UserId and UserPsw, as the P2P login
	 * builds it.
	 */
	public static String login(String id, String psw) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", XmlDevice.setStrValue(id));
		map.put("UserPsw", XmlDevice.setPwdValue(psw));
		try {
			return new String(XmlDevice.setSimplePara("Client", "Login", map, (String[]) null), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
