package cico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderReceiver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.ShowAboActivity;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.QuaberenSdkFacade.AboData;
import mnc.android.zvvticket.util.Util;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.Servers;

/** The abo refresh, the external id and the report of the shown ticket. */
@RunWith(RobolectricTestRunner.class)
public class AboTest {
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
        Cico.freshProcess();
    }

    @After
    public void freshProcess() throws Exception {
        Cico.freshProcess();
    }

    /** The check-in screen opened again, which refreshes the abo. */
    private static CicoActivity reopen() throws Exception {
        CicoActivity a = Robolectric.buildActivity(CicoActivity.class).setup().get();
        Cico.until(() -> !Cico.isRefreshingAbo());
        return a;
    }

    @Test
    public void refreshesTheAboSetsTheExternalIdAndReportsTheTicket() throws Exception {
        CicoActivity a = Cico.checkedIn(8503000).get();
        assertTrue(Util.isQuaberenExternalIdSet(a));
        assertEquals(CommonUtils.sha1HexOfString(Util.getDeviceId(a)), Cico.customer().getAsJsonObject("profile").get("externalId").getAsString());

        Cico.abo(410, 100);
        Cico.abo(490, 110, 120);
        AboData kept = Util.getQuaberenAbo(reopen());
        assertEquals(490, kept.verbundId);
        assertEquals("110, 120", kept.validZonesSorted);
        assertEquals("ZVV NetzPass Jahresabo:\nZonen 110, 120", ShowAboActivity.describeAbo(kept));

        // the user looks at the ticket again; the report goes with the next batch of events, and
        // one made while that batch is on its way goes with the batch after
        ViewPager pager = a.findViewById(R.id.main_pager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        synchronized (Servers.quaberen) {
            Cico.fireAlarm(EventSenderReceiver.class);
            pager.setCurrentItem(1);
            pager.setCurrentItem(0);
        }
        Cico.until(() -> Cico.customer().getAsJsonArray("events").size() > 0);
        int reported = reports();
        assertTrue(reported > 0);
        // the app removes what it sent once the server has answered
        Thread.sleep(500);
        Cico.fireAlarm(EventSenderReceiver.class);
        Cico.until(() -> reports() > reported);
    }

    /** The server's reports of the ticket opened by the user. */
    private static int reports() {
        int reports = 0;
        for (JsonElement e : Cico.customer().getAsJsonArray("events")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("properties");
            if (e.getAsJsonObject().get("typeCode").getAsInt() == 11 && p.get("explicitOpened").getAsString().equals("true")) {
                reports++;
            }
        }
        return reports;
    }

    @Test
    public void anAboOfAnotherNetworkIsNotKept() throws Exception {
        Cico.user();
        Cico.open();
        Cico.abo(410, 100, 101);
        CicoActivity a = reopen();
        assertNull(Util.getQuaberenAbo(a));
        assertEquals(View.GONE, a.findViewById(R.id.cico_abo_zones).getVisibility());
    }
}
