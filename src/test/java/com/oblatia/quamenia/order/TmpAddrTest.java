package com.oblatia.quamenia.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;

import com.oblatia.quamenia.R;
import com.oblatia.xylg.AppRun;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TmpAddrTest {
	@BeforeClass
	public static void backend() { Backend.start(); }

	@Test
	public void manage() throws Exception {
		Orders.loginNewMember();
		final MyOrderAddressActivity m = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderAddressActivity.class).putExtra("origin", "MyFragment"));
		for (String n : new String[] {"Ann", "Bob"}) {
			m.findViewById(R.id.new_address).performClick();
			NewOrderAddressActivity a = AppRun.next(m);
			OrderCommitActivityTest.fill(a, n, "13912345678", n + " Road");
			Orders.answer(m, a);
		}
		final ListView list = (ListView) m.findViewById(R.id.address_listview);
		AppRun.until(new Callable<Boolean>() { public Boolean call() { return list.getAdapter().getCount() == 2; } });
		shadowOf(list).populateItems();
		System.out.println("ROWS " + AppRun.texts(m));
		// set Bob default
		list.getChildAt(1).findViewById(R.id.check_address).performClick();
		AppRun.settle(); shadowOf(list).populateItems();
		System.out.println("AFTER DEFAULT " + AppRun.texts(m));
		// edit Ann
		list.getChildAt(0).findViewById(R.id.edit_address).performClick();
		NewOrderAddressActivity e = AppRun.next(m);
		System.out.println("EDIT " + AppRun.texts(e));
		OrderCommitActivityTest.fill(e, "Ann2", "13912345679", "Ann Road 2");
		Orders.answer(m, e);
		AppRun.settle(); shadowOf(list).populateItems();
		System.out.println("AFTER EDIT " + AppRun.texts(m));
		list.getChildAt(0).findViewById(R.id.delete_address).performClick();
		Orders.popup().getContentView().findViewById(R.id.confim).performClick();
		AppRun.settle(); shadowOf(list).populateItems();
		System.out.println("AFTER DELETE " + AppRun.texts(m) + " count " + list.getAdapter().getCount());
		// order screen with no default
		final OrderCommitActivity c = AppRun.start(Orders.commitIntent("1", "1001|2"));
		AppRun.settle();
		System.out.println("COMMIT " + AppRun.texts(c));
	}
}
