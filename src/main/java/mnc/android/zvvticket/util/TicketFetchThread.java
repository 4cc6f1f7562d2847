/*
 * Fetches the tickets of a finished purchase in the background, then updates stored data and
 * navigates. run waits briefly, calls ZvvApi.fetchTickets and retries with growing pauses while
 * tickets are not yet available. It then posts a DeferredRunnable with the results to the UI
 * thread. showTicketResult shows errors, or handles an abo by pruning stored expiry entries of a
 * renewed abo and opening the abo screen. For any other purchase it prepends new tickets and a new
 * multicard, marks one matching old multicard as removed, may flag a pending ad, and opens the
 * tickets or multicards screen.
 */
package mnc.android.zvvticket.util;

import android.text.Html;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;
import mnc.android.zvvticket.activity.MulticardsActivity;
import mnc.android.zvvticket.activity.ShowSwisspassAboActivity;
import mnc.android.zvvticket.activity.TicketsActivity;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.TicketDecoder;

class TicketFetchThread extends Thread {
    final BaseActivity3 activity;
    final PreorderResponse preorderResponse;
    final PurchaseRequest buyRequest;

    TicketFetchThread(BaseActivity3 activity, PreorderResponse preorderResponse, PurchaseRequest buyRequest) {
        super();
        this.activity = activity;
        this.preorderResponse = preorderResponse;
        this.buyRequest = buyRequest;
    }

