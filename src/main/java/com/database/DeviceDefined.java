/*
 * Gives each device type an integer code and maps those codes to drawable resource IDs for on and
 * off icons, plus a separate table for video media. The static initializer fills DeviceOn,
 * DeviceOff and Media once, when the class is initialized. A caller picks the table that matches
 * the device's state and looks up the icon by the device's type code.
 */
package com.database;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceDefined {
	/**
	 * Codes 1 to 16 are contiguous, and each has an entry in both DeviceOn and DeviceOff. Codes
	 * 101 and 102 sit outside that range.
	 */
	public static final int DEVICE_AIR = 1;//1-空调
	public static final int DEVICE_COLORLIGHT = 2;//2-彩色灯
	public static final int DEVICE_CURTAIN = 3;//3-窗帘
	public static final int DEVICE_DOOR = 4;//4-门
	public static final int DEVICE_HOTWATER = 5;//5-热水
	public static final int DEVICE_LAMP = 6;//6-照明灯
	public static final int DEVICE_LED = 7;//7-影院LED
	public static final int DEVICE_MUSIC = 8;//8-电影氛围
	public static final int DEVICE_PROJECTOR = 9;//9-投影设备
	public static final int DEVICE_PWINDOW = 10;//10-采光窗
	public static final int DEVICE_RACK = 11;//11-晾衣杆
	public static final int DEVICE_RIBBON = 12;//12-白天LED
	public static final int DEVICE_SWEEPER = 13;//13-扫地机器人
	public static final int DEVICE_SWITCH = 14;//14-开关继电器等
	public static final int DEVICE_TV = 15;//15-电视
	public static final int DEVICE_WARM = 16;//16-取暖器
	/**
	 * This code has no entry in any of the three maps, so get returns null. Unboxing that null
	 * into an int throws NullPointerException.
	 */
	public static final int DEVICE_TALKBACK = 102;  //可视对讲
	//视频-摄像头
	public static final int DEVICE_VIDEO = 101;  //彩色摄像头
	
	/**
	 * Created at its declaration, while DeviceOff and Media are created in the static block. All
	 * three are non-null once class initialization finishes.
	 */
	public static Map<Integer, Integer> DeviceOn = new HashMap<Integer, Integer>();
	public static Map<Integer, Integer> DeviceOff;
	public static Map<Integer, Integer> Media;
	static
	{
		// Example: a lamp (6) that is on resolves to DeviceOn.get(6), which is device_lamp_on.
		// When off, it resolves to DeviceOff.get(6), which is device_lamp_off.
		DeviceOn.put(DEVICE_AIR, R.drawable.device_air_on);
		DeviceOn.put(DEVICE_COLORLIGHT, R.drawable.device_colorlight_on);
		DeviceOn.put(DEVICE_CURTAIN, R.drawable.device_curtain_on);
		DeviceOn.put(DEVICE_DOOR, R.drawable.device_door_on);
		DeviceOn.put(DEVICE_HOTWATER, R.drawable.device_hotwater_on);
		DeviceOn.put(DEVICE_LAMP, R.drawable.device_lamp_on);
		DeviceOn.put(DEVICE_LED, R.drawable.device_led_on);
		DeviceOn.put(DEVICE_MUSIC, R.drawable.device_music_on);
		DeviceOn.put(DEVICE_PROJECTOR, R.drawable.device_projector_on);
		DeviceOn.put(DEVICE_PWINDOW, R.drawable.device_pwindow_on);
		DeviceOn.put(DEVICE_RACK, R.drawable.device_rack_on);
		DeviceOn.put(DEVICE_RIBBON, R.drawable.device_ribbon_on);
		DeviceOn.put(DEVICE_SWEEPER, R.drawable.device_sweeper_on);
		DeviceOn.put(DEVICE_SWITCH, R.drawable.device_switch_on);
		DeviceOn.put(DEVICE_TV, R.drawable.device_tv_on);
		// DEVICE_WARM maps to the device_temperature drawables, so deriving the resource name from
		// the constant name would not find its icon.
		DeviceOn.put(DEVICE_WARM, R.drawable.device_temperature_on);
		
		DeviceOff  = new HashMap<Integer, Integer>();
		DeviceOff.put(DEVICE_AIR, R.drawable.device_air_off);
		DeviceOff.put(DEVICE_COLORLIGHT, R.drawable.device_colorlight_off);
		DeviceOff.put(DEVICE_CURTAIN, R.drawable.device_curtain_off);
		DeviceOff.put(DEVICE_DOOR, R.drawable.device_door_off);
		DeviceOff.put(DEVICE_HOTWATER, R.drawable.device_hotwater_off);
		DeviceOff.put(DEVICE_LAMP, R.drawable.device_lamp_off);
		DeviceOff.put(DEVICE_LED, R.drawable.device_led_off);
		DeviceOff.put(DEVICE_MUSIC, R.drawable.device_music_off);
		DeviceOff.put(DEVICE_PROJECTOR, R.drawable.device_projector_off);
		DeviceOff.put(DEVICE_PWINDOW, R.drawable.device_pwindow_off);
		DeviceOff.put(DEVICE_RACK, R.drawable.device_rack_off);
		DeviceOff.put(DEVICE_RIBBON, R.drawable.device_ribbon_off);
		DeviceOff.put(DEVICE_SWEEPER, R.drawable.device_sweeper_off);
		DeviceOff.put(DEVICE_SWITCH, R.drawable.device_switch_off);
		DeviceOff.put(DEVICE_TV, R.drawable.device_tv_off);	
		DeviceOff.put(DEVICE_WARM, R.drawable.device_temperature_off);
		
		//视频多媒体
		Media = new HashMap<Integer, Integer>();
		Media.put(DEVICE_VIDEO, R.drawable.device_video_normal);
	}
	
}
