package com.oblatia.xylg.ui.orderinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static void star(ViewGroup stars, int n) {
		stars.getChildAt(n - 1).performClick();
	}

	/** A done order from the to-evaluate tab: goods stars and words (none refused), store stars, anonymous. */
	@Test
	public void evaluateAnOrder() throws Exception {
		Buy.newMember();
		String sn = Buy.order("1", 2);
		Backend.setOrderState(Backend.orderIdOfPaySn(sn), 40);
		OrderInfoTest.row(OrderInfoTest.tab(4, 1), 0).findViewById(R.id.toevl).performClick();
		PubPingjiaActivity p = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ListView goods = (ListView) p.findViewById(R.id.list);
		goods.getAdapter().getView(0, null, goods).performClick();
		SingleItemActivity s = AppRun.next(p);
		assertEquals("Red Apples 1 kg", Buy.text(s, R.id.desc));
		s.findViewById(R.id.pj).performClick();
		assertEquals("Write a few words first", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		star((ViewGroup) s.findViewById(R.id.stars), 4);
		((EditText) s.findViewById(R.id.content)).setText("Crisp");
		s.findViewById(R.id.pj).performClick();
		assertTrue(s.isFinishing());

		star((ViewGroup) p.findViewById(R.id.stars01), 5);
		star((ViewGroup) p.findViewById(R.id.stars02), 3);
		star((ViewGroup) p.findViewById(R.id.stars03), 4);
		p.findViewById(R.id.niming).performClick();
		p.findViewById(R.id.pubpingjia).performClick();
		Buy.toast("Evaluation published");
		assertTrue(p.isFinishing());
		OrderInfoTest.tab(4, 0);
		JSONObject e = Buy.call("goods&op=comments_list&goods_id=1").getJSONArray("datas").getJSONObject(0);
		assertEquals("Anonymous", e.getString("geval_frommembername"));
		assertEquals("4", e.getString("geval_scores"));
		assertEquals("Crisp", e.getString("geval_content"));
	}
}