    /**
     * Takes the holders that run filled; errRes 0 means the fetch succeeded, and any other value
     * is a string resource id.
     */
    static void showTicketResult(BaseActivity3 activity, int errRes, PurchaseRequest buyRequest, PreorderResponse preorderResponse, DataHolder<String> nomData, DataHolder<String> leistungIdHolder, ArrayList<TicketData2> processedArr, DataHolder<TicketRecord> multicardInfo) {
        Util.dismissDialog(activity);
        if (errRes != 0) {
            // When tickets are still not available after the last retry, a server-failure alert is
            // shown instead of that message.
            if (errRes == R.string.gettickets_ticketsnotyetavailable) {
                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.server_failure));
            } else if (errRes == R.string.network_failure) {
                // After a network failure, "Noch einmal versuchen" starts a new fetch with the
                // same request and preorder response.
                Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml("Netzwerk Fehler. Noch einmal versuchen oder Einkauf abbrechen?"),
                        "Noch einmal versuchen", () -> PurchaseFlow.startTicketFetch(activity, buyRequest, preorderResponse), "Abbrechen", null));
            } else {
                Util.setDialog(activity, CommonUtils.showAlertRes(activity, errRes));
            }
        } else if (buyRequest.abo) {
            // nomData is stored as the Blopz value only when it equals "INT"; any other value
            // leaves the stored Blopz unchanged.
            if ("INT".equals(nomData.value)) {
                Util.setBlopz(activity, nomData.value);
            }
            if (buyRequest.renewingLeistungsId != null) {
                //drop the stored entries of the renewed abo
                List<String> aboEntries = Util.getAboFirstExpiryEntries(activity);
                List<String> keptAboEntries = new ArrayList<>();
                // Entries are "~"-separated with the leistung id first. For example, "L123~x" is
                // dropped when renewing L123 and kept otherwise. The second list is filtered the
                // same way.
                for (String entry : aboEntries) {
                    String[] parts = entry.split("~");
                    if (!buyRequest.renewingLeistungsId.equals(parts[0])) {
                        keptAboEntries.add(entry);
                    }
                }
                Util.setAboFirstExpiryEntries(activity, keptAboEntries);
                List<String> aboDetailEntries = Util.getAboSecondExpiryEntries(activity);
                List<String> keptAboDetailEntries = new ArrayList<>();
                for (String entry : aboDetailEntries) {
                    String[] parts = entry.split("~");
                    if (!buyRequest.renewingLeistungsId.equals(parts[0])) {
                        keptAboDetailEntries.add(entry);
                    }
                }
                Util.setAboSecondExpiryEntries(activity, keptAboDetailEntries);
            }
            ShowSwisspassAboActivity.Companion.openAboWithRegisterPush(activity, leistungIdHolder.value, buyRequest.registerAboPush);
        } else {
            int size = processedArr.size();
            String tab = null;
            String leistungId;
            if (size > 0) {
                // New tickets are inserted at the front in their fetched order, ahead of all
                // stored tickets.
                List tickets = Util.getTickets(activity);
                tickets.addAll(0, processedArr);
                Util.setTicketsInternalRepr(activity, tickets);
                // The ticket to show comes from the first new ticket. Without a ticket string it
                // uses the LEISTUNG_ID attribute; otherwise it takes the second "~" field of
                // eticket, so "a~L9~b" gives "L9".
                leistungId = processedArr.get(0).ticket == null ? processedArr.get(0).novaAttributes.get("LEISTUNG_ID")
                        : processedArr.get(0).eticket.split("~")[1];
            } else {
                leistungId = null;
            }
            if (multicardInfo.value != null) {
                List<TicketRecord> multicards = Util.getMulticards(activity);
                // The new multicard goes to index 0 and is itself visited by the loop below.
                multicards.add(0, multicardInfo.value);
                NovaOrder originalNovaOrder = multicardInfo.value.originalNovaOrder;
                //mark the used up or canceled multicard matching the original order as removed
                for (TicketRecord card : multicards) {
                    // Only canceled cards, or cards whose old plus current tickets total exactly
                    // 6, are candidates for removal.
                    if (card.oldTickets.size() + card.tickets.size() != 6 && !card.canceled) {
                        continue;
                    }
                    String ticket = card.ticket;
                    if (ticket != null) {
                        // Cards with a ticket string are compared on decoded zones and from/to
                        // stops. Cards without one are compared through their stored attributes,
                        // which also include product type.
                        Operation parsed = TicketDecoder.decode(ticket);
                        if (!Util.stringEquals(parsed.getZones(), originalNovaOrder.getZones()) || !Util.stringEquals(parsed.getDidokFrom(), originalNovaOrder.getDidokFrom())
                                || !Util.stringEquals(parsed.getDidokTo(), originalNovaOrder.getDidokTo())) {
                            continue;
                        }
                        card.removed = true;
                    } else {
                        Map<String, String> novaAttributes = card.novaAttributes;
                        if (!Util.stringEquals(novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE"), originalNovaOrder.getProductType().name())
                                || !Util.stringEquals(novaAttributes.get("MNC_TICKET_INFO_ZONES"), originalNovaOrder.getZones())
                                || !Util.stringEquals(novaAttributes.get("MNC_TICKET_INFO_DIDOK_FROM"), originalNovaOrder.getDidokFrom())
                                || !Util.stringEquals(novaAttributes.get("MNC_TICKET_INFO_DIDOK_TO"), originalNovaOrder.getDidokTo())) {
                            continue;
                        }
                        card.removed = true;
                    }
                    // Stops after the first matching card, so at most one card is marked removed.
                    break;
                }
                Util.setMulticards(activity, multicards);
            }
            Long now = Util.getCurrentTimeMillis();
            Calendar calendar = Util.createZurichCalendar();
            calendar.setTimeInMillis(now);
            if (!Util.isNzExcludedGlobally() && processedArr.size() > 0) {
                // Counts as a night surcharge when the first ticket has no string or decodes to
                // that product type, and the order is null or of that group.
                boolean isNightSurcharge = (processedArr.get(0).ticket == null
                        || TicketDecoder.decode(processedArr.get(0).ticket).getProduct().getType() == Product.ProductType.nachtzuschlag)
                        && (buyRequest.novaOrder == null || buyRequest.novaOrder.getProductType() == ProductGroup.nachtzuschlag);
                // For any other purchase before 05:00 Zurich time on a surcharge day, the ad is
                // flagged; for example, at 03:30 the hour is 3.
                if (!isNightSurcharge && calendar.get(Calendar.HOUR_OF_DAY) < 5 && Util.isNzSurchargeDay(activity, now)) {
                    TicketsActivity.adPending = true;
                }
            }
            if (multicardInfo.value != null) {
                MulticardsActivity.launch(activity);
            } else {
                // The "tickets" tab is requested only when the start screen is not overridden and
                // its id is 10; otherwise tab stays null.
                TicketsActivity.launchForTicket(activity, leistungId, !Util.isStartScreenOverridden(activity) && Util.getStartScreenId(activity) == 10 ? "tickets" : tab);
            }
        }
    }

    @Override
    public void run() {
        //first try quickly
        try {
            // A first quick attempt after 300 ms. Interruption here abandons the fetch and
            // dismisses the dialog.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Logger2.debug("interrupted, skip requesting tickets then");
            Util.dismissDialog(activity);
            return;
        }

        ArrayList<TicketData2> processedArr = new ArrayList<TicketData2>();
        DataHolder<TicketRecord> multicardInfo = new DataHolder<TicketRecord>();
        DataHolder<java.lang.String> nomData = new DataHolder<String>();
        DataHolder<String> leistungIdHolder = new DataHolder<>();
        int errRes = ZvvApi.fetchTickets(activity, preorderResponse, Util.getPhoneNumberToken(activity), Util.getUserProfileId(activity), buyRequest, processedArr, multicardInfo, leistungIdHolder, nomData);

        // Without interruptions, retries wait 2000, 4000 and 8000 ms, so fetchTickets runs at most
        // four times. The interval then becomes 16000 and the loop ends. An interruption repeats
        // the same pause without a new fetch.
        int sleepIntervalMilli = 2000;
        while (errRes == R.string.gettickets_ticketsnotyetavailable && sleepIntervalMilli <= 8000) {
            try {
                Logger2.debug("tickets not yet available, sleep " + sleepIntervalMilli + " then retry");
                Thread.sleep(sleepIntervalMilli);
                sleepIntervalMilli *= 2;
            } catch (InterruptedException e) {
                continue;
            }
            // The same result holders are passed on every retry.
            errRes = ZvvApi.fetchTickets(activity, preorderResponse, Util.getPhoneNumberToken(activity), Util.getUserProfileId(activity), buyRequest, processedArr, multicardInfo, leistungIdHolder, nomData);
        }

        // Results go back to the UI thread in a DeferredRunnable built with the same values that
        // showTicketResult takes.
        DeferredRunnable deferredRunnable = new DeferredRunnable(activity, errRes, buyRequest, preorderResponse, nomData, leistungIdHolder, processedArr, multicardInfo);
        activity.runOnUiThread(deferredRunnable);
    }
}
