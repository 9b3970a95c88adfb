/*
 * Holds shared integer codes for operation results, loading-dialog show and dismiss requests, and
 * device categories. Callers compare values against these, so changing one changes every
 * comparison.
 */
package com.database;

public class ConstantDefined {
	
	//操作结果常量名
	public static final int RESULT_CONTINUE = 101;
	public static final int RESULT_SUCCESS = 100;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_TIMEOUT = -2;
	//加载对话框类型
	public static final int LOADING_ANIM_SHOW = 1;
	public static final int LOADING_ANIM_DISMISS = 2;
	//设备类型的分类
	public static final int DEV_TYPE_REMOTE = 0;    //遥控器
	public static final int DEV_TYPE_SENSOR = 1;	//感应器
	public static final int DEV_TYPE_SWITCH = 2;   	//情景开关
	public static final int DEV_TYPE_EMERGENCY = 3;	//紧急按钮
	public static final int DEV_TYPE_WARING = 4;	//声光报警器
}
