package com.oblatia.xylg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.BaseEntity.EntityType;
import com.oblatia.xylg.entity.HomeEntity;
import com.oblatia.xylg.entity.MiaoshaEntity;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.capture.CaptureActivity;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.goods.Shop;
import com.pelnodor.bannerview.ViewFlow;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static ListView rows(final OblatiaHomeActivity home) {
		final ListView rows = (ListView) home.findViewById(R.id.listcontent);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 6;
			}
		});
		AppRun.settle();
		return rows;
	}

	private static String saleEnd(ListView rows) {
		return ((MiaoshaEntity) ((HomeEntity) rows.getAdapter().getItem(0)).mEntities.get(0)).end_time;
	}

	@Test
	public void homeShowsItsRowsAndPullingFetchesThemAgain() throws Exception {
		OblatiaHomeActivity home = Shop.home();
		final ListView rows = rows(home);
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Flash sale", "Spinach 500 g", "¥2.99", "Popular",
				"Red Apples 1 kg", "Kitchen", "Chef Knife")));
		EntityType[] types = { EntityType.eMiaosha, EntityType.eHome1, EntityType.eHome2, EntityType.eHome3,
				EntityType.eGoods, EntityType.eGoods };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], ((HomeEntity) rows.getAdapter().getItem(i)).mEntityType);
		}
		assertEquals(3, ((ViewFlow) home.findViewById(R.id.viewflow)).getViewsCount());
		// a reloaded store opens a new flash sale window: the pulled page shows its end
		final String end = saleEnd(rows);
		Thread.sleep(1100);
		Backend.reset();
		View list = home.findViewById(R.id.list);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 10, 40, 300, 500 };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 6 && !end.equals(saleEnd(rows));
			}
		});
	}

	private static void link(Intent i, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		for (int k = 0; k < extras.length; k += 2) {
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
		link(Shop.tap(home, (View) pages.instantiateItem(banner, 0)), OblatiaGoodsListActivity.class,
				"isSearch", "true", "keyword", "apple");
		link(Shop.tap(home, (View) pages.instantiateItem(banner, 1)), com.oblatia.xylg.ui.special.OblatiaSpecialActivity.class,
				"id", "16");
		link(Shop.tap(home, (View) pages.instantiateItem(banner, 2)), com.oblatia.xylg.ui.web.OblatiaWapActivity.class,
				"url", "http://shop.example/wap/index.php?act=login&op=toregister");
		link(Shop.tap(home, rows.getChildAt(1).findViewById(R.id.image)), com.oblatia.xylg.ui.special.OblatiaSpecialActivity.class,
				"id", "17");
		View home2 = rows.getChildAt(2);
		link(Shop.tap(home, home2.findViewById(R.id.i03)), OblatiaGoodsListActivity.class, "id", "111");
		link(Shop.tap(home, home2.findViewById(R.id.i04)), OblatiaGoodsListActivity.class,
				"isSearch", "true", "keyword", "tea");
		link(Shop.tap(home, home2.findViewById(R.id.i05)), OblatiaGoodsListActivity.class,
				"isgift", "true", "gid", "1");
		ViewGroup home3 = (ViewGroup) rows.getChildAt(3).findViewById(R.id.homegrid);
		link(Shop.tap(home, home3.getChildAt(0).findViewById(R.id.image)), OblatiaGoodsListActivity.class,
				"id", "211");
		link(Shop.tap(home, home3.getChildAt(1).findViewById(R.id.image)), com.oblatia.quamenia.mystore.MyStoreActivity.class,
				"merchant_id", "1", "gc_id", "101", "from_legou", "true", "s_state", "1");
		ViewGroup goods = (ViewGroup) rows.getChildAt(4).findViewById(R.id.goods);
		link(Shop.tap(home, goods.getChildAt(0)), com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity.class, "id", "1");
		ViewGroup sale = (ViewGroup) rows.getChildAt(0).findViewById(R.id.miaosha);
		link(Shop.tap(home, sale.getChildAt(0)), com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity.class, "id", "4");
		// without a login the takeout link asks for one first
		User.getUser().setLogin(false);
		link(Shop.tap(home, home3.getChildAt(1).findViewById(R.id.image)),
				com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity.class, "isHome", "true");
	}

	@Test
	public void scanButtonOpensTheScannerWhoseCodeIsSearched() {
		OblatiaHomeActivity home = Shop.home();
		Intent scan = Shop.tap(home, home.findViewById(R.id.barcode));
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// the camera is a device: its stand-in takes the code it would read
		Activity capture = AppRun.start(scan.putExtra("result", "apple"));
		Intent found = Shop.started(capture);
		link(found, OblatiaGoodsListActivity.class, "isSearch", "true", "keyword", "apple");
		Shop.shows(AppRun.start(found), "Red Apples 1 kg");
	}
}
