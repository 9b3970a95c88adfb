// Stand-in for the native SDK facade com.seldeto.api.NetCore (the SDK cannot be had). The NM/NA/NC/SI part is
// answered by the in-process alarm server and panel model (CmsServer); the video/talkback section is at the end.
package com.seldeto.api;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes the SDK calls to in-process code: the NM, NA, NC and SI calls go to CmsServer, and the
 * VP, VE, VD, SS, VS and TB calls go to VideoPlayers. newHandle hands out increasing handle
 * numbers from one process-wide counter, the first being 0x1001. Byte arrays passed with a length
 * go through copy, which clamps the length to the array size and turns a null array into an empty
 * one. Many methods have empty bodies or return fixed values, such as NAGetNatType giving 0 and
 * VEIsP2p giving false, and several ignore arguments such as the open type, speed, index, tempDir
 * or len.
 */
public class NetCore {

	private static final AtomicLong s_handle = new AtomicLong(0x1000);

	static long newHandle() {
		return s_handle.incrementAndGet();
	}

	public static void NCSdkInit() { CmsServer.state(); }
	public static void NCSdkUnInit() {}
	public static void SIDomainToIp(byte[] out, String host) { CmsServer.domainToIp(out, host); }

	public static long NMOpenHandle(int connectType) { return CmsServer.nmOpen(connectType); }
	public static void NMSetCallBack(long h, Object cb) { CmsServer.nmSetCallBack(h, cb); }
	public static void NMSetNetInfo(long h, byte[] info, int len) { CmsServer.nmSetNetInfo(h, info); }
	public static void NMStartRun(long h) { CmsServer.nmRun(h, true); }
	public static void NMStopRun(long h) { CmsServer.nmRun(h, false); }
	public static boolean NMIsRunning(long h) { return CmsServer.nmIsRunning(h); }
	public static void NMCloseHandle(long h) { CmsServer.nmClose(h); }
	public static void NMLogin(long h) { CmsServer.nmLogin(h); }
	public static void NMReqXmlLogin(long h, byte[] xml, int len) { CmsServer.nmXmlLogin(h, copy(xml, len)); }
	public static void NMGetDeviceType(long h) { CmsServer.nmRequest(h, 0x9009); }
	public static void NMGetXmlP2pAddress(long h) { CmsServer.nmRequest(h, 0xC207); }
	public static void NMGetOnlineDevChGpsP2p(long h) { CmsServer.nmRequest(h, 0x1007); }
	public static void NMGetOnlineDev(long h) { CmsServer.nmRequest(h, 0x1003); }
	public static void NMGetPermiss(long h) { CmsServer.nmRequest(h, 0x1021); }
	public static int NMGetCmsAttribute(long h) { return CmsServer.nmAttribute(h); }
	public static int NMGetCmsAccountType(long h) { return CmsServer.nmAccountType(h); }
	public static void NMKeepAlive(long h, boolean on) { CmsServer.nmKeepAlive(h, on); }
	public static void NMSetDeviceInfo(long h, String userId) { CmsServer.nmSetDevice(h, userId); }
	public static void NMGetComUserBasicInfo(long h, String userId) { CmsServer.nmRequest(h, 0x104F, userId); }
	public static void NMModifyComUserBasicInfo(long h, byte[] info, int len) { CmsServer.nmRequest(h, 0x1107, copy(info, len)); }
	public static void NMGetAlarmStatus(long h) { CmsServer.nmRequest(h, 0x9810); }
	public static void NMSetAlarmStatus(long h, int mode) { CmsServer.nmRequest(h, 0xA800, mode); }
	public static void NMGetEventLog(long h, byte[] find, int len) { CmsServer.nmRequest(h, 0x9700, copy(find, len)); }
	public static void NMGetNetworkPara(long h) { CmsServer.nmRequest(h, 0x9101, "network"); }
	public static void NMSetNetworkPara(long h, byte[] para, int len) { CmsServer.nmRequest(h, 0xA101, "network", copy(para, len)); }
	public static void NMGetMainPanelPara(long h) { CmsServer.nmRequest(h, 0x9101, "main"); }
	public static void NMSetMainPanelPara(long h, byte[] para, int len) { CmsServer.nmRequest(h, 0xA101, "main", copy(para, len)); }
	public static void NMGetWifiNetworkPara(long h) { CmsServer.nmRequest(h, 0x9101, "wifi"); }
	public static void NMSetWifiNetworkPara(long h, byte[] para, int len) { CmsServer.nmRequest(h, 0xA101, "wifi", copy(para, len)); }
	public static void NMGetAutoSwchPara(long h) { CmsServer.nmRequest(h, 0x9101, "autoswitch"); }
	public static void NMGetSwitchStatus(long h, int index) { CmsServer.nmRequest(h, 0x9B01, index); }
	public static void NMSetSwitchStatus(long h, int index, int status) { CmsServer.nmRequest(h, 0xA900, index, status); }
	public static void NMGetAlarmCode(long h, byte[] para, int len) { CmsServer.nmRequest(h, 0x8082, copy(para, len)); }
	public static void NMGetUnReadAlarmCount(long h, byte[] search, int len) { CmsServer.nmRequest(h, 0x1185, copy(search, len)); }
	public static void NMGetUnReadAlarmInfo(long h, byte[] search, int len, int start, int total) { CmsServer.nmRequest(h, 0x1186, copy(search, len), start, total); }
	public static void NMGetAllAlarmCount(long h, byte[] search, int len) { CmsServer.nmRequest(h, 0x1091, copy(search, len)); }
	public static void NMGetAllAlarmInfoEx(long h, byte[] search, int len, int start, int total) { CmsServer.nmRequest(h, 0x10B6, copy(search, len), start, total); }
	public static void NMSetAllReadAlarmInfo(long h, byte[] search, int len) { CmsServer.nmRequest(h, 0x10B7, copy(search, len)); }
	public static void NMGetUnReadAlarmZoneInfo(long h, byte[] search, int len, int start, int total) {}
	public static void NMSendReceivingAlarm(long h, String alarmId) { CmsServer.nmRequest(h, 0x1018, alarmId); }
	public static void NMGetAllAreaInfo(long h) { CmsServer.nmRequest(h, 0x1035); }
	public static void NMGetPlayBackList(long h, byte[] search, int len) { CmsServer.nmRequest(h, 0x9900, copy(search, len)); }
	public static void NMGetCloudPlayBackCount(long h, byte[] search, int len) { CmsServer.nmRequest(h, 0x111D, copy(search, len)); }
	public static void NMGetCloudPlayBackList(long h, byte[] search, int len, int count) { CmsServer.nmRequest(h, 0x111C, copy(search, len), count); }
	public static void NMReqDeviceXml(long h, byte[] xml, int len) { CmsServer.nmRequest(h, 0xA106, copy(xml, len)); }
	public static void NMGetSmokeDevGroup(long h) { CmsServer.nmRequest(h, 0x9030); }
	public static void NMCtrlSmoke(long h, int group, int workMode) { CmsServer.nmRequest(h, 0x9031, group, workMode); }
	public static void NMRegisterPush(long h, byte[] info, int len) {}
	public static void NMGetWeiXinPayInfo(long h, byte[] para, int len) { CmsServer.nmRequest(h, 0x111E); }
	public static void NMReqServerJson(long h, byte[] json, int len, int type) {}
	public static void NMReqTap(long h, byte[] data, int len, int type) {}
	public static void NMGetAlarmData(long h, int type, byte[] data, int len) {}

