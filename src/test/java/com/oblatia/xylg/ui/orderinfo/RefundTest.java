package com.oblatia.xylg.ui.orderinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.members.OblatiaBackCashActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersBackOrderActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** A paid order's goods row offers a refund; the request shows in the refund list of the after-sales screen. */
	@Test
	public void refundFromOrderRow() throws Exception {
		Buy.newMember();
		String sn = Buy.order("6", 2);
		Backend.markPaid(sn);
		ListView goods = (ListView) OrderInfoTest.row(OrderInfoTest.tab(2, 1), 0).findViewById(R.id.list);
		View th = goods.getAdapter().getView(0, null, goods).findViewById(R.id.th);
		assertEquals(View.VISIBLE, th.getVisibility());
		th.performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("24.00", i.getStringExtra("sum"));
		OblatiaBackCashActivity b = AppRun.start(i);
		((EditText) b.findViewById(R.id.message)).setText("Bottle leaked");
		b.findViewById(R.id.commit).performClick();
		Buy.toast(b.getString(R.string.submit_success));
		assertTrue(b.isFinishing());

		final OblatiaMembersBackOrderActivity list = AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
				OblatiaMembersBackOrderActivity.class));
		list.findViewById(R.id.korder).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(list).contains("Orange Juice 1 L");
			}
		});
		List<String> texts = AppRun.texts(list);
		assertTrue(texts.toString(), texts.contains("24.00") || texts.toString().contains("24.00"));
		th = goods.getAdapter().getView(0, null, goods).findViewById(R.id.th);
		assertEquals(View.INVISIBLE, ((ListView) OrderInfoTest.row(OrderInfoTest.tab(2, 1), 0).findViewById(R.id.list)).getAdapter()
				.getView(0, null, null).findViewById(R.id.th).getVisibility());
	}
}
