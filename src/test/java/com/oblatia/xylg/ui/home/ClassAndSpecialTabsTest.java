package com.oblatia.xylg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.goods.Shop;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.utils.ActivityHolder;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClassAndSpecialTabsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static OblatiaHomeActivity tab(int index, String shown) {
		OblatiaHomeActivity home = Shop.home();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		Shop.shows(home, shown);
		return home;
	}

	private static void opens(Intent i, Class<?> screen, String key, String value) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(value, String.valueOf(i.getExtras().get(key)));
	}

	@Test
	public void classesOpenTheirGoodsOrAskForALoginForATakeoutStore() {
		User.getUser().setLogin(false);
		OblatiaHomeActivity home = tab(1, "Leafy Greens");
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Fres", "Drin", "Home", "Fruit", "Apples", "Citrus", "Takeout")));
		ListView second = (ListView) home.findViewById(R.id.nextClassLv);
		GridView fruit = (GridView) second.getChildAt(0).findViewById(R.id.content);
		fruit.performItemClick(fruit.getChildAt(0), 0, 0);
		opens(Shop.started(home), OblatiaGoodsListActivity.class, "id", "111");
		opens(Shop.tap(home, second.getChildAt(1)), OblatiaGoodsListActivity.class, "id", "12");
		GridView takeout = (GridView) second.getChildAt(2).findViewById(R.id.content);
		takeout.performItemClick(takeout.getChildAt(0), 0, 0);
		opens(Shop.started(home), OblatiaMembersLoginActivity.class, "isHome", "true");
		// another main class, and its brands
		((ListView) home.findViewById(R.id.mainClassLv)).getChildAt(1).performClick();
		Shop.shows(home, "Juice");
		home.findViewById(R.id.brand).performClick();
		GridView brands = (GridView) home.findViewById(R.id.nextBrandClass);
		AppRun.settle();
		assertEquals("Leafy Tea", ((TextView) brands.getChildAt(0).findViewById(R.id.text)).getText().toString());
		opens(Shop.tap(home, brands.getChildAt(0)), OblatiaGoodsListActivity.class, "bid", "3");
	}

	@Test
	public void specialsTabAddsToTheCartAndShowsTheCount() {
		Shop.member();
		final OblatiaHomeActivity home = tab(2, "Fruit Deals");
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Red Apples 1 kg", "Oranges 1 kg", "¥8.80", "Pantry", "Green Tea 250 g")));
		ListView groups = (ListView) home.findViewById(R.id.gridlist);
		ViewGroup fruitDeals = (ViewGroup) groups.getChildAt(0).findViewById(R.id.goods);
		fruitDeals.getChildAt(1).findViewById(R.id.addcart).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(ActivityHolder.num);
			}
		});
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View cart = home.findViewById(R.id.shopping_img_cart);
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		cart.performClick();
		AppRun.settle();
		assertEquals(3, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