	public static long NAOpenHandle(int type) { return CmsServer.naOpen(); }
	public static void NASetCallBack(long h, Object cb) { CmsServer.naSetCallBack(h, cb); }
	public static void NASetNetInfo(long h, byte[] info, int len) { CmsServer.naSetNetInfo(h, info); }
	public static void NAInit(long h) {}
	public static void NAUnInit(long h) {}
	public static void NAStartRun(long h) { CmsServer.naRun(h, true); }
	public static void NAStopRun(long h) { CmsServer.naRun(h, false); }
	public static void NACloseHandle(long h) { CmsServer.naClose(h); }
	public static void NASetServer(long h, String address) { CmsServer.naSetServer(h, address); }
	public static void NAAddDev(long h, byte[] info, int len) { CmsServer.naAddDev(h, info); }
	public static void NADelDev(long h, String did) { CmsServer.naDelDev(h, did); }
	public static void NAReqDeviceXmlLogin(long h, String did, byte[] xml, int len) { CmsServer.naLogin(h, did, copy(xml, len)); }
	public static void NAKeepAlive(long h, String did, boolean on) {}
	public static boolean NAIsP2pMode(long h, String did) { return CmsServer.naIsP2p(h, did); }
	public static int NAGetNatType(long h) { return 0; }

	private static byte[] copy(byte[] data, int len) {
		if (data == null) {
			return new byte[0];
		}
		return java.util.Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
	}

