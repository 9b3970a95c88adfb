/*
 * Maps numeric alarm and event codes to Android string resource IDs, so a received code can be
 * turned into a localized message. The static initializer fills all three tables once, when the
 * class is first initialized. ALARM is keyed by four-digit code strings, while OPER_EVENT and
 * SYS_EVENT are keyed by 32-bit integer codes. Each value is an R.string identifier that must
 * still be resolved through a Context.
 */
package com.database;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AlarmDefined {
	/**
	 * Keys are Strings, so a lookup needs the exact digit text: "1100" matches, but " 1100" or a
	 * code that is not listed returns null from get. Callers need a fallback for that null.
	 */
	public static Map<String,Integer> ALARM = new HashMap<String,Integer>();
	/**
	 * Assigned only in the static block below. Because the field is public and not final,
	 * reassigning it elsewhere replaces the table for every caller.
	 */
	public static Map<Integer,Integer> OPER_EVENT;
	public static Map<Integer,Integer> SYS_EVENT;
	
	/**
	 * Static initializers run in textual order, so ALARM is already non-null when this block
	 * starts. OPER_EVENT and SYS_EVENT get their maps here.
	 */
	static
	{
		//equipment alarm
		ALARM.put("1100", R.string.alarm_1100);
		ALARM.put("1101", R.string.alarm_1101);
		ALARM.put("1110", R.string.alarm_1110);
		ALARM.put("1120", R.string.alarm_1120);
		ALARM.put("1131", R.string.alarm_1131);
		ALARM.put("1132", R.string.alarm_1132);
		ALARM.put("1133", R.string.alarm_1133);
		ALARM.put("1134", R.string.alarm_1134);
		ALARM.put("1137", R.string.alarm_1137);
		ALARM.put("1301", R.string.alarm_1301);
		ALARM.put("1302", R.string.alarm_1302);
		ALARM.put("1306", R.string.alarm_1306);
		ALARM.put("1350", R.string.alarm_1350);
		ALARM.put("1351", R.string.alarm_1351);
		ALARM.put("1370", R.string.alarm_1370);
		ALARM.put("1381", R.string.alarm_1381);
		ALARM.put("1384", R.string.alarm_1384);
		ALARM.put("1401", R.string.alarm_1401);
		ALARM.put("1406", R.string.alarm_1406);
		ALARM.put("1455", R.string.alarm_1455);
		ALARM.put("1570", R.string.alarm_1570);
		ALARM.put("1601", R.string.alarm_1601);
		ALARM.put("1602", R.string.alarm_1602);
		ALARM.put("1901", R.string.alarm_1901);
		
		ALARM.put("3301", R.string.alarm_3301);
		ALARM.put("3302", R.string.alarm_3302);
		ALARM.put("3350", R.string.alarm_3350);
		ALARM.put("3351", R.string.alarm_3351);
		ALARM.put("3370", R.string.alarm_3370);
		ALARM.put("3381", R.string.alarm_3381);
		ALARM.put("3384", R.string.alarm_3384);
		ALARM.put("3401", R.string.alarm_3401);
		ALARM.put("3441", R.string.alarm_3441);
		ALARM.put("3570", R.string.alarm_3570);
		ALARM.put("3901", R.string.alarm_3901);
		
		// HashMap keeps no insertion order, so iterating ALARM does not follow these 1xxx, 3xxx
		// and 99xx groups.
		ALARM.put("9988", R.string.alarm_9988);
		ALARM.put("9994", R.string.alarm_9994);
		ALARM.put("9995", R.string.alarm_9995);
		ALARM.put("9997", R.string.alarm_9997);
		ALARM.put("9999", R.string.alarm_9999);
		
		//record operation events
		OPER_EVENT  = new HashMap<Integer,Integer>();
		// Keys are int literals boxed to Integer, so get must receive an int or Integer with the
		// same 32-bit value. A Long key would never match.
		OPER_EVENT.put(0x300000E0, R.string.open_event_user_login);
		OPER_EVENT.put(0x300000E1, R.string.open_event_user_logout);
		OPER_EVENT.put(0x300000E2, R.string.open_event_chang_para);
		OPER_EVENT.put(0x300000E3, R.string.open_event_sync_time);
		OPER_EVENT.put(0x300000E4, R.string.open_event_factory_def);
		OPER_EVENT.put(0x300000E5, R.string.open_event_format_hdd);
		OPER_EVENT.put(0x300000E6, R.string.open_event_ch_ntp);
		
		//system event
		SYS_EVENT  = new HashMap<Integer,Integer>();
		SYS_EVENT.put(0x100000FF, R.string.sys_event_dvr_running);
		SYS_EVENT.put(0x100000F0, R.string.sys_event_request_reboot);
	}
}
