/*
 * Keeps the searched day, a per-minute map of that day's recordings, one player handle and the
 * play position in minutes and seconds. Searches and player commands go to the SDK, and the
 * results come back in OnFunSDKResult. That method refills the map, tracks play, pause, speed and
 * position, and reports to the screen. The position is updated by search results, seeks, play info
 * and the end of play; rePlay uses it to start again. destroyPlay stops the player and releases
 * the SDK user id.
 */
package com.eldario.device.record.presenter;

import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.view.calendarview.doim.CustomDate;
import com.xm.activity.base.XMBasePresenter;
import com.eldario.device.record.listener.DevRecordContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Playback of the recordings a camera keeps, one day and one channel at a time, through the camera
 * SDK. The day is shown on a time axis: getRecordTimeList() has one entry per cell of
 * getTimeUnit() minutes (true for each minute with a recording), with getShowCount() / 2 empty
 * cells (null) at both ends so that any time of the day can be scrolled to the middle of the screen.
 */
public class DevRecordPresenter extends XMBasePresenter implements FunSDK.IFunSDKResult {
    public static final int STATE_PLAY = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 4;
    public static final int STATE_CANNOT_PLAY = 6;
    public static final int STATE_PLAY_COMPLETED = 16;
    public static final int STATE_SET_PLAY_SPEED = 20;

    /**
     * With ten-minute cells the day has 24 * 60 / 10 = 144 cells; adding 3 nulls at each end gives
     * 150 list entries.
     */
    private static final int TIME_UNIT = 10;
    private static final int SHOW_COUNT = 6;
    /**
     * The speed index runs from 0 to 3.
     */
    private static final int MAX_SPEED = 3;

    private DevRecordContract.IDevRecordView iDevRecordView;
    private int userId;
    private int chnId;
    private int recordType;
    private ViewGroup playView;
    private Calendar searchDay = Calendar.getInstance();
    private List<boolean[]> recordTimeList = new ArrayList<>();
    /**
     * -1 means the searched day has no recording; rePlay starts a new player only when this is 0
     * or more.
     */
    private int firstRecordTime = -1;
    private int playTimeByMinute;
    private int playTimeBySecond;
    private int playHandle;
    private boolean isPlaying;
    private boolean isVoice;
    private int speed;

    public DevRecordPresenter(DevRecordContract.IDevRecordView iDevRecordView) {
        this.iDevRecordView = iDevRecordView;
        userId = FunSDK.RegUser(this);
        for (int i = 0; i < SHOW_COUNT / 2; i++) {
            recordTimeList.add(null);
        }
        for (int i = 0; i < 24 * 60 / TIME_UNIT; i++) {
            recordTimeList.add(new boolean[TIME_UNIT]);
        }
        for (int i = 0; i < SHOW_COUNT / 2; i++) {
            recordTimeList.add(null);
        }
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public List<boolean[]> getRecordTimeList() {
        return recordTimeList;
    }

    public int getShowCount() {
        return SHOW_COUNT;
    }

    public int getTimeUnit() {
        return TIME_UNIT;
    }

    public void initRecordPlayer(ViewGroup playView, int recordType) {
        this.playView = playView;
        this.recordType = recordType;
    }

    /** Searches the recordings of the day searched last (today at first). */
    public void searchRecordByTime() {
        // Calendar months count from 0, while the SDK's count from 1.
        FunSDK.DevFindFileByTime(userId, getDevId(), chnId, searchDay.get(Calendar.YEAR),
                searchDay.get(Calendar.MONTH) + 1, searchDay.get(Calendar.DAY_OF_MONTH), 0);
    }

    public void searchRecordByTime(CustomDate date) {
        // clear drops the time of day, so only the year, month and day set next remain.
        searchDay = Calendar.getInstance();
        searchDay.clear();
        // CustomDate months count from 1, while Calendar's count from 0.
        searchDay.set(date.getYear(), date.getMonth() - 1, date.getDay());
        searchRecordByTime();
    }

    /** Asks on which days of the searched month the camera has recordings. */
    public void searchMediaFileCalendar() {
        FunSDK.DevSearchMediaByMonth(userId, getDevId(), chnId, searchDay.get(Calendar.YEAR),
                searchDay.get(Calendar.MONTH) + 1, 0);
    }

    public boolean isRecordPlay() {
        // A handle alone is not enough. isPlaying is still false after MediaNetRecordPlayByTime
        // returns and before EUIMSG_START_PLAY arrives, and it is false while paused.
        return playHandle != 0 && isPlaying;
    }

    public void pausePlay() {
        if (isRecordPlay()) {
            FunSDK.MediaPause(playHandle, true, 0);
        }
    }

    /** Goes on after a pause, or plays again from the play time after a stop. */
    public void rePlay() {
        if (playHandle == 0) {
            // With no player, play resumes only when the day has a recording, from the stored
            // position.
            if (firstRecordTime >= 0) {
                startPlay(playTimeByMinute * 60 + playTimeBySecond);
            }
        } else if (!isPlaying) {
            FunSDK.MediaPause(playHandle, false, 0);
        }
    }

    public void stopPlay() {
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
            isPlaying = false;
            iDevRecordView.onPlayStateResult(STATE_STOP, speed);
        }
    }

