/*
 * Drives MainActivity under Robolectric for scripted play and for tests, turning each player
 * action into real Android input and then running the paused main looper so the game's posted work
 * has happened before the caller looks. State is shared across calls: the constructor clears the
 * save store's singleton, save() and store() go through that store, and launch() must come after
 * any seeding and before any tap, scene or screen call, because activity stays null until then.
 * screen() turns the running scene graph, the newest toast and any open dialog into indented text
 * that tests match by substring.
 */
package com.game.aiyo.rhythmquest;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.function.Consumer;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android host's part under Robolectric: builds MainActivity through its real lifecycle and
 * plays the player's actions on it (the clock, taps in camera coordinates, keys, the dialog, leaving
 * and coming back). Used by the start (Play) and the tests alike.
 */
public class Host {
	/**
	 * Both stay null until launch() fills them; pause() and resume() act on this controller, and
	 * the other actions act on this activity.
	 */
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	/**
	 * The toast screen() last reported, compared by identity, so that each toast is printed only
	 * once across successive screen() calls.
	 */
	private Toast lastToast;

	/** Forgets the save store of an earlier run, so that this one starts on this host's preferences. */
	public Host() {
		// The field is static, so set() takes null as its target object; any reflection failure is
		// rethrown unchecked so that the test fails at construction.
		try {
			Field instance = Hozon.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The save as the game reads it. */
	public SaveData save() {
		// Goes through the store on every call, so the result reflects whatever store() or the
		// game last set.
		return Hozon.getInstance(context()).getSaveData();
	}

	/**
	 * toStageSelect() pairs this with save(): it reads the object, lets the seed change it, and
	 * writes it back.
	 */
	public void store(SaveData sv) {
		Hozon.getInstance(context()).setSaveData(sv);
	}

	/** Seeds the save as the game stores it, launches and taps through the title to the stage select. */
	public Host toStageSelect(Consumer<SaveData> seed) {
		// Seeding happens before launch(), so the activity starts with the seeded values already
		// in the store.
		SaveData sv = save();
		seed.accept(sv);
		store(sv);
		launch();
		// 4.2 seconds is the point at which the title tests find TAP TO START shown; taps made
		// earlier are ignored, and then (240,300) leaves the title.
		waitSeconds(4.2);
		tap(240, 300);
		return this;
	}

	public Host launch() {
		// setup() runs create, start, resume and visible in order; the idle that follows runs the
		// tasks posted during startup.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	public Scene scene() {
		return activity.getEngine().getScene();
	}

	public <T> T scene(Class<T> type) {
		// Casting the running scene makes a test fail at once with ClassCastException when the
		// game is showing a different scene.
		return type.cast(scene());
	}

	public void waitSeconds(double seconds) {
		// Seconds become whole milliseconds by rounding: 4.2 becomes 4200 ms and 0.02 becomes 20
		// ms; idleFor moves the looper clock forward and runs every task that falls due on the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** Down and up at a point in camera coordinates (480x800), then one frame. */
	public void tap(float x, float y) {
		View view = activity.findViewById(R.id.renderview);
		// Scales camera coordinates to view pixels: in a 960x1600 view, tap(240,300) lands at
		// (480,600).
		float vx = x * view.getWidth() / 480f;
		float vy = y * view.getHeight() / 800f;
		// Both events use one timestamp as their down time and event time, so the pair reads as a
		// single instant touch.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Meta state is 0; each event is returned to the pool once it has been dispatched.
			MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Twenty milliseconds of looper time lets the engine handle the touch before the caller
		// inspects the scene.
		waitSeconds(0.02);
	}

	public void back() {
		// Sends a full down and up pair, then runs the posted work so that any scene change made
		// by the key is visible at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays reachable after it closes, so isShowing decides; type() and
		// cancel() need a dialog to be open, because they dereference this result.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Types into the open dialog's text field and presses OK. */
	public void type(String text) {
		AlertDialog dialog = dialog();
		// The decor view is searched for the first EditText, so a dialog with one field gets the
		// text.
		findEditText(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void cancel() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first in child order and returns the first EditText found, or null when there
	 * is none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void pause() {
		// Unlike resume(), this does not idle the looper afterward.
		controller.pause();
	}

	public void resume() {
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Plays one script action; see README. */
	public void run(String action) {
		// A limit of 2 keeps everything after the verb whole, so "type a b" types "a b" and "tap
		// 240 400" leaves "240 400" to be split again.
		String[] words = action.trim().split("\\s+", 2);
		switch (words[0]) {
		// An action with no argument, such as a bare "wait" or "tap", throws
		// ArrayIndexOutOfBoundsException here.
		case "wait": waitSeconds(Double.parseDouble(words[1])); break;
		case "tap": {
			String[] xy = words[1].trim().split("\\s+");
			tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			break;
		}
		case "back": back(); break;
		// A bare "type" enters an empty string and still presses OK.
		case "type": type(words.length > 1 ? words[1] : ""); break;
		case "cancel": cancel(); break;
		case "pause": pause(); break;
		case "resume": resume(); break;
		default: throw new IllegalArgumentException("Unknown action: " + action);
		}
	}

	public static void setLocale(String tag) {
		// Splits on underscores or hyphens: "ja_JP" becomes Locale("ja","JP"), "en" becomes
		// Locale("en"), and any part after the second is dropped. Only the JVM's default locale is
		// changed.
		String[] parts = tag.split("[_-]");
		Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
	}

	/** What the screen would show: the running scene, its visible entities in draw order, any new toast and open dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		// Printed first, so a script shows that the activity has finished even when a scene is
		// still attached.
		if (activity.isFinishing()) {
			out.append("(activity finished)\n");
		}
		Scene scene = scene();
		// Prints "none" and skips the tree walk when the engine has no scene.
		out.append("scene: ").append(scene == null ? "none" : scene.getClass().getSimpleName()).append('\n');
		if (scene != null) {
			describeChildren(scene, 1, out);
		}
		Toast toast = ShadowToast.getLatestToast();
		// Identity against lastToast: a toast that screen() has already reported is not printed
		// again.
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		AlertDialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage()).append('\n');
		}
		return out.toString();
	}

	/**
	 * Indents two spaces per level, starting at one for the scene's direct children. A parent that
	 * hides its children cuts off its whole subtree, and children that are not Entity instances
	 * are skipped along with their descendants. An entity whose describe() returns null is still
	 * walked, so its visible children are still printed.
	 */
	private static void describeChildren(Entity parent, int depth, StringBuilder out) {
		if (!parent.isChildrenVisible()) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			IEntity child = parent.getChildByIndex(i);
			if (!(child instanceof Entity)) {
				continue;
			}
			Entity entity = (Entity) child;
			String what = describe(entity);
			if (what != null) {
				out.append("  ".repeat(depth)).append(what).append('\n');
			}
			describeChildren(entity, depth + 1, out);
		}
	}

	private static String describe(Entity e) {
		// Fully transparent entities are left out of the output, though describeChildren still
		// walks their children.
		if (e.getAlpha() <= 0) {
			return null;
		}
		String name;
		// The subclass checks come before the Sprite check, so that buttons and animated sprites
		// get their own labels instead of falling into the plain Sprite case.
		if (e instanceof Text) {
			// Escaping newlines keeps each entity on one output line.
			name = "Text \"" + ((Text) e).getText().toString().replace("\n", "\\n") + "\"";
		} else if (e instanceof ButtonSprite) {
			name = "Button " + ((ButtonSprite) e).getCurrentTextureRegion();
		} else if (e instanceof AnimatedSprite) {
			name = "Animated " + ((Sprite) e).getTextureRegion() + " #" + ((AnimatedSprite) e).getCurrentTileIndex();
		} else if (e instanceof Sprite) {
			name = "Sprite " + ((Sprite) e).getTextureRegion();
		} else if (e instanceof Line) {
			// A line returns early, so it is never culled and gets no size, scale or alpha suffix.
			return "Line at (" + Math.round(e.getSceneX()) + "," + Math.round(e.getSceneY()) + ")";
		} else {
			name = e.getClass().getSimpleName();
		}
		if (e instanceof RectangularShape) {
			RectangularShape s = (RectangularShape) e;
			float x = e.getSceneX(), y = e.getSceneY();
			// Culls shapes lying wholly outside the 480x800 camera, using the top-left scene
			// position and the unscaled size: x=480 is hidden, x=-60 with width 60 is hidden, and
			// x=-59 is shown.
			if (x >= 480 || y >= 800 || x + s.getWidth() <= 0 || y + s.getHeight() <= 0) {
				return null;
			}
			// Rounded values, for example "Button yazirusi.png at (50,530) 60x60", which is the
			// form the tests match.
			name += " at (" + Math.round(x) + "," + Math.round(y) + ") " + Math.round(s.getWidth()) + "x" + Math.round(s.getHeight());
		}
		// Only the X scale is checked; a Y-only scale leaves no mark.
		if (e.getScaleX() != 1) {
			name += " scale " + e.getScaleX();
		}
		if (e.getAlpha() < 1) {
			// Locale.ROOT keeps the dot as the decimal point even after setLocale changes the
			// default, so an alpha of 0.2 prints as " alpha 0.20".
			name += String.format(Locale.ROOT, " alpha %.2f", e.getAlpha());
		}
		return name;
	}

	/** The save as stored, or null before anything is stored. */
	public String storedSave() {
		// Reads the raw preference directly rather than through the save store, so a test can tell
		// whether anything was written at all.
		return context().getSharedPreferences("shared_preference_1.0", Context.MODE_PRIVATE).getString("SaveData", null);
	}
}
