/*
 * Holds app-wide constants: two push configuration numbers and two feature switches, both true.
 */
package com.torvania;

public class AppDefined {

    public static final int APP_PUSH_NUM = 93;//推送消息配置
    public static final int APP_PUSH_NUM_HUAWEI = 94;//华为android推送
    public static final boolean IS_CONFIG_PTZ_MIRROR = true;//是否可配置云台镜像
    public static final boolean IS_PUSH_HUAWEI = true;//是否是华为推送
}
