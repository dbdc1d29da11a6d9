package com.torvira.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ixvitro.util.Caller;
import com.ralveno.yilingFree.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvira.api.bean.Ring;

/** Ring lists as the server client reads them: RingFunctions, and what GetApiImpl gives for a broken body. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class RingFunctionsTest {

	/**
	 * org.json reads unquoted keys and single quotes. The second item has only a name and a
	 * ringid.
	 */
	private static final String LIST = "{code:1,data:{total_count:25,list_count:2,list:["
			+ "{name:'A',ringid:'101',songer:'S',playtime:30,coprinfo:{type:1,price:200,promote:'p'}},"
			+ "{name:'B',ringid:'102'}]}}";

	@Test
	public void ringListKeepsPagingCountsAndItems() throws Exception {
		Ring ring = RingFunctions.getRingList(new JSONObject(LIST));
		assertEquals(1, ring.getCode());
		assertEquals(25, ring.getTotalCount());
		// list_count counts this page and total_count the whole result: 2 of 25.
		assertEquals(2, ring.getListCount());
		assertEquals(2, ring.getRingInfoList().size());
		Ring.RingInfo a = ring.getRingInfoList().get(0);
		assertEquals("A", a.getTrack());
		assertEquals("101", a.getTrackid());
		assertEquals("S", a.getArtname());
		// playtime is in seconds and the duration in milliseconds: 30 becomes 30000.
		assertEquals(30000, a.getDuration());
		assertEquals(200, a.getCopPrice());
		// Neither the cflag nor the ring source comes from the item, so getRingList sets both
		// itself.
		assertEquals("0000", a.getCflag());
		assertEquals(2, a.getRingSource());
	}

	@Test
	public void errorCodeKeepsCodeAndMsgOnly() throws Exception {
		Ring ring = RingFunctions.getUserRingList(new JSONObject(
				"{code:0,msg:'no',data:{total_count:5,list:[{name:'A'}]}}"));
		assertEquals(0, ring.getCode());
		assertEquals("no", ring.getMsg());
		// When the code is not 1, data is ignored even when present: the count is 0 and the list
		// is null.
		assertEquals(0, ring.getTotalCount());
		assertNull(ring.getRingInfoList());
		// A body with no code gives no Ring at all.
		assertNull(RingFunctions.getRingList(new JSONObject("{msg:'x'}")));
	}

	@Test
	public void brokenBodyGivesNullSearchAndAnEmptyRingList() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/phone.htm", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Status 200 with a body that is not JSON.
				byte[] body = "<html>busy".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		try {
			Caller.setRequestCache(null, RuntimeEnvironment.getApplication());
			GetApiImpl api = new GetApiImpl();
			api.ApiInitialization("http://127.0.0.1:" + server.getAddress().getPort() + "/phone.htm?",
					0, "secret", "imei@imsi", "", 2, 1, 40);
			// Here search gives null, but getRingList gives a Ring with code 0 and no list, so
			// callers must handle both.
			assertNull(api.search("x", 0, 0, 20));
			Ring ring = api.getRingList("5", 0, 0, 0, 20, false);
			assertEquals(0, ring.getCode());
			assertNull(ring.getRingInfoList());
		} finally {
			server.stop(0);
		}
	}
}
