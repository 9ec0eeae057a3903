/*
 * Runs the app's screens under Robolectric the way the system would link them. until is the base
 * of every wait: it idles the main looper so posted work and AsyncTask results land, then polls a
 * condition. start builds an activity through its full setup. next and nextForResult take the
 * Intent a screen started and start it. For results they store the request code in REQUESTS, so
 * back can replay the parent's lifecycle and deliver the child's result. The remaining methods
 * read texts and toasts and draw screenshots.
 */
package com.oblatia.xylg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Test helper: runs the app's screens as the app joins them, against the backend stand-in. */
public final class AppRun {

	private AppRun() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper while AsyncTasks finish on their threads, until the condition holds. */
	public static void until(Callable<Boolean> condition) {
		// 15 seconds of wall-clock time. AsyncTasks run on real threads, so the loop must sleep
		// and idle again rather than run the looper once.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling first runs whatever the background threads have posted before the
				// condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in time");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets running AsyncTasks finish and their results reach the main looper. */
	public static void settle() {
		// The condition becomes true only after 1.5 seconds, so until keeps idling the looper that
		// long. It is used where a test must wait for something not to happen.
		final long end = System.currentTimeMillis() + 1500;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Starts the activity an Intent names, as the system would for the app's own startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The class comes from the Intent's component, so the Intent must name a class
			// explicitly; an implicit Intent has no component and throws.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, giving a shown activity.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another one, and starts it. */
	public static <T extends Activity> T next(final Activity from) {
		return start(started(from));
	}

	/**
	 * Waits for the screen to start another one and gives its Intent. Robolectric logs each start in both of its
	 * lists, so the Intent's entry also leaves the started-for-result list, as nextForResult takes both.
	 */
	public static Intent started(final Activity a) {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// A start for a result is logged in both lists. Removing the matching entry here keeps a
		// later startedForResult from returning this start again.
		IntentForResult forResult = shadowOf(a).peekNextStartedActivityForResult();
		// The comparison is by identity, so only this very Intent object is dropped, not an equal
		// one from another start.
		if (forResult != null && forResult.intent == next[0]) {
			shadowOf(a).getNextStartedActivityForResult();
		}
		return next[0];
	}

	/** Waits for the activity to start another one for a result, and starts it. */
	public static <T extends Activity> T nextForResult(final Activity from) {
		IntentForResult next = startedForResult(from);
		T child = start(next.intent);
		// The request code is kept per child so back can hand the child's result to the parent.
		REQUESTS.put(child, next.requestCode);
		return child;
	}

	/** Waits for the screen to start another one for a result and gives it; its entry also leaves the started list. */
	public static IntentForResult startedForResult(final Activity a) {
		final IntentForResult[] next = new IntentForResult[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivityForResult();
				return next[0] != null;
			}
		});
		// Drops the oldest entry of the plain list, which is taken to be this same start, so a
		// later next or started call does not return it.
		shadowOf(a).getNextStartedActivity();
		return next[0];
	}

	/**
	 * Waits for the child to finish and returns to the activity that started it: (if stopped, as one the
	 * child covered: onPause, onStop, onRestart) onStart, the child's result if it was started for one, onResume.
	 */
	public static void back(Activity from, final Activity child, boolean stopped) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// With stopped false, only onStart, the result and onResume are called, as for a parent
		// that was never stopped.
		if (stopped) {
			in.callActivityOnPause(from);
			in.callActivityOnStop(from);
			in.callActivityOnRestart(from);
		}
		in.callActivityOnStart(from);
		// remove takes the entry out, so a result is delivered only once; a child opened through
		// next has no entry and gets no result delivery.
		if (REQUESTS.containsKey(child)) {
			// The result arrives after onStart and before onResume, the order in which the system
			// returns a result.
			shadowOf(from).callOnActivityResult(REQUESTS.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		in.callActivityOnResume(from);
	}

	/**
	 * Keyed by activity instance; an entry stays until back is called for that child.
	 */
	private static final Map<Activity, Integer> REQUESTS = new HashMap<Activity, Integer>();

	/** The text of a screen's TextView. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the latest toast shows this text. */
	public static void toast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, and the wait ends as soon as it matches.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The texts of the shown TextViews of a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped together with all its children, so only shown
		// texts are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so the
		// bitmap of that size holds the whole layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory; if the target directory does not exist,
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
