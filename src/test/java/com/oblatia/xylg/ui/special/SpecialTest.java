/*
 * Tests the special list and one special under Robolectric. The home page's entry opens the list,
 * and its second row opens special 17. That special shows its goods groups with prices, and the
 * second goods of its first group links to goods 8. Special 16 is then opened with only an id, so
 * its title comes from its first group.
 */
package com.oblatia.xylg.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.goods.Shop;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void specialListOpensASpecialWithItsGoodsGroups() {
		OblatiaHomeActivity home = Shop.home();
		OblatiaSpecialListActivity list = AppRun.start(Shop.tap(home, home.findViewById(R.id.jcactivity)));
		Shop.shows(list, "Kitchen Week");
		assertTrue(AppRun.texts(list).contains("Weekly Deals"));
		// Child 1 is the second row on screen, and its intent carries the special's id as a
		// string.
		Intent open = Shop.tap(list, ((ListView) list.findViewById(R.id.list)).getChildAt(1));
		assertEquals("17", open.getStringExtra("id"));
		OblatiaSpecialActivity special = AppRun.start(open);
		Shop.shows(special, "Chef Knife");
		assertTrue(AppRun.texts(special).containsAll(Arrays.asList("Kitchen Week", "Cookware", "Frying Pan 28 cm", "¥199.00")));
		ViewGroup goods = (ViewGroup) ((ListView) special.findViewById(R.id.gridlist)).getChildAt(0).findViewById(R.id.goods);
		assertEquals("8", Shop.tap(special, goods.getChildAt(1)).getStringExtra("id"));
		// a banner link names no title: the first group's shows
		special = AppRun.start(new Intent(AppRun.app(), OblatiaSpecialActivity.class).putExtra("id", "16"));
		Shop.shows(special, "Pantry");
		assertEquals("Fruit Deals", ((TextView) special.findViewById(R.id.title)).getText().toString());
	}
}
