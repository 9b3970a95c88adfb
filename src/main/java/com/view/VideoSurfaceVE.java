/*
 * Wraps a NetCore VE player handle in a GLSurfaceView that is also its own renderer. It covers
 * live, playback and local-file video, audio, recording, snapshots, PTZ, zoom and pan. The
 * constructor opens the handle and registers this view for VPCallBack. The synchronized GL
 * callbacks and destroy share the object's monitor, so a frame cannot be drawn while the handle is
 * being released. Most methods forward to NetCore only when the handle is non-zero, and destroy
 * sets it back to zero.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;
import com.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurfaceVE extends GLSurfaceView implements GLSurfaceView.Renderer {
    // 播放器句柄
    private long m_s64VideoPlayer = 0;
    private VideoBaseView.ICallBack m_iCallBack = null;
    public VideoSurfaceVE(Context context ){
        super(context);
        // The handle is opened before the renderer is installed, so the GL callbacks can draw as
        // soon as the surface exists.
        m_s64VideoPlayer = NetCore.VEOpenHandle();
        NetCore.VESetNsx(m_s64VideoPlayer, true);
        NetCore.VESetCallBack(m_s64VideoPlayer, this);
        setEGLContextClientVersion(2);
        // Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil. Together with the
        // translucent format below, this lets the surface show transparency.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // In this mode frames are drawn only on requestRender, which refresh and VPCallBack event
        // 1 call.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public synchronized void onDrawFrame(GL10 GL10) {
        if(m_s64VideoPlayer != 0){
            NetCore.VEOnNdkDrawFrame(m_s64VideoPlayer);
        }
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 GL10, int i, int i1) {
        if(m_s64VideoPlayer != 0){
            NetCore.VEOnNdkSurfaceChanged(m_s64VideoPlayer, i, i1);
        }
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 GL10, EGLConfig config) {
        if(m_s64VideoPlayer != 0){
            NetCore.VEOnNdkSurfaceCreated(m_s64VideoPlayer);
        }
    }

    /**
     * 设置视频回调
     * @param iCallBack
     */
    public void setICallBack(VideoBaseView.ICallBack iCallBack) {
        m_iCallBack = iCallBack;
    }

    /**
     * 设置网络信息
     * @param netInfo
     */
    public void setNetInfo(StructNetInfo netInfo) {
        try{
            ByteArrayOutputStream baos = netInfo.getByteArrayOutputStream();
            if(m_s64VideoPlayer != 0){
                NetCore.VESetNetInfo(m_s64VideoPlayer, baos.toByteArray(), baos.size());
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }

    /**
     * 设置网络管理句柄
     * @param netManage
     */
    public void setNetManage(long netManage) {
        // Unlike most methods here, this has no zero-handle check, so call it only before destroy.
        // setNetManageAll has the same rule.
        NetCore.VESetNetManage(m_s64VideoPlayer, netManage);
    }

    /**
     * 设置网络管理句柄
     * @param netManageAll
     */
    public void setNetManageAll(long netManageAll) {
        NetCore.VESetNetManageAll(m_s64VideoPlayer, netManageAll);
    }

    /**
     * 是否在播放
     * @return
     */
    public boolean isPlay() {
        if(m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VEIsPlay(m_s64VideoPlayer);
    }

    /**
     * 是否打开音频
     * @return
     */
    public boolean isAudio(){
        if(m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VEIsAudio(m_s64VideoPlayer);
    }

    /**
     * 是否在录像
     * @return
     */
    public boolean isRecord(){
        if(m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VEIsRecord(m_s64VideoPlayer);
    }

    public void refresh() {
        requestRender();
    }

    /**
     * Closes the handle on its own thread so destroy returns without waiting for VECloseHandle. It
     * does not check for zero itself; destroy starts it only with a non-zero handle.
     */
    class ThreadDestroy extends Thread {
        long m_s64NetManageBase;

        ThreadDestroy(long s64HandleBase){
            super();
            this.m_s64NetManageBase = s64HandleBase;
        }
        @Override
        public void run(){
            NetCore.VECloseHandle(m_s64NetManageBase);
        }
    }

    /**
     * Does nothing until setICallBack has supplied a callback. Codes 0, 1, 3, 4, 6 and 7 are
     * forwarded unchanged, with arg1 passed only for 1, 3, 4 and 6. Event 1 also schedules a
     * redraw, and other codes are dropped.
     */
    public void VPCallBack(int arg0, int arg1) {
        if(null == m_iCallBack) {
            return;
        }
        switch (arg0) {
            case 0:
                m_iCallBack.onVideoCallBack(0, 0 );
                break;
            case 1: {
                m_iCallBack.onVideoCallBack(1, arg1);
                requestRender();
            }
            break;
            case 3:
                m_iCallBack.onVideoCallBack(3,
                        arg1);
                break;
            case 4:
                m_iCallBack.onVideoCallBack(4,
                        arg1);
                break;
            case 6:
                m_iCallBack.onVideoCallBack(6,
                        arg1);
                break;
            case 7:
                m_iCallBack.onVideoCallBack(7,
                        0);
                break;
            default:
                break;
        }
    }

    /**
     * 播放直播监控
     */
    public void startPlayReal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEStartPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * 播放直播监控（主码流）
     */
    public void startPlayRealMain() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEStartPlayRealMain(m_s64VideoPlayer);
        }
    }

    /**
     * 停止播放直播监控
     */
    public void stopPlayReal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEStopPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * Returns false if not playing or if audio is already on. Otherwise it returns true without
     * checking VEStartAudio's result and shows no tip. closeAudio mirrors this.
     */
    public boolean openAudio() {
        if (isPlay()) {
            if (!isAudio()) {
                if (0 != m_s64VideoPlayer) {
                    NetCore.VEStartAudio(m_s64VideoPlayer);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean closeAudio() {
        if (isPlay()) {
            if (isAudio()) {
                if (0 != m_s64VideoPlayer) {
                    NetCore.VEStopAudio(m_s64VideoPlayer);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /** 截屏 */
    public void shotScreen() {
        // Because of short-circuit evaluation, a zero handle skips the native call and shows the
        // failure tip. A non-zero return from VEShotScreenJpeg also counts as failure.
        if (0 != m_s64VideoPlayer && 0 == NetCore.VEShotScreenJpeg(m_s64VideoPlayer, MaApplication.getPicPath())) {
            ToastUtil.showTips(R.string.video_shot_screen_success);
        } else {
            ToastUtil.showTips(R.string.video_shot_screen_fail);
        }
    }

    public void startRecord() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
        }
    }

    public void stopRecord() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEStopRecordVideo(m_s64VideoPlayer);
        }
    }

    public void setWaitReplayTime(byte[] data) {
        if(m_s64VideoPlayer != 0) {
            NetCore.VEReqXmlStartPlayback(m_s64VideoPlayer, data, data.length);
        }
    }

    public void pausePlayback() {
        if(m_s64VideoPlayer != 0) {
            NetCore.VEReqXmlPausePlayback(m_s64VideoPlayer);
        }
    }

    public void stopPlayback() {
        if(m_s64VideoPlayer != 0) {
            NetCore.VEReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
        }
    }

    /**
     * 播放本地录像
     */
    public void startPlayLocalFile(String strFile) {
        if(m_s64VideoPlayer != 0) {
            NetCore.VEStartPlayLocalFile(m_s64VideoPlayer, strFile);
        }
    }

    /**
     * 停止本地录像播放
     */
    public void stopPlayLocalFile() {
        if(m_s64VideoPlayer != 0) {
            NetCore.VEStopPlayLocalFile(m_s64VideoPlayer);
        }
    }

    public void setPtz(int cmd) {
        if(0 != m_s64VideoPlayer) {
            NetCore.VESetPtz(m_s64VideoPlayer, cmd);
        }
    }

    public void setPtzEx(int cmd, int param) {
        if(m_s64VideoPlayer != 0) {
            NetCore.VESetPtzEx(m_s64VideoPlayer, cmd, param);
        }
    }

    /**
     * 当前是否为p2p连接
     * @return
     */
    public boolean isP2p() {
        if(m_s64VideoPlayer != 0) {
            return NetCore.VEIsP2p(m_s64VideoPlayer);
        }
        return false;
    }

    /** 析构*/
    public synchronized void destroy() {
        if(m_s64VideoPlayer != 0 ){
            new ThreadDestroy(m_s64VideoPlayer).start();
        }
        m_s64VideoPlayer = 0;
    }

    /**
     * 手势缩放
     * @param zoom 缩放因子
     */
    public void setZoom(float zoom) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEZoom(m_s64VideoPlayer, zoom);
        }
    }

    /**
     * 手势移动
     *
     * @param x 横向位移
     * @param y 纵向位移
     */
    public void setMove(float x, float y) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VEMove(m_s64VideoPlayer, x, y);
        }
    }
}