	// ===== Video and talkback (VP, VE, VD, SS, VS, TB): the players of VideoPlayers =====

	public static long VPOpenHandle(int type) { return VideoPlayers.open(VideoPlayers.VP); }
	public static void VPCloseHandle(long h) { VideoPlayers.close(h); }
	public static void VPSetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void VPSetNetManage(long h, long hNetManage) { VideoPlayers.get(h).netManage = hNetManage; }
	public static void VPSetNetManageAll(long h, long hNetManageAll) {}
	public static void VPSetNetInfo(long h, byte[] info, int len) { VideoPlayers.setNetInfo(h, info, len); }
	public static void VPSetNsx(long h, boolean on) {}
	public static void VPSetSilent(long h, boolean on) { VideoPlayers.get(h).silent = on; }
	public static boolean VPIsPlay(long h) { return VideoPlayers.get(h).play; }
	public static boolean VPIsAudio(long h) { return VideoPlayers.get(h).audio; }
	public static boolean VPIsRecord(long h) { return VideoPlayers.get(h).record; }
	public static boolean VPIsPause(long h) { return VideoPlayers.get(h).pause; }
	public static boolean VPIsFastMode(long h) { return VideoPlayers.get(h).fast; }
	public static int VPStartPlayReal(long h) { return VideoPlayers.startReal(h); }
	public static int VPStartPlayRealMain(long h) { return VideoPlayers.startReal(h); }
	public static void VPStopPlayReal(long h) { VideoPlayers.stop(h); }
	public static int VPStartAudio(long h) { return VideoPlayers.startAudio(h); }
	public static int VPStopAudio(long h) { return VideoPlayers.stopAudio(h); }
	public static int VPStartRecordVideo(long h, String dir) { return VideoPlayers.startRecord(h, dir); }
	public static void VPStopRecordVideo(long h) { VideoPlayers.stopRecord(h); }
	public static int VPShotScreen(long h, String dir) { return VideoPlayers.shot(h, dir); }
	public static int VPShotScreenJpeg(long h, String dir) { return VideoPlayers.shot(h, dir); }
	public static int VPStartPlayLocalFile(long h, String path) { return VideoPlayers.playLocal(h, path); }
	public static void VPStopPlayLocalFile(long h) { VideoPlayers.stop(h); }
	public static void VPPausePlay(long h) { VideoPlayers.pause(h, true); }
	public static void VPContinuePlay(long h) { VideoPlayers.pause(h, false); }
	public static void VPSetFastMode(long h) { VideoPlayers.fast(h, true); }
	public static void VPSetNormalMode(long h) { VideoPlayers.fast(h, false); }
	public static int VPStartDownLoadVideoFile(long h, int index, String savePath) { return VideoPlayers.download(h, savePath); }
	public static int VPStartDownLoadCloudVideoFile(long h, int index, String savePath) { return VideoPlayers.download(h, savePath); }
	public static void VPStopDownLoadVideoFile(long h) {}
	public static void VPReqXmlStartPlayback(long h, byte[] xml, int len) { VideoPlayers.replay(h, xml, len); }
	public static void VPReqXmlStartPlaybackEx(long h, byte[] xml, int len, String tempDir) { VideoPlayers.replay(h, xml, len); }
	public static void VPReqXmlPausePlayback(long h) { VideoPlayers.pause(h, !VideoPlayers.get(h).pause); }
	public static void VPReqXmlStopPlayback(long h, byte[] xml, int len) { VideoPlayers.stop(h); }
	public static void VPSetXmlTimeBar(long h, byte[] xml, int len) {}
	public static void VPSetPtz(long h, int cmd) { VideoPlayers.get(h).ptz = cmd; }
	public static void VPSetPtzEx(long h, int cmd, int speed) { VideoPlayers.get(h).ptz = cmd; }
	public static void VPOnNdkSurfaceCreated(long h) {}
	public static void VPOnNdkSurfaceChanged(long h, int width, int height) {}
	public static void VPOnNdkDrawFrame(long h) {}

