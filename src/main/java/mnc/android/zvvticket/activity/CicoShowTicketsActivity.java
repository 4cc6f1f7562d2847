/*
 * Shows the tickets of one travel day along with that day's best and summed prices. start() stores
 * the day, both prices and the ticket list in the intent under fixed keys, and onCreate reads them
 * back under the same keys. It then sets the title and the price labels and binds the tickets to
 * an inline ArrayAdapter that fills one row per ticket.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Util;

public class CicoShowTicketsActivity extends BaseActivity2 {

	public static void start(
			Context context,
			Date day,
			BigDecimal bestPrice, BigDecimal sumPrice,
			ArrayList<QuaberenSdkFacade.TicketData2> tickets) {
		Intent intent = new Intent(context, CicoShowTicketsActivity.class);
		intent.putExtra("mnc.android.zvvticket.day", day);
		intent.putExtra("mnc.android.zvvticket.best.price", bestPrice);
		intent.putExtra("mnc.android.zvvticket.sum.price", sumPrice);
		intent.putExtra("mnc.android.zvvticket.tickets", tickets);
		context.startActivity(intent);
	}

	/**
	 * Shared by all instances: the time pattern formats each ticket's validity window, and the
	 * date pattern formats the title of older days.
	 */
	private static SimpleDateFormat
		timeFormat = Util.createDateFormat("HH:mm"),
		dateFormat = Util.createDateFormat("dd.MM.yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without ready app state or intent extras it returns to MainActivity and finishes, since
		// the day, prices and tickets below all come from those extras.
		if (!AppState.isInitialized() || getIntent().getExtras() == null) {
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_cico_show_tickets);

		Util.applyFonts(this);

		Date day = (Date) getIntent().getExtras().get("mnc.android.zvvticket.day");
		String title;
		// A day whose timestamp is less than 24 hours old gets the today title. Older days get a
		// dated title, and their price label is renamed to the optimized day price wording.
		if (System.currentTimeMillis() - day.getTime() < CommonUtils.parseDuration("24h")) {
			title = getString(R.string.cico_today_tickets_title);
		} else {
			title = "Tickets vom " + dateFormat.format(day);
			((TextView) findViewById(R.id.cico_show_tickets_dayprice_wording)).setText("Optimierter Tagespreis");
		}
		// After the title, both price labels are filled by scaling the CHF amount to cents, so
		// 4.20 becomes 420; intValue drops any fraction of a cent.
		ActionBarHelper.setup(this, title);

		((TextView) findViewById(R.id.cico_show_tickets_best_price)).setText(CommonUtils.formatCents(((BigDecimal) getIntent().getExtras().get("mnc.android.zvvticket.best.price")).multiply(new BigDecimal(100)).intValue()) + " CHF");
		((TextView) findViewById(R.id.cico_show_tickets_sum_price)).setText(CommonUtils.formatCents(((BigDecimal) getIntent().getExtras().get("mnc.android.zvvticket.sum.price")).multiply(new BigDecimal(100)).intValue()) + " CHF");

		final List<QuaberenSdkFacade.TicketData2> tickets = (List<QuaberenSdkFacade.TicketData2>) getIntent().getExtras().get("mnc.android.zvvticket.tickets");
		setListAdapter(new ArrayAdapter<QuaberenSdkFacade.TicketData2>(this, 0, tickets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				// A recycled row is reused when the list offers one; only freshly inflated rows
				// need fonts applied.
				if (convertView == null) {
					v = LayoutInflater.from(CicoShowTicketsActivity.this).inflate(R.layout.cico_tickets_ticket_element, null);
					Util.applyFonts(CicoShowTicketsActivity.this, (ViewGroup) v);
				} else {
					v = convertView;
				}

				QuaberenSdkFacade.TicketData2 ticket = tickets.get(position);
				((TextView) v.findViewById(R.id.cico_tickets_ticket_element_validity)).setText(
						timeFormat.format(ticket.validFrom) + " — " + timeFormat.format(ticket.validUntil)
				);
				((TextView) v.findViewById(R.id.cico_tickets_ticket_element_description1)).setText(
						ticket.ticketTitle
				);
				((TextView) v.findViewById(R.id.cico_tickets_ticket_element_description2)).setText(
						ticket.ticketDetails
				);
				// Only class 1 is labelled first class, and any other value shows as second class.
				// The fare reads reduced only for the exact string REDUCED and full price
				// otherwise.
				String clazz = (ticket.travellingClass == 1) ? "1. Klasse" : "2. Klasse";
				((TextView) v.findViewById(R.id.cico_tickets_ticket_element_description_beside_price)).setText(
						(ticket.fare.equals("REDUCED") ? "Reduziert 1/2" : "Vollpreis") + ", " +
						clazz
				);
				((TextView) v.findViewById(R.id.cico_tickets_ticket_element_price)).setText(
						CommonUtils.formatCents(ticket.price.multiply(new BigDecimal(100)).intValue()) + " CHF"
				);

				return v;
			}
		});

	}

	}
