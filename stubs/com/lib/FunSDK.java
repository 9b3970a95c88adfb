// Stand-in for the camera vendor's FunSDK (a native library with the vendor's cameras behind it).
// The cameras are simulated here: each keeps its own state, records by its daily schedule, answers
// play/capture/record/PTZ/talk/search requests and calls its user back on the main thread.
// The cameras it knows are listed in funsdk_devices.txt beside this file.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FunSDK {

    /** Receives the results of a registered user: msg.what is an EUIMSG_ id, msg.arg1 the result
     * (negative: error code), msg.arg2 the caller's seq, msg.obj the payload. */
    public interface IFunSDKResult {
        int OnFunSDKResult(Message msg);
    }

    public static final int EUIMSG_START_PLAY = 5501;          // obj: the player
    public static final int EUIMSG_ON_PLAY_INFO = 5502;        // obj: String[]{"yyyy-MM-dd HH:mm:ss", file name}
    public static final int EUIMSG_ON_PLAY_END = 5503;
    public static final int EUIMSG_PAUSE_PLAY = 5504;          // arg1: 1 paused, 0 playing
    public static final int EUIMSG_SET_PLAY_SPEED = 5505;      // arg1: speed
    public static final int EUIMSG_SEEK_TO_TIME = 5506;
    public static final int EUIMSG_SAVE_IMAGE_FILE = 5507;     // obj: path
    public static final int EUIMSG_STOP_SAVE_MEDIA_FILE = 5508;// obj: path
    public static final int EUIMSG_DEV_START_TALK = 5509;
    public static final int EUIMSG_DEV_FIND_FILE = 5510;       // arg1: count, obj: int[]{start,end, ...} seconds of day
    public static final int EUIMSG_DEV_SEARCH_MEDIA_BY_MONTH = 5511; // arg1: bit n set = records on day n+1
    public static final int EUIMSG_DEV_VOICE_WIFI_CONFIG = 5512;     // obj: id of the camera that joined

    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    public static final int EE_DEV_CONNECT_TIMEOUT = -10005;
    public static final int EE_PARAM_ERROR = -99999;

    private static final String DATA_FILE = "funsdk_devices.txt";
    private static final int FRAME_MS = 1000;

    /** A camera as the SDK sees it (read-only for callers). */
    public static class Camera {
        public final String devId;
        public final int chs;
        final String pwd;
        final int[] schedule;              // daily recording, pairs of seconds of day
        final List<long[]> files = new ArrayList<long[]>(); // recordings kept besides the schedule: {chn, start ms, end ms}
        public boolean setup;              // waiting for Wi-Fi by sound
        public String wifiSsid, wifiPwd;
        public boolean playing, audio, recording, talking;
        public int stream = -1, channel = -1;
        public int ptzCmd = -1;
        public boolean ptzStop = true;

        Camera(String devId, String pwd, int chs, int[] schedule, boolean setup) {
            this.devId = devId;
            this.pwd = pwd;
            this.chs = chs;
            this.schedule = schedule;
            this.setup = setup;
        }

        /** The recordings of one day on one channel, as sorted {start,end} seconds of day. */
        List<int[]> records(int chn, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day);
            long dayStart = c.getTimeInMillis();
            long dayEnd = dayStart + 24L * 3600 * 1000;
            long now = System.currentTimeMillis();
            List<int[]> list = new ArrayList<int[]>();
            for (int i = 0; i + 1 < schedule.length; i += 2) {
                long s = dayStart + schedule[i] * 1000L, e = Math.min(dayStart + schedule[i + 1] * 1000L, now);
                if (e > s) list.add(new int[]{schedule[i], (int) ((e - dayStart) / 1000)});
            }
            for (long[] f : files) {
                if (f[0] != chn || f[2] <= dayStart || f[1] >= dayEnd) continue;
                list.add(new int[]{(int) ((Math.max(f[1], dayStart) - dayStart) / 1000), (int) ((Math.min(f[2], dayEnd) - dayStart) / 1000)});
            }
            Collections.sort(list, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return a[0] - b[0];
                }
            });
            return list;
        }
    }

    private static class Player {
        final int hUser, chn, seq;
        final Camera cam;
        final boolean playback;
        final Handler handler = new Handler(Looper.getMainLooper());
        int stream, year, month, day, pos, speed, frame;
        boolean paused, sound, fullScreen;
        ViewGroup wnd;
        String recPath;
        FileOutputStream rec;
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                onFrame(Player.this);
            }
        };

        Player(int hUser, Camera cam, int chn, boolean playback, int seq) {
            this.hUser = hUser;
            this.cam = cam;
            this.chn = chn;
            this.playback = playback;
            this.seq = seq;
        }
    }

    private static final Map<String, Camera> s_cameras = new HashMap<String, Camera>();
    private static final Map<String, String> s_localPwd = new HashMap<String, String>();
    private static final Map<Integer, IFunSDKResult> s_users = new HashMap<Integer, IFunSDKResult>();
    private static final Map<Integer, Player> s_players = new HashMap<Integer, Player>();
    private static final Map<Integer, Camera> s_talks = new HashMap<Integer, Camera>();
    private static int s_nextHandle = 1;
    private static boolean s_loaded;

    /** Text of the vendor's language table: this stand-in has none, so the key itself. */
    public static String TS(String key) {
        return key;
    }

    public static synchronized int RegUser(IFunSDKResult user) {
        int h = s_nextHandle++;
        s_users.put(h, user);
        return h;
    }

    public static synchronized void UnRegUser(int hUser) {
        s_users.remove(hUser);
    }

    /** Stores the password the SDK logs in with for a device. */
    public static synchronized int DevSetLocalPwd(String devId, String user, String pwd) {
        if (devId == null) return EE_PARAM_ERROR;
        s_localPwd.put(devId, pwd == null ? "" : pwd);
        return 0;
    }

    /** Live video of one channel into wnd; the result comes as EUIMSG_START_PLAY. Returns the player. */
    public static synchronized int MediaRealPlay(int hUser, String devId, int chn, int stream, ViewGroup wnd, int seq) {
        Player p = new Player(hUser, camera(devId), chn, false, seq);
        p.stream = stream;
        p.wnd = wnd;
        return open(p);
    }

    /** Playback of a camera's recordings of one day from secOfDay on (the next recording if none
     * is running then). The result comes as EUIMSG_START_PLAY, then EUIMSG_ON_PLAY_INFO each second. */
    public static synchronized int MediaNetRecordPlayByTime(int hUser, String devId, int chn, int year, int month, int day,
                                                            int secOfDay, ViewGroup wnd, int seq) {
        Player p = new Player(hUser, camera(devId), chn, true, seq);
        p.year = year;
        p.month = month;
        p.day = day;
        p.wnd = wnd;
        int h = open(p);
        if (s_players.containsKey(h) && !moveTo(p, secOfDay)) {
            stop(h);
            send(hUser, EUIMSG_ON_PLAY_END, 0, seq, null);
        }
        return h;
    }

    public static synchronized int MediaStop(int hPlayer) {
        return stop(hPlayer) ? 0 : EE_PARAM_ERROR;
    }

    public static synchronized int MediaPause(int hPlayer, boolean pause, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null) return EE_PARAM_ERROR;
        p.paused = pause;
        send(p.hUser, EUIMSG_PAUSE_PLAY, pause ? 1 : 0, seq, null);
        return 0;
    }

    /** Volume 0 turns the sound off. */
    public static synchronized int MediaSetSound(int hPlayer, int volume, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null) return EE_PARAM_ERROR;
        p.sound = volume > 0;
        update(p.cam);
        return 0;
    }

    /** Fills the window with the picture (true) or keeps its proportions. */
    public static synchronized int MediaSetFullScreen(int hPlayer, boolean full) {
        Player p = s_players.get(hPlayer);
        if (p == null) return EE_PARAM_ERROR;
        p.fullScreen = full;
        return 0;
    }

    public static synchronized int MediaSetPlaySpeed(int hPlayer, int speed, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null || !p.playback) return EE_PARAM_ERROR;
        p.speed = speed;
        send(p.hUser, EUIMSG_SET_PLAY_SPEED, speed, seq, null);
        return 0;
    }

    public static synchronized int MediaSeekToTime(int hPlayer, int secOfDay, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null || !p.playback) return EE_PARAM_ERROR;
        if (moveTo(p, secOfDay)) {
            send(p.hUser, EUIMSG_SEEK_TO_TIME, 0, seq, null);
        } else {
            stop(hPlayer);
            send(p.hUser, EUIMSG_ON_PLAY_END, 0, seq, null);
        }
        return 0;
    }

    /** Saves the current picture as a JPEG file; the result comes as EUIMSG_SAVE_IMAGE_FILE. */
    public static synchronized int MediaSnapImage(int hPlayer, String path, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null) return EE_PARAM_ERROR;
        int ret = 0;
        FileOutputStream out = null;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            out = new FileOutputStream(f);
            out.write(frame(p.frame, p.chn));
        } catch (IOException e) {
            ret = EE_PARAM_ERROR;
        } finally {
            close(out);
        }
        send(p.hUser, EUIMSG_SAVE_IMAGE_FILE, ret, seq, path);
        return ret;
    }

    /** Writes the pictures as they arrive (Motion JPEG) into path until MediaStopRecord. */
    public static synchronized int MediaStartRecord(int hPlayer, String path, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null || p.rec != null) return EE_PARAM_ERROR;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            p.rec = new FileOutputStream(f);
            p.recPath = path;
            p.rec.write(frame(p.frame, p.chn));
        } catch (IOException e) {
            close(p.rec);
            p.rec = null;
            return EE_PARAM_ERROR;
        }
        update(p.cam);
        return 0;
    }

    /** Closes the recording; the result comes as EUIMSG_STOP_SAVE_MEDIA_FILE with its path. */
    public static synchronized int MediaStopRecord(int hPlayer, int seq) {
        Player p = s_players.get(hPlayer);
        if (p == null || p.rec == null) return EE_PARAM_ERROR;
        close(p.rec);
        p.rec = null;
        update(p.cam);
        send(p.hUser, EUIMSG_STOP_SAVE_MEDIA_FILE, 0, seq, p.recPath);
        return 0;
    }

    /** Moves the camera (cmd: 0 up, 1 down, 2 left, 3 right) until the same command with stop. */
    public static synchronized int DevPTZControl(int hUser, String devId, int chn, int cmd, boolean stop, int speed) {
        Camera cam = camera(devId);
        if (cam == null) return EE_DEV_CONNECT_TIMEOUT;
        if (!loggedIn(cam)) return EE_DVR_PASSWORD_NOT_VALID;
        cam.ptzCmd = cmd;
        cam.ptzStop = stop;
        return 0;
    }

    /** Opens the talk channel: the phone's voice goes to the camera's speaker. Returns the talk handle;
     * the result comes as EUIMSG_DEV_START_TALK. */
    public static synchronized int DevStarTalk(int hUser, String devId, int chn, int seq) {
        Camera cam = camera(devId);
        int ret = cam == null ? EE_DEV_CONNECT_TIMEOUT : (loggedIn(cam) ? 0 : EE_DVR_PASSWORD_NOT_VALID);
        send(hUser, EUIMSG_DEV_START_TALK, ret, seq, null);
        if (ret < 0) return 0;
        int h = s_nextHandle++;
        s_talks.put(h, cam);
        update(cam);
        return h;
    }

    public static synchronized int DevStopTalk(int hTalk) {
        Camera cam = s_talks.remove(hTalk);
        if (cam == null) return EE_PARAM_ERROR;
        update(cam);
        return 0;
    }

    /** Asks the camera for its recordings of one day; the answer comes as EUIMSG_DEV_FIND_FILE. */
    public static synchronized int DevFindFileByTime(int hUser, String devId, int chn, int year, int month, int day, int seq) {
        Camera cam = camera(devId);
        if (cam == null) {
            send(hUser, EUIMSG_DEV_FIND_FILE, EE_DEV_CONNECT_TIMEOUT, seq, null);
        } else if (!loggedIn(cam)) {
            send(hUser, EUIMSG_DEV_FIND_FILE, EE_DVR_PASSWORD_NOT_VALID, seq, null);
        } else {
            List<int[]> list = cam.records(chn, year, month, day);
            int[] data = new int[list.size() * 2];
            for (int i = 0; i < list.size(); i++) {
                data[i * 2] = list.get(i)[0];
                data[i * 2 + 1] = list.get(i)[1];
            }
            send(hUser, EUIMSG_DEV_FIND_FILE, list.size(), seq, data);
        }
        return 0;
    }

    /** Asks the camera on which days of a month it has recordings (EUIMSG_DEV_SEARCH_MEDIA_BY_MONTH). */
    public static synchronized int DevSearchMediaByMonth(int hUser, String devId, int chn, int year, int month, int seq) {
        Camera cam = camera(devId);
        if (cam == null || !loggedIn(cam)) {
            send(hUser, EUIMSG_DEV_SEARCH_MEDIA_BY_MONTH, cam == null ? EE_DEV_CONNECT_TIMEOUT : EE_DVR_PASSWORD_NOT_VALID, seq, null);
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH), mask = 0;
        for (int d = 1; d <= days; d++) {
            if (!cam.records(chn, year, month, d).isEmpty()) mask |= 1 << (d - 1);
        }
        send(hUser, EUIMSG_DEV_SEARCH_MEDIA_BY_MONTH, mask, seq, null);
        return 0;
    }

    /** Plays the Wi-Fi name and password as sound. Cameras waiting for Wi-Fi hear it, join that
     * network and answer (EUIMSG_DEV_VOICE_WIFI_CONFIG with the camera's id); when none answers
     * within timeoutMs the result is EE_DEV_CONNECT_TIMEOUT. */
    public static synchronized int DevStartVoiceWifiConfig(final int hUser, String ssid, String pwd, int timeoutMs, final int seq) {
        if (ssid == null || ssid.length() == 0) return EE_PARAM_ERROR;
        load();
        boolean heard = false;
        for (Camera cam : s_cameras.values()) {
            if (!cam.setup) continue;
            cam.setup = false;
            cam.wifiSsid = ssid;
            cam.wifiPwd = pwd;
            send(hUser, EUIMSG_DEV_VOICE_WIFI_CONFIG, 0, seq, cam.devId);
            heard = true;
        }
        if (!heard) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliver(hUser, EUIMSG_DEV_VOICE_WIFI_CONFIG, EE_DEV_CONNECT_TIMEOUT, seq, null);
                }
            }, timeoutMs);
        }
        return 0;
    }

    /** Stand-in only: the camera with this id (null if the SDK knows none). */
    public static synchronized Camera getCamera(String devId) {
        return camera(devId);
    }

    /** Stand-in only: a recording the camera keeps besides its schedule (times in ms). */
    public static synchronized void DevAddRecord(String devId, int chn, long start, long end) {
        Camera cam = camera(devId);
        if (cam != null) cam.files.add(new long[]{chn, start, end});
    }

    /** Stand-in only: forgets every player, talk, password and camera state and reloads the cameras. */
    public static synchronized void reset() {
        for (Player p : s_players.values()) {
            p.handler.removeCallbacks(p.tick);
            close(p.rec);
        }
        s_players.clear();
        s_talks.clear();
        s_users.clear();
        s_localPwd.clear();
        s_cameras.clear();
        s_loaded = false;
    }

    // ---- the cameras ------------------------------------------------------------------------

    private static Camera camera(String devId) {
        load();
        return devId == null ? null : s_cameras.get(devId);
    }

    private static void load() {
        if (s_loaded) return;
        s_loaded = true;
        InputStream in = FunSDK.class.getResourceAsStream(DATA_FILE);
        if (in == null) return;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                String[] f = line.split("\\s+");
                if (f.length < 4) continue;
                List<Integer> sched = new ArrayList<Integer>();
                if (!f[3].equals("-")) {
                    for (String range : f[3].split(",")) {
                        String[] se = range.split("-");
                        sched.add(secOfDay(se[0]));
                        sched.add(secOfDay(se[1]));
                    }
                }
                int[] schedule = new int[sched.size()];
                for (int i = 0; i < schedule.length; i++) schedule[i] = sched.get(i);
                s_cameras.put(f[0], new Camera(f[0], f[1].equals("-") ? "" : f[1], Integer.parseInt(f[2]), schedule,
                        f.length > 4 && f[4].equals("setup")));
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int secOfDay(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60;
    }

    private static boolean loggedIn(Camera cam) {
        String local = s_localPwd.get(cam.devId);
        return cam.pwd.equals(local == null ? "" : local);
    }

    private static int open(Player p) {
        int h = s_nextHandle++;
        int ret;
        if (p.cam == null) {
            ret = EE_DEV_CONNECT_TIMEOUT;
        } else if (!loggedIn(p.cam)) {
            ret = EE_DVR_PASSWORD_NOT_VALID;
        } else if (p.chn < 0 || p.chn >= p.cam.chs) {
            ret = EE_PARAM_ERROR;
        } else {
            ret = 0;
            s_players.put(h, p);
            if (!p.playback) {
                p.cam.stream = p.stream;
                p.cam.channel = p.chn;
            }
            update(p.cam);
            p.handler.postDelayed(p.tick, FRAME_MS);
        }
        send(p.hUser, EUIMSG_START_PLAY, ret, p.seq, h);
        return h;
    }

    private static boolean stop(int hPlayer) {
        Player p = s_players.remove(hPlayer);
        if (p == null) return false;
        p.handler.removeCallbacks(p.tick);
        if (p.rec != null) {
            close(p.rec);
            p.rec = null;
        }
        update(p.cam);
        return true;
    }

    /** Puts a playback at secOfDay, or at the start of the next recording; false when none is left. */
    private static boolean moveTo(Player p, int secOfDay) {
        for (int[] r : p.cam.records(p.chn, p.year, p.month, p.day)) {
            if (secOfDay < r[1]) {
                p.pos = Math.max(secOfDay, r[0]);
                return true;
            }
        }
        return false;
    }

    private static synchronized void onFrame(Player p) {
        if (s_players.get(keyOf(p)) != p) return;
        p.frame++;
        if (p.rec != null) {
            try {
                p.rec.write(frame(p.frame, p.chn));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (p.playback && !p.paused) {
            if (!moveTo(p, p.pos + (1 << Math.max(0, p.speed)))) {
                stop(keyOf(p));
                send(p.hUser, EUIMSG_ON_PLAY_END, 0, p.seq, null);
                return;
            }
            String time = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", p.year, p.month, p.day,
                    p.pos / 3600, p.pos / 60 % 60, p.pos % 60);
            send(p.hUser, EUIMSG_ON_PLAY_INFO, 0, p.seq, new String[]{time, fileName(p)});
        }
        p.handler.postDelayed(p.tick, FRAME_MS);
    }

    private static int keyOf(Player p) {
        for (Map.Entry<Integer, Player> e : s_players.entrySet()) {
            if (e.getValue() == p) return e.getKey();
        }
        return 0;
    }

    private static String fileName(Player p) {
        for (int[] r : p.cam.records(p.chn, p.year, p.month, p.day)) {
            if (p.pos >= r[0] && p.pos < r[1]) {
                return String.format(Locale.ENGLISH, "%04d-%02d-%02d/%02d.%02d.%02d-%02d.%02d.%02d[R][%d].h264", p.year, p.month,
                        p.day, r[0] / 3600, r[0] / 60 % 60, r[0] % 60, r[1] / 3600, r[1] / 60 % 60, r[1] % 60, p.chn);
            }
        }
        return "";
    }

    /** The camera's state follows its open players and talks. */
    private static void update(Camera cam) {
        if (cam == null) return;
        cam.playing = cam.audio = cam.recording = false;
        for (Player p : s_players.values()) {
            if (p.cam != cam || p.playback) continue;
            cam.playing = true;
            cam.audio |= p.sound;
            cam.recording |= p.rec != null;
        }
        cam.talking = s_talks.containsValue(cam);
    }

    private static void send(final int hUser, final int what, final int result, final int seq, final Object obj) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(hUser, what, result, seq, obj);
            }
        });
    }

    private static void deliver(int hUser, int what, int result, int seq, Object obj) {
        IFunSDKResult user;
        synchronized (FunSDK.class) {
            user = s_users.get(hUser);
        }
        if (user != null) {
            user.OnFunSDKResult(Message.obtain(null, what, result, seq, obj));
        }
    }

    private static void close(FileOutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- pictures: a 64x48 grey baseline JPEG of 8x8 blocks, shaded by channel and frame number ----

    private static final int[] DC_BITS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};

    static byte[] frame(int frameNo, int chn) {
        int w = 64, h = 48;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] head = {0xFF, 0xD8, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0,
                0xFF, 0xDB, 0, 67, 0};
        for (int b : head) out.write(b);
        for (int i = 0; i < 64; i++) out.write(1);
        int[] sof = {0xFF, 0xC0, 0, 11, 8, h >> 8, h & 0xFF, w >> 8, w & 0xFF, 1, 1, 0x11, 0,
                0xFF, 0xC4, 0, 31, 0x00};
        for (int b : sof) out.write(b);
        for (int b : DC_BITS) out.write(b);
        for (int i = 0; i < 12; i++) out.write(i);
        int[] ac = {0xFF, 0xC4, 0, 20, 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00,
                0xFF, 0xDA, 0, 8, 1, 1, 0x00, 0, 63, 0};
        for (int b : ac) out.write(b);
        // canonical Huffman codes of the DC categories
        int[] code = new int[12], len = new int[12];
        int c = 0, k = 0;
        for (int l = 1; l <= 16; l++) {
            for (int i = 0; i < DC_BITS[l - 1]; i++, k++) {
                code[k] = c++;
                len[k] = l;
            }
            c <<= 1;
        }
        BitWriter bits = new BitWriter(out);
        int prev = 0;
        for (int by = 0; by < h / 8; by++) {
            for (int bx = 0; bx < w / 8; bx++) {
                int level = (bx * 28 + by * 20 + frameNo * 9 + chn * 60) & 0xFF;
                int dc = 8 * (level - 128), diff = dc - prev;
                prev = dc;
                int s = 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
                bits.put(code[s], len[s]);
                if (s > 0) bits.put(diff > 0 ? diff : diff + (1 << s) - 1, s);
                bits.put(0, 1); // end of block: no AC coefficients
            }
        }
        bits.flush();
        out.write(0xFF);
        out.write(0xD9);
        return out.toByteArray();
    }

    private static class BitWriter {
        final ByteArrayOutputStream out;
        int acc, n;

        BitWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void put(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                acc = (acc << 1) | ((value >> i) & 1);
                if (++n == 8) emit();
            }
        }

        void flush() {
            while (n != 0) put(1, 1);
        }

        private void emit() {
            out.write(acc);
            if (acc == 0xFF) out.write(0);
            acc = 0;
            n = 0;
        }
    }
}