    public void destroyPlay() {
        stopPlay();
        FunSDK.UnRegUser(userId);
    }

    /** Next speed: 1, 2, 4 and 8 times, then normal again. */
    public void playFast() {
        if (playHandle != 0) {
            // Wraps from MAX_SPEED back to 0. The screen hears of the new speed only when
            // EUIMSG_SET_PLAY_SPEED arrives.
            speed = speed >= MAX_SPEED ? 0 : speed + 1;
            FunSDK.MediaSetPlaySpeed(playHandle, speed, 0);
        }
    }

    public void openVoice() {
        isVoice = true;
        FunSDK.MediaSetSound(playHandle, 100, 0);
    }

    public void closeVoice() {
        isVoice = false;
        FunSDK.MediaSetSound(playHandle, 0, 0);
    }

    /** Plays the searched day from secOfDay (or from the next recording after it). */
    public void seekToTime(int secOfDay) {
        // For example, 3725 seconds gives minute 62 and second 5. The position is stored before
        // playing, so rePlay can start again from it.
        playTimeByMinute = secOfDay / 60;
        playTimeBySecond = secOfDay % 60;
        if (playHandle == 0) {
            startPlay(secOfDay);
        } else {
            FunSDK.MediaSeekToTime(playHandle, secOfDay, 0);
        }
    }

    public int getPlayTimeByMinute() {
        return playTimeByMinute;
    }

    public void setPlayTimeByMinute(int playTimeByMinute) {
        this.playTimeByMinute = playTimeByMinute;
    }

    public int getPlayTimeBySecond() {
        return playTimeBySecond;
    }

    public void setPlayTimeBySecond(int playTimeBySecond) {
        this.playTimeBySecond = playTimeBySecond;
    }

