package cico;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import ch.datatrans.payment.PaymentTransaction;
import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModel;
import ch.quaberen.mobile.android.sdk.access.LogLevel;
import ch.quaberen.mobile.android.sdk.access.QuaberenAccessManager;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.InstallationId;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import start.Servers;

/** Shared steps of the check-in/out tests: a signed-up user, the check-in screen, the clock and the device's position. */
final class Cico {
    private static long fixNanos;

    private Cico() {
    }

    /**
     * A fresh process for the next test: the SDK builds its parts once per process and the screen
     * keeps its check-in in statics, but every test has a new Application (and a new installation,
     * so a new customer at the server).
     */
    static void freshProcess() throws Exception {
        AppState.logLevel = LogLevel.NONE;
        set(InstallationId.class, "id", null);
        set(LibraryComponent.Holder.class, "libraryComponent", null);
        set(QuaberenSdkFacade.class, "masterDataLoaded", false);
        Method clear = CicoActivity.class.getDeclaredMethod("clearCheckinData");
        clear.setAccessible(true);
        clear.invoke(null);
        for (String name : new String[] {"stops", "selectedStop", "pendingMessage", "storedToken"}) {
            set(CicoActivity.class, name, null);
        }
        set(CicoActivity.class, "locationMocked", false);
        set(CicoActivity.class, "slideMaxMargin", 0);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The app started, a confirmed phone number, a card and a traveler, location allowed: what the check-in screen needs. */
    static Context user() throws Exception {
        return signUp(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static Context signUp(Context main) throws Exception {
        String phone = "+4179" + (1_000_000 + new java.util.Random().nextInt(9_000_000)); // a number gets three codes in ten minutes
        ZvvApi.setPhoneNumber(phone, new ArrayList<>());
        ZvvApi.validatePhoneNumber(main, phone, Servers.ticket.phoneCode(phone), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, null);
        Util.setPaymentAlias(main, PaymentTransaction.fromJson("{\"type\":\"VISA\",\"alias\":\"70001234\",\"expiryYear\":2030,\"expiryMonth\":12}"));
        Util.setMainTraveler(main, new Traveler("Anna", "Muster", -315619200000L, false, "u1", null, null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return main;
    }

    /** Opens the check-in screen and waits until the SDK has started (or failed with a dialog). */
    static ActivityController<CicoActivity> open() throws Exception {
        ActivityController<CicoActivity> c = Robolectric.buildActivity(CicoActivity.class).setup();
        until(() -> QuaberenSdkFacade.isMasterDataLoaded() && !showsProgress() || message() != null);
        return c;
    }

    /** Signs up, checks in at the stop minutes ago (the app never checks in itself) and opens the screen on the ticket. */
    static ActivityController<CicoActivity> checkedIn(int didok, int minutes) throws Exception {
        user();
        open().pause().stop(); // the user leaves the screen; two screens are never both in front
        Servers.quaberen.checkIn(customer().get("id").getAsString(), didok, 2, minutes);
        ActivityController<CicoActivity> c = Robolectric.buildActivity(CicoActivity.class).setup();
        until(() -> text(c.get(), R.id.cico_title).equals("Eingecheckt!"));
        return c;
    }

    static ActivityController<CicoActivity> checkedIn(int didok) throws Exception {
        return checkedIn(didok, 5);
    }

    /** The server's record of this user (the app registers itself with the check-in/out SDK). */
    static JsonObject customer() {
        String token = Util.getPhoneNumberToken(RuntimeEnvironment.getApplication());
        for (Map.Entry<String, com.google.gson.JsonElement> c : Servers.quaberen.state().getAsJsonObject("customers").entrySet()) {
            JsonObject profile = c.getValue().getAsJsonObject().getAsJsonObject("profile");
            if (profile.has("phoneAlias") && profile.get("phoneAlias").getAsString().equals(token)) {
                return c.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** Lets the main looper and the app's background threads run until the condition holds (at most 60 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The device reports a fix here (a new one each time, as the GPS would). */
    static void locate(double lat, double lng, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        fixNanos = Math.max(fixNanos, SystemClock.elapsedRealtimeNanos()) + 61_000_000_000L; // the background tracking takes a fix a minute
        l.setElapsedRealtimeNanos(fixNanos);
        l.setMock(mock);
        LocationManager m = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(m).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the check-in slider to the other end of its track and lets go. */
    static void slide(Activity a) {
        View container = a.findViewById(R.id.cico_checkin_container), slider = a.findViewById(R.id.cico_checkin);
        float to = slider.getX() > 0 ? 0 : container.getWidth();
        touch(container, MotionEvent.ACTION_DOWN, slider.getX() + slider.getWidth() / 2f);
        touch(container, MotionEvent.ACTION_MOVE, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(container, MotionEvent.ACTION_UP, to);
    }

    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** An abo of the user's, added outside the app (the app only reads abos). */
    static void abo(int verbund, Integer... zones) throws Exception {
        AboRequestModel m = new AboRequestModel();
        m.setVerbundId(verbund);
        m.setZones(Arrays.asList(zones));
        m.setTravellingclass(2);
        m.setAboTyp("JAHRESABO");
        m.setUsableTo(new Date(System.currentTimeMillis() + 300L * 86_400_000));
        boolean[] added = {false};
        sdk().getAboService().addAbo(m).subscribe(a -> added[0] = true);
        until(() -> added[0]);
    }

    /** Whether the check-in screen's abo refresh is still running. */
    static boolean isRefreshingAbo() {
        try {
            Field f = CicoActivity.class.getDeclaredField("isRefreshingTicket");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK as the app set it up (for what the app itself never does, e.g. adding an abo). */
    static QuaberenAccessManager sdk() throws Exception {
        Field f = QuaberenSdkFacade.class.getDeclaredField("accessManager");
        f.setAccessible(true);
        return (QuaberenAccessManager) f.get(null);
    }

    /**
     * The device's alarm clock rings now for the alarm set to the receiver, and Android hands the
     * broadcast to a new receiver of the manifest (Robolectric delivers no explicit broadcasts to
     * manifest receivers); returns when the alarm was due.
     */
    static long fireAlarm(Class<? extends BroadcastReceiver> receiver) throws Exception {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                receiver.getDeclaredConstructor().newInstance().onReceive(RuntimeEnvironment.getApplication(), intent);
                shadowOf(Looper.getMainLooper()).idle();
                return alarm.triggerAtTime;
            }
        }
        throw new AssertionError("no alarm for " + receiver);
    }

    /** The intent of the service the app (or a PendingIntent of the app) last started: Robolectric only records it. */
    static Intent started(Class<? extends Service> service) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getComponent().getClassName().equals(service.getName())) {
                return all.get(i);
            }
        }
        throw new AssertionError("not started: " + service);
    }

    /** The texts of the notifications shown. */
    static List<String> notifications() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /** The text of the dialog in front, or null. */
    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) {
            return null;
        }
        CharSequence m = shadowOf(d).getMessage();
        if (m != null && m.length() > 0) {
            return m.toString();
        }
        View text = d.findViewById(R.id.alert_text_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; text instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) text).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) text).getChildAt(i);
            if (v instanceof TextView) {
                sb.append(sb.length() > 0 ? "\n" : "").append(((TextView) v).getText());
            }
        }
        return sb.toString();
    }

    private static boolean showsProgress() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
