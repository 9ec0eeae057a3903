/*
 * Drives the address screens as a new member made by Buy, checking each change against the
 * server's address list that Buy.call reads. One test adds, sets the default, edits and deletes
 * from the manage screen. The other adds two addresses from checkout's list and checks that the
 * picked one is the receiver on the submitted order. newAddress holds the shared steps: open the
 * new-address screen, pick an area, fill the fields, save and return.
 */
package com.oblatia.xylg.ui.orderinfo;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Fetches the member's addresses from the server in the order it lists them, as the tests'
	 * view of the saved state.
	 */
	private static JSONArray addresses() throws Exception {
		return Buy.call("member_address&op=address_list").getJSONObject("datas").getJSONArray("address_list");
	}

	/**
	 * Waits for the adapter to reach the expected count before building the row, so a row is never
	 * read from a list still loading; position must be below count.
	 */
	private static View row(final ListView list, final int count, int position) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		// A new row view is built from the adapter with no view to recycle.
		return list.getAdapter().getView(position, null, list);
	}

	private static void newAddress(Activity m, int button, String name, int area) throws Exception {
		m.findViewById(button).performClick();
		OblatiaNewAddrActivity n = AppRun.next(m);
		// Clicking the area view picks the area saved with the address.
		n.findViewById(area).performClick();
		((EditText) n.findViewById(R.id.name)).setText(name);
		((EditText) n.findViewById(R.id.address)).setText("3 Hill Road");
		((EditText) n.findViewById(R.id.tel)).setText(User.getUser().getMobile());
		n.findViewById(R.id.save).performClick();
		AppRun.back(m, n, true);
	}

	/** From the member page: add (empty name refused), set another default, edit, delete. */
	@Test
	public void manageAddresses() throws Exception {
		Buy.newMember();
		OblatiaManageAddrActivity m = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaManageAddrActivity.class));
		m.findViewById(R.id.newaddr).performClick();
		OblatiaNewAddrActivity n = AppRun.next(m);
		// Saving with no name is refused with a toast, and the new-address screen stays open.
		n.findViewById(R.id.save).performClick();
		assertEquals("Enter the name", ShadowToast.getTextOfLatestToast());
		assertFalse(n.isFinishing());

		// The first address added becomes the default, and the second is saved with the area of
		// the south choice, checked below as area_id "46".
		newAddress(m, R.id.newaddr, "Home A", R.id.east);
		newAddress(m, R.id.newaddr, "Home B", R.id.south);
		ListView list = (ListView) m.findViewById(R.id.alist);
		assertTrue(((CheckBox) row(list, 2, 0).findViewById(R.id.def)).isChecked());
		assertEquals("46", addresses().getJSONObject(1).getString("area_id"));

		// Clicking the second row's def box makes that address the default on the server and
		// unchecks the first row.
		row(list, 2, 1).findViewById(R.id.def).performClick();
		AppRun.toast("Default address set");
		// settle lets the request finish before the server's list is read.
		AppRun.settle();
		assertEquals("1", addresses().getJSONObject(1).getString("is_default"));
		assertFalse(((CheckBox) row(list, 2, 0).findViewById(R.id.def)).isChecked());

		row(list, 2, 1).findViewById(R.id.edit).performClick();
		OblatiaEditAddrActivity e = AppRun.next(m);
		((EditText) e.findViewById(R.id.name)).setText("Home B2");
		e.findViewById(R.id.save).performClick();
		AppRun.back(m, e, true);
		assertEquals("Home B2", addresses().getJSONObject(1).getString("true_name"));

		// Deleting row 0 leaves one row, and row(list, 1, 0) waits for that count.
		row(list, 2, 0).findViewById(R.id.delete).performClick();
		row(list, 1, 0);
		assertEquals(1, addresses().length());
	}

	/** Checkout opened with no address: two added from its list, the one not the default picked goes with the order. */
	@Test
	public void pickAddressAtCheckout() throws Exception {
		Buy.newMember();
		Buy.addCart("3", 1);
		OblatiaFillOrderAcitivity f = Buy.checkout(Buy.cart(), false);
		f.findViewById(R.id.addressList).performClick();
		OblatiaAddressListActivity l = AppRun.next(f);
		newAddress(l, R.id.newAddress, "Home A", R.id.east);
		newAddress(l, R.id.newAddress, "Home B", R.id.south);
		// Picks the second row, "Home B", although "Home A" was added first.
		row((ListView) l.findViewById(R.id.addrList), 2, 1).performClick();
		AppRun.back(f, l, true);
		AppRun.settle();
		assertEquals("Home B", text(f, R.id.name));
		// Submits the order; the server's last order must carry "Home B" as the receiver's name.
		f.findViewById(R.id.submitOrder).performClick();
		AppRun.next(f);
		assertEquals("Home B", Buy.lastOrder().getJSONObject("extend_order_common").getJSONObject("reciver_info").getString("name"));
	}
}
