// Part of the stand-in for the alarm server (NetCore/PushCore): the picture and the short clip a camera
// keeps for each alarm, and the small HTTP server on 127.0.0.1 that serves them at the records' URLs.
package com.seldeto.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AlarmMedia {

	static final int WIDTH = 176;
	static final int HEIGHT = 144;

	private static final Map<String, byte[]> s_files = new ConcurrentHashMap<String, byte[]>();
	private static ServerSocket s_server;

	/** Starts the server once (port 0: any free port) and returns "http://127.0.0.1:port". */
	static synchronized String baseUrl(int port) {
		if (s_server == null || s_server.isClosed()) {
			try {
				// The server binds the loopback address only, so the picture and clip URLs open
				// only on the device that runs the app, unlike media kept on a remote alarm
				// server.
				s_server = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new IllegalStateException("alarm media server: " + e);
			}
			final ServerSocket server = s_server;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!server.isClosed()) {
						try {
							final Socket s = server.accept();
							Thread w = new Thread(new Runnable() {
								@Override
								public void run() {
									serve(s);
								}
							}, "AlarmMediaClient");
							w.setDaemon(true);
							w.start();
						} catch (IOException e) {
							return;
						}
					}
				}
			}, "AlarmMediaServer");
			t.setDaemon(true);
			t.start();
		}
		return "http://127.0.0.1:" + s_server.getLocalPort();
	}

	/** Keeps a picture (/alarm/ID.jpg) and a clip (/alarm/ID.264) for an alarm. */
	static void keep(String alarmId, int zone, long time, boolean picture, boolean clip) {
		// The media are drawn here, not captured. The picture is one frame and the clip is ten,
		// each a grey scene marked with the zone number, a moving bar and a strip that follows the
		// alarm's second.
		byte[][] frames = new byte[clip ? 10 : 1][];
		for (int f = 0; f < frames.length; f++) {
			frames[f] = draw(zone, time, f);
		}
		if (picture) {
			s_files.put("/alarm/" + alarmId + ".jpg", jpeg(frames[0]));
		}
		if (clip) {
			s_files.put("/alarm/" + alarmId + ".264", h264(frames));
		}
	}

	static void clear() {
		s_files.clear();
	}

	private static void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0) {
				head.append((char) c);
				if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
					break;
				}
			}
			String[] request = head.toString().split(" ");
			String path = request.length > 1 ? request[1] : "";
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			byte[] body = s_files.get(path);
			OutputStream out = s.getOutputStream();
			// Only HEAD is told apart. Any other method, GET included, gets the body, and request
			// headers and query strings play no part in the answer.
			boolean headOnly = request[0].equals("HEAD");
			if (body == null) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				String type = path.endsWith(".jpg") ? "image/jpeg" : "video/h264";
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				if (!headOnly) {
					out.write(body);
				}
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	// ---- the picture: a grey scene with the zone number, drawn on 8x8 blocks ----

	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };

	/** Luma samples of one frame; frame f moves the bar that crosses the scene. */
	static byte[] draw(int zone, long time, int f) {
		byte[] y = new byte[WIDTH * HEIGHT];
		for (int r = 0; r < HEIGHT; r++) {
			for (int c = 0; c < WIDTH; c++) {
				y[r * WIDTH + c] = (byte) (60 + (r * 100) / HEIGHT);
			}
		}
		int bar = (f * 2) % (WIDTH / 8);
		fillBlock(y, bar, 14, 2, 3, 200);
		String text = "Z" + zone;
		int x = 2;
		for (int i = 1; i < text.length(); i++) {
			String glyph = DIGITS[text.charAt(i) - '0'];
			for (int p = 0; p < 15; p++) {
				if (glyph.charAt(p) == '1') {
					fillBlock(y, x + p % 3, 2 + p / 3, 1, 1, 235);
				}
			}
			x += 4;
		}
		int seconds = (int) ((time / 1000) % 60);
		fillBlock(y, 2, 10, seconds % 20 + 1, 1, 30);
		return y;
	}

	private static void fillBlock(byte[] y, int bx, int by, int bw, int bh, int value) {
		for (int r = by * 8; r < (by + bh) * 8 && r < HEIGHT; r++) {
			for (int c = bx * 8; c < (bx + bw) * 8 && c < WIDTH; c++) {
				y[r * WIDTH + c] = (byte) value;
			}
		}
	}

	// ---- baseline greyscale JPEG; every 8x8 block is flat, so only DC coefficients are coded ----

	private static final int[] QUANT = new int[64];
	static {
		for (int i = 0; i < 64; i++) {
			QUANT[i] = 8;
		}
	}
	private static final int[] DC_BITS = { 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 };
	private static final int[] DC_VALS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	private static final int[] AC_BITS = { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final int[] AC_VALS = { 0x00 };

	static byte[] jpeg(byte[] y) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] soi = { 0xFF, 0xD8 };
		write(out, soi);
		// DQT
		write(out, new int[] { 0xFF, 0xDB, 0x00, 0x43, 0x00 });
		for (int q : QUANT) {
			out.write(q);
		}
		// SOF0: 8 bit, height, width, one component
		write(out, new int[] { 0xFF, 0xC0, 0x00, 0x0B, 0x08, HEIGHT >> 8, HEIGHT & 0xFF, WIDTH >> 8, WIDTH & 0xFF, 0x01, 0x01, 0x11, 0x00 });
		huffmanTable(out, 0x00, DC_BITS, DC_VALS);
		huffmanTable(out, 0x10, AC_BITS, AC_VALS);
		// SOS
		write(out, new int[] { 0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00 });
		int[][] dcCodes = codes(DC_BITS, DC_VALS);
		int[][] acCodes = codes(AC_BITS, AC_VALS);
		BitWriter bits = new BitWriter(out, true);
		int previous = 0;
		for (int by = 0; by < HEIGHT / 8; by++) {
			for (int bx = 0; bx < WIDTH / 8; bx++) {
				int sum = 0;
				for (int r = 0; r < 8; r++) {
					for (int c = 0; c < 8; c++) {
						sum += (y[(by * 8 + r) * WIDTH + bx * 8 + c] & 0xFF) - 128;
					}
				}
				// the DC coefficient of a flat block is 8 times its mean
				int dc = Math.round(sum / 8f / QUANT[0]);
				int diff = dc - previous;
				previous = dc;
				int size = diff == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
				bits.write(dcCodes[size][0], dcCodes[size][1]);
				if (size > 0) {
					bits.write(diff > 0 ? diff : diff + (1 << size) - 1, size);
				}
				bits.write(acCodes[0][0], acCodes[0][1]);
			}
		}
		bits.flush();
		write(out, new int[] { 0xFF, 0xD9 });
		return out.toByteArray();
	}

	private static void huffmanTable(ByteArrayOutputStream out, int id, int[] counts, int[] vals) {
		int len = 2 + 1 + 16 + vals.length;
		write(out, new int[] { 0xFF, 0xC4, len >> 8, len & 0xFF, id });
		write(out, counts);
		write(out, vals);
	}

	/** Canonical Huffman codes: [symbol] = {code, length}. */
	private static int[][] codes(int[] counts, int[] vals) {
		int[][] table = new int[256][];
		int code = 0;
		int k = 0;
		for (int len = 1; len <= 16; len++) {
			for (int i = 0; i < counts[len - 1]; i++) {
				table[vals[k++]] = new int[] { code++, len };
			}
			code <<= 1;
		}
		return table;
	}

	private static void write(ByteArrayOutputStream out, int[] bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}

	// ---- H.264 baseline elementary stream (Annex B): each frame an IDR picture of I_PCM macroblocks ----

	static byte[] h264(byte[][] frames) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int mbw = WIDTH / 16;
		int mbh = HEIGHT / 16;
		BitWriter sps = new BitWriter(null, false);
		sps.write(66, 8);		// profile_idc: baseline
		sps.write(0xC0, 8);		// constraint_set0/1
		sps.write(30, 8);		// level_idc
		sps.ue(0);				// seq_parameter_set_id
		sps.ue(0);				// log2_max_frame_num_minus4
		sps.ue(2);				// pic_order_cnt_type
		sps.ue(1);				// max_num_ref_frames
		sps.write(0, 1);		// gaps_in_frame_num_value_allowed_flag
		sps.ue(mbw - 1);
		sps.ue(mbh - 1);
		sps.write(1, 1);		// frame_mbs_only_flag
		sps.write(1, 1);		// direct_8x8_inference_flag
		sps.write(0, 1);		// frame_cropping_flag
		sps.write(0, 1);		// vui_parameters_present_flag
		sps.trailing();
		nal(out, 0x67, sps.bytes());
		BitWriter pps = new BitWriter(null, false);
		pps.ue(0);				// pic_parameter_set_id
		pps.ue(0);				// seq_parameter_set_id
		pps.write(0, 1);		// entropy_coding_mode_flag: CAVLC
		pps.write(0, 1);		// bottom_field_pic_order_in_frame_present_flag
		pps.ue(0);				// num_slice_groups_minus1
		pps.ue(0);
		pps.ue(0);
		pps.write(0, 1);		// weighted_pred_flag
		pps.write(0, 2);		// weighted_bipred_idc
		pps.se(0);				// pic_init_qp_minus26
		pps.se(0);				// pic_init_qs_minus26
		pps.se(0);				// chroma_qp_index_offset
		pps.write(1, 1);		// deblocking_filter_control_present_flag
		pps.write(0, 1);		// constrained_intra_pred_flag
		pps.write(0, 1);		// redundant_pic_cnt_present_flag
		pps.trailing();
		nal(out, 0x68, pps.bytes());
		for (int f = 0; f < frames.length; f++) {
			BitWriter slice = new BitWriter(null, false);
			slice.ue(0);			// first_mb_in_slice
			slice.ue(7);			// slice_type: I, all slices
			slice.ue(0);			// pic_parameter_set_id
			slice.write(0, 4);		// frame_num
			slice.ue(f & 1);		// idr_pic_id
			slice.write(0, 1);		// no_output_of_prior_pics_flag
			slice.write(0, 1);		// long_term_reference_flag
			slice.se(0);			// slice_qp_delta
			slice.ue(1);			// disable_deblocking_filter_idc
			byte[] y = frames[f];
			for (int my = 0; my < mbh; my++) {
				for (int mx = 0; mx < mbw; mx++) {
					slice.ue(25);	// mb_type I_PCM
					slice.align();
					for (int r = 0; r < 16; r++) {
						for (int c = 0; c < 16; c++) {
							slice.write(clip(y[(my * 16 + r) * WIDTH + mx * 16 + c] & 0xFF), 8);
						}
					}
					for (int i = 0; i < 128; i++) {
						slice.write(128, 8);
					}
				}
			}
			slice.trailing();
			nal(out, 0x65, slice.bytes());
		}
		return out.toByteArray();
	}

	private static int clip(int v) {
		return Math.max(16, Math.min(235, v));
	}

	/** Start code, NAL header, then the payload with emulation-prevention bytes. */
	private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
		write(out, new int[] { 0, 0, 0, 1, header });
		int zeros = 0;
		for (byte b : rbsp) {
			int v = b & 0xFF;
			if (zeros >= 2 && v <= 3) {
				out.write(3);
				zeros = 0;
			}
			out.write(v);
			zeros = v == 0 ? zeros + 1 : 0;
		}
	}

	/** MSB-first bit writer; for JPEG it stuffs a 0x00 after each 0xFF and pads with ones. */
	private static final class BitWriter {
		private final ByteArrayOutputStream m_out;
		private final boolean m_jpeg;
		private int m_acc;
		private int m_count;

		BitWriter(ByteArrayOutputStream out, boolean jpeg) {
			m_out = out == null ? new ByteArrayOutputStream() : out;
			m_jpeg = jpeg;
		}

		void write(int value, int n) {
			for (int i = n - 1; i >= 0; i--) {
				m_acc = (m_acc << 1) | ((value >> i) & 1);
				if (++m_count == 8) {
					m_out.write(m_acc);
					if (m_jpeg && m_acc == 0xFF) {
						m_out.write(0);
					}
					m_acc = 0;
					m_count = 0;
				}
			}
		}

		void ue(int v) {
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			write(0, len - 1);
			write(v + 1, len);
		}

		void se(int v) {
			ue(v <= 0 ? -2 * v : 2 * v - 1);
		}

		void align() {
			while (m_count != 0) {
				write(0, 1);
			}
		}

		void trailing() {
			write(1, 1);
			align();
		}

		void flush() {
			while (m_count != 0) {
				write(1, 1);
			}
		}

		byte[] bytes() {
			return m_out.toByteArray();
		}
	}
}
