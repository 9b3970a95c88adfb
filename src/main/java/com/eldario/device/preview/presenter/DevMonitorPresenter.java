/*
 * Keeps one player handle and one talk handle from the camera SDK for a single channel; each is
 * zero when idle. OnFunSDKResult reacts to the SDK's asynchronous results and reports them to the
 * screen through onPlayState. Call setChannelId and initMonitor before startMonitor;
 * destroyMonitor ends talk and play and releases the SDK user id. isVoice and isFullScreen
 * remember what the screen asked for, so each new player is given them when it reports that it
 * started. The sound is off during a talk; otherwise it is on only while voice is open.
 */
package com.eldario.device.preview.presenter;

import android.os.Message;
import android.view.ViewGroup;

import com.MaApplication;
import com.lib.FunSDK;
import com.tech.util.FileUtil;
import com.xm.activity.base.XMBasePresenter;
import com.eldario.device.preview.listener.DevMonitorContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live view of one channel of a camera through the camera SDK: play, sound, stream, capture,
 * record, PTZ and intercom.
 */
public class DevMonitorPresenter extends XMBasePresenter implements FunSDK.IFunSDKResult {
    public static final int STATE_PLAY = 0;
    public static final int STATE_CANNOT_PLAY = 6;
    public static final int STATE_SAVE_RECORD_FILE_S = 18;
    public static final int STATE_SAVE_PIC_FILE_S = 19;

    /** 0 main stream (high definition), 1 sub stream. */
    public static final int STREAM_MAIN = 0;
    public static final int STREAM_SUB = 1;

    /**
     * Passed as the speed of every PTZ command.
     */
    private static final int PTZ_SPEED = 4;

    private DevMonitorContract.IDevMonitorView iDevMonitorView;
    private int userId;
    private int chnId;
    /**
     * Play starts on the sub stream, and changeStream flips between the two streams.
     */
    private int streamType = STREAM_SUB;
    private ViewGroup playView;
    private int playHandle;
    private int talkHandle;
    private boolean isVoice;
    private boolean isFullScreen;

    public DevMonitorPresenter(DevMonitorContract.IDevMonitorView iDevMonitorView) {
        this.iDevMonitorView = iDevMonitorView;
        // This id ties this presenter's SDK calls to the results delivered to OnFunSDKResult;
        // destroyMonitor releases it.
        userId = FunSDK.RegUser(this);
    }

    public void setChannelId(int chnId) {
        this.chnId = chnId;
    }

    public void initMonitor(ViewGroup playView) {
        this.playView = playView;
    }

    public void startMonitor() {
        // An earlier player is stopped first, so a restart or a stream change does not leave two
        // players drawing into playView.
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
        }
        // The handle is stored at once, but the player counts as started only when
        // EUIMSG_START_PLAY arrives carrying this handle.
        playHandle = FunSDK.MediaRealPlay(userId, getDevId(), chnId, streamType, playView, 0);
    }

    public void stopMonitor() {
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
        }
    }

    public void destroyMonitor() {
        stopIntercom();
        stopMonitor();
        FunSDK.UnRegUser(userId);
    }

    public void openVoice() {
        isVoice = true;
        // Acts on the current player only; a player that starts later gets its sound from isVoice
        // in OnFunSDKResult.
        FunSDK.MediaSetSound(playHandle, 100, 0);
    }

    public void closeVoice() {
        isVoice = false;
        FunSDK.MediaSetSound(playHandle, 0, 0);
    }

    /** Plays the other stream and returns its type. */
    public int changeStream() {
        streamType = streamType == STREAM_MAIN ? STREAM_SUB : STREAM_MAIN;
        startMonitor();
        return streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    /** Saves the current picture into the picture folder. */
    public void capture() {
        FunSDK.MediaSnapImage(playHandle, MaApplication.getPicPath() + fileName(".jpg"), 0);
    }

    /** Records the stream into the local-video folder until stopRecord. */
    public void startRecord() {
        FunSDK.MediaStartRecord(playHandle, FileUtil.getLocalVideoPath() + fileName(".mjpeg"), 0);
    }

    public void stopRecord() {
        FunSDK.MediaStopRecord(playHandle, 0);
    }

    public void devicePTZControl(int direction, boolean stop) {
        FunSDK.DevPTZControl(userId, getDevId(), chnId, direction, stop, PTZ_SPEED);
    }

    /** Talks to the camera; its sound is off meanwhile. */
    public void startIntercomAndTalk() {
        if (talkHandle == 0) {
            // An open talk is kept rather than started twice. The sound is muted on every call, so
            // the camera's audio stays off while speaking.
            talkHandle = FunSDK.DevStarTalk(userId, getDevId(), chnId, 0);
        }
        FunSDK.MediaSetSound(playHandle, 0, 0);
    }

    /** Stops talking and listens to the camera again. */
    public void stopTalkAndHear() {
        if (talkHandle != 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
        // Brings back whatever openVoice or closeVoice last chose.
        FunSDK.MediaSetSound(playHandle, isVoice ? 100 : 0, 0);
    }

    /**
     * Unlike stopTalkAndHear, this leaves the player's sound as it is.
     */
    public void stopIntercom() {
        if (talkHandle != 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    public void setVideoFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // The flag is kept so that a player started later gets the same setting once it reports
        // that it started.
        FunSDK.MediaSetFullScreen(playHandle, isFullScreen);
    }

    private String fileName(String ext) {
        // Produces devId_chnId_ followed by 14 digits from the year down to the second, then the
        // extension, for example ".jpg".
        return getDevId() + "_" + chnId + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ext;
    }

    @Override
    public int OnFunSDKResult(Message msg) {
        switch (msg.what) {
            case FunSDK.EUIMSG_START_PLAY:
                // msg.obj carries the handle that the result belongs to.
                if (!Integer.valueOf(playHandle).equals(msg.obj)) {
                    break; // a player stopped since
                }
                // A negative arg1 is the SDK error code and goes to the screen as errorId.
                // Clearing the handle means the next startMonitor does not try to stop a player
                // that never started.
                if (msg.arg1 < 0) {
                    playHandle = 0;
                    iDevMonitorView.onPlayState(STATE_CANNOT_PLAY, msg.arg1);
                } else {
                    // A new player starts with the sound and picture settings of the screen.
                    FunSDK.MediaSetSound(playHandle, isVoice && talkHandle == 0 ? 100 : 0, 0);
                    FunSDK.MediaSetFullScreen(playHandle, isFullScreen);
                    iDevMonitorView.onPlayState(STATE_PLAY, 0);
                }
                break;
            case FunSDK.EUIMSG_SAVE_IMAGE_FILE:
                // Math.min keeps success codes out of errorId: any arg1 of zero or more reports 0,
                // and a negative one reports itself.
                iDevMonitorView.onPlayState(msg.arg1 < 0 ? STATE_CANNOT_PLAY : STATE_SAVE_PIC_FILE_S, Math.min(msg.arg1, 0));
                break;
            case FunSDK.EUIMSG_STOP_SAVE_MEDIA_FILE:
                iDevMonitorView.onPlayState(msg.arg1 < 0 ? STATE_CANNOT_PLAY : STATE_SAVE_RECORD_FILE_S, Math.min(msg.arg1, 0));
                break;
            case FunSDK.EUIMSG_DEV_START_TALK:
                // Only a failed talk is reported, and clearing its handle lets
                // startIntercomAndTalk try again.
                if (msg.arg1 < 0) {
                    talkHandle = 0;
                    iDevMonitorView.onPlayState(STATE_CANNOT_PLAY, msg.arg1);
                }
                break;
        }
        return 0;
    }
}
