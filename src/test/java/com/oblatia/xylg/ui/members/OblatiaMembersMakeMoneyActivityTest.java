/*
 * Checks the referral screens. The QR code on the make-money screen links to a register page
 * carrying the member's uid. Friends registered through that link then appear in the invitee and
 * reward lists, which load ten rows to a page. The earn-money screen's QR code and its copy-link
 * share a second link with the same uid.
 */
package com.oblatia.xylg.ui.members;

import static com.oblatia.xylg.AppRun.app;
import static com.oblatia.xylg.ui.members.Members.click;
import static com.oblatia.xylg.ui.members.Members.intent;
import static com.oblatia.xylg.ui.members.Members.qr;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.AbsListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.view.AutoListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Referral: the QR with the member's uid, the invitees and rewards, ten to a page. */
@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersMakeMoneyActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Counts only data rows by subtracting the list's header and footer views from its count.
	 */
	private static int rows(AutoListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Shows the first page, then scrolls to the list's end for the next one. */
	private static void pages(Activity screen, int all) {
		final AutoListView list = (AutoListView) screen.findViewById(R.id.list);
		// The first page must hold exactly ten rows before scrolling, so with eleven invitees the
		// second load brings one row.
		AppRun.until(() -> rows(list) == 10);
		// Scrolls one list height at a time, at most 20 times, until the last row is visible. It
		// then reports the scroll as idle, which makes the list ask for the next page.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.until(() -> rows(list) == all);
	}

	@Test
	public void theQrCarriesTheUidAndItsInviteesAndRewardsArePaged() throws Exception {
		String mobile = Members.register("pass123");
		Members.login(mobile, "pass123");
		String uid = User.getUser().getUid();
		OblatiaMembersMakeMoneyActivity mm = AppRun.start(intent(OblatiaMembersMakeMoneyActivity.class));
		String link = qr(mm);
		assertEquals("http://shop.example/wap/index.php?act=login&op=toregister&uid=" + uid, link);
		// eleven friends register on the page the link opens
		for (int i = 0; i < 11; i++) {
			String friend = Members.newMobile();
			// Replacing "toregister" in the link with "sms" and then "register" posts to the same
			// page with the uid still in the query, so each friend counts as this member's
			// invitee.
			Members.post(link.replace("toregister", "sms"), "mobile", friend);
			Members.post(link.replace("toregister", "register"), "mobile", friend, "password", "pass123", "vcode", Backend.lastSmsCode(friend));
		}

		click(mm, R.id.record);
		pages(AppRun.next(mm), 11);
		click(mm, R.id.award);
		pages(AppRun.next(mm), 11);

		click(mm, R.id.earnmoney);
		OblatiaMembersMakeMoneyEarnmoneyActivity earn = AppRun.next(mm);
		String mallLink = "http://mall.example/wap/index.php?act=login&op=toregister&uid=" + uid;
		assertEquals(mallLink, qr(earn));
		click(earn, R.id.share);
		// The share button opens a popup window. Its copylink view puts the link on the system
		// clipboard, which is read back below.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.copylink).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(mallLink, clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