	public static long VEOpenHandle() { return VideoPlayers.open(VideoPlayers.VP); }
	public static void VECloseHandle(long h) { VideoPlayers.close(h); }
	public static void VESetNsx(long h, boolean on) {}
	public static void VESetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void VESetNetInfo(long h, byte[] info, int len) { VideoPlayers.setNetInfo(h, info, len); }
	public static void VESetNetManage(long h, long hNetManage) { VideoPlayers.get(h).netManage = hNetManage; }
	public static void VESetNetManageAll(long h, long hNetManageAll) {}
	public static boolean VEIsPlay(long h) { return VideoPlayers.get(h).play; }
	public static boolean VEIsAudio(long h) { return VideoPlayers.get(h).audio; }
	public static boolean VEIsRecord(long h) { return VideoPlayers.get(h).record; }
	public static boolean VEIsP2p(long h) { return false; }
	public static int VEStartPlayReal(long h) { return VideoPlayers.startReal(h); }
	public static int VEStartPlayRealMain(long h) { return VideoPlayers.startReal(h); }
	public static void VEStopPlayReal(long h) { VideoPlayers.stop(h); }
	public static int VEStartAudio(long h) { return VideoPlayers.startAudio(h); }
	public static int VEStopAudio(long h) { return VideoPlayers.stopAudio(h); }
	public static int VEShotScreenJpeg(long h, String dir) { return VideoPlayers.shot(h, dir); }
	public static int VEStartRecordVideo(long h, String dir) { return VideoPlayers.startRecord(h, dir); }
	public static void VEStopRecordVideo(long h) { VideoPlayers.stopRecord(h); }
	public static void VEReqXmlStartPlayback(long h, byte[] xml, int len) { VideoPlayers.replay(h, xml, len); }
	public static void VEReqXmlPausePlayback(long h) { VideoPlayers.pause(h, !VideoPlayers.get(h).pause); }
	public static void VEReqXmlStopPlayback(long h, byte[] xml, int len) { VideoPlayers.stop(h); }
	public static int VEStartPlayLocalFile(long h, String path) { return VideoPlayers.playLocal(h, path); }
	public static void VEStopPlayLocalFile(long h) { VideoPlayers.stop(h); }
	public static void VESetPtz(long h, int cmd) { VideoPlayers.get(h).ptz = cmd; }
	public static void VESetPtzEx(long h, int cmd, int stepMs) { VideoPlayers.get(h).ptz = cmd; }
	public static void VEZoom(long h, float scale) {}
	public static void VEMove(long h, float x, float y) {}
	public static void VEOnNdkSurfaceCreated(long h) {}
	public static void VEOnNdkSurfaceChanged(long h, int width, int height) {}
	public static void VEOnNdkDrawFrame(long h) {}

	public static long VDOpenHandle() { return VideoPlayers.open(VideoPlayers.VD); }
	public static void VDCloseHandle(long h) { VideoPlayers.close(h); }
	public static void VDSetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void VDSetNsx(long h, boolean on) {}
	public static void VDSetNetInfo(long h, byte[] info, int len) { VideoPlayers.setNetInfo(h, info, len); }
	public static void VDSetNetManage(long h, long hNetManage) { VideoPlayers.get(h).netManage = hNetManage; }
	public static void VDSetNetManageAll(long h, long hNetManageAll) {}
	public static void VDAddScreen(long h, long hScreen) { VideoPlayers.addScreen(h, hScreen, true); }
	public static void VDDelScreen(long h, long hScreen) { VideoPlayers.addScreen(h, hScreen, false); }
	public static int VDStartPlayReal(long h) { return VideoPlayers.startReal(h); }
	public static int VDStartPlayRealMain(long h) { return VideoPlayers.startReal(h); }
	public static void VDStopPlayReal(long h) { VideoPlayers.stop(h); }
	public static int VDStartAudio(long h) { return VideoPlayers.startAudio(h); }
	public static int VDStopAudio(long h) { return VideoPlayers.stopAudio(h); }
	public static boolean VDIsPlay(long h) { return VideoPlayers.get(h).play; }
	public static boolean VDIsRecord(long h) { return VideoPlayers.get(h).record; }
	public static int VDStartRecordVideo(long h, String dir) { return VideoPlayers.startRecord(h, dir); }
	public static void VDStopRecordVideo(long h) { VideoPlayers.stopRecord(h); }
	public static int VDShotScreenJpeg(long h, String dir) { return VideoPlayers.shot(h, dir); }

	public static long SSOpenHandle() { return VideoPlayers.open(VideoPlayers.SS); }
	public static void SSCloseHandle(long h) { VideoPlayers.close(h); }
	public static void SSSetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void SSStartPlay(long h) { VideoPlayers.get(h).play = true; }
	public static void SSProcessCmd(long h, int cmd, int ext1, float ext2) { VideoPlayers.processCmd(h, cmd, ext1); }
	public static void SSProcessCmd(long h, int cmd, int ext1, int ext2) { VideoPlayers.processCmd(h, cmd, ext1); }
	public static boolean SSIsCircle(long h) { return VideoPlayers.get(h).displayMode == 1; }
	public static boolean SSIsFirstExpand(long h) { return false; }
	public static void SSOnNdkSurfaceCreatedFishEye(long h) {}
	public static void SSOnNdkSurfaceChanged(long h, int width, int height) {}
	public static void SSOnNdkDrawFrame(long h) {}