    /**
     * secOfDay counts seconds from midnight of searchDay.
     */
    private void startPlay(int secOfDay) {
        playHandle = FunSDK.MediaNetRecordPlayByTime(userId, getDevId(), chnId, searchDay.get(Calendar.YEAR),
                searchDay.get(Calendar.MONTH) + 1, searchDay.get(Calendar.DAY_OF_MONTH), secOfDay, playView, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg) {
        switch (msg.what) {
            case FunSDK.EUIMSG_DEV_FIND_FILE: {
                // Every day cell is cleared first so marks from the previous search go away; the
                // nulls at both ends are skipped.
                for (boolean[] minutes : recordTimeList) {
                    if (minutes != null) Arrays.fill(minutes, false);
                }
                firstRecordTime = -1;
                // arg1 of zero or less means no files, and msg.obj is then not read. Otherwise obj
                // is read as pairs of start and end seconds of the day.
                int[] records = msg.arg1 > 0 ? (int[]) msg.obj : new int[0];
                for (int i = 0; i + 1 < records.length; i += 2) {
                    // Marks each minute that starts before the end. For example, start 3630 and
                    // end 3750 mark minutes 60, 61 and 62 (62 * 60 = 3720 < 3750). These land in
                    // cell 3 + 6 = 9 at indexes 0, 1 and 2. Stopping at minute 1439 keeps an end
                    // past midnight from reaching the trailing nulls.
                    for (int minute = records[i] / 60; minute * 60 < records[i + 1] && minute < 24 * 60; minute++) {
                        recordTimeList.get(SHOW_COUNT / 2 + minute / TIME_UNIT)[minute % TIME_UNIT] = true;
                    }
                }
                if (records.length > 0) {
                    // The first pair's start becomes the day's first record time and the play
                    // position.
                    firstRecordTime = records[0];
                    playTimeByMinute = firstRecordTime / 60;
                    playTimeBySecond = firstRecordTime % 60;
                }
                iDevRecordView.onSearchRecordByTimeResult(records.length > 0);
                break;
            }
            case FunSDK.EUIMSG_START_PLAY:
                // msg.obj carries the handle that the result belongs to.
                if (!Integer.valueOf(playHandle).equals(msg.obj)) {
                    break; // a player stopped since
                }
                if (msg.arg1 < 0) {
                    playHandle = 0;
                    isPlaying = false;
                    iDevRecordView.onPlayStateResult(STATE_CANNOT_PLAY, speed);
                } else {
                    isPlaying = true;
                    // Each new player starts at normal speed, and the screen gets both the play
                    // state and the reset speed.
                    speed = 0;
                    FunSDK.MediaSetSound(playHandle, isVoice ? 100 : 0, 0);
                    iDevRecordView.onPlayStateResult(STATE_PLAY, speed);
                    iDevRecordView.onPlayStateResult(STATE_SET_PLAY_SPEED, speed);
                }
                break;
            case FunSDK.EUIMSG_SEEK_TO_TIME:
                // A seek also ends a pause.
                if (isPlaying) {
                    iDevRecordView.onPlayStateResult(STATE_PLAY, speed);
                } else {
                    FunSDK.MediaPause(playHandle, false, 0);
                }
                break;
            case FunSDK.EUIMSG_PAUSE_PLAY:
                // arg1 0 means playing; any other value means paused.
                isPlaying = msg.arg1 == 0;
                iDevRecordView.onPlayStateResult(isPlaying ? STATE_PLAY : STATE_PAUSE, speed);
                break;
            case FunSDK.EUIMSG_SET_PLAY_SPEED:
                iDevRecordView.onPlayStateResult(STATE_SET_PLAY_SPEED, msg.arg1);
                break;
            case FunSDK.EUIMSG_ON_PLAY_INFO: {
                String[] info = (String[]) msg.obj;
                String time = info[0];
                // "yyyy-MM-dd HH:mm:ss": the play time follows the picture shown.
                int sec = Integer.parseInt(time.substring(11, 13)) * 3600 + Integer.parseInt(time.substring(14, 16)) * 60
                        + Integer.parseInt(time.substring(17, 19));
                // For example, "...  01:02:05" gives 3600 + 120 + 5 = 3725 seconds, which is
                // minute 62 and second 5.
                playTimeByMinute = sec / 60;
                playTimeBySecond = sec % 60;
                iDevRecordView.onPlayInfoResult(time, info[1]);
                break;
            }
            case FunSDK.EUIMSG_ON_PLAY_END:
                // The player is over, so the next rePlay or seekToTime starts a new one.
                playHandle = 0;
                isPlaying = false;
                // Playing again starts the day over.
                if (firstRecordTime >= 0) {
                    playTimeByMinute = firstRecordTime / 60;
                    playTimeBySecond = firstRecordTime % 60;
                }
                iDevRecordView.onPlayStateResult(STATE_PLAY_COMPLETED, speed);
                break;
            case FunSDK.EUIMSG_DEV_SEARCH_MEDIA_BY_MONTH: {
                if (msg.arg1 < 0) {
                    iDevRecordView.onSearchCalendarResult(false, "Search failed: " + msg.arg1);
                    break;
                }
                StringBuilder days = new StringBuilder();
                for (int d = 1; d <= 31; d++) {
                    // Bit d - 1 of arg1 marks day d. For example, arg1 5 (bits 0 and 2) lists "1,
                    // 3".
                    if ((msg.arg1 & (1 << (d - 1))) != 0) {
                        days.append(days.length() > 0 ? ", " : "").append(d);
                    }
                }
                // Shows the year and two-digit month, then the day list, or "-" when no bit is
                // set.
                iDevRecordView.onSearchCalendarResult(true, String.format("%d-%02d: %s", searchDay.get(Calendar.YEAR),
                        searchDay.get(Calendar.MONTH) + 1, days.length() > 0 ? days : "-"));
                break;
            }
        }
        return 0;
    }
}
