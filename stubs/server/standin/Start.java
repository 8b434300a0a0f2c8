/*
 * Stand-in for the device that hosts the apps (the host is Robolectric): starts the stand-in server
 * and an app's launcher activity (demo | espay | game), then reads commands from standard input,
 * one a line, and prints the screen after each. The host's part, not a test.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

/**
 * Runs as a JUnit test under Robolectric so that an app's activities can be driven by hand. main
 * picks the app and exits with the test's result. host launches the app's launcher activity, then
 * turns each standard-input line into a command, settles the app's response and prints what
 * changed. settle, follow and show share the activity stack, the service map and the counters of
 * what has already been printed, and keep them in step. Commands that find a view search the shown
 * windows from the topmost down.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.setProperty("standin.app", args.length > 0 ? args[0] : "demo");
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = new JUnitCore().run(Start.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private final PrintStream out = System.out;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int logs, toasts, sms, startId;
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Set<WebView> loaded = new HashSet<>();
	private HandlerThread bridgeThread;
	private View found;
	private int foundRank;

	@Test
	public void host() throws Exception {
		ShadowLog.stream = null;
		StandInServer.start();
		Class<? extends Activity> launcher = switch (System.getProperty("standin.app")) {
			case "demo" -> com.example.dwsdkdemo.MainActivity.class;
			case "espay" -> com.evvador.MainListActivity.class;
			case "game" -> com.lanbevex.hlxy.jiqu.MainActivity.class;
			default -> throw new IllegalArgumentException("app: demo | espay | game");
		};
		out.println("> launch");
		step(() -> push(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), launcher)));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String l = line.trim();
			if (!l.isEmpty() && !l.startsWith("#")) {
				out.println("> " + l);
				step(() -> run(l));
			}
		}
	}

	private interface Step {
		void run() throws Exception;
	}

	/** Runs one command, lets the app answer for 300 ms, then prints the screen. */
	private void step(Step command) {
		for (Step s : new Step[] { command, () -> settle(300), this::show }) {
			try {
				s.run();
			} catch (Throwable e) {
				error(e);
			}
		}
		out.flush();
	}

	private void run(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String rest = line.indexOf(' ') < 0 ? null : line.substring(line.indexOf(' ') + 1).trim();
		switch (w[0]) {
			case "show" -> { }
			case "click" -> touch(find(rest), 0, 0, 0);
			case "drag" -> {
				String[] d = rest.split("\\s+");
				int n = d.length;
				touch(find(String.join(" ", Arrays.copyOf(d, n - 2))), Float.parseFloat(d[n - 2]), Float.parseFloat(d[n - 1]), 5);
			}
			case "type" -> ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
			case "call" -> call(w[1], w.length > 2 ? w[2] : null);
			case "js" -> js(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]);
			case "wait" -> settle(Long.parseLong(w[1]));
			case "back" -> back();
			case "server" -> server(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : "");
			default -> out.println("commands: show click drag type call js wait back server quit");
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets threads and the main looper run, following started and finished activities and services. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Unlike on a device, where the main looper runs by itself, here it advances only while
		// this loop idles it in 10 ms steps, so posted and delayed work moves only while a command
		// settles.
		for (int n = 0; n < ms / 30 || System.currentTimeMillis() < end; n++) { // at least ms/30 rounds when work is slow
			Thread.sleep(10);
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
			follow();
		}
	}

	private void follow() throws Exception {
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
			push(i);
		}
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name)) {
				out.println("service started: " + name);
				// The host creates each service once, then calls onStartCommand itself with flags
				// 0 and its own rising start id; on a device the system does both.
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
			}
			services.get(name).get().onStartCommand(i, 0, ++startId);
		}
		for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				out.println("service stopped: " + i.getComponent().getClassName());
				c.destroy();
			}
		}
		for (WebView v : webViews()) {
			// the device's browser loads what a WebView is told to: its client hears the page finish
			if (loaded.add(v)) {
				// No page is fetched or scripted here, unlike on a device: each WebView only gets
				// the success callbacks for its last URL, once, and later loads on the same view
				// get none.
				shadowOf(v).performSuccessfulPageLoadClientCallbacks();
				if (shadowOf(v).getLastLoadedUrl() != null) {
					ReflectionHelpers.callInstanceMethod(shadowOf(v), "performSuccessfulPageLoad", ClassParameter.from(String.class, shadowOf(v).getLastLoadedUrl()));
				}
			}
		}
		for (int k = stack.size() - 1; k >= 0; k--) {
			ActivityController<? extends Activity> c = stack.get(k);
			if (!c.get().isFinishing()) {
				continue;
			}
			out.println("finished: " + c.get().getClass().getName());
			stack.remove(k);
			if (k == stack.size()) {
				c.pause();
				if (k > 0) {
					stack.get(k - 1).restart().resume().windowFocusChanged(true);
				}
				c.stop();
			}
			c.destroy();
		}
	}

	private void push(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		// A device would resolve an implicit intent against installed apps; here it is only
		// printed and nothing starts.
		if (cn == null) {
			out.println("intent, no activity here: " + intent.toUri(0));
			return;
		}
		out.println("started: " + cn.getClassName());
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
		stack.add(c);
		if (below != null) {
			below.windowFocusChanged(false).pause();
		}
		c.setup().windowFocusChanged(true); // the shown window takes focus, as on a device
		if (below != null) {
			below.stop();
		}
	}

	/** Shown windows, lowest first: the top activity's, and others of the top activity or of none. */
	private List<View> windows() {
		List<View> list = new ArrayList<>();
		Activity top = top();
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			boolean lower = false;
			for (ActivityController<? extends Activity> c : stack) {
				lower |= c.get() != top && root == c.get().getWindow().peekDecorView();
			}
			Context o = root.getContext();
			while (o instanceof ContextWrapper && !(o instanceof Activity)) {
				o = ((ContextWrapper) o).getBaseContext();
			}
			if (!lower && root.getVisibility() == View.VISIBLE && (!(o instanceof Activity) || o == top)) {
				list.add(root);
			}
		}
		return list;
	}

	private void show() {
		Activity top = top();
		out.println("== " + (top == null ? "(no activity)" : top.getClass().getName()));
		for (View root : windows()) {
			if (top == null || root != top.getWindow().peekDecorView()) {
				int[] at = place(root);
				String kind = root.getClass().getSimpleName().equals("PopupDecorView") ? "popup at " + at[0] + "," + at[1] : "window " + root.getClass().getSimpleName();
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					kind = d.getWindow().peekDecorView() == root ? "dialog " + d.getClass().getSimpleName() : kind;
				}
				out.println("-- " + kind);
			}
			walk(root, null);
		}
		List<Toast> shown = shadowOf(app()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		List<String[]> texts = DwPlatformServer.sentSms();
		for (; sms < texts.size(); sms++) {
			out.println("sms " + texts.get(sms)[0] + ": " + texts.get(sms)[1]);
		}
		for (StatusBarNotification n : app().getSystemService(NotificationManager.class).getActiveNotifications()) {
			if (notified.add(n.getNotification())) {
				out.println("notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " | " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem l = items.get(logs);
			if (!l.tag.matches("LifecycleMonitor|WindowOnBackDispatcher|OverlayConfig")) // the host's own
			out.println("log " + "??VDIWEA".charAt(Math.min(l.type, 7)) + "/" + l.tag + ": " + l.msg
					+ (l.throwable == null ? "" : " " + l.throwable));
		}
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
			return v.getId() == View.NO_ID ? "" : "#" + v.getId();
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + v.getId();
		}
	}

	private static String text(View v) {
		if (!(v instanceof TextView)) {
			return null;
		}
		TextView t = (TextView) v;
		String s = t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "hint \"" + t.getHint() + "\"" : "";
		s += v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
		return s.isEmpty() ? null : s.replace("\n", "\\n");
	}

	/** Prints the visible views (key null) or finds key: an id, else a text, else part of a text. */
	private void walk(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v), text = text(v);
		if (key != null) {
			int rank = id.equals(key) ? 1 : text == null ? 9 : text.equals("\"" + key + "\"") ? 2 : text.contains(key) ? 3 : 9;
			if (rank < foundRank) {
				found = v;
				foundRank = rank;
			}
		} else if ((v.getId() >>> 24) == 0x7f || text != null || v instanceof WebView || v.isClickable()) {
			out.println("  " + (id.isEmpty() ? "-" : id) + " " + v.getClass().getSimpleName() + (text == null ? "" : " " + text)
					+ (v.isEnabled() ? "" : " (disabled)")
					+ (v instanceof WebView ? " url=" + shadowOf((WebView) v).getLastLoadedUrl() : ""));
		}
		for (int i = 0; v instanceof ViewGroup && !(v instanceof WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
			walk(((ViewGroup) v).getChildAt(i), key);
		}
	}

	private View find(String key) {
		if (key == null) {
			throw new IllegalArgumentException("which view?");
		}
		found = null;
		foundRank = 9;
		List<View> ws = windows();
		for (int i = ws.size() - 1; i >= 0; i--) {
			walk(ws.get(i), key);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return found;
	}

	/** A window's place on the screen, as it was last placed or updated. */
	private static int[] place(View root) {
		ViewGroup.LayoutParams p = root.getLayoutParams();
		return p instanceof WindowManager.LayoutParams ? new int[] { ((WindowManager.LayoutParams) p).x, ((WindowManager.LayoutParams) p).y } : new int[2];
	}

	/**
	 * Down, moves, up (through the window's root once laid out); an untaken tap falls back to performClick.
	 * A window that moves under the finger gets the point relative to where it is now, as on a device.
	 */
	private void touch(View v, float dx, float dy, int moves) {
		boolean laid = v.getWidth() > 0 && v.getHeight() > 0;
		View target = laid ? v.getRootView() : v;
		int[] w = new int[2], s = new int[2];
		if (laid) {
			v.getLocationInWindow(w);
			v.getLocationOnScreen(s);
		}
		float x = w[0] + v.getWidth() / 2f, y = w[1] + v.getHeight() / 2f, rx = s[0] - w[0], ry = s[1] - w[1];
		long down = SystemClock.uptimeMillis();
		int[] from = place(target);
		boolean took = send(target, from, down, MotionEvent.ACTION_DOWN, x, y, rx, ry);
		for (int i = 1; i <= moves; i++) {
			send(target, from, down, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves, rx, ry);
		}
		send(target, from, down, MotionEvent.ACTION_UP, x + dx, y + dy, rx, ry);
		// A device has no such fallback, where a tap that no view takes does nothing; here an
		// untaken tap with no drag calls performClick.
		if (!took && moves == 0) {
			out.println("(touch not taken: performClick " + v.performClick() + ")");
		}
	}

	/** One event at the finger's point; in the window, less how far the window moved since from. */
	private static boolean send(View target, int[] from, long down, int action, float x, float y, float rx, float ry) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + rx, y + ry, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		int[] now = place(target);
		e.setLocation(x - now[0] + from[0], y - now[1] + from[1]);
		boolean took = target.dispatchTouchEvent(e);
		e.recycle();
		return took;
	}

	/** Back goes to the topmost focusable window: a back key to a dialog etc., else the activity's onBackPressed. */
	private void back() {
		List<View> ws = windows();
		Activity top = top();
		for (int i = ws.size() - 1; i >= 0; i--) {
			View root = ws.get(i);
			if (root.getLayoutParams() instanceof WindowManager.LayoutParams
					&& (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
				continue;
			}
			if (top == null || root != top.getWindow().peekDecorView()) {
				out.println("(back key to " + root.getClass().getSimpleName() + ")");
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				return;
			}
			break;
		}
		if (top != null) {
			top.onBackPressed();
		}
	}

	/** The platform operator's commands: they call the server stand-in's own members. */
	private void server(String what, String args) {
		String[] a = args.split("\\s+", what.equals("message") ? 3 : what.equals("notice") ? 2 : 0);
		switch (what) {
			case "message" -> DwPlatformServer.addMessage(a[0], a[1], a.length > 2 ? a[2] : "");
			case "notice" -> DwPlatformServer.addNotice(a[0], a.length > 1 ? a[1] : "");
			case "push" -> {
				Map<String, Object> data = new TreeMap<>();
				for (int i = 1; i < a.length; i++) {
					String[] kv = a[i].split("=", 2);
					String v = kv.length > 1 ? kv[1] : "";
					data.put(kv[0], v.matches("\\d{1,9}") ? (Object) Integer.valueOf(v) : v); // digits go as a JSON number
				}
				out.println("pushed " + a[0] + " to " + DwPlatformServer.push(a[0], data) + " socket(s)");
			}
			default -> out.println("server message <account> <gift|msg|game> <text> | push <act> [key=value ...] | notice <title> <text>");
		}
	}

	private static Object convert(String s, Class<?> t) {
		return t == int.class ? (Object) Integer.parseInt(s) : t == long.class ? (Object) Long.parseLong(s)
				: t == boolean.class ? (Object) Boolean.parseBoolean(s) : s;
	}

	/** A public method, 0 or 1 argument (String or int), of the topmost activity that has it: how Unity calls the game's. */
	private void call(String name, String arg) throws Exception {
		for (int k = stack.size() - 1; k >= 0; k--) {
			Activity a = stack.get(k).get();
			for (Method m : a.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == (arg == null ? 0 : 1)) {
					Object r = m.invoke(a, arg == null ? new Object[0] : new Object[] { convert(arg, m.getParameterTypes()[0]) });
					out.print(m.getReturnType() == void.class ? "" : "returned: " + r + "\n");
					return;
				}
			}
		}
		throw new NoSuchMethodException(name + (arg == null ? "()" : "(arg)"));
	}

	/** A method of the topmost WebView's "android" bridge, called on a bridge thread as from the page's script. */
	private void js(String name, String[] args) throws Exception {
		Object bridge = null;
		for (WebView v : webViews()) {
			bridge = shadowOf(v).getJavascriptInterface("android") != null ? shadowOf(v).getJavascriptInterface("android") : bridge;
		}
		if (bridge == null) {
			throw new IllegalStateException("no WebView with an \"android\" bridge");
		}
		Method m = null;
		for (Method k : bridge.getClass().getMethods()) {
			m = k.getName().equals(name) && k.getParameterCount() == args.length && k.isAnnotationPresent(JavascriptInterface.class) ? k : m;
		}
		if (m == null) {
			throw new NoSuchMethodException("bridge " + bridge.getClass().getName() + " has no @JavascriptInterface " + name + " of " + args.length + " args");
		}
		Object[] vals = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			vals[i] = convert(args[i], m.getParameterTypes()[i]);
		}
		m.setAccessible(true);
		if (bridgeThread == null) {
			bridgeThread = new HandlerThread("JavaBridge");
			bridgeThread.start();
		}
		Method call = m;
		Object target = bridge;
		FutureTask<Object> f = new FutureTask<>(() -> call.invoke(target, vals));
		new Handler(bridgeThread.getLooper()).post(f);
		while (!f.isDone()) {
			settle(10);
		}
		Object r = f.get();
		out.print(call.getReturnType() == void.class ? "" : "returned: " + r + "\n");
	}

	private List<WebView> webViews() {
		List<WebView> list = new ArrayList<>();
		for (View root : windows()) {
			webViews(root, list);
		}
		return list;
	}

	private static void webViews(View v, List<WebView> list) {
		if (v instanceof WebView) {
			list.add((WebView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			webViews(((ViewGroup) v).getChildAt(i), list);
		}
	}

	private void error(Throwable e) {
		Throwable root = e;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		out.println("error: " + e + (root == e ? "" : " <- " + root));
		StackTraceElement[] st = root.getStackTrace();
		for (int i = 0; i < Math.min(6, st.length); i++) {
			out.println("    at " + st[i]);
		}
	}
}
