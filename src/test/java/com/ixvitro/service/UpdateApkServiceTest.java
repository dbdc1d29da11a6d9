package com.ixvitro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateApkServiceTest {

	/**
	 * Returns every broadcast the application has sent so far, not just this run's. The first run
	 * sending none is what keeps the second run's count at 1.
	 */
	private static List<Intent> runService(String url) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UpdateApkService.class);
		intent.putExtra("UPDATE_URL", url);
		UpdateApkService service = Robolectric.buildService(UpdateApkService.class, intent).create().startCommand(0, 1).get();
		// the download runs on its own thread and ends with stopSelf
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void downloadsTheApkThenBroadcastsItsFile() throws Exception {
		// 30000 bytes cycling through all byte values, so a cut or reordered copy fails the array
		// compare.
		final byte[] apk = new byte[30000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				boolean found = ex.getRequestURI().getPath().equals("/app.apk");
				// Any other path gets 404. Length -1 tells HttpServer no body follows.
				ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
				OutputStream out = ex.getResponseBody();
				if (found) {
					out.write(apk);
				}
				out.close();
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// a missing file gives no broadcast
			assertTrue(runService(base + "/none.apk").isEmpty());

			List<Intent> sent = runService(base + "/app.apk");
			assertEquals(1, sent.size());
			assertEquals("android.intent.action.updateapk", sent.get(0).getAction());
			File file = (File) sent.get(0).getSerializableExtra("updateApkFile");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			// In finally, so a failing assert still frees the port.
			server.stop(0);
		}
	}
}
