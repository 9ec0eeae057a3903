package com.oblatia.xylg.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.HistoryHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static OblatiaHistoryActivity history(OblatiaGoodsDetialActivity from) {
		return AppRun.start(Shop.tap(from, from.findViewById(R.id.record)));
	}

	@Test
	public void seenGoodsAreListedOpenedDeletedAndCleared() throws Exception {
		Shop.member();
		history(Shop.detail("7", "Frying Pan 28 cm")).findViewById(R.id.clear).performClick();
		Shop.detail("3", "Oranges 1 kg");
		OblatiaHistoryActivity h = history(Shop.detail("6", "Orange Juice 1 L"));
		assertEquals(2, HistoryHolder.hList.size());
		assertTrue(AppRun.texts(h).containsAll(java.util.Arrays.asList("Oranges 1 kg", "¥8.80", "Orange Juice 1 L")));
		ListView list = (ListView) h.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("3", Shop.started(h).getStringExtra("id"));
		list.getChildAt(2).findViewById(R.id.delete).performClick();
		AppRun.settle();
		assertTrue(AppRun.texts(h).contains("Oranges 1 kg"));
		assertTrue(!AppRun.texts(h).contains("Orange Juice 1 L"));
		Dao<HGoods, String> stored = DataHelper.getHelper(h).getDao(HGoods.class);
		assertNull(stored.queryForId("6"));
		h.findViewById(R.id.clear).performClick();
		assertEquals(0, HistoryHolder.hList.size());
		assertEquals(0, stored.countOf());
	}
}
