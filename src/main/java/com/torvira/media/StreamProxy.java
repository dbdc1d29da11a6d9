package com.torvira.media;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * 本地代理（边播边存）：播放器请求 http://127.0.0.1:port/真实地址，代理取回真实地址的数据转给播放器，
 * 同时把整首下载的数据存为saveFile（先写临时文件，完整后再改名）
 */
public class StreamProxy implements Runnable {
	private static final String TAG = "StreamProxy";

	private ServerSocket socket;
	private Thread thread;
	private boolean isRunning = false;
	private String saveFile;
	private boolean playAndSave;

	public void init(String saveFile, boolean playAndSave, Context context) {
		this.saveFile = saveFile;
		this.playAndSave = playAndSave;
		try {
			// Port 0 lets the system pick a free port, the loopback address makes it reachable
			// only from this device, and backlog 0 means the default.
			socket = new ServerSocket(0, 0, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
		} catch (IOException e) {
			// On failure socket stays null: getPort returns 0 and start does nothing.
			Log.e(TAG, "Error initializing server", e);
		}
	}

	public int getPort() {
		return socket == null ? 0 : socket.getLocalPort();
	}

	public void start() {
		if (socket == null) {
			return;
		}
		// Set before the thread starts so the accept loop does not exit at once.
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// Flag first, then close: the blocked accept throws and the loop sees false and exits.
		isRunning = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	public void run() {
		while (isRunning) {
			try {
				// One thread per connection, since a player may open a new range request while an
				// earlier one is still streaming.
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						processRequest(client);
					}
				}).start();
			} catch (IOException e) {
				// stop() closed the server socket
			}
		}
	}

	private void processRequest(Socket client) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream saveOut = null;
		File tmp = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line = reader.readLine();
			// The request line is method, path and version; with fewer than two parts the client
			// gets no reply.
			if (line == null || line.split(" ").length < 2) {
				return;
			}
			// The path is "/" followed by the real address; dropping the first character leaves
			// the address.
			String url = line.split(" ")[1].substring(1);
			String range = null;
			// Headers end at the first empty line; only Range is kept, other request headers are
			// not forwarded.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range:")) {
					// Skips the six characters of "range:", e.g. "Range: bytes=100-" gives
					// "bytes=100-".
					range = line.substring(6).trim();
				}
			}
			Log.i(TAG, "proxy url=" + url + " range=" + range);
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (range != null) {
				conn.setRequestProperty("Range", range);
			}
			// getResponseCode sends the request and waits for the status line.
			int code = conn.getResponseCode();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " "
					+ (conn.getResponseMessage() == null ? "" : conn.getResponseMessage()) + "\r\n");
			// Only these headers are copied; Content-Range and Accept-Ranges let the player seek.
			String[] names = { "Content-Type", "Content-Length", "Content-Range", "Accept-Ranges" };
			for (int i = 0; i < names.length; i++) {
				if (conn.getHeaderField(names[i]) != null) {
					head.append(names[i]).append(": ").append(conn.getHeaderField(names[i])).append("\r\n");
				}
			}
			// One response per socket, matching the client close in finally.
			head.append("Connection: close\r\n\r\n");
			OutputStream out = client.getOutputStream();
			out.write(head.toString().getBytes());
			in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// 只保存从头开始的整首数据
			if (playAndSave && code == 200 && saveFile != null) {
				// The .tmp name keeps a partial download from ever appearing under saveFile.
				tmp = new File(saveFile + ".tmp");
				saveOut = new FileOutputStream(tmp);
			}
			long total = 0;
			byte[] buf = new byte[8192];
			int len;
			// isRunning is checked every chunk so stop ends transfers; in is null when an error
			// response has no body.
			while (isRunning && in != null && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				if (saveOut != null) {
					saveOut.write(buf, 0, len);
				}
				total += len;
			}
			out.flush();
			if (saveOut != null) {
				saveOut.close();
				saveOut = null;
				// Keep the file only if the proxy still runs and the count matches, e.g.
				// Content-Length 5000000 but 4000000 copied leaves it as tmp; -1 (unknown length)
				// is accepted.
				if (isRunning && (conn.getContentLength() < 0 || total == conn.getContentLength())) {
					tmp.renameTo(new File(saveFile));
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "proxy error " + e.getMessage());
		} finally {
			try {
				if (saveOut != null) {
					saveOut.close();
				}
				if (in != null) {
					in.close();
				}
				// The client socket is closed on every path, including early returns.
				client.close();
			} catch (IOException e) {
			}
			// A tmp still present is incomplete or failed; after a successful rename it no longer
			// exists.
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
