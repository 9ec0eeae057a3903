/*
 * Tests the store page and the screens it opens. Each test logs in and starts from open, which
 * builds the page with the extras the mall's links use and waits for the store title. Views are
 * found by their shown text: find walks the visible tree, waitText polls for it, inRow climbs from
 * that text to the row holding a given id, and clickInRow clicks there and settles. These helpers
 * are public and static, and the favourites and address tests import them.
 */
package com.oblatia.quamenia.mystore;

import static com.oblatia.xylg.AppRun.started;
import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.DishClass;
import com.oblatia.quamenia.order.OrderCommitActivity;
import com.oblatia.quamenia.util.EvalHolder;
import com.oblatia.quamenia.view.AutoListView;
import com.oblatia.quamenia.viewimage.PictureViewActivity;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.members.Members;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Logs in on the mall's login screen, which also keeps the name and password for the store's own login. */
	@Before
	public void login() {
		Members.login("tester", "test123");
	}

	/** The store page as the mall's links open it. */
	public static ActivityController<MyStoreActivity> open(String merchantId, String gcId, String title) {
		// merchant_id picks the store; gc_id is added only when given, while from_legou and
		// s_state "1" are always set.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class);
		i.putExtra("merchant_id", merchantId);
		if (gcId != null) {
			i.putExtra("gc_id", gcId);
		}
		i.putExtra("from_legou", true);
		i.putExtra("s_state", "1");
		ActivityController<MyStoreActivity> c = Robolectric.buildActivity(MyStoreActivity.class, i).setup();
		waitText(c.get(), title);
		AppRun.settle(); // the store logs in again and reloads
		return c;
	}

	/** The shown TextView with this text, or null. */
	public static TextView find(View v, String text) {
		// A hidden or gone view hides its whole subtree, so nothing inside it can match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is on the exact whole text; the search is depth-first in child order and
		// returns the first hit.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				TextView t = find(((ViewGroup) v).getChildAt(k), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Polls until a visible TextView shows this text, then looks it up again to return it, because
	 * the Callable only reports whether it exists.
	 */
	public static TextView waitText(final Activity a, final String text) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return find(a.getWindow().getDecorView(), text) != null;
			}
		});
		return find(a.getWindow().getDecorView(), text);
	}

	/** The view (by id) in the list row that shows this text. */
	public static View inRow(Activity a, String rowText, int id) {
		View v = waitText(a, rowText);
		// Climbs parents from the text view until one contains the id; the id must lie in an
		// ancestor of the text, because the loop has no other stop.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	public static void clickInRow(Activity a, String rowText, int id) {
		inRow(a, rowText, id).performClick();
		AppRun.settle();
	}

	private static String str(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/**
	 * Clicks the dish class at this list position and settles so the dish list can follow.
	 */
	private static void category(Activity a, int position) {
		ListView classes = (ListView) a.findViewById(R.id.store_class);
		classes.performItemClick(classes.getChildAt(position), position, position);
		AppRun.settle();
	}

	@Test
	public void storePageShowsTitleTabsAndTogglesTheHeart() {
		final MyStoreActivity a = open("1", "102", "Noodle House").get();
		ListView classes = (ListView) a.findViewById(R.id.store_class);
		// With gc_id "102" in the intent, the class at adapter position 2 must be the checked one.
		assertTrue(((DishClass) classes.getAdapter().getItem(2)).isChecked());
		List<String> texts = AppRun.texts(a);
		assertTrue(texts.containsAll(Arrays.asList(str(R.string.order_dish), str(R.string.mystore_eval),
				str(R.string.merchant_detail), "Fresh noodles every day", "Cucumber Salad")));
		final View heart = a.findViewById(R.id.reback);
		heart.performClick();
		// Each click flips the heart; the wait is on the drawable resource because the background
		// does not change at once.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.takeout_ic_actionbar_colleted;
			}
		});
		heart.performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.takeout_ic_actionbar_uncollect;
			}
		});
	}

	@Test
	public void closedStoreShowsResting() {
		MyStoreActivity a = open("3", null, "Night Grill").get();
		// Store "3" is closed: the rest panel shows, and the submit button shows the merchant_xxz
		// text and cannot be clicked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_takeout_merchant_rest).getVisibility());
		assertEquals(str(R.string.merchant_xxz), text(a, R.id.txt_dealInfo_submit));
		assertFalse(a.findViewById(R.id.txt_dealInfo_submit).isEnabled());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void menuCartCountsSumsTheMinimumOrderAndSubmits() {
		MyStoreActivity a = open("1", null, "Noodle House").get();
		TextView submit = (TextView) a.findViewById(R.id.txt_dealInfo_submit);
		category(a, 1);
		clickInRow(a, "Tomato Egg Noodles", R.id.dish_plush);
		// One Tomato Egg Noodles makes 14.00, and the button shows 6.00 still missing, so the
		// minimum is 20.00 and submit stays disabled.
		assertEquals("1", text(a, R.id.txt_food_count));
		assertEquals("14.00", text(a, R.id.txt_dealInfo_original_price));
		assertEquals(str(R.string.takeout_shopcart_remain_price, "6.00"), submit.getText().toString());
		assertFalse(submit.isEnabled());
		category(a, 2);
		clickInRow(a, "Cucumber Salad", R.id.dish_plush);
		clickInRow(a, "Cucumber Salad", R.id.dish_plush);
		// Two Cucumber Salads raise the count to 3 and the sum to 26.00, so one salad costs (26.00
		// - 14.00) / 2 = 6.00; removing one leaves 20.00.
		assertEquals("3", text(a, R.id.txt_food_count));
		assertEquals("26.00", text(a, R.id.txt_dealInfo_original_price));
		clickInRow(a, "Cucumber Salad", R.id.dish_reduce);
		// exactly the minimum order (20.00) may be sent
		assertEquals("20.00", text(a, R.id.txt_dealInfo_original_price));
		assertEquals(str(R.string.takeout_dealInfo_submit), submit.getText().toString());
		assertTrue(submit.isEnabled());

		submit.performClick();
		// started returns the intent for the order screen; its cartList holds one Dish per goods
		// line, each with a cart_id.
		Intent order = started(a);
		assertEquals(OrderCommitActivity.class.getName(), order.getComponent().getClassName());
		List<Dish> cart = (List<Dish>) order.getSerializableExtra("cartList");
		assertEquals(2, cart.size());
		assertEquals("1002", cart.get(0).goods_id);
		assertEquals(1, cart.get(1).DishNum);
		assertTrue(cart.get(0).cart_id != null && cart.get(1).cart_id != null);
	}

	@Test
	public void dishDetailSharesTheMenuCart() {
		ActivityController<MyStoreActivity> c = open("1", null, "Noodle House");
		final MyStoreActivity a = c.get();
		clickInRow(a, "Beef Noodles", R.id.dish_plush);
		// The dish list sits inside the sticky-headers view; its wrapped ListView takes the item
		// click, and child 0 is the Beef Noodles just added.
		ListView dishes = ((StickyListHeadersListView) a.findViewById(R.id.store_dish)).getWrappedList();
		dishes.performItemClick(dishes.getChildAt(0), 0, 0);
		GoodsDetailInfoActivity d = AppRun.next(a);
		assertEquals("Beef Noodles", text(d, R.id.goods_name));
		assertEquals("1", text(d, R.id.num_shop_tx));
		// One Beef Noodles leaves 2.00 to the 20.00 minimum, so it costs 18.00, and the detail
		// shows the same cart as the menu.
		assertEquals(str(R.string.takeout_shopcart_remain_price, "2.00"), text(d, R.id.txt_dealInfo_submit));
		d.findViewById(R.id.dish_plush).performClick();
		assertEquals("2", text(d, R.id.txt_food_count));
		// A second one makes 36.00, past the minimum, so submit is enabled.
		assertEquals("36.00", text(d, R.id.txt_dealInfo_original_price));
		assertTrue(d.findViewById(R.id.txt_dealInfo_submit).isEnabled());
		d.finish();
		// After the detail closes, pausing and resuming the store page lets it show the count
		// changed there.
		c.pause().resume();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(text(a, R.id.txt_food_count));
			}
		});
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void evaluationsPageOnAndOpenTheirPhotos() {
		// Store "3" has 11 evaluations, and the first load fills 10 rows.
		MyStoreActivity a = open("3", null, "Night Grill").get();
		waitText(a, str(R.string.mystore_eval)).performClick();
		waitText(a, str(R.string.takeout_eval_all, "11"));
		final AutoListView list = (AutoListView) a.findViewById(R.id.list_comment);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, rows.getCount());
		// Selecting the second-to-last item and reporting an idle scroll makes the list load the
		// next page, which adds the eleventh row.
		list.setSelection(list.getCount() - 2);
		AppRun.settle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 11;
			}
		});
		// Going back to the top puts the row with the photo in view again, so find can reach it.
		list.setSelection(0);
		AppRun.settle();
		clickInRow(a, "Smoky and tender.", R.id.evalpic1);
		PictureViewActivity p = AppRun.next(a);
		// Opening the photo fills EvalHolder.picList, and the gallery has one page.
		assertEquals("http://images.example/data/upload/waimai/ev3001.jpg", EvalHolder.picList.get(0));
		assertEquals(1, ((ViewPager) p.findViewById(R.id.pic_gallery)).getAdapter().getCount());
	}

	@Test
	public void merchantInfoShowsShopOffersAndCalls() {
		MyStoreActivity a = open("1", null, "Noodle House").get();
		waitText(a, str(R.string.merchant_detail)).performClick();
		waitText(a, "8 Noodle Lane");
		// Besides hours and the offer text joined with takeout_online_enjoy, 20.00 matches the
		// minimum order above and 3.00 the delivery fee in the order tests.
		assertTrue(AppRun.texts(a).containsAll(Arrays.asList("00:00-23:59", "20.00", "3.00",
				"5 off orders over 40" + str(R.string.takeout_online_enjoy))));
		a.findViewById(R.id.takeout_tel).performClick();
		// The phone view first shows the number in a dialog; only its positive button starts
		// ACTION_CALL with a tel: URI.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("010-12345678", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
	}

	@Test
	public void searchListsThisStoresMatchingDishes() {
		MyStoreActivity a = open("1", null, "Noodle House").get();
		a.findViewById(R.id.search).performClick();
		SearchStoreActivity s = AppRun.next(a);
		EditText keyword = (EditText) s.findViewById(R.id.search);
		keyword.setText("Noodles");
		// The Done action on the keyword field runs the search and opens the result screen.
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		StoreSearchResultActivity r = AppRun.next(s);
		waitText(r, "Spicy Noodles");
		ListView list = (ListView) r.findViewById(R.id.goodslist);
		// Three dishes of this store match "Noodles". Row 1 opens Tomato Egg Noodles, whose detail
		// shows the full 20.00 still missing because this test's cart is empty.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(AppRun.texts(r).containsAll(Arrays.asList("Beef Noodles", "Tomato Egg Noodles")));
		list.performItemClick(list.getChildAt(1), 1, 1);
		GoodsDetailInfoActivity d = AppRun.next(r);
		assertEquals("Tomato Egg Noodles", text(d, R.id.goods_name));
		assertEquals(str(R.string.takeout_shopcart_remain_price, "20.00"), text(d, R.id.txt_dealInfo_submit));
	}
}
