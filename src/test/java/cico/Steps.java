package cico;

import android.content.BroadcastReceiver;
import android.content.Context;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Map;
import mnc.android.zvvticket.util.Util;
import org.robolectric.RuntimeEnvironment;
import start.Servers;

/** What happens outside the app in the check-in/out steps files of the start ("call cico.Steps.<name> <args>"). */
public final class Steps {
    private Steps() {
    }

    /**
     * A user of the app's earlier version, which checked in itself: signed up (phone number, card,
     * traveler), onboarded, and the phone remembers being checked in.
     */
    public static void earlierVersionUser(String... none) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Cico.signUp(app);
        Util.setQuaberenOnboardingDone(app, true);
        Util.setZalririxTermsAccepted(app, true);
        Util.setQuaberenCheckedIn(app, true);
    }

    /** A check-in at the stop minutes ago with the earlier version: the server holds it, the phone remembers it. */
    public static void checkIn(String... didokAndMinutes) {
        Util.setQuaberenCheckedIn(RuntimeEnvironment.getApplication(), true);
        Servers.quaberen.checkIn(Cico.customer().get("id").getAsString(), Integer.parseInt(didokAndMinutes[0]), 2, Integer.parseInt(didokAndMinutes[1]));
    }

    /** An abo of the user's (verbund, zones), added outside the app: the app only reads abos. */
    public static void abo(String... verbundAndZones) throws Exception {
        Integer[] zones = Arrays.stream(verbundAndZones).skip(1).map(Integer::valueOf).toArray(Integer[]::new);
        Cico.abo(Integer.parseInt(verbundAndZones[0]), zones);
    }

    /** The clock reaches the alarm the app set for the receiver (by simple name) of the check-in/out SDK. */
    public static void alarm(String... receiver) throws Exception {
        for (String pkg : new String[] {"checkoutreminder.reminders.timeout.", "gps.event.sender."}) {
            try {
                Cico.fireAlarm(Class.forName("ch.quaberen.mobile.android.sdk." + pkg + receiver[0]).asSubclass(BroadcastReceiver.class));
                return;
            } catch (ClassNotFoundException e) {
                // in the other package
            }
        }
        throw new IllegalArgumentException("no receiver " + receiver[0]);
    }

    /** Prints what the server holds for this user: profile, abos, events, and the check-ins with their points. */
    public static void showServer(String... none) {
        JsonObject c = Cico.customer();
        System.out.println("server: profile " + c.get("profile") + "\nserver: abos " + c.get("abos") + "\nserver: events " + c.get("events"));
        for (Map.Entry<String, JsonElement> t : Servers.quaberen.state().getAsJsonObject("tracks").entrySet()) {
            if (t.getValue().getAsJsonObject().get("customerId").equals(c.get("id"))) {
                t.getValue().getAsJsonObject().remove("barcodeBase64");
                System.out.println("server: track " + t.getValue());
            }
        }
    }
}
