package com.torvira.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamProxyTest {

	@Test
	public void relaysTheRealUrlAndSavesTheWholeFile() throws Exception {
		final byte[] audio = new byte[20000];
		for (int i = 0; i < audio.length; i++) {
			audio[i] = (byte) i;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, audio.length);
				OutputStream out = ex.getResponseBody();
				out.write(audio);
				out.close();
			}
		});
		server.start();
		File save = File.createTempFile("ring", ".mp3");
		save.delete();
		StreamProxy proxy = new StreamProxy();
		try {
			proxy.init(save.getPath(), true, RuntimeEnvironment.getApplication());
			proxy.start();
			String real = "http://127.0.0.1:" + server.getAddress().getPort() + "/r/1.mp3";
			HttpURLConnection c = (HttpURLConnection) new URL(
					String.format("http://127.0.0.1:%d/%s", proxy.getPort(), real)).openConnection();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				got.write(buf, 0, n);
			}
			in.close();

			assertArrayEquals(audio, got.toByteArray());
			// the proxy finishes the file after the client has read the last byte
			for (int i = 0; i < 50 && !save.exists(); i++) {
				Thread.sleep(100);
			}
			assertArrayEquals(audio, Files.readAllBytes(save.toPath()));
			assertFalse(new File(save.getPath() + ".tmp").exists());
		} finally {
			proxy.stop();
			server.stop(0);
			save.delete();
		}
	}
}
