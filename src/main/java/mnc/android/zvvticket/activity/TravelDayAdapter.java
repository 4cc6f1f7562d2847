/*
 * Renders each travel day as a row with its date, best price, invoice state and a nested list of
 * journeys. getView reads the day from items, adds one view per shown journey to the trips
 * container and attaches a TicketsClickListener that opens that day's tickets. It relies on
 * CicoAllTravelsActivity for inflating views and for its shared date formats.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Util;

class TravelDayAdapter extends ArrayAdapter<QuaberenSdkFacade.TravelDayData> {

    final CicoAllTravelsActivity activity;
    /**
     * Read by getView and by TicketsClickListener; CicoAllTravelsActivity passes the same list
     * here and as the backing objects.
     */
    final List<QuaberenSdkFacade.TravelDayData> items;

    TravelDayAdapter(
            CicoAllTravelsActivity activity,
            Context context, int resourceId,
            List<QuaberenSdkFacade.TravelDayData> objects, final List<QuaberenSdkFacade.TravelDayData> items) {
        super(context, resourceId, objects);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled row still holds the previous day's journey views, so its container is emptied
        // before new ones are appended.
        if (convertView == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.quaberen_travel_day_element, null);
            Util.applyFonts(activity, (ViewGroup) v);
        } else {
            v = convertView;
            ((ViewGroup) v.findViewById(R.id.travel_day_element_trips_container)).removeAllViews();
        }

        Date day = items.get(position).day;
        // When less than 24 hours have passed since the day's timestamp the row shows Heute;
        // otherwise it shows the full date.
        if (System.currentTimeMillis() - day.getTime() < CommonUtils.parseDuration("24h")) {
            ((TextView) v.findViewById(R.id.travel_day_element_day)).setText("Heute");
        } else {
            ((TextView) v.findViewById(R.id.travel_day_element_day)).setText(CicoAllTravelsActivity.dateFormat.format(day));
        }
        ((TextView) v.findViewById(R.id.travel_day_element_price)).setText(CommonUtils.formatCents(items.get(position).bestPrice.multiply(new BigDecimal(100)).intValue()) + " CHF");

        // The known invoice states map to German labels and matching icons; any other state shows
        // its raw text and passes 0 as the icon resource.
        String state = items.get(position).invoiceState;
        ((TextView) v.findViewById(R.id.travel_day_element_state)).setText(
                state.equals("OPEN") ? "Provisorisch" :
                    state.equals("CHARGED") ? "Abgerechnet" :
                        state.equals("ERRONEOUS") ? "Error" :
                            state
        );
        ((ImageView) v.findViewById(R.id.travel_day_element_state_icon)).setImageResource(
                state.equals("OPEN") ? R.drawable.icon_time :
                        state.equals("CHARGED") ? R.drawable.icon_check :
                                state.equals("ERRONEOUS") ? R.drawable.icon_warning :
                                        0
        );

        for (QuaberenSdkFacade.JourneyData journey : items.get(position).journeys) {
            View element = activity.getLayoutInflater().inflate(R.layout.quaberen_travel_element, null);

            // A checked-out journey shows its check-in and check-out times together with both
            // stations.
            if (journey.checkoutTime != null) {
                ((TextView) element.findViewById(R.id.travel_element_time_top)).setText(CicoAllTravelsActivity.timeFormat.format(journey.checkinTime));
                ((TextView) element.findViewById(R.id.travel_element_station_top)).setText(journey.startStation.name);

                ((TextView) element.findViewById(R.id.travel_element_time_bottom)).setText(CicoAllTravelsActivity.timeFormat.format(journey.checkoutTime));
                ((TextView) element.findViewById(R.id.travel_element_station_bottom)).setText(journey.endStation.name);
            }

            if (journey.messages.size() > 0) {
                // A journey that has messages but no checkout still shows its check-in time and
                // both station names, but no bottom time.
                if (journey.checkoutTime == null) {
                    ((TextView) element.findViewById(R.id.travel_element_time_top)).setText(CicoAllTravelsActivity.timeFormat.format(journey.checkinTime));
                    ((TextView) element.findViewById(R.id.travel_element_station_top)).setText(journey.startStation.name);
                    ((TextView) element.findViewById(R.id.travel_element_station_bottom)).setText(journey.endStation.name);
                }

                // Each message id is turned into text, and the texts are joined one per line.
                List<String> msgs = new ArrayList<>();
                for (int msgid : journey.messages)
                    msgs.add(QuaberenSdkFacade.getMessageText(activity, msgid));
                ((TextView) element.findViewById(R.id.travel_element_messages)).setText(CommonUtils.join(msgs, "\n"));

                element.findViewById(R.id.travel_element_messages_container).setVisibility(View.VISIBLE);
            }

            // Journeys with neither a checkout nor messages are left out of the row.
            if (journey.checkoutTime != null || journey.messages.size() > 0) {
                ((ViewGroup) v.findViewById(R.id.travel_day_element_trips_container)).addView(element);
            }
        }

        // Set on every bind, so a recycled row opens the tickets of its current day and position.
        v.findViewById(R.id.travel_day_element_tickets).setOnClickListener(new TicketsClickListener(this, day, position));

        // Applied again because the journey views added above had no fonts applied yet.
        Util.applyFonts(activity, (ViewGroup) v);
        return v;
    }
}
