/*
 * Checks the favourites screen against the backend. A fresh member is registered and logged in,
 * and two goods are added to favourites by direct posts. The screen must then list both by name.
 * Tapping a row must start the goods detail screen with that goods id. The row's delete button
 * must show the success toast, drop the row, and leave exactly one favourite on the server.
 */
package com.oblatia.xylg.ui.collect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.members.Members;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OblatiaCollectActivityTest {
	/**
	 * Base URL of the favourites API; an operation name such as favorites_add or favorites_list is
	 * appended to it.
	 */
	private static final String FAV = "http://shop.example/mobile/index.php?act=member_favorites&op=";

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The shown row of this goods, or null. */
	private static View row(ListView list, String goods) {
		// Only the list's current children are searched, so a goods whose row is not laid out
		// counts as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null && goods.equals(name.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	@Test
	public void theFavouritesListOpensAGoodsAndDeletesOne() throws Exception {
		Members.login(Members.register("pass123"), "pass123");
		// The login leaves the member's token in User, and every favourites post sends it as key.
		String key = User.getUser().getToken();
		Members.post(FAV + "favorites_add", "key", key, "goods_id", "3");
		Members.post(FAV + "favorites_add", "key", key, "goods_id", "5");
		OblatiaCollectActivity fav = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaCollectActivity.class));
		final ListView list = (ListView) fav.findViewById(R.id.list);
		// The list fills after the backend replies, so the test polls until both rows exist before
		// tapping one.
		AppRun.until(() -> row(list, "Oranges 1 kg") != null && row(list, "Green Tea 250 g") != null);

		View oranges = row(list, "Oranges 1 kg");
		list.performItemClick(oranges, list.getPositionForView(oranges), 0);
		Intent opened = AppRun.started(fav);
		assertEquals(OblatiaGoodsDetialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("id"));

		oranges.findViewById(R.id.delete).performClick();
		Members.toast(R.string.delete_success);
		AppRun.until(() -> row(list, "Oranges 1 kg") == null);
		assertEquals(1, Members.post(FAV + "favorites_list", "key", key).getJSONObject("datas").getJSONArray("favorites_list").length());
	}
}
