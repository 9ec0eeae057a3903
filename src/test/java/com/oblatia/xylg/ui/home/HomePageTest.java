/*
 * Robolectric tests of the home screen against the Backend, which is started once for the class.
 * They cover the row list, the banner, the pull-down reload, the screen each tile opens, the scan
 * button, the class tab and the specials tab with its cart badge. The rows helper waits for the
 * six home rows before a test reads them. link and opens compare the intent a tap starts with the
 * expected screen class and extras. Tests that need a member call Shop.member first; signing out
 * through User changes where the takeout tiles lead.
 */
package com.oblatia.xylg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.BaseEntity.EntityType;
import com.oblatia.xylg.entity.HomeEntity;
import com.oblatia.xylg.entity.MiaoshaEntity;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.capture.CaptureActivity;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.goods.Shop;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;
import com.oblatia.xylg.ui.web.OblatiaWapActivity;
import com.oblatia.xylg.utils.ActivityHolder;
import com.pelnodor.bannerview.ViewFlow;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static ListView rows(OblatiaHomeActivity home) {
		ListView rows = (ListView) home.findViewById(R.id.listcontent);
		// Waits for all six rows; settle then runs pending work before the caller reads the rows'
		// children.
		AppRun.until(() -> rows.getAdapter().getCount() == 6);
		AppRun.settle();
		return rows;
	}

	private static String saleEnd(ListView rows) {
		// Row 0 is the flash sale, and the end_time of its first entity marks the current sale
		// window.
		return ((MiaoshaEntity) ((HomeEntity) rows.getAdapter().getItem(0)).mEntities.get(0)).end_time;
	}

	@Test
	public void homeShowsItsRowsAndPullingFetchesThemAgain() throws Exception {
		OblatiaHomeActivity home = Shop.home();
		ListView rows = rows(home);
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Flash sale", "Spinach 500 g", "¥2.99", "Popular",
				"Red Apples 1 kg", "Kitchen", "Chef Knife")));
		// the flash sale first; an empty home3 row in between adds nothing and stops nothing
		EntityType[] types = { EntityType.eMiaosha, EntityType.eHome1, EntityType.eHome2, EntityType.eHome3,
				EntityType.eGoods, EntityType.eGoods };
		// Row order is fixed: adapter item i must have type types[i], six rows in all.
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], ((HomeEntity) rows.getAdapter().getItem(i)).mEntityType);
		}
		// The banner has three pages.
		assertEquals(3, ((ViewFlow) home.findViewById(R.id.viewflow)).getViewsCount());
		// a reloaded store opens a new flash sale window: the pulled page shows its end
		String end = saleEnd(rows);
		// Waits over a second before the reset, so the new sale window's end time can differ from
		// the one just read.
		Thread.sleep(1100);
		Backend.reset();
		long t = SystemClock.uptimeMillis();
		// A drag down the list at x 100 from y 10 to y 500: one down, two moves and one up, all
		// stamped with the same time t.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 10, 40, 300, 500 };
		for (int i = 0; i < actions.length; i++) {
			home.findViewById(R.id.list).dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		// The reload counts as done only when six rows are back and the sale end differs from end.
		AppRun.until(() -> rows.getAdapter().getCount() == 6 && !end.equals(saleEnd(rows)));
	}

	/** The screen a tap opens, and its extras. */
	private static void link(Activity home, View tapped, Class<?> screen, String... extras) {
		opens(Shop.tap(home, tapped), screen, extras);
	}

	/**
	 * Checks the intent's target class, then each key and value pair in extras.
	 */
	private static void opens(Intent i, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// extras must have an even length: even indexes hold keys and the next index holds its
		// value.
		for (int k = 0; k < extras.length; k += 2) {
			// Values are compared through String.valueOf, so a boolean true extra matches "true"
			// and an int 16 matches "16".
			assertEquals(extras[k + 1], String.valueOf(i.getExtras().get(extras[k])));
		}
	}

	@Test
	public void eachLinkOpensItsScreen() {
		Shop.member();
		OblatiaHomeActivity home = Shop.home();
		ListView rows = rows(home);
		ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewflow);
		PagerAdapter pages = banner.getAdapter();
		// Banner pages 0, 1 and 2 are built through the pager adapter; they open a search, a
		// special and a web page.
		link(home, (View) pages.instantiateItem(banner, 0), OblatiaGoodsListActivity.class, "isSearch", "true", "keyword", "apple");
		link(home, (View) pages.instantiateItem(banner, 1), OblatiaSpecialActivity.class, "id", "16");
		link(home, (View) pages.instantiateItem(banner, 2), OblatiaWapActivity.class, "url",
				"http://shop.example/wap/index.php?act=login&op=toregister");
		// Row 1's image opens special 17, and the three tiles of row 2 each have their own target.
		link(home, rows.getChildAt(1).findViewById(R.id.image), OblatiaSpecialActivity.class, "id", "17");
		View home2 = rows.getChildAt(2);
		link(home, home2.findViewById(R.id.i03), OblatiaGoodsListActivity.class, "id", "111");
		link(home, home2.findViewById(R.id.i04), OblatiaGoodsListActivity.class, "isSearch", "true", "keyword", "tea");
		link(home, home2.findViewById(R.id.i05), OblatiaGoodsListActivity.class, "isgift", "true", "gid", "1");
		// In row 3's grid, tile 0 opens goods class 211 and tile 1 opens a takeout store with
		// merchant, class and state extras.
		ViewGroup home3 = (ViewGroup) rows.getChildAt(3).findViewById(R.id.homegrid);
		link(home, home3.getChildAt(0).findViewById(R.id.image), OblatiaGoodsListActivity.class, "id", "211");
		View takeout = home3.getChildAt(1).findViewById(R.id.image);
		link(home, takeout, MyStoreActivity.class, "merchant_id", "1", "gc_id", "101", "from_legou", "true", "s_state", "1");
		// The first goods of row 4 and the first flash sale goods open their detail screens.
		link(home, ((ViewGroup) rows.getChildAt(4).findViewById(R.id.goods)).getChildAt(0), OblatiaGoodsDetialActivity.class, "id", "1");
		link(home, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.miaosha)).getChildAt(0), OblatiaGoodsDetialActivity.class, "id", "4");
		User.getUser().setLogin(false); // the takeout link asks for a login first
		// The same takeout tile, now tapped while signed out, opens the login screen instead of
		// the store.
		link(home, takeout, OblatiaMembersLoginActivity.class, "isHome", "true");
	}

	@Test
	public void scanButtonOpensTheScannerWhoseCodeIsSearched() {
		OblatiaHomeActivity home = Shop.home();
		Intent scan = Shop.tap(home, home.findViewById(R.id.barcode));
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// the camera is a device: its stand-in takes the code it would read
		Intent found = AppRun.started(AppRun.start(scan.putExtra("result", "apple")));
		assertEquals("apple", found.getStringExtra("keyword"));
		// Starting that intent shows the goods the code finds.
		Shop.shows(AppRun.start(found), "Red Apples 1 kg");
	}

	/**
	 * Opens home, taps the tab at index on the tab widget and waits for a text that tab shows.
	 */
	private static OblatiaHomeActivity tab(int index, String shown) {
		OblatiaHomeActivity home = Shop.home();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		Shop.shows(home, shown);
		return home;
	}

	@Test
	public void classesOpenTheirGoodsOrAskForALoginForATakeoutStore() {
		User.getUser().setLogin(false);
		OblatiaHomeActivity home = tab(1, "Leafy Greens");
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Fres", "Drin", "Home", "Fruit", "Apples", "Citrus", "Takeout")));
		ListView second = (ListView) home.findViewById(R.id.nextClassLv);
		GridView fruit = (GridView) second.getChildAt(0).findViewById(R.id.content);
		// Item 0 of the first class grid opens goods class 111.
		fruit.performItemClick(fruit.getChildAt(0), 0, 0);
		opens(AppRun.started(home), OblatiaGoodsListActivity.class, "id", "111");
		// Tapping row 1 as a whole opens class 12.
		link(home, second.getChildAt(1), OblatiaGoodsListActivity.class, "id", "12");
		GridView takeout = (GridView) second.getChildAt(2).findViewById(R.id.content);
		// The takeout class item, tapped while signed out, leads to login.
		takeout.performItemClick(takeout.getChildAt(0), 0, 0);
		opens(AppRun.started(home), OblatiaMembersLoginActivity.class, "isHome", "true");
		// another main class, and its brands
		((ListView) home.findViewById(R.id.mainClassLv)).getChildAt(1).performClick();
		Shop.shows(home, "Juice");
		home.findViewById(R.id.brand).performClick();
		GridView brands = (GridView) home.findViewById(R.id.nextBrandClass);
		AppRun.settle();
		assertEquals("Leafy Tea", ((TextView) brands.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// The first brand tile opens the goods list for brand 3.
		link(home, brands.getChildAt(0), OblatiaGoodsListActivity.class, "bid", "3");
	}

	@Test
	public void specialsTabAddsToTheCartAndShowsTheCount() {
		Shop.member();
		OblatiaHomeActivity home = tab(2, "Fruit Deals");
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Red Apples 1 kg", "Oranges 1 kg", "¥8.80", "Pantry", "Green Tea 250 g")));
		ViewGroup fruitDeals = (ViewGroup) ((ListView) home.findViewById(R.id.gridlist)).getChildAt(0).findViewById(R.id.goods);
		ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
		// Layer count of the window before the add, to compare with after the animation.
		int layers = window.getChildCount();
		fruitDeals.getChildAt(1).findViewById(R.id.addcart).performClick();
		// ActivityHolder.num holds the cart count as text; the wait ends when it reads 1.
		AppRun.until(() -> "1".equals(ActivityHolder.num));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the goods flies to the cart
		View cart = home.findViewById(R.id.shopping_img_cart);
		// The badge is the cart image's sibling at index 1 in the same parent.
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals(layers, window.getChildCount()); // the flight's layer is gone
		cart.performClick();
		AppRun.settle();
		// Tapping the cart switches the tab host to tab 3.
		assertEquals(3, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
