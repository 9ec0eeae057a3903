/*
 * Tests the address book of a logged-in member: adding two addresses, editing one, setting a
 * default and deleting both, plus the checks a new address must pass. Every test logs in first.
 * The list activity is driven through an ActivityController so that back can run it through a
 * restart, whose onStart reloads the list. saved clicks save and waits for the edit screen to
 * finish, and toasts are compared with resource strings read through str.
 */
package com.oblatia.quamenia.my;

import static com.oblatia.quamenia.mystore.MyStoreActivityTest.clickInRow;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.find;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.inRow;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblatia.quamenia.R;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.members.Members;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OblatiaManageAddrActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Before
	public void login() {
		Members.login("13800000002", "friend123");
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void fill(Activity a, String name, String address, String tel) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((EditText) a.findViewById(R.id.address)).setText(address);
		((EditText) a.findViewById(R.id.tel)).setText(tel);
	}

	/**
	 * Clicks save and polls until the screen is finishing; a screen that stays open keeps the wait
	 * going.
	 */
	private static void saved(final Activity a) {
		a.findViewById(R.id.save).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Back on the list, which reloads in onStart. */
	private static void back(ActivityController<OblatiaManageAddrActivity> c) {
		c.pause().stop().restart().resume();
	}

	/**
	 * The east area counts as chosen when its background is a red ColorDrawable; a background of
	 * another type throws ClassCastException here.
	 */
	private static boolean east(Activity edit) {
		return ((ColorDrawable) edit.findViewById(R.id.east).getBackground()).getColor() == Color.RED;
	}

	@Test
	public void addEditSetDefaultAndDeleteAddresses() {
		ActivityController<OblatiaManageAddrActivity> c = Robolectric.buildActivity(OblatiaManageAddrActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OblatiaManageAddrActivity.class)).setup();
		final OblatiaManageAddrActivity m = c.get();
		for (String name : new String[] { "Ada Test", "Bea Test" }) {
			m.findViewById(R.id.newaddr).performClick();
			OblatiaNewAddrActivity n = AppRun.next(m);
			fill(n, name, "5 Test Road", "13900000005");
			// Picks the east area, which the edit screen must later show as chosen.
			n.findViewById(R.id.east).performClick();
			saved(n);
			assertEquals(str(R.string.takeout_addcart_success), ShadowToast.getTextOfLatestToast());
			back(c);
			waitText(m, name);
		}

		clickInRow(m, "Ada Test", R.id.edit);
		OblatiaEditAddrActivity e = AppRun.next(m);
		assertTrue(east(e));
		((EditText) e.findViewById(R.id.name)).setText("Ada Edited");
		saved(e);
		assertEquals(str(R.string.takeout_editSuccess), ShadowToast.getTextOfLatestToast());
		back(c);
		waitText(m, "Ada Edited");
		// the edit kept the area it did not touch
		clickInRow(m, "Ada Edited", R.id.edit);
		assertTrue(east(AppRun.next(m)));

		// Setting Bea as default is complete only when the already-default toast appears; the
		// check boxes are then read from a new list, not this one.
		clickInRow(m, "Bea Test", R.id.def);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return str(R.string.takeout_addr_setdefault_already).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// a fresh list shows what the server keeps
		final OblatiaManageAddrActivity fresh = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaManageAddrActivity.class));
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until Bea's row is shown and only Bea's default box is checked.
				return find(fresh.getWindow().getDecorView(), "Bea Test") != null
						&& ((CheckBox) inRow(fresh, "Bea Test", R.id.def)).isChecked()
						&& !((CheckBox) inRow(fresh, "Ada Edited", R.id.def)).isChecked();
			}
		});

		// Deletes both addresses, and each delete is confirmed by its row text leaving the window.
		for (final String name : new String[] { "Ada Edited", "Bea Test" }) {
			clickInRow(fresh, name, R.id.delete);
			AppRun.until(new Callable<Boolean>() {
				public Boolean call() {
					return find(fresh.getWindow().getDecorView(), name) == null;
				}
			});
		}
	}

	@Test
	public void newAddressNeedsNameAndAMobileNumber() {
		OblatiaNewAddrActivity n = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaNewAddrActivity.class));
		// An empty name fails first; then a five-digit number fails the mobile format check.
		fill(n, "", "5 Test Road", "13900000005");
		n.findViewById(R.id.save).performClick();
		assertEquals(str(R.string.takeout_name_nonull), ShadowToast.getTextOfLatestToast());
		fill(n, "Ada Test", "5 Test Road", "12345");
		n.findViewById(R.id.save).performClick();
		assertEquals(str(R.string.takeout_mobile_format), ShadowToast.getTextOfLatestToast());
		// settle lets any pending work run, so the screen still being open shows that neither save
		// went through.
		AppRun.settle();
		assertFalse(n.isFinishing());
	}
}
