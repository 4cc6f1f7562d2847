/*
 * Captures every argument of one showTicketResult call in final fields, so the call can be posted
 * as a Runnable and made later, unchanged and with the arguments in the same order.
 */
package mnc.android.zvvticket.util;

import java.util.ArrayList;

import mnc.android.zvvticket.activity.BaseActivity3;

// passes the captured preorder state on to TicketFetchThread.showTicketResult
public final class DeferredRunnable implements Runnable
{
    /**
     * The holders are shared references, so whatever is set in them before run() is what
     * showTicketResult receives.
     */
    public final BaseActivity3 host;
    public final int requestCode;
    public final PurchaseRequest callbackHolder;
    public final PreorderResponse response;
    public final DataHolder firstHolder;
    public final DataHolder secondHolder;
    public final ArrayList offerList;
    public final DataHolder thirdHolder;

    /**
     * Stores the references as given, with no copying or null checks.
     */
    public DeferredRunnable(BaseActivity3 host, int requestCode, PurchaseRequest callbackHolder, PreorderResponse response,
            DataHolder firstHolder, DataHolder secondHolder, ArrayList offerList, DataHolder thirdHolder)
    {
        this.host = host;
        this.requestCode = requestCode;
        this.callbackHolder = callbackHolder;
        this.response = response;
        this.firstHolder = firstHolder;
        this.secondHolder = secondHolder;
        this.offerList = offerList;
        this.thirdHolder = thirdHolder;
    }

    /**
     * Runs on whichever thread executes the Runnable. Calling it twice makes two showTicketResult
     * calls with the same references.
     */
    public final void run()
    {
        TicketFetchThread.showTicketResult(host, requestCode, callbackHolder, response, firstHolder,
                secondHolder, offerList, thirdHolder);
    }
}
