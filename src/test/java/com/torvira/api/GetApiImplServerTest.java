package com.torvira.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ixvitro.util.Caller;
import com.ralveno.yilingFree.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.VCode;
import com.torvira.comm.cache.DataCacheManager;

import ringserver.RingServer;

/** GetApiImpl -> RingSetParseDao -> GenApiHashUrl -> Caller -> RingFunctions against the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class GetApiImplServerTest {

	private RingServer server;
	private GetApiImpl api;

	@Before
	public void setUp() throws Exception {
		server = RingServer.start(0);
		// Caller asks APNMgr about the network through this context; Robolectric's default network
		// (mobile, connected) lets the request go
		Caller.setRequestCache(null, RuntimeEnvironment.getApplication());
		api = new GetApiImpl();
		api.ApiInitialization("http://127.0.0.1:" + server.getPort() + "/ringsetclientv3/phone.htm?", 0,
				"YOUR_SERVICE_SECRET", "860000000000001@460000000000001", "", 2, 1, 40);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchFiltersTheCatalogByNameSingerOrTagAndPages() {
		// as SearchRingTask calls it: keyword, start, records, type
		Ring bySinger = api.search("林晓", 0, 20, 3);
		assertEquals(1, bySinger.getCode());
		assertEquals(3, bySinger.getTotalCount());
		for (Ring.RingInfo info : bySinger.getRingInfoList()) {
			assertEquals("林晓", info.getArtname());
		}
		Ring page = api.search("林晓", 1, 1, 3);
		assertEquals(3, page.getTotalCount());
		assertEquals(1, page.getRingInfoList().size());
		assertEquals(bySinger.getRingInfoList().get(1).getTrackid(), page.getRingInfoList().get(0).getTrackid());

		Ring byTag = api.search("民谣", 0, 20, 3);
		boolean singerOtherThanTag = false;
		for (Ring.RingInfo info : byTag.getRingInfoList()) {
			singerOtherThanTag |= "苏晴".equals(info.getArtname());
		}
		assertTrue(singerOtherThanTag);
		assertEquals(0, api.search("没有这首歌", 0, 20, 3).getTotalCount());

		// a request signed with another key is refused
		GetApiImpl.key = "other";
		assertEquals(-1, api.search("林晓", 0, 20, 3).getCode());
	}

	@Test
	public void aSentCodeBindsTheNumberAndAWrongCodeIsRefused() {
		assertEquals(1, api.Login(1, "", 1).getCode());
		VCode vcode = api.sendVCode("13812345678", 0);
		assertEquals(1, vcode.getCode());
		assertEquals(4, vcode.getVcode().length());

		// open_crbt carries the code with the number (type, code, number as OpenCrbtDiyState passes them)
		assertEquals(1010, api.openCrbt(1, "0000", "13812345678").getRes());
		assertEquals(1010, api.userBinding("0000", "1", 1, 0).getCode());
		assertEquals(1010, api.userBinding("13900000000", "1", 1, 0).getCode());
		assertEquals("", api.Login(1, "", 1).getMobile());

		assertEquals(1, api.userBinding(vcode.getVcode(), "1", 1, 0).getCode());
		assertEquals("13812345678", api.Login(1, "", 1).getMobile());
		// the code is used up
		assertEquals(1010, api.userBinding(vcode.getVcode(), "1", 1, 0).getCode());
	}

	@Test
	public void billingRefusesTheBoundUserUnpaidUntilTheTestSetsItPaid() {
		api.Login(1, "", 1);
		api.userBinding(api.sendVCode("13812345678", 0).getVcode(), "1", 1, 0);
		// the bound number with no code, as OpenRingsetOrder and OpenCrbtDiyState send it
		OrderState order = api.openRingsetOrder(1, 1, "", 0, "13812345678");
		assertEquals(0, order.getRes());
		assertEquals("未支付：运营商计费未完成", order.getMessage());
		assertEquals(0, api.getUserOrderState().getOrderstate());
		assertEquals(0, api.openCrbt(1, "", "13812345678").getRes());
		assertEquals(0, api.getUserCrbtState().getIsCrbt());

		server.setBillingPaid(true);
		assertEquals(1, api.openRingsetOrder(1, 1, "", 0, "13812345678").getRes());
		assertEquals(2, api.getUserOrderState().getOrderstate());
		assertEquals(1, api.openCrbt(1, "", "13812345678").getRes());
		assertEquals(1, api.getUserCrbtState().getIsCrbt());
	}

	@Test
	public void anErrorPageOrACutOffBodyIsNotCachedForLaterCalls() throws Exception {
		// a server that fails the first request, stalls in the second's body and answers the third
		final String[] bodies = { "error", "{\"code\":\n", "{\"code\":1}" };
		final int[] calls = { 0 };
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				int call = calls[0]++;
				byte[] body = bodies[call].getBytes("UTF-8");
				ex.sendResponseHeaders(call == 0 ? 500 : 200, call == 1 ? 100 : body.length);
				ex.getResponseBody().write(body);
				ex.getResponseBody().flush();
				if (call == 1) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
				ex.close();
			}
		});
		http.start();
		try {
			DataCacheManager cache = new DataCacheManager();
			cache.CacheInitialization(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/requests/");
			Caller.setRequestCache(cache, RuntimeEnvironment.getApplication());
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/ringsetclientv3/phone.htm?service=x";
			// a read timeout of 1 s: the second answer stalls past it
			assertEquals("error", Caller.doGet(url, "x", null, true, 1));
			String cut = Caller.doGet(url, "x", null, true, 1);
			assertTrue(cut, cut == null || cut.isEmpty());
			assertEquals("{\"code\":1}", Caller.doGet(url, "x", null, true, 1));
		} finally {
			http.stop(0);
		}
	}
}
