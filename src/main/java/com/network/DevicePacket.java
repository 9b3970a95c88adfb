package com.network;

/**
 * The state of one switch as sent to control it and as the panel reports it back.
 */
public class DevicePacket extends SwitchInfo {
}
