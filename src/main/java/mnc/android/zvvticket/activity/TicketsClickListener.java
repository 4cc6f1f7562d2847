/*
 * Opens CicoShowTicketsActivity for one travel-day row, reading the prices and tickets from the
 * adapter's items at click time through the stored position.
 */
package mnc.android.zvvticket.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import mnc.android.zvvticket.util.QuaberenSdkFacade;

class TicketsClickListener implements View.OnClickListener {

    final Date day;
    final int position;
    final TravelDayAdapter adapter;

    TicketsClickListener(TravelDayAdapter adapter, Date day, int position) {
        this.adapter = adapter;
        this.day = day;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The ticket list must be an ArrayList, or the cast fails.
        CicoShowTicketsActivity.start(adapter.activity, day, adapter.items.get(position).bestPrice, adapter.items.get(position).sumPrice, (ArrayList<QuaberenSdkFacade.TicketData2>) adapter.items.get(position).tickets);

    }
}
