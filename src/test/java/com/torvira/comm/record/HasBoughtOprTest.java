package com.torvira.comm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;
import com.torvira.api.bean.DataInfo;

import java.util.List;

/** The local purchase records: keyed by user and "cid;type;goodsid", anonymous ones seen by all. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class HasBoughtOprTest {

	private HasBoughtOpr opr;

	@Before
	public void setUp() {
		opr = new HasBoughtOpr(RuntimeEnvironment.getApplication(), 1, "id", "key", 1);
	}

	private static DataInfo goods(int cid, int type, int goodsid, String name) {
		DataInfo info = new DataInfo();
		info.setCid(cid);
		info.setType(type);
		info.setGoodsid(goodsid);
		info.setName(name);
		info.setOrderId("order" + cid);
		return info;
	}

	@Test
	public void boughtIsPerUserAndAnonymousIsSeenByAll() {
		assertTrue(opr.addBoughtInfo("5", goods(12, 1, 3, "彩铃包")));
		assertTrue(opr.hasBought("5", 12, 1, 3));
		assertFalse(opr.hasBought("6", 12, 1, 3));
		// Without the goodsid the key differs, so a purchase with goodsid 3 is not found.
		assertFalse(opr.hasBought("5", 12, 1));
		// buying again keeps one row; an anonymous purchase shows for every user
		opr.addBoughtInfo("5", goods(12, 1, 3, "彩铃包"));
		opr.addBoughtInfo(null, goods(20, 1, 0, "铃声包"));
		List<DataInfo> list = opr.getDataInfoListByPuid("5", false, 0, 0);
		// The repeated purchase is not a second row. These are user 5's one purchase plus the
		// anonymous one.
		assertEquals(2, list.size());
		// User 6 sees only the anonymous purchase.
		assertEquals(1, opr.getDataInfoListByPuid("6", false, 0, 0).size());
		// An empty user id sees anonymous purchases as null does.
		assertTrue(opr.hasBought("", 20, 1));
		// a logged-out delete removes only the local anonymous row
		assertTrue(opr.deleteBoughtInfoByPuid("duid", null, 20, 1));
		assertFalse(opr.hasBought(null, 20, 1));
		assertTrue(opr.hasBought("5", 12, 1, 3));
	}

	@Test
	public void otherRecordsAreKeptApartFromPurchases() {
		opr.AddRecord(7, 3, 2, "chapter");
		opr.AddRecord(7, 3, 2, "chapter");
		// Repeated AddRecord calls and the record kind are both part of the match.
		assertTrue(opr.IsExiste(7, 3, 2, "chapter"));
		assertFalse(opr.IsExiste(7, 3, 2, "favorite"));
		assertFalse(opr.hasBought(null, 7, 3, 2));
		// Clearing purchases leaves these other records.
		opr.deleteAllBoughtInfos();
		assertTrue(opr.IsExiste(7, 3, 2, "chapter"));
	}
}
