package com.eldario.device.record.listener;

/**
 * Playback of a camera's recordings: what the presenter reports to its screen.
 */
public interface DevRecordContract {

    interface IDevRecordView {
        void onUpdateView();

        void onSearchRecordByFileResult(boolean isSuccess);

        /** The recordings of the searched day are in the presenter's time list. */
        void onSearchRecordByTimeResult(boolean isSuccess);

        /** state: 0 playing, 1 paused, 4 stopped, 6 cannot play, 16 finished, 20 speed changed. */
        void onPlayStateResult(int state, int speed);

        /** time: "yyyy-MM-dd HH:mm:ss" of the picture shown; fileName: the recording it comes from. */
        void onPlayInfoResult(String time, String fileName);

        void onSearchCalendarResult(boolean isSuccess, String msg);

        void onDownloadState(int result, String filePath);

        void onDownloadProgress(int progress);
    }
}
