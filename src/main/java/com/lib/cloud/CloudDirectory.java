/*
 * Declares static native entry points for a device's cloud storage: searching recordings by time,
 * month or index range, listing record dates and per-day time sections, fetching thumbnails
 * through a bounded download queue, and downloading a recording. Every method except
 * StopDownloadThumbnail returns an int.
 */
package com.lib.cloud;

public class CloudDirectory {
    //查询云盘录像
    public static native int SearchMediaByTime(int userId, String devSn, int channelMask, String fileFlags, int beginTime, int endTime, int streamType);

    //查询云录像有无历史数据
    public static native int SearchMediaByMoth(int userId,String devSn,int channel,String streamType,int year,int month);

    //查询并指定索引start
    public static  native int SearchMediaByTimeV2(int userId,String devSn,int channel,String streamType,int start,int count,String attrs,int level,int id);
    //天数
    public static  native int MediaRecordDates(int iHandle,String devId, int iChannelId, int iStreamType, int iTotalDate);
    //每天的时间片段
    public static  native int MediaTimeSect(int iHandle,String devId,int iChannel,int iStreamType,int iTime,int iTotalSect);

    /**
     * Sets the queue size used by thumbnail downloads; StopDownloadThumbnail halts them.
     */
    public static  native int SetDownloadThumbnailMaxQueue(int iQueueNum);
    public static  native void StopDownloadThumbnail();

    public static  native int DownloadThumbnail(int userId,String devSn,String szSavePath,String szSN,int iIndex,int iStreamType,int id);
    /**
     * Unlike DownloadThumbnail, this variant also takes a time string, a channel and separate
     * year, month and date values.
     */
    public static  native int DownloadThumbnailByTime(int userId,String devSn,String szSavePath,String szSN,String szTime,int iChannel,int iStreamType,int iYear,int iMonth,int iDate,int iIndex,int iFileIndex);

    //下载
    public static  native int CloudDowonLoadRecord(int iUUserId, String devId, int iChannelId, int iRecordType, String jStartTime, int id);
}
