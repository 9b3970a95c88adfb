package com.tech.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Input checks and the hex form of names that the panel's XML carries.
 */
public class StringUtil
{
	/** Dotted IPv4 address, each part 0 to 255. */
	public static boolean isIp(String str)
	{
		if (str == null || !str.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
		{
			return false;
		}
		for (String part : str.split("\\."))
		{
			if (Integer.parseInt(part) > 255)
			{
				return false;
			}
		}
		return true;
	}

	/** Six hex pairs separated by ':' or '-', e.g. 00:1A:2B:3C:4D:5E. */
	public static boolean isMac(String str)
	{
		return str != null && str.matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");
	}

	/** Digits only, at least one. */
	public static boolean isNumeric(String str)
	{
		return str != null && str.matches("\\d+");
	}

	/** Digits only, between min and max digits long. */
	public static boolean isRegNumLen(String str, int min, int max)
	{
		return isNumeric(str) && str.length() >= min && str.length() <= max;
	}

	/** A whole number from min to max. */
	public static boolean isRegNumVal(String str, int min, int max)
	{
		if (str == null || !str.matches("-?\\d{1,18}"))
		{
			return false;
		}
		long val = Long.parseLong(str);
		return val >= min && val <= max;
	}

	/** Decodes a hex string ("C4E3BAC3") as text in the given charset, up to the first 0 byte. */
	public static String HexStringToFormatCode(String hex, String charset)
	{
		if (hex == null || hex.length() % 2 != 0)
		{
			return hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		int len = 0;
		try
		{
			for (; len < bytes.length; len++)
			{
				bytes[len] = (byte) Integer.parseInt(hex.substring(len * 2, len * 2 + 2), 16);
				if (bytes[len] == 0)
				{
					break;
				}
			}
			return new String(bytes, 0, len, charset);
		}
		catch (NumberFormatException e)
		{
			return hex;
		}
		catch (UnsupportedEncodingException e)
		{
			return hex;
		}
	}

	/** Encodes text in the given charset as an upper-case hex string. */
	public static String toCodeFormatHexStr(String str, String charset)
	{
		byte[] bytes;
		try
		{
			bytes = str.getBytes(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			bytes = str.getBytes();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Replaces each item the device sent that equals localShort[i] by the local text localFull[i];
	 * other items stay as sent.
	 */
	public static List<String> matchLocalStr(List<String> devItems, String[] localShort, String[] localFull)
	{
		List<String> list = new ArrayList<String>();
		for (String item : devItems)
		{
			String str = item;
			for (int i = 0; i < localShort.length && i < localFull.length; i++)
			{
				if (localShort[i].equals(item))
				{
					str = localFull[i];
					break;
				}
			}
			list.add(str);
		}
		return list;
	}
}
