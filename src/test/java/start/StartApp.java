package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric hosts the app as Android would, launches the manifest's launcher
 * activity and follows the steps file named by -Dsteps, printing each screen as text. Not a test:
 * its name keeps it out of the default test run. Steps "push <uid> <text>", "alarm" and
 * "notification" stand for the device's push service, clock and notification shade; "run <service>"
 * for Android running a service the app started, "call <class>.<method> [args]" for what happens
 * outside the app. The device is as {@link Device} gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebPage.class, Device.Unrooted.class, Device.AndroidRetrofit.class})
public class StartApp {
    private final Deque<Screen> screens = new ArrayDeque<>();
    private Toast toastShown;
    private static long fixNanos;

    /** The replacement servers start before the Application does, so it starts against them. */
    @BeforeClass
    public static void startServers() {
        Servers.start();
    }

    /** An open activity and the request code it was started with (-1: no result wanted). */
    private record Screen(ActivityController<? extends Activity> c, int requestCode) {
    }

    @Test
    public void start() throws Exception {
        // frames wait for the clock, so a screen's endless animation (the SwissPass card's logo) can't hold the start
        ShadowChoreographer.setPaused(true);
        Browser.install();
        Device.ready();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(main, -1);
        print("launch");
        String steps = System.getProperty("steps");
        for (String line : steps == null ? List.<String>of() : Files.readAllLines(Paths.get(steps))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            follow();
            // a frame draws the screens (frames wait for the clock), as the user sees them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    WebPage.load(d.getWindow().getDecorView());
                }
            }
            print(line);
        }
    }

    private void step(String line) throws Exception {
        String kind = line.split("\\s+")[0];
        String arg = line.substring(kind.length()).strip();
        String[] s = arg.split("\\s+", 2);
        switch (kind) {
            case "tap":
                View v = find(arg);
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                // as on a phone, a view that is not enabled takes no tap
                if (v.isEnabled()) {
                    v.performClick();
                } else {
                    System.out.println("  (disabled: the tap does nothing)");
                }
                break;
            case "type":
                // "sms:<number>": the code of the SMS the ticket backend sent to the number
                String text = s.length > 1 ? s[1] : "";
                ((TextView) find(s[0])).setText(text.startsWith("sms:") ? Servers.ticket.phoneCode(text.substring(4)) : text);
                break;
            case "push":
                // the push service brings a message (uid, text) to the app
                deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("_uid", s[0]).putExtra("message", s.length > 1 ? s[1] : null));
                break;
            case "alarm":
                // the clock reaches the next alarm the app set
                deliver(shadowOf(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent());
                break;
            case "notification":
                // a tap on the newest notification
                List<Notification> shade = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
                open(shadowOf(shade.get(shade.size() - 1).contentIntent).getSavedIntent(), -1);
                break;
            case "open":
                // another app opens a link to the app
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)), -1);
                break;
            case "location":
                // the phone's position fix (latitude longitude), with the app allowed to read it
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(s[0]));
                fix.setLongitude(Double.parseDouble(s[1].split("\\s+")[0]));
                fix.setAccuracy(10);
                fix.setTime(System.currentTimeMillis());
                // each fix a minute after the last, so requests for a fix a minute take it too; "mock": from a mock location app
                fixNanos = Math.max(fixNanos, SystemClock.elapsedRealtimeNanos()) + 61_000_000_000L;
                fix.setElapsedRealtimeNanos(fixNanos);
                fix.setMock(arg.endsWith(" mock"));
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            case "drag":
                // the user drags the view to the left or right end of its parent and lets go (the check-in slider)
                View knob = find(s[0]);
                View track = (View) knob.getParent();
                float to = s[1].equals("left") ? 0 : track.getWidth();
                touch(track, MotionEvent.ACTION_DOWN, knob.getX() + knob.getWidth() / 2f);
                touch(track, MotionEvent.ACTION_MOVE, to);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                touch(track, MotionEvent.ACTION_UP, to);
                break;
            case "run":
                // Android runs the service the app last started (Robolectric only records the start)
                List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
                Intent service = started.stream().filter(i -> i.getComponent().getClassName().endsWith("." + arg)).reduce((a, b) -> b).orElseThrow();
                Class<?> type = Class.forName(service.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
                } else {
                    Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
                }
                break;
            case "call":
                // what happens outside the app, from a test helper: "<class>.<method> [arguments]"
                String[] call = arg.split("\\s+");
                int dot = call[0].lastIndexOf('.');
                Class.forName(call[0].substring(0, dot)).getMethod(call[0].substring(dot + 1), String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(call, 1, call.length));
                break;
            case "pick":
                AdapterView<?> list = (AdapterView<?>) find(s[0]);
                int pos = s[1].matches("\\d+") ? Integer.parseInt(s[1]) : -1;
                for (int i = 0; pos < 0 && i < list.getCount(); i++) {
                    List<View> item = visible(list.getAdapter().getView(i, null, list), new ArrayList<>());
                    if (s[1].equals(String.valueOf(list.getItemAtPosition(i))) || item.stream().anyMatch(x -> s[1].equals(text(x)))) {
                        pos = i;
                    }
                }
                if (pos < 0) {
                    throw new IllegalArgumentException("no item " + s[1]);
                } else if (list instanceof AbsSpinner) {
                    list.setSelection(pos);
                } else {
                    View item = list.getChildAt(pos - list.getFirstVisiblePosition());
                    item = item != null ? item : list.getAdapter().getView(pos, null, list);
                    list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
                }
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // the app's background threads run in real time: both clocks move on together
                for (long ms = Long.parseLong(arg); ms > 0; ms -= 50) {
                    Thread.sleep(Math.min(ms, 50));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 50)));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + kind);
        }
        settle();
    }

    /** The main looper as the device runs it: what is due, then frame after frame while the screens ask for frames (20 at most). */
    private static void settle() {
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowChoreographer.getNextVsyncTimeNanos() == 0) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Android's delivery of a broadcast to the app's manifest receivers that take it. */
    private static void deliver(Intent intent) throws ReflectiveOperationException {
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    /** Opens each activity the last step started and returns from finished ones, as Android would. */
    private void follow() throws ClassNotFoundException {
        // in the order they were started (Robolectric hands out the latest first)
        for (Deque<IntentForResult> started = new ArrayDeque<>(); !screens.isEmpty(); started.clear()) {
            for (IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.push(next);
            }
            if (started.isEmpty()) {
                break;
            }
            for (IntentForResult next : started) {
                open(next.intent, next.requestCode);
            }
        }
        Screen shown = screens.peek();
        for (Screen s : List.copyOf(screens)) {
            if (s.c().get().isFinishing()) {
                screens.remove(s);
                (s == shown ? s.c().pause().stop() : s.c()).destroy();
            }
        }
        if (!screens.isEmpty() && screens.peek() != shown) {
            screens.peek().c().restart();
            ShadowActivity done = shadowOf(shown.c().get());
            if (shown.requestCode() >= 0) {
                shadowOf(top()).callOnActivityResult(shown.requestCode(), done.getResultCode(), done.getResultIntent());
            }
            screens.peek().c().resume();
        }
        settle();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String url = intent.getDataString();
        if (info == null && url != null && (url.startsWith(Servers.signIn.baseUrl()) || url.startsWith(Servers.signIn.idpUrl()))) {
            // the browser: the sign-in stand-in answers its login page, the app gets the redirect
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Servers.signIn.authorize(url)));
            info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        }
        if (info == null) {
            System.out.println("(no activity here for " + intent + ")");
            return;
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        String name = info.activityInfo.name;
        Screen open = screens.stream().filter(s -> s.c().get().getClass().getName().equals(name)).findFirst().orElse(null);
        boolean singleTask = info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        if (open != null && (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            // as Android does: the screens above the open one close; it takes the intent (singleTask,
            // SINGLE_TOP) or closes too and a new one takes its place
            boolean keep = singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            boolean resumed = true;
            for (Screen s; (s = screens.peek()) != open || !keep; resumed = false) {
                screens.pop();
                (resumed ? s.c().pause().stop() : s.c()).destroy();
                if (s == open) {
                    break;
                }
            }
            if (keep) {
                (resumed ? open.c().pause() : open.c()).newIntent(intent);
                (resumed ? open.c() : open.c().restart()).resume();
                return;
            }
        }
        Screen previous = open != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? null : screens.peek();
        if (previous != null) {
            previous.c().pause();
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        settle();
        if (previous != null) {
            previous.c().stop();
        }
    }

    private Activity top() {
        return screens.peek().c().get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The first visible view named by id or showing the text, in the dialog first, then the screen. */
    private View find(String what) {
        List<View> views = visible(dialog() == null ? null : dialog().getWindow().getDecorView(), new ArrayList<>());
        return visible(top().getWindow().getDecorView(), views).stream()
            .filter(v -> what.equals(idName(v)) || what.equals(text(v)))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no view " + what));
    }

    private void print(String step) {
        System.out.println("\n== " + step + "\n" + (screens.isEmpty() ? "(no activity)" : top().getClass().getName()));
        if (!screens.isEmpty()) {
            print(top().getWindow().getDecorView());
        }
        if (dialog() != null) {
            System.out.println("dialog:");
            print(dialog().getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** Each visible view with an id or text, indented by the printed views it stands in. */
    private static void print(View root) {
        for (View v : visible(root, new ArrayList<>())) {
            if (idName(v) != null || text(v) != null) {
                String indent = "  ";
                for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
                    indent += idName((View) p) != null || text((View) p) != null ? "  " : "";
                }
                System.out.println(indent + v.getClass().getSimpleName() + (idName(v) != null ? " #" + idName(v) : "")
                    + (text(v) != null ? " \"" + text(v) + "\"" : "")
                    + (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "")
                    + (v.isEnabled() ? "" : " (disabled)"));
            }
        }
    }

    private static List<View> visible(View v, List<View> out) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                visible(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String text(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        return text == null || text.length() == 0 ? null : text.toString();
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
