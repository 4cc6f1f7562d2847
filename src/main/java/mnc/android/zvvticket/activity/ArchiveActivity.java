/*
 * Lists past tickets, both single ones and those held in multicards, as cards sorted newest first,
 * and opens ViewTicketActivity for a tapped card. A boolean intent extra set by startShowingAll
 * also lets still-valid tickets in. A ticket whose ticket string is null takes its dates and texts
 * from novaAttributes and the TicketData2 getters. Any other ticket is decoded through
 * TicketDecoder and rendered with TicketCardRenderer. When nothing is left after filtering, the
 * list area is replaced by an empty-state layout.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.TicketCardRenderer;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Util;

public class ArchiveActivity extends BaseActivity
{
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, ArchiveActivity.class));
	}

	/**
	 * Passing true includes tickets whose validity has not yet ended. start() leaves the extra
	 * out, which onCreate reads as false.
	 */
	public static void startShowingAll(Context context, boolean all)
	{
		Intent intent = new Intent(context, ArchiveActivity.class);
		intent.putExtra("mnc.android.zvvticket.all.tickets", all);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (! AppState.isInitialized())
		{
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		final List<TicketData2> tickets = Util.getTickets(this);
		setContentView(R.layout.activity_archive);
		ActionBarHelper.setup(this);
		SimpleDateFormat format = Util.createDateFormat("d.M.yyyy HH:mm");

		final List<TicketData2> ticketsCopy = new ArrayList<>();

		boolean tmpShowAllTickets = false;
		// getExtras() returns null when the activity was started without extras, so it is checked
		// before the flag is read.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("mnc.android.zvvticket.all.tickets", false))
		{
			tmpShowAllTickets = true;
		}

		final boolean showAllTickets = tmpShowAllTickets;

		for (TicketData2 data : tickets)
		{
			String ticketShort = data.ticket;

			// The end time comes from getValidUntilTime for tickets without a ticket string, and
			// from the decoded operation otherwise.
			long end = ticketShort == null ? data.getValidUntilTime() : TicketDecoder.decode(ticketShort).getEndMillis(this);

			// A ticket is skipped only while its end lies strictly after now, so a ticket ending
			// exactly now is already shown.
			if (! showAllTickets && end > Util.getCurrentTimeMillis())
			{
				continue;
			}

			ticketsCopy.add(data);
		}

		List<TicketRecord> multicards = Util.getMulticards(this);
		for (TicketRecord multicard : multicards)
		{
			for (TicketData2 m : multicard.tickets)
			{
				// Multicard entries are always decoded from m.ticket, with no null branch like the
				// one for single tickets.
				Operation d = TicketDecoder.decode(m.ticket);

				if (! showAllTickets && d.getEndMillis(this) > Util.getCurrentTimeMillis())
				{
					continue;
				}

				ticketsCopy.add(m);
			}
		}

		// Sorts newest first by comparing date2 to date1. Reception-date attributes are already in
		// milliseconds, while decoded dates are in seconds and are multiplied by 1000. For
		// example, 1,700,000,000 s becomes 1,700,000,000,000 ms, so both kinds compare on one
		// scale. A missing or non-numeric reception date makes parseLong throw.
		Collections.sort(ticketsCopy, new Comparator<TicketData2>()
		{
			@Override
			public int compare(TicketData2 o1, TicketData2 o2)
			{
				Long date1;
				Long date2;

				if (o1.ticket == null)
				{
					date1 = Long.parseLong(o1.novaAttributes.get("MNC_TICKET_RECEPTION_DATE"));
				}
				else
				{
					final Operation decoded1 = TicketDecoder.decode(o1.ticket);
					date1 = decoded1.getDate() * 1000L;
				}

				if (o2.ticket == null)
				{
					date2 = Long.parseLong(o2.novaAttributes.get("MNC_TICKET_RECEPTION_DATE"));
				}
				else
				{
					final Operation decoded2 = TicketDecoder.decode(o2.ticket);
					date2 = decoded2.getDate() * 1000L;
				}

				return date2.compareTo(date1);
			}
		});

		boolean hasTickets = false;

		for (final TicketData2 ticket : ticketsCopy)
		{
			View card = getLayoutInflater().inflate(R.layout.archive_element, null);

			String line1 = null;
			String line2 = null;
			String line3 = null;
			long time;

			if (ticket.ticket == null)
			{
				time = Long.parseLong(ticket.novaAttributes.get("MNC_TICKET_RECEPTION_DATE"));

				line1 = ticket.getProductLabel(this);
				line2 = ticket.getWayDescription(this);
				line3 =
					ticket.novaAttributes.get("MNC_CLASS_AND_PRICE_CATEGORY") +
					"\n" +
					ticket.novaAttributes.get("PERSON_VORNAME") +
					" " +
					ticket.novaAttributes.get("PERSON_NAME");

				((TextView) card.findViewById(R.id.archive_element_title)).setTypeface(Util.getRegularFont(this));
			}
			else
			{
				final Operation decodedTmp = TicketDecoder.decode(ticket.ticket);

				// Seconds are multiplied by 1000 to match the millisecond Date that is formatted
				// below.
				time = decodedTmp.getDate() * 1000L;

				// Connection and class-change tickets get an extra grey side note. Other ticket
				// types leave that view untouched.
				if (decodedTmp.getProduct().getType() == Product.ProductType.anschluss_ticket)
				{
					card.findViewById(R.id.archive_element_subtitle_grey).setVisibility(View.VISIBLE);
					((TextView) card.findViewById(R.id.archive_element_subtitle_grey)).setText(R.string.ticket_connection_zvv_sidenote);
				}
				else if (decodedTmp.getProduct().getType() == Product.ProductType.klassen_wechsel)
				{
					card.findViewById(R.id.archive_element_subtitle_grey).setVisibility(View.VISIBLE);
					((TextView) card.findViewById(R.id.archive_element_subtitle_grey)).setText(R.string.ticket_surcharge_sidenote);
				}

				line1 = TicketCardRenderer.getTicketLabel(this, decodedTmp);
				line2 = TicketCardRenderer.getTicketZoneText(this, decodedTmp);
				line3 = TicketCardRenderer.describeClassPriceAndRoute(decodedTmp);
			}

			((TextView) card.findViewById(R.id.archive_element_date)).setText(format.format(new Date(time)));

			// An empty line hides its view instead of leaving a blank row. line1 to line3 must be
			// non-null here, or isEmpty throws.
			if (line1.isEmpty())
			{
				((TextView) card.findViewById(R.id.archive_element_title)).setVisibility(View.GONE);
			}
			else
			{
				((TextView) card.findViewById(R.id.archive_element_title)).setText(line1);
			}

			// With no subtitle, the title switches to the bold font. This overrides the regular
			// font set earlier for attribute-based tickets.
			if (line2.isEmpty())
			{
				((TextView) card.findViewById(R.id.archive_element_subtitle)).setVisibility(View.GONE);
				((TextView) card.findViewById(R.id.archive_element_title)).setTypeface(Util.getBoldFont(this));
			}
			else
			{
				((TextView) card.findViewById(R.id.archive_element_subtitle)).setText(line2);
			}

			if (line3.isEmpty())
			{
				((TextView) card.findViewById(R.id.archive_element_description)).setVisibility(View.GONE);
			}
			else
			{
				((TextView) card.findViewById(R.id.archive_element_description)).setText(line3);
			}

			card.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ViewTicketActivity.launch(ArchiveActivity.this, ticket);
				}
			});

			// Applies only to lists of at most two cards. A card shows its bottom separator when
			// its pluscode, or else its eticket, equals that of the last card in the list. This
			// includes the last card itself whenever that value is non-null.
			if (ticketsCopy.size() <= 2 && ticket.pluscode != null && ticket.pluscode.equals(ticketsCopy.get(ticketsCopy.size()-1).pluscode))
			{
				card.findViewById(R.id.archive_element_bottom_separator).setVisibility(View.VISIBLE);
			}
			else if (ticketsCopy.size() <= 2 && ticket.eticket != null && ticket.eticket.equals(ticketsCopy.get(ticketsCopy.size()-1).eticket))
			{
				card.findViewById(R.id.archive_element_bottom_separator).setVisibility(View.VISIBLE);
			}

			((ViewGroup) findViewById(R.id.archive)).addView(card);

			hasTickets = true;
		}

		// With no cards, the whole archive_content is cleared and the empty layout is inflated in
		// its place. Fonts are applied after inflating so the new views get them.
		if (! hasTickets)
		{
			((ViewGroup) findViewById(R.id.archive_content)).removeAllViews();

			getLayoutInflater().inflate(R.layout.activity_archive_empty, (ViewGroup) findViewById(R.id.archive_content));
			Util.applyFonts(this);
			((TextView) findViewById(R.id.archive_empty_descr)).setMovementMethod(LinkMovementMethod.getInstance());
			// Links in the empty-state text are passed to replaceUrlSpans together with an action
			// that opens SettingsActivity.
			Util.replaceUrlSpans(this, (TextView) findViewById(R.id.archive_empty_descr), new Runnable()
			{
				@Override
				public void run()
				{
					SettingsActivity.start(ArchiveActivity.this);
				}
			});
		}
		else
		{
			Util.applyFonts(this);
		}
	}
}
