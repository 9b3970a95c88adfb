// Stand-in for the camera vendor UI library's PwdErrorManager: the listener told to send a request
// again once a new device password is entered.
package com.manager.device.config;

public class PwdErrorManager {
    public interface OnRepeatSendMsgListener {
        void onSendMsg(int msgId);
    }
}