	public static long VSOpenHandle() { return VideoPlayers.open(VideoPlayers.VP); }
	public static int VSCloseHandle(long h) { VideoPlayers.close(h); return 0; }
	public static void VSSetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void VSSetNsx(long h, boolean on) {}
	public static void VSSetNetInfo(long h, byte[] info, int len) { VideoPlayers.setNetInfo(h, info, len); }
	public static void VSSetNetManage(long h, long hNetManage) { VideoPlayers.get(h).netManage = hNetManage; }
	public static void VSSetNetManageAll(long h, long hNetManageAll) {}
	public static boolean VSIsPlay(long h) { return VideoPlayers.get(h).play; }
	public static boolean VSIsAudio(long h) { return VideoPlayers.get(h).audio; }
	public static boolean VSIsPause(long h) { return VideoPlayers.get(h).pause; }
	public static boolean VSIsRecord(long h) { return VideoPlayers.get(h).record; }
	public static boolean VSIsFastMode(long h) { return VideoPlayers.get(h).fast; }
	public static int VSStartPlayReal(long h) { return VideoPlayers.startReal(h); }
	public static int VSStartPlayRealMain(long h) { return VideoPlayers.startReal(h); }
	public static void VSStopPlayReal(long h) { VideoPlayers.stop(h); }
	public static int VSStartPlayLocalFile(long h, String path) { return VideoPlayers.playLocal(h, path); }
	public static void VSStopPlayLocalFile(long h) { VideoPlayers.stop(h); }
	public static int VSStartAudio(long h) { return VideoPlayers.startAudio(h); }
	public static int VSStopAudio(long h) { return VideoPlayers.stopAudio(h); }
	public static int VSStartRecordVideo(long h, String dir) { return VideoPlayers.startRecord(h, dir); }
	public static void VSStopRecordVideo(long h) { VideoPlayers.stopRecord(h); }
	public static int VSShotScreen(long h, String dir) { return VideoPlayers.shot(h, dir); }
	public static void VSPausePlay(long h) { VideoPlayers.pause(h, true); }
	public static void VSContinuePlay(long h) { VideoPlayers.pause(h, false); }
	public static void VSSetFastMode(long h) { VideoPlayers.fast(h, true); }
	public static void VSSetNormalMode(long h) { VideoPlayers.fast(h, false); }
	public static void VSSetPtz(long h, int cmd) { VideoPlayers.get(h).ptz = cmd; }
	public static int VSStartDownLoadVideoFile(long h, int index, String savePath) { return VideoPlayers.download(h, savePath); }
	public static int VSStartDownLoadCloudVideoFile(long h, int index, String savePath) { return VideoPlayers.download(h, savePath); }
	public static void VSStopDownLoadVideoFile(long h) {}
	public static void VSOnNdkSurfaceCreated(long h) {}
	public static void VSOnNdkSurfaceChanged(long h, int width, int height) {}
	public static void VSOnNdkDrawFrame(long h) {}

	public static long TBOpenHandle(int connectType) { return VideoPlayers.open(VideoPlayers.TB); }
	public static void TBCloseHandle(long h) { VideoPlayers.close(h); }
	public static void TBSetNsx(long h, boolean on) {}
	public static void TBSetVad(long h, boolean on) {}
	public static void TBSetCallBack(long h, Object cb) { VideoPlayers.setCallBack(h, cb); }
	public static void TBSetNetManage(long h, long hNetManage) { VideoPlayers.get(h).netManage = hNetManage; }
	public static void TBSetNetInfo(long h, byte[] info, int len) { VideoPlayers.setNetInfo(h, info, len); }
	public static boolean TBIsPlay(long h) { return VideoPlayers.get(h).talk; }
	public static int TBStartPlay(long h) { return VideoPlayers.startTalk(h); }
	public static void TBStopPlay(long h) { VideoPlayers.stopTalk(h); }
	public static void TBSetSilent(long h, boolean on) { VideoPlayers.get(h).silent = on; }
	public static void TBSetFullDuplex(long h, boolean on) { VideoPlayers.get(h).fullDuplex = on; }

}
