package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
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
import java.util.Deque;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric hosts the app as Android would, launches the manifest's launcher
 * activity and follows the steps file named by -Dsteps, printing each screen as text. Not a test:
 * its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Deque<Screen> screens = new ArrayDeque<>();
    private Toast toastShown;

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
            print(line);
        }
    }

    private void step(String line) throws InterruptedException {
        String kind = line.split("\\s+")[0];
        String arg = line.substring(kind.length()).strip();
        String[] s = arg.split("\\s+", 2);
        switch (kind) {
            case "tap":
                View v = find(arg);
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                break;
            case "type":
                ((TextView) find(s[0])).setText(s.length > 1 ? s[1] : "");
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens each activity the last step started and returns from finished ones, as Android would. */
    private void follow() throws ClassNotFoundException {
        for (IntentForResult next; !screens.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            open(next.intent, next.requestCode);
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
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("(no activity here for " + intent + ")");
            return;
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Screen previous = screens.peek();
        if (previous != null) {
            previous.c().pause();
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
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
                    + (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : ""));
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
