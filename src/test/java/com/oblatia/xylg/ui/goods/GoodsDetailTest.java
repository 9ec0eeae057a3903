/*
 * Robolectric tests of the goods detail screen and the seen-goods history against the Backend,
 * which is started once for the class. Tests sign in or out through User and the Shop helper and
 * open a detail screen for a goods id, waiting for a given text. They then tap views and check
 * texts, started intents, the spec dialog, the share popup and the cart count. The shows helper
 * polls for values that change after a tap. The history test checks both the in-memory
 * HistoryHolder list and the ORMLite HGoods table behind it.
 */
package com.oblatia.xylg.ui.goods;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Evaluation;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.MySwitchView;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.HistoryHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static void shows(Activity a, int id, String text) {
		// Polls until the view with this id shows exactly this text; it tests equality, not
		// containment.
		AppRun.until(() -> text(a, id).equals(text));
	}

	@Test
	public void detailShowsTheGoodsItsFavouriteReviewsBrandAndShare() {
		// While signed out, add to cart starts the login screen.
		User.getUser().setLogin(false);
		OblatiaGoodsDetialActivity d = Shop.detail("1", "Crisp and sweet.");
		// All these prices, gift, spec and brand texts of goods 1 must be among the screen's
		// texts, in any order.
		assertTrue(AppRun.texts(d).containsAll(Arrays.asList("¥12.80", "¥16.00", "Tea Sample Pack", "Gifts with 2 pcs", "1 kg ", "Orchard")));
		// Goods 1 has two pages in its picture pager.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
		Intent login = Shop.tap(d, d.findViewById(R.id.addshopping));
		assertEquals(OblatiaMembersLoginActivity.class.getName(), login.getComponent().getClassName());
		Shop.member();
		// The screen is opened again after Shop.member, so it loads with the member signed in.
		d = Shop.detail("1", "Favourite");
		d.findViewById(R.id.collect).performClick();
		shows(d, R.id.collect, "Saved");
		// A fresh screen shows Saved, so the saved state is read back rather than kept by the
		// first screen.
		d = Shop.detail("1", "Saved"); // checked again on the next visit
		d.findViewById(R.id.collect).performClick();
		shows(d, R.id.collect, "Favourite");
		d.findViewById(R.id.eval).performClick();
		// The eval tab is page 1 of the switch view.
		assertEquals(1, ((MySwitchView) d.findViewById(R.id.switchview)).getCurrentViewIndex());
		ListView reviews = (ListView) d.findViewById(R.id.evalist);
		// Item 1 of the review list holds the review text; item 0 is not checked.
		assertEquals("Crisp and sweet.", ((Evaluation) reviews.getAdapter().getItem(1)).getContent());
		Intent brand = Shop.tap(d, d.findViewById(R.id.same));
		assertEquals(OblatiaGoodsListActivity.class.getName(), brand.getComponent().getClassName());
		// The same-brand link opens the goods list with brand id 1.
		assertEquals("1", brand.getStringExtra("bid"));
		d.findViewById(R.id.share).performClick();
		PopupWindow share = shadowOf(AppRun.app()).getLatestPopupWindow();
		assertTrue(share instanceof CustomShareBoard && share.isShowing());
		// The share board title joins name, spec and price, here "Red Apples", "1 kg" and
		// "¥12.80".
		assertEquals("Red Apples 1 kg ¥12.80", ((TextView) share.getContentView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void specAndQuantityKeepToTheirLimits() {
		Shop.member();
		OblatiaGoodsDetialActivity d = Shop.detail("5", "Flash sale");
		d.findViewById(R.id.selected).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		EditText value = (EditText) spec.findViewById(R.id.value);
		// A value typed above the limit is rewritten to 3 at once.
		value.setText("9"); // the flash sale allows 3 a day
		assertEquals("3", value.getText().toString());
		// add at the limit leaves 3, and the detail's selected count follows as 3个.
		spec.findViewById(R.id.add).performClick();
		assertEquals("3", value.getText().toString());
		assertEquals("3个", text(d, R.id.selnum));
		// 0 typed, then sub, gives 1, so the value never goes below 1.
		value.setText("0");
		spec.findViewById(R.id.sub).performClick();
		assertEquals("1", value.getText().toString());
		// 1 plus one add makes 2, which addshop puts in the cart.
		spec.findViewById(R.id.add).performClick();
		spec.findViewById(R.id.addshop).performClick();
		shows(d, R.id.count, "2");
		d.findViewById(R.id.addshopping).performClick(); // 2 more: over the day's 3
		// The toast text must match exactly, and the refused add leaves the cart count at 2.
		AppRun.until(() -> "At most 3 in the flash sale".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(d, R.id.count));
		// another spec value is another goods
		d = Shop.detail("1", "Crisp and sweet.");
		d.findViewById(R.id.selected).performClick();
		ArrayList<View> kg2 = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(kg2, "2 kg", View.FIND_VIEWS_WITH_TEXT);
		kg2.get(0).performClick();
		Shop.shows(d, "Red Apples 2 kg");
		// a combination that no goods has keeps the goods shown
		d = Shop.detail("11", "Kitchen Towel 1");
		d.findViewById(R.id.selected).performClick();
		// settle runs pending work, so the dialog's values are laid out before they are searched
		// by text.
		AppRun.settle();
		ArrayList<View> large = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(large, "Large", View.FIND_VIEWS_WITH_TEXT);
		large.get(0).performClick();
		AppRun.settle();
		// With Large chosen, addshop still adds the goods already shown, and the cart count
		// reaches 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.addshop).performClick();
		shows(d, R.id.count, "3");
		// no stock (and off the shelf), and a gift: no adding
		assertFalse(Shop.detail("10", "Winter Pears 1 kg").findViewById(R.id.addshopping).isClickable());
		d = Shop.detail("9", "Tea Sample Pack");
		assertFalse(d.findViewById(R.id.addshopping).isClickable());
		// The gift goods 9 shows Not for sale on its add button.
		assertEquals("Not for sale", text(d, R.id.addshopping));
	}

	private static OblatiaHistoryActivity history(OblatiaGoodsDetialActivity from) {
		// Taps the record view on a detail screen and starts the history screen that tap
		// requested.
		return AppRun.start(Shop.tap(from, from.findViewById(R.id.record)));
	}

	@Test
	public void seenGoodsAreListedOpenedDeletedAndCleared() throws Exception {
		Shop.member();
		// Opening history and clearing it first means only goods opened after this line are
		// listed.
		history(Shop.detail("7", "Frying Pan 28 cm")).findViewById(R.id.clear).performClick();
		Shop.detail("3", "Oranges 1 kg");
		OblatiaHistoryActivity h = history(Shop.detail("6", "Orange Juice 1 L"));
		// Goods 3 and 6 were seen after the clear, so the list holds 2.
		assertEquals(2, HistoryHolder.hList.size());
		assertTrue(AppRun.texts(h).containsAll(Arrays.asList("Oranges 1 kg", "¥8.80", "Orange Juice 1 L")));
		ListView list = (ListView) h.findViewById(R.id.list);
		// List rows 1 and 2 hold goods 3 and goods 6; tapping row 1 starts a detail with id 3.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("3", AppRun.started(h).getStringExtra("id"));
		// Deleting row 2 drops Orange Juice from the screen and its row, id 6, from the HGoods
		// table, while Oranges stays.
		list.getChildAt(2).findViewById(R.id.delete).performClick();
		AppRun.settle();
		assertTrue(AppRun.texts(h).contains("Oranges 1 kg"));
		assertFalse(AppRun.texts(h).contains("Orange Juice 1 L"));
		Dao<HGoods, String> stored = DataHelper.getHelper(h).getDao(HGoods.class);
		assertNull(stored.queryForId("6"));
		// clear empties both the in-memory list and the table.
		h.findViewById(R.id.clear).performClick();
		assertEquals(0, HistoryHolder.hList.size());
		assertEquals(0, stored.countOf());
	}
}
