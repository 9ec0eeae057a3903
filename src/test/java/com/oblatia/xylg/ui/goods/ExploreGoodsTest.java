package com.oblatia.xylg.ui.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExploreGoodsTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	static void p(String tag, Activity a) {
		System.out.println("EXPLORE " + tag + " " + a.getClass().getSimpleName() + " " + AppRun.texts(a));
	}

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("startupstate", 0).edit().putBoolean("startup", false).commit();
		Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		OblatiaHomeActivity home = AppRun.next(splash);
		AppRun.settle();
		p("home", home);
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		AppRun.settle();
		p("class", home);
		tabs.setCurrentTab(2);
		AppRun.settle();
		p("tejia", home);
		Intent i = new Intent(app, OblatiaGoodsListActivity.class).putExtra("id", "111");
		Activity l = AppRun.start(i);
		AppRun.settle();
		p("list111", l);
		l = AppRun.start(new Intent(app, OblatiaGoodsListActivity.class).putExtra("isSearch", true).putExtra("keyword", "apple"));
		AppRun.settle();
		p("search apple", l);
		l = AppRun.start(new Intent(app, OblatiaGoodsListActivity.class).putExtra("isgift", true).putExtra("gid", "1"));
		AppRun.settle();
		p("gift", l);
		l = AppRun.start(new Intent(app, OblatiaGoodsListActivity.class).putExtra("brand", true).putExtra("bid", "4"));
		AppRun.settle();
		p("brand4", l);
		l.findViewById(R.id.third).performClick();
		AppRun.settle();
		p("brand4 price", l);
		Activity d = AppRun.start(new Intent(app, OblatiaGoodsDetialActivity.class).putExtra("id", "1"));
		AppRun.settle();
		p("detail1", d);
		d.findViewById(R.id.selected).performClick();
		AppRun.settle();
		p("detail1 dialog", d);
		d = AppRun.start(new Intent(app, OblatiaGoodsDetialActivity.class).putExtra("id", "5"));
		AppRun.settle();
		p("detail5", d);
		Activity s = AppRun.start(new Intent(app, com.oblatia.xylg.ui.search.OblatiaSearchActivity.class));
		AppRun.settle();
		p("search", s);
		s = AppRun.start(new Intent(app, com.oblatia.xylg.ui.special.OblatiaSpecialListActivity.class));
		AppRun.settle();
		p("speciallist", s);
		s = AppRun.start(new Intent(app, com.oblatia.xylg.ui.special.OblatiaSpecialActivity.class).putExtra("id", "17"));
		AppRun.settle();
		p("special17", s);
		s = AppRun.start(new Intent(app, OblatiaHistoryActivity.class));
		AppRun.settle();
		p("history", s);
		s = AppRun.start(new Intent(app, com.oblatia.xylg.ui.web.OblatiaWapActivity.class).putExtra("url", "http://shop.example/wap/index.php?act=login&op=toregister"));
		AppRun.settle();
		p("web", s);
	}
}
