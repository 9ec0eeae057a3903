/*
 * Runs the settings screen. Taps on six views go through one onClick dispatcher to a cache-clear
 * dialog, a contact-call dialog, an update check, the feedback or QR-code screens, or logout. The
 * cache-size label is filled at creation and refilled after a clear. Logout wipes local tables,
 * in-memory session state and image caches, turns off auto-login, then opens the login screen for
 * a result. Whatever result comes back closes this screen.
 */
package com.oblatia.xylg.ui.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.app.MainAppliaction;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.entity.UpdateManager;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.AddressHolder;
import com.oblatia.xylg.utils.DataCleanManager;
import com.oblatia.xylg.utils.DataHelper;

import java.sql.SQLException;

/**
 * 设置界面
 * 
 */
public class OblatiaMembersSetActivity extends OblatiaBaseActivity implements android.view.View.OnClickListener {
	private LinearLayout clear; 
	private TextView clearSize;
	private RelativeLayout contact, update, resp, trans;
	private Button lgout;
	private UpdateManager mUpdateManager;
	DataCleanManager cleanManager = new DataCleanManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_set);
		mBackButton = (ImageButton) findViewById(R.id.back);
		clear = (LinearLayout) findViewById(R.id.clear);
		contact = (RelativeLayout) findViewById(R.id.contact);
		update = (RelativeLayout) findViewById(R.id.update);
		resp = (RelativeLayout) findViewById(R.id.resp);
		trans = (RelativeLayout) findViewById(R.id.trans);
		lgout = (Button) findViewById(R.id.logout);
		clearSize = (TextView) findViewById(R.id.clearSize);
		contact.setOnClickListener(this);
		update.setOnClickListener(this);
		resp.setOnClickListener(this);
		trans.setOnClickListener(this);
		lgout.setOnClickListener(this);
		clear.setOnClickListener(this);
		initialize();
	}

	/**
	 * Fills the cache-size label from DataCleanManager.getTotalCacheSize. It runs at creation and
	 * again after a clear, so the label always shows the latest reading.
	 */
	private void initialize() {
		try {

			// The label is blanked first, so if the size lookup throws, the label shows empty text
			// instead of an out-of-date size.
			clearSize.setText("");
			clearSize.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every listener set in onCreate is this activity, so the view id picks the action. An id
		// with no case does nothing.
		switch (v.getId()) {
			case R.id.clear :
				showClearDialog();
				break;
			case R.id.contact :
				showContactDialog();
				break;
			case R.id.update :
				// A new UpdateManager is built on each tap, so each check starts from a fresh
				// manager bound to this activity.
				mUpdateManager = new UpdateManager(this);
				// 检测软件更新
				mUpdateManager.checkUpdate();
				break;
			case R.id.resp :
				Intent i = new Intent(this,OblatiaMembersUserFeedbackActivity.class);
				startActivity(i);
				break;
			case R.id.trans :
				Intent intent = new Intent(this, OblatiaMembersTransActivity.class);
				startActivity(intent);
				break;
			case R.id.logout :
				logout();
				break;
		}

	}

	private void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.clear_cached);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@SuppressWarnings("static-access")
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the "imageloader/Cache" data under the application context is cleaned.
				// After that the size label is re-read, so the user sees the reduced figure.
				DataCleanManager.cleanApplicationData(MainAppliaction.getGlobalContext(), "imageloader/Cache");
				dialog.dismiss();
				Toast.makeText(OblatiaMembersSetActivity.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
				initialize();
			}
		});
		builder.setNegativeButton(R.string.off, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void showContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.touch_phone);
		builder.setMessage("400-000-0000");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				// ACTION_CALL places the call straight away instead of opening the dialer, which
				// on Android needs the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.off, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void logout() {
		try {
			// Both tables are emptied with raw deletes. A SQLException is only printed, so the
			// rest of logout still runs even if the wipe fails partway.
			DataHelper.getHelper(getApplicationContext()).getDao(SItem.class).executeRawNoArgs("delete from search");
			DataHelper.getHelper(getApplicationContext()).getDao(Goods.class).executeRawNoArgs("delete from goods");
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Drops the current user and the held address, so no screen keeps a session that has been
		// logged out.
		User.setCurrUser(null);
		AddressHolder.addr = null;
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Sets the stored "autologin" flag in the private "login" preferences to false. commit
		// writes it synchronously before the login screen starts.
		editor.putBoolean("autologin", false);
		editor.commit();
		Toast.makeText(this, R.string.user_close, Toast.LENGTH_SHORT).show();
		Intent i = new Intent(this, OblatiaMembersLoginActivity.class);
		Bundle b = new Bundle();
		// Passes "isHome" as false to the login screen, with request code 1, so that this activity
		// receives its result.
		b.putBoolean("isHome", false);
		i.putExtras(b);
		startActivityForResult(i, 1);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode and resultCode and finishes on any return from the login screen, so
		// the user never comes back to settings from a session that was logged out.
		OblatiaMembersSetActivity.this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
