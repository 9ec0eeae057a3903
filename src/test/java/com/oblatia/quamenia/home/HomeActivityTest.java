/*
 * Robolectric tests driving the mall home and the takeout HomeActivity against a Backend started
 * once for the class. Each test starts screens through AppRun, clicks views, and checks the
 * intents they start via shadowOf, polling with until for anything that waits on a server reply.
 * The tests share the User singleton, so each first sets the login state it needs: the first logs
 * out, and openTakeout clears the user and writes the login prefs. rows, names and opens are the
 * shared checks for list contents and started screens.
 */
package com.oblatia.quamenia.home;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.my.OblatiaCollectActivity;
import com.oblatia.quamenia.my.OblatiaMembersTransActivity;
import com.oblatia.quamenia.my.OblatiaMembersUserFeedbackActivity;
import com.oblatia.quamenia.my.StoreListActivity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.my.OblatiaManageAddrActivity;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.Members;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.orderinfo.Buy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Job 1: the mall's takeout button (after the mall login) opens takeout, which logs in again from the shared prefs. */
	@Test
	public void mallOpensTakeoutAndItsStores() {
		// Logged out, the takeout button leads first to the mall login screen rather than to
		// takeout.
		User.getUser().setLogin(false);
		final OblatiaHomeActivity mall = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaHomeActivity.class));
		final View page = mall.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		page.findViewById(com.oblatia.xylg.R.id.waimai).performClick();
		Activity login = AppRun.next(mall);
		assertEquals(OblatiaMembersLoginActivity.class, login.getClass());
		((TextView) login.findViewById(com.oblatia.xylg.R.id.edit_userName)).setText("tester");
		((TextView) login.findViewById(com.oblatia.xylg.R.id.edit_userPass)).setText("test123");
		login.findViewById(com.oblatia.xylg.R.id.btn_userlogin).performClick();
		// Login completes asynchronously, so the test polls until the user is marked logged in.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return User.getUser().isLogin();
			}
		});
		// Kept to detect takeout's own login: a different token afterwards shows that takeout
		// logged in again from the shared prefs.
		final String mallToken = User.getUser().getToken();
		page.findViewById(com.oblatia.xylg.R.id.waimai).performClick();
		HomeActivity takeout = AppRun.next(mall);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !mallToken.equals(User.getUser().getToken());
			}
		});
		AppRun.settle();
		assertEquals(3, ((ViewPager) takeout.findViewById(R.id.id_viewpage)).getAdapter().getCount());

		// the mall home's takeout tile ("waimai", "1,101") opens the store directly
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(com.oblatia.xylg.R.id.homegrid) != null;
			}
		});
		GridView grid = (GridView) page.findViewById(com.oblatia.xylg.R.id.homegrid);
		// A row built by getView(1) is clicked rather than a laid-out child, so the check does not
		// depend on the grid being measured.
		grid.getAdapter().getView(1, null, grid).findViewById(com.oblatia.xylg.R.id.image).performClick();
		Intent store = shadowOf(mall).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("merchant_id"));
		assertEquals("101", store.getStringExtra("gc_id"));
		assertTrue(store.getBooleanExtra("from_legou", false));
	}

	/** Job 2: banner, store count, the three merchant lists with pull to refresh, a row, back to the mall. */
	@Test
	public void homeListsStores() throws Exception {
		// Each test registers a fresh member and uses the returned mobile as the login name.
		String mobile = Members.register("pass123");
		final HomeActivity a = openTakeout(mobile);
		// The id takeout logged in with must be this member's, showing that the prefs login used
		// the remembered mobile.
		assertEquals(Backend.member(mobile).get("member_id"), User.getUser().getId());
		final ListView list = (ListView) a.findViewById(R.id.pinnedListView);
		rows(list, "Noodle House", "Bubble Tea Bar");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The store count arrives with a separate reply, so it gets its own wait.
				return text(a, R.id.storesum).equals("3 stores nearby");
			}
		});
		((ViewPager) a.findViewById(R.id.viewflow)).getChildAt(0).performClick();
		// The first banner page was clicked; its intent must carry that banner's merchant_id and
		// gc_id.
		Intent banner = shadowOf(a).getNextStartedActivity();
		assertEquals("1", banner.getStringExtra("merchant_id"));
		assertEquals("101", banner.getStringExtra("gc_id"));
		a.findViewById(R.id.tostorelist).performClick();
		assertEquals(StoreListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Collecting merchant 3 on the backend first makes Night Grill appear when the third
		// header's list loads.
		Buy.call("wm_member&op=collect_add", "merchant_id", "3");
		a.findViewById(R.id.header3).performClick();
		rows(list, "Night Grill");
		View grill = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, grill.findViewById(R.id.xxz).getVisibility()); // resting
		// a refresh reloads the tab shown, not the recommended list
		Buy.call("wm_member&op=collect_add", "merchant_id", "1");
		long t = SystemClock.uptimeMillis();
		// A touch down, a small move, a drag of 690 pixels and a release make up the pull-down
		// that starts a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 700, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 700, 0));
		// Noodle House, collected just before the pull, joins Night Grill, so the list that
		// reloaded is the third header's.
		rows(list, "Noodle House", "Night Grill");

		list.performItemClick(grill, 4, 1);
		Intent row = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("3", row.getStringExtra("merchant_id"));
		assertEquals("0", row.getStringExtra("s_state"));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Job 5: the My tab shows the member and opens its screens. */
	@Test
	public void myTabShowsMemberAndLinks() throws Exception {
		String mobile = Members.register("pass123");
		final HomeActivity a = openTakeout(mobile);
		// The My tab's views exist only once its fragment is created, so the test waits until zhye
		// can be found.
		a.findViewById(R.id.id_tab_processed_layout).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.zhye) != null;
			}
		});
		assertEquals(mobile, text(a, R.id.username));
		// A new member's balance is zero, shown with two decimal places.
		assertEquals("0.00 yuan", text(a, R.id.zhye));
		opens(a, R.id.wdscdz, OblatiaManageAddrActivity.class);
		opens(a, R.id.wdsc, OblatiaCollectActivity.class);
		opens(a, R.id.yjfk, OblatiaMembersUserFeedbackActivity.class);
		opens(a, R.id.gylg, OblatiaMembersTransActivity.class);
		assertNotNull(((ImageView) a.findViewById(R.id.head_pic)).getDrawable()); // the head placeholder, no head yet
		opens(a, R.id.head_pic, MembersInfoActivity.class);
		a.findViewById(R.id.lxkf).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle lets queued work run before the started intent is read.
		AppRun.settle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	/** Takeout started afresh for a member the login prefs remember, as after a restart: it logs in by itself. */
	static HomeActivity openTakeout(String mobile) {
		// Dropping the current user clears any member an earlier test left; the password written
		// must match the one the member registered with.
		User.setCurrUser(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putBoolean("autologin", true).putString("username", mobile).putString("password", "pass123").commit();
		HomeActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return User.getUser().isLogin();
			}
		});
		AppRun.settle();
		return a;
	}

	/** Waits until the list shows (as notified) exactly these store names. */
	public static void rows(final ListView list, final String... names) {
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					return names(list).equals(Arrays.asList(names));
				}
			});
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(names), names(list));
		}
	}

	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Bounded by both counts so getView is never asked for a position past either one; rows
		// without a name view are skipped.
		for (int p = 0; p < Math.min(list.getCount(), adapter.getCount()); p++) {
			TextView name = (TextView) adapter.getView(p, null, list).findViewById(R.id.name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	static void until(Callable<Boolean> c) {
		AppRun.until(c);
	}

	private static Intent opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// Takes the next started intent off the shadow's queue, so each call checks the screen
		// opened by its own click.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}
}
