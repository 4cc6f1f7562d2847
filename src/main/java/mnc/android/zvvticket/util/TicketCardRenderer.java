/*
 * Renders ticket cards into inflated views and keeps their clock and validity banners current.
 * bindTicket dispatches to one of two fill methods; each fills the container's widgets, appends a
 * row object holding the views whose text changes over time to ticketRows, and calls refreshRows
 * once. startRefresh launches a background loop that posts refreshRows to the UI thread every 500
 * ms until stopRefresh or another start replaces refreshThread. The static helpers turn a decoded
 * Operation, or a NovaOrder with its attribute map, into display strings. A refund runs
 * confirmRefund, then startRefund, which hands off to RefundThread and then RefundResultRunnable.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.model.NovaSavOffer;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.TicketDecoder;

public class TicketCardRenderer {
  /**
   * Rows whose views refreshRows updates. Each bind appends exactly one: a MulticardRow for
   * attribute-based tickets and a TicketRow for decoded ones.
   */
  private List<TicketRowViews> ticketRows = new ArrayList<>();
  /**
   * Each refresh loop runs while this still refers to its own thread. It is volatile so the worker sees stopRefresh's
   * write.
   */
  private volatile Thread refreshThread = null;

  /**
   * Host activity. It is package-visible because RefundThread and RefundResultRunnable reach it
   * through the renderer to post to the UI thread and show dialogs.
   */
  Activity activity;
  public TicketCardRenderer(Activity activity) {
    this.activity = activity;
  }

  /**
   * Width bound, in pixels, for measuring the truncated sidenotes. It is static, so it is computed
   * from the display width on the first attribute-based bind and then reused by every instance.
   * With a 1080-pixel-wide display it becomes (int)(1080 / 1.285) = 840.
   */
  private static int cachedWidth = -1;

  /**
   * Shared formatters built through Util.createDateFormat. The first six feed the card views and
   * refreshRows.
   */
  private static SimpleDateFormat timeFormat = Util.createDateFormat("HH:mm:ss");
  private static SimpleDateFormat minuteSecondFormat = Util.createDateFormat("mm:ss");
  private static SimpleDateFormat dateFormat = Util.createDateFormat("dd.MM.yy");
  private static SimpleDateFormat hourMinuteFormat = Util.createDateFormat("HH:mm");
  private static SimpleDateFormat dateTimeFormat = Util.createDateFormat("dd.MM.yy, HH:mm");
  private static SimpleDateFormat fullDateTimeFormat = Util.createDateFormat("dd.MM.yy, HH:mm:ss");
  public static SimpleDateFormat isoDateFormat = Util.createDateFormat("yyyy-MM-dd");
  /**
   * Public so other classes can reuse it. This pattern joins the date and time parts with no
   * separator between them.
   */
  public static SimpleDateFormat isoDateTimeFormat = Util.createDateFormat("yyyy-MM-ddHH:mm:ss.SSS");

  /**
   * Fills one card. It takes the attribute path when there is no encoded ticket but a non-empty
   * novaAttributes map; otherwise it decodes ticket.ticket through TicketDecoder. The reset block
   * first returns every toggled widget to a default, because a container may already hold another
   * ticket type and each branch below only switches on what it needs.
   */
  private void fillNovaTicketView(View container, TicketData2 ticket) {
    // Reset things
    container.findViewById(R.id.network).setVisibility(View.VISIBLE);
    container.findViewById(R.id.product_description_sidenote).setVisibility(View.GONE);

    container.findViewById(R.id.container_maintickets).setVisibility(View.VISIBLE);
    container.findViewById(R.id.container_cico).setVisibility(View.GONE);
    container.findViewById(R.id.container_novaabtickets).setVisibility(View.GONE);
    container.findViewById(R.id.container_nachtzuschlag).setVisibility(View.GONE);
    container.findViewById(R.id.container_connection).setVisibility(View.GONE);
    container.findViewById(R.id.container_surcharge).setVisibility(View.GONE);
    container.findViewById(R.id.container_surcharge_zpass).setVisibility(View.GONE);
    container.findViewById(R.id.surcharge_zpass_zones_text).setVisibility(View.VISIBLE);
    container.findViewById(R.id.surcharge_zpass_sidenote).setVisibility(View.GONE);
    container.findViewById(R.id.qrcode).setVisibility(View.GONE);
    container.findViewById(R.id.pluscode).setVisibility(View.VISIBLE);
    container.findViewById(R.id.pluscodecontainer).setVisibility(View.VISIBLE);
    container.findViewById(R.id.ticketid).setVisibility(View.GONE);
    container.findViewById(R.id.vertical_fq_code).setVisibility(View.GONE);
    container.findViewById(R.id.issue_time).setVisibility(View.GONE);
    container.findViewById(R.id.discount).setVisibility(View.GONE);
    ((TextView)container.findViewById(R.id.validity_detail)).setText("");
    ((TextView)container.findViewById(R.id.validity_detail_pre)).setText("");

    // Reset novaabtickets container
    container.findViewById(R.id.novaabtickets_network).setVisibility(View.VISIBLE);
    container.findViewById(R.id.novaabtickets_product_subname).setVisibility(View.VISIBLE);
    container.findViewById(R.id.novaabtickets_product_subname_large).setVisibility(View.GONE);
    container.findViewById(R.id.novaabtickets_product_description_secondary).setVisibility(View.GONE);
    container.findViewById(R.id.novaabtickets_center_vertical_spacing).setVisibility(View.GONE);
    container.findViewById(R.id.novaabtickets_center_smaller_vertical_spacing).setVisibility(View.GONE);
    container.findViewById(R.id.novaabtickets_product_description_sidenote).setVisibility(View.GONE);
    container.findViewById(R.id.novaabtickets_product_description_sidenote2).setVisibility(View.GONE);
    ((TextView)container.findViewById(R.id.novaabtickets_product_description)).setText("");
    container.findViewById(R.id.novaabtickets_secondary_description).setVisibility(View.GONE);
    ((TextView)container.findViewById(R.id.novaabtickets_zones)).setText("");

    // Attribute-based rendering applies only when there is no encoded ticket and at least one
    // attribute. Every other case goes to the decoding branch.
    if (ticket.ticket == null && ticket.novaAttributes.size() > 0) {
      if (cachedWidth == -1) cachedWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / 1.285);

      // Switches from the main layout to the attribute layout. The QR code is drawn from the
      // Base64 barcode attribute.
      container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
      container.findViewById(R.id.container_novaabtickets).setVisibility(View.VISIBLE);
      container.findViewById(R.id.novaabtickets_product_description).setVisibility(View.VISIBLE);

      ((ImageView) container.findViewById(R.id.qrcode)).setVisibility(View.VISIBLE);
      ((ImageView) container.findViewById(R.id.qrcode)).setImageBitmap(
              QrCodeGenerator.toQrCodeBitmap(
                      Base64.decode(ticket.novaAttributes.get("LEISTUNG_SICHERHEITSELEMENT_BARCODE"), Base64.NO_WRAP),
                      activity.getResources()));

      // The QR code replaces the plus code. The purchase time below is parsed as epoch
      // milliseconds, so a missing or non-numeric attribute makes Long.parseLong throw
      // NumberFormatException.
      container.findViewById(R.id.pluscode).setVisibility(View.GONE);

      ((TextView) container.findViewById(R.id.issue_time)).setVisibility(View.VISIBLE);
      ((TextView) container.findViewById(R.id.issue_time)).setText(
              "Kaufzeitpunkt: " +
                      fullDateTimeFormat.format(new Date(Long.parseLong(ticket.novaAttributes.get("LEISTUNG_AUSGABEZEITPUNKT")))));
      ((TextView) container.findViewById(R.id.network)).setVisibility(View.GONE);
      // The tariff-owner name is shown only when its code is present, differs from "100", and a
      // name attribute exists. Otherwise that line is hidden.
      if (ticket.novaAttributes.containsKey("LEISTUNG_TARIFOWNER_CODE") &&
              !ticket.novaAttributes.get("LEISTUNG_TARIFOWNER_CODE").equals("100") &&
              ticket.novaAttributes.containsKey("LEISTUNG_TARIFOWNER_BEZEICHNUNG")) {
        ((TextView) container.findViewById(R.id.novaabtickets_network)).setText(ticket.novaAttributes.get("LEISTUNG_TARIFOWNER_BEZEICHNUNG"));
      } else {
        ((TextView) container.findViewById(R.id.novaabtickets_network)).setVisibility(View.GONE);
      }
      ((TextView) container.findViewById(R.id.novaabtickets_product_name)).setText(ticket.getProductLabel(activity));

      // For tariff owner "448" a large subtitle is shown and the usage-conditions attribute, which
      // must then be present, is rewritten in the map itself. The resource text, read as a regular
      // expression, is removed together with any whitespace after it. The konditionen value read
      // further down therefore already lacks it, and rebinding the same ticket finds nothing left
      // to remove.
      if ("448".equals(ticket.novaAttributes.get("LEISTUNG_TARIFOWNER_CODE"))) {
        ((TextView) container.findViewById(R.id.novaabtickets_product_subname_large)).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.novaabtickets_product_subname_large)).setText(activity.getString(R.string.nz_subtitle));
        ticket.novaAttributes.put("LEISTUNG_KONDITIONEN_NUTZUNG", ticket.novaAttributes.get("LEISTUNG_KONDITIONEN_NUTZUNG").replaceAll(activity.getString(R.string.nova_nz_validity_toremove) + "\\s*", ""));
      }

      // Set when a secondary description or the short-distance sidenote is shown. It later stops
      // the extra vertical spacing from being added.
      boolean suppressSubLine = false;
      String wayDescription = ticket.getWayDescription(activity);
      if (wayDescription != null) {
        ((TextView) container.findViewById(R.id.novaabtickets_product_description)).setText(wayDescription);
      } else {
        ((TextView) container.findViewById(R.id.novaabtickets_product_description)).setVisibility(View.GONE);
      }

      // Origin and destination prefer the route attributes and fall back to stop names looked up
      // from the original order's stop ids; either may stay null. Only a non-null origin enables
      // the route-info line, and only a non-null destination enables the zones text further down.
      String from = ticket.novaAttributes.get("LEISTUNG_WEGANGABE_ABGANG");
      if (from == null) {
        if (ticket.originalNovaOrder != null && ticket.originalNovaOrder.getDidokFrom() != null) {
          from = StopDatabaseHelper.getNovaStopName(activity, ticket.originalNovaOrder.getDidokFrom());
        }
      }
      String to = ticket.novaAttributes.get("LEISTUNG_WEGANGABE_BESTIMMUNG");
      if (to == null) {
        if (ticket.originalNovaOrder != null && ticket.originalNovaOrder.getDidokTo() != null) {
          to = StopDatabaseHelper.getNovaStopName(activity, ticket.originalNovaOrder.getDidokTo());
        }
      }

      if (from != null) {
        String realzones = ticket.novaAttributes.get("MNC_REISEWEG_INFO");

        // The route info is shown unless it is null or mentions "Alle Zonen"; for example "via
        // Alle Zonen" leaves the secondary line hidden.
        if (realzones != null && !realzones.contains("Alle Zonen")) {
          ((TextView) container.findViewById(R.id.novaabtickets_product_description_secondary)).setVisibility(View.VISIBLE);
          ((TextView) container.findViewById(R.id.novaabtickets_product_description_secondary)).setText(realzones);

          suppressSubLine = true;
        }
      }

      // A validity area containing "Kurzstrecke" also gets the short-distance sidenote. A null
      // area hides the subname.
      String shortened = ticket.getValidityArea(activity);
      if (shortened != null) {
        ((TextView)container.findViewById(R.id.novaabtickets_product_subname)).setText(shortened);
        if (shortened.contains("Kurzstrecke")) {
          ((TextView)container.findViewById(R.id.novaabtickets_product_description_sidenote)).setVisibility(View.VISIBLE);
          ((TextView)container.findViewById(R.id.novaabtickets_product_description_sidenote)).setText(activity.getString(R.string.ticket_kurzstrecke_sidenote));
          suppressSubLine = true;
        }
      } else {
        ((TextView)container.findViewById(R.id.novaabtickets_product_subname)).setVisibility(View.GONE);
      }

      // Heights used by the truncation loops. bottomPartHeight is the first measured height and
      // bottomPartTextHeight the first larger one. Both start at -1, meaning not yet measured, and
      // both are reset before the second loop.
      int bottomPartHeight = -1;
      int bottomPartTextHeight = -1;
      final String reiseroute = ticket.novaAttributes.get("LEISTUNG_WEGANGABE_REISEROUTE");
      String konditionen = ticket.novaAttributes.get("LEISTUNG_KONDITIONEN_NUTZUNG");
      // Shows the longest prefix of the route that still fits, followed by an ellipsis and a
      // tappable "mehr" link that opens the full text in an overlay. The prefix grows by two
      // characters per pass, and newlines become HTML line breaks.
      if (reiseroute != null) {
        ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote)).setVisibility(View.VISIBLE);
        int i = 1;
        // grow the shortened text until it no longer fits, then cut back and append a "mehr" link
        while (true) {
          final TextView tv = ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote));
          tv.setText(Html.fromHtml(
                  reiseroute.substring(0, i).replaceAll("\n", "<br/>") + "… <a href=\"dummy\">mehr</a>"));
          // Width is capped at cachedWidth and height is left unspecified, so the measured height
          // grows as the text wraps onto more lines.
          tv.measure(View.MeasureSpec.makeMeasureSpec(cachedWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
          if (bottomPartHeight == -1) bottomPartHeight = tv.getMeasuredHeight();
          if (tv.getMeasuredHeight() > bottomPartHeight && bottomPartTextHeight == -1) bottomPartTextHeight = tv.getMeasuredHeight();
          // When conditions text or a validity area is also shown, the route may not grow past its
          // first measured height. When neither is shown, it may grow to the next height and stops
          // only once it exceeds that too. On stopping, the text is cut back to i - 2 characters,
          // the previous pass's length that still fitted. For example, if prefixes up to 9
          // characters measure 20 px and the 11-character one measures 40 px, with conditions
          // present the loop stops at i = 11 and shows 9 characters plus the link.
          if (tv.getMeasuredHeight() > bottomPartHeight && (konditionen != null || shortened != null) || bottomPartTextHeight != -1 && tv.getMeasuredHeight() > bottomPartTextHeight && konditionen == null) {
            tv.setText(Html.fromHtml(reiseroute.substring(0, i - 2).replaceAll("\n", "<br/>") + "… <a href=\"dummy\">mehr</a>"));

            ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote)).setMovementMethod(LinkMovementMethod.getInstance());
            // replaceUrlSpans hooks the link to this Runnable. It inflates the overlay into
            // main_content, or into drawer_layout when main_content is absent.
            Util.replaceUrlSpans(activity, ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote)), new Runnable() {
              @Override
              public void run() {
                ViewGroup drawerLayout = activity.findViewById(R.id.main_content);
                if (drawerLayout == null) drawerLayout = activity.findViewById(R.id.drawer_layout);

                // The overlay is inflated straight into the parent, so it stays there until the
                // background tap removes it.
                activity.getLayoutInflater().inflate(R.layout.overlay, drawerLayout);

                final ViewGroup drawerLayout1 = drawerLayout;
                activity.findViewById(R.id.overlay_complete).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Tapping the background removes the view with id overlay from the same
                    // parent the overlay was inflated into.
                    drawerLayout1.removeView(activity.findViewById(R.id.overlay));
                  }
                });

                // overlay_content only exists once the overlay above has been inflated, so this
                // order is required.
                activity.getLayoutInflater().inflate(R.layout.overlay_simple, (ViewGroup) activity.findViewById(R.id.overlay_content));
                ((TextView) activity.findViewById(R.id.text)).setText(reiseroute.replaceAll("\n", "\n\n"));

                // applyFonts runs on the parent after both inflations, so the overlay views are
                // already inside it when it runs.
                Util.applyFonts(activity, drawerLayout);
              }
            });
            break;
          }

          // If the whole text is passed without meeting the stop rule, it is shown plainly,
          // without ellipsis or link. For example, with 10 characters the loop tries i = 1, 3, 5,
          // 7, 9 and then, at i = 11, shows all 10.
          i += 2;
          if (i >= reiseroute.length()) {
            tv.setText(reiseroute);
            break;
          }
        }
      }
      // Applies the same truncation to the usage conditions in the second sidenote. Here the
      // tighter bound applies when a route or a validity area is also shown. Its overlay also
      // checks for a missing parent, and turns one fixed web address in the text into a link.
      if (konditionen != null) {
        bottomPartHeight = -1;
        bottomPartTextHeight = -1;
        ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote2)).setVisibility(View.VISIBLE);
        int i = 1;
        while (true) {
          final TextView tv = ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote2));
          tv.setText(Html.fromHtml(
                  konditionen.substring(0, i).replaceAll("\n", "<br/>") + "… <a href=\"dummy\">mehr</a>"));
          tv.measure(View.MeasureSpec.makeMeasureSpec(cachedWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
          if (bottomPartHeight == -1) bottomPartHeight = tv.getMeasuredHeight();
          if (tv.getMeasuredHeight() > bottomPartHeight && bottomPartTextHeight == -1) bottomPartTextHeight = tv.getMeasuredHeight();
          if (tv.getMeasuredHeight() > bottomPartHeight && (reiseroute != null || shortened != null) || bottomPartTextHeight != -1 && tv.getMeasuredHeight() > bottomPartTextHeight && reiseroute == null) {
            tv.setText(Html.fromHtml(konditionen.substring(0, i - 2).replaceAll("\n", "<br/>") + "… <a href=\"dummy\">mehr</a>"));

            ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote2)).setMovementMethod(LinkMovementMethod.getInstance());
            Util.replaceUrlSpans(activity, ((TextView) container.findViewById(R.id.novaabtickets_product_description_sidenote2)), new Runnable() {
              @Override
              public void run() {
                ViewGroup drawerLayout = activity.findViewById(R.id.main_content);
                if (drawerLayout == null) drawerLayout = activity.findViewById(R.id.drawer_layout);
                // Without either parent the overlay cannot be attached, so an error dialog is
                // shown instead.
                if (drawerLayout == null) {
                  CommonUtils.showTextDialogDismiss(activity, "internal error");
                  return;
                }

                activity.getLayoutInflater().inflate(R.layout.overlay, drawerLayout);

                final ViewGroup drawerLayout1 = drawerLayout;
                activity.findViewById(R.id.overlay_complete).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    drawerLayout1.removeView(activity.findViewById(R.id.overlay));
                  }
                });

                // Each newline becomes two HTML line breaks in the overlay text.
                activity.getLayoutInflater().inflate(R.layout.overlay_simple, (ViewGroup) activity.findViewById(R.id.overlay_content));
                ((TextView) activity.findViewById(R.id.text)).setText(Html.fromHtml(konditionen.replaceAll("\n", "<br/><br/>").replaceAll("www.zuerich.com/zuerichcard", "<a href=\"dummy\">www.zuerich.com/zuerichcard</a>")));
                ((TextView) activity.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());

                // Tapping the link in the full conditions text opens that web address through
                // ACTION_VIEW.
                Util.replaceUrlSpans(activity, (TextView) activity.findViewById(R.id.text), new Runnable() {
                  @Override
                  public void run() {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zuerich.com/zuerichcard")));
                  }
                });

                Util.applyFonts(activity, drawerLayout);
              }
            });
            break;
          }

          i += 2;
          if (i >= konditionen.length()) {
            tv.setText(konditionen);
            break;
          }
        }
      }

      // The SAV conditions attribute, when present, fills the secondary description.
      String zones = ticket.novaAttributes.get("LEISTUNG_KONDITIONEN_SAV");
      if (zones != null) {
        ((TextView) container.findViewById(R.id.novaabtickets_secondary_description)).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.novaabtickets_secondary_description)).setText(zones);
      }

      // The large spacer is used when nothing below the title is shown at all. The smaller one is
      // used when the usage conditions are the only such text.
      if (reiseroute == null && konditionen == null && zones == null && !suppressSubLine) {
        container.findViewById(R.id.novaabtickets_center_vertical_spacing).setVisibility(View.VISIBLE);
      } else if (reiseroute == null && zones == null && !suppressSubLine) {
        container.findViewById(R.id.novaabtickets_center_smaller_vertical_spacing).setVisibility(View.VISIBLE);
      }

      ((TextView) container.findViewById(R.id.novaabtickets_name)).setText(
              ticket.novaAttributes.get("PERSON_VORNAME") + " " + ticket.novaAttributes.get("PERSON_NAME"));
      // The birth date may be null, which leaves the field empty.
      Date birthDate = ticket.getBirthDate();
      ((TextView) container.findViewById(R.id.novaabtickets_bday)).setText(birthDate == null ? "" : Util.birthdateFormat.format(birthDate));

      ((TextView) container.findViewById(R.id.novaabtickets_klass_and_price_category)).setText(ticket.novaAttributes.get("MNC_CLASS_AND_PRICE_CATEGORY"));
      ((TextView) container.findViewById(R.id.novaabtickets_price)).setText("CHF " + ticket.novaAttributes.get("LEISTUNG_PREIS"));

      // Zones text is set only when the tariff-owner code is absent or not "100", the route
      // attribute exists, and a destination was resolved above.
      if ((!ticket.novaAttributes.containsKey("LEISTUNG_TARIFOWNER_CODE") || !ticket.novaAttributes.get("LEISTUNG_TARIFOWNER_CODE").equals("100")) && ticket.novaAttributes.get("LEISTUNG_WEGANGABE") != null && to != null) {
        ((TextView) container.findViewById(R.id.novaabtickets_zones)).setText(ticket.novaAttributes.get("LEISTUNG_WEGANGABE"));
      }

      // For attribute-based tickets the plus-code row gives way to the Leistungs-ID and reference
      // number. Validity starts as unknown until refreshRows sets it.
      container.findViewById(R.id.pluscodecontainer).setVisibility(View.GONE);

      ((TextView) container.findViewById(R.id.ticketid)).setVisibility(View.VISIBLE);
      ((TextView) container.findViewById(R.id.ticketid)).setText("Leistungs-ID " + ticket.novaAttributes.get("LEISTUNG_ID"));

      ((TextView)container.findViewById(R.id.time_validity)).setText("Unbekannte Gültigkeit");
      ((TextView)container.findViewById(R.id.time_validity)).setBackgroundColor(Color.parseColor("#777777"));

      ((TextView)container.findViewById(R.id.time)).setText(timeFormat.format(new Date()));

      ((TextView)container.findViewById(R.id.vertical_fq_code)).setVisibility(View.VISIBLE);
      ((TextView)container.findViewById(R.id.vertical_fq_code)).setText("Nova-Ref-Nr." + ticket.novaAttributes.get("LEISTUNG_REFERENZ"));

      if (ticket.novaAttributes.containsKey("LEISTUNG_FQCODE")) {
        ((TextView) container.findViewById(R.id.vertical_secondary_fq_code)).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.vertical_secondary_fq_code)).setText(ticket.novaAttributes.get("LEISTUNG_FQCODE"));
      }

      // A non-null refunded value marks the ticket as already refunded. It later appears on the
      // row as the refund date.
      String refundedValue = Util.getRefundedNovaTicketValue(activity, ticket.novaAttributes.get("LEISTUNG_ID"));

      boolean showRefundButton;
      // The refund button is offered only while validity has not started by the corrected clock
      // and no refund is recorded. showRefundButton is passed to the row as hideButtonPending, so
      // refreshRows hides the button the first time it finds the ticket inside its validity
      // window.
      if (ticket.getValidFromTime() > Util.getCurrentTimeMillis() && refundedValue == null) {
        ((Button)container.findViewById(R.id.ticket_refund)).setVisibility(View.VISIBLE);
        ((Button)container.findViewById(R.id.ticket_refund)).setOnClickListener(
                (view) -> onRefundClicked(ticket, view));

        showRefundButton = true;
      } else {
        ((Button)container.findViewById(R.id.ticket_refund)).setVisibility(View.GONE);

        showRefundButton = false;
      }

      // The reception-date attribute must be numeric epoch milliseconds. refreshRows uses it to
      // count the time since the ticket arrived.
      ticketRows.add(new MulticardRow(ticket.getValidFromTime(), ticket.getValidUntilTime(),
              (TextView)container.findViewById(R.id.time_recent), (TextView)container.findViewById(R.id.time), (TextView)container.findViewById(R.id.time_validity),
              (Button)container.findViewById(R.id.ticket_refund),
              Long.parseLong(ticket.novaAttributes.get("MNC_TICKET_RECEPTION_DATE")), showRefundButton, refundedValue));
    } else {
      // Decoding branch: the product type picks the container to fill, and the main container is
      // hidden whenever another one is used.
      final Operation decoded = TicketDecoder.decode(ticket.ticket);
      Product product = decoded.getProduct();

      // The two surcharge types have no network line.
      if (product.getType() == Product.ProductType.nachtzuschlag || product.getType() == Product.ProductType.seezuschlag) {
        ((TextView)container.findViewById(R.id.network)).setVisibility(View.GONE);
      } else {
        ((TextView) container.findViewById(R.id.network)).setText(Util.getNetworkName(product.getNetwork()));
      }
      ((TextView) container.findViewById(R.id.product_name)).setText(getTicketTypeName(activity, decoded));
      String zones = getTicketZones(activity, decoded);
      // For regular tickets, the description depends on whether an origin stop is known. Without
      // one, the zone text is used; with one, the stop names are shown and zone details are filled
      // in.
      if (product.getType() == Product.ProductType.regular_ticket) {
        if (decoded.getDidokFrom() == null) {
          // The named zone values and any other value all show the same zone text; only "ALLE
          // ZONEN" adds a trailing line break.
          if (decoded.getZones().equals("110")) {
            ((TextView) container.findViewById(R.id.product_description)).setText(zones);
          } else if (decoded.getZones().equals("120")) {
            ((TextView) container.findViewById(R.id.product_description)).setText(zones);
          } else if (decoded.getZones().equals("ALLE ZONEN")) {
              ((TextView) container.findViewById(R.id.product_description)).setText(zones + "\n");
          } else {
              ((TextView) container.findViewById(R.id.product_description)).setText(zones);
          }
        } else {
          // Outside network 490, an all-zones ticket gets an asterisk and an explanatory sidenote
          // instead of zone details.
          if (decoded.getProduct().getNetwork() != 490 && decoded.getZones().equals("ALLE ZONEN")) {
            ((TextView) container.findViewById(R.id.product_description)).setText(zones + "*");
            ((TextView) container.findViewById(R.id.product_description_sidenote)).setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.product_description_sidenote)).setText(activity.getString(R.string.ticket_zpass_alle_zonen_sidenote));
          } else {
            ((TextView) container.findViewById(R.id.product_description)).setText(zones);

            // For all zones only the prefix is set. A space-separated list has each space widened
            // to three, so "10 11 12" becomes "10   11   12". A single zone keeps its value.
            if (decoded.getZones().equals("ALLE ZONEN")) {
              ((TextView) container.findViewById(R.id.validity_detail_pre)).setText(activity.getString(R.string.ticket_zone_alle));
              ((TextView) container.findViewById(R.id.validity_detail)).setText("");
            } else if (decoded.getZones().contains(" ")) {
              ((TextView) container.findViewById(R.id.validity_detail_pre)).setText(activity.getString(R.string.ticket_zones) + "  ");
              ((TextView) container.findViewById(R.id.validity_detail)).setText(decoded.getZones().replaceAll(" ", "   "));
            } else {
              ((TextView) container.findViewById(R.id.validity_detail_pre)).setText(activity.getString(R.string.ticket_zone) + "  ");
              ((TextView) container.findViewById(R.id.validity_detail)).setText(decoded.getZones());
            }
          }
        }

        // This runs after the zone details, so the 9 o'clock pass text overwrites validity_detail.
        if (product.getDuration() == Product.Duration2._9_uhr_pass) {
          ((TextView) container.findViewById(R.id.validity_detail)).setText(activity.getString(R.string.ticket_9uhr_validity_description));
        }

        // Person info goes into the field of whichever container the branch shows, so each branch
        // below passes its own id.
        Util.fillPersonInfo(decoded, container, R.id.person_info);
      } else if (product.getType() == Product.ProductType.kurzstrecke) {
        ((TextView) container.findViewById(R.id.product_description)).setText(zones);
        ((TextView) container.findViewById(R.id.product_description_sidenote)).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.product_description_sidenote)).setText(activity.getString(R.string.ticket_kurzstrecke_sidenote));
        Util.fillPersonInfo(decoded, container, R.id.person_info);
      } else if (product.getType() == Product.ProductType.lokalnetz) {
        ((TextView) container.findViewById(R.id.product_description)).setText(zones);
        Util.fillPersonInfo(decoded, container, R.id.person_info);
      } else if (product.getType() == Product.ProductType.nachtzuschlag) {
        // The night surcharge uses the nachtzuschlag container. seezuschlag reuses the same
        // container and overwrites its title and validity text.
        container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
        container.findViewById(R.id.container_nachtzuschlag).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.nz_price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));
        Util.fillPersonInfo(decoded, container, R.id.nz_person_info);
      } else if (product.getType() == Product.ProductType.seezuschlag) {
        container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
        container.findViewById(R.id.container_nachtzuschlag).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.nz_title)).setText("ZSG-Schiffszuschlag");
        ((TextView) container.findViewById(R.id.nz_price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));
        ((TextView) container.findViewById(R.id.nz_validity)).setText(activity.getString(R.string.sz_ticket_val));
        Util.fillPersonInfo(decoded, container, R.id.nz_person_info);
      } else if (product.getType() == Product.ProductType.anschluss_ticket) {
        container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
        container.findViewById(R.id.container_connection).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.connection_network)).setText(Util.getNetworkName(product.getNetwork()));
        ((TextView) container.findViewById(R.id.connection_product_name)).setText(getTicketTypeName(activity, decoded));
        ((TextView) container.findViewById(R.id.connection_product_description)).setText(activity.getString(R.string.ticket_connection_zvv_sidenote));
        ((TextView) container.findViewById(R.id.connection_zones)).setText(zones);
        ((TextView) container.findViewById(R.id.connection_price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));
        ((TextView) container.findViewById(R.id.connection_category)).setText(describeClassAndPrice(decoded));
        Util.fillPersonInfo(decoded, container, R.id.connection_person_info);
      } else if (product.getType() == Product.ProductType.klassen_wechsel) {
        // Class changes in network 490 use the surcharge container with the origin stop. Others
        // use the zpass container with zone text, where all zones get an asterisk and a sidenote.
        if (product.getNetwork() == 490) {
          container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
          container.findViewById(R.id.container_surcharge).setVisibility(View.VISIBLE);
          ((TextView) container.findViewById(R.id.surcharge_network)).setText(Util.getNetworkName(product.getNetwork()));
          ((TextView) container.findViewById(R.id.surcharge_product_name)).setText(getTicketTypeName(activity, decoded));
          ((TextView) container.findViewById(R.id.surcharge_product_description)).setText(activity.getString(R.string.ticket_surcharge_sidenote));
          ((TextView) container.findViewById(R.id.surcharge_zones)).setText(zones);
          ((TextView) container.findViewById(R.id.surcharge_from)).setText("Ab " + CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), ""));
          ((TextView) container.findViewById(R.id.surcharge_price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));
          ((TextView) container.findViewById(R.id.surcharge_category)).setText(describeClassAndPrice(decoded));
          Util.fillPersonInfo(decoded, container, R.id.surcharge_person_info);
        } else {
          container.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
          container.findViewById(R.id.container_surcharge_zpass).setVisibility(View.VISIBLE);
          ((TextView) container.findViewById(R.id.surcharge_zpass_network)).setText(Util.getNetworkName(product.getNetwork()));
          ((TextView) container.findViewById(R.id.surcharge_zpass_product_name)).setText(getTicketTypeName(activity, decoded));
          if (decoded.getZones().equals("ALLE ZONEN")) {
            ((TextView) container.findViewById(R.id.surcharge_zpass_zones_text)).setVisibility(View.GONE);
            ((TextView) container.findViewById(R.id.surcharge_zpass_zones)).setText(zones + "*");
            ((TextView) container.findViewById(R.id.surcharge_zpass_sidenote)).setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.surcharge_zpass_sidenote)).setText(activity.getString(R.string.ticket_zpass_alle_zonen_sidenote));
          } else {
            ((TextView) container.findViewById(R.id.surcharge_zpass_zones)).setText(zones.replaceAll(" ", "   "));
          }
          ((TextView) container.findViewById(R.id.surcharge_zpass_klass_and_price_category)).setText(
              describeClassAndPrice(decoded));
          ((TextView) container.findViewById(R.id.surcharge_zpass_price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));
          Util.fillPersonInfo(decoded, container, R.id.surcharge_zpass_person_info);
        }
      }
      ((TextView) container.findViewById(R.id.klass_and_price_category)).setText(describeClassAndPrice(decoded));
      ((TextView) container.findViewById(R.id.price)).setText("CHF " + CommonUtils.formatCents(product.getCost()));

      ((TextView) container.findViewById(R.id.shortcode)).setText(ticket.shortcode);
      ((TextView) container.findViewById(R.id.fq_code)).setText(product.getFqCode());
      ((TextView) container.findViewById(R.id.pluscode)).setText(ticket.pluscode);
      ((TextView) container.findViewById(R.id.fq_code)).setText(product.getFqCode());

      // eticket is split at "~" and needs at least one: part 0 is Base64 barcode data rendered as
      // a QR code, part 1 is the ticket id. An id longer than 8 characters is grouped as 4-4-rest,
      // so "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ"; shorter ids are not written.
      if (ticket.eticket != null) {
        ((ImageView) container.findViewById(R.id.qrcode)).setVisibility(View.VISIBLE);
        final String[] splitted = ticket.eticket.split("~");
        ((ImageView) container.findViewById(R.id.qrcode)).setImageBitmap(
                QrCodeGenerator.toQrCodeBitmap(Base64.decode(splitted[0], Base64.NO_WRAP), activity.getResources()));
        container.findViewById(R.id.pluscode).setVisibility(View.GONE);
        container.findViewById(R.id.pluscodecontainer).setVisibility(View.GONE);
        ((TextView) container.findViewById(R.id.ticketid)).setVisibility(View.VISIBLE);
        if (splitted[1].length() > 8) {
          ((TextView) container.findViewById(R.id.ticketid)).setText(
                  splitted[1].substring(0, 4) + "-" + splitted[1].substring(4, 8) + "-" + splitted[1].substring(8));
        }
        ((TextView)container.findViewById(R.id.vertical_fq_code)).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(R.id.vertical_fq_code)).setText(product.getFqCode());
      }

      // The discount is given per thousand. Dividing by 10.0 gives a percentage and a trailing
      // ".0" is dropped, so 250 gives "-25%" and 125 gives "-12.5%".
      if (decoded.getDiscountPerThousand() != null) {
        container.findViewById(R.id.discount).setVisibility(View.VISIBLE);
        final String discount = "-" + String.valueOf(decoded.getDiscountPerThousand() / 10.0).replaceAll(".0$", "") + "%";

        ((TextView) container.findViewById(R.id.discount_amount)).setText(discount);
      }

      // The decoded date is in seconds. Multiplying by 1000L gives milliseconds in long
      // arithmetic, so the product cannot overflow int.
      ticketRows.add(new TicketRow(decoded.getDate() * 1000L,
              (TextView) container.findViewById(R.id.time_recent), (TextView) container.findViewById(R.id.time), (TextView) container.findViewById(R.id.time_validity),
              decoded));
    }

    // Renders the new row's clock and validity at once instead of waiting for the refresh loop.
    refreshRows();
  }

  /**
   * Multi-card tickets: Util.fillMulticardView fills the layout, then this adds the QR code and
   * ticket id, the row and the discount. ticket.ticket must decode, because there is no attribute
   * path here.
   */
  private void fillMulticardTicketView(View container, TicketData2 ticket) {
    Util.fillMulticardView(activity, container, null, ticket);

    final Operation decoded = TicketDecoder.decode(ticket.ticket);
    Product product = decoded.getProduct();

    if (ticket.eticket != null) {
      ((ImageView) container.findViewById(R.id.qrcode)).setVisibility(View.VISIBLE);
      final String[] splitted = ticket.eticket.split("~");
      ((ImageView) container.findViewById(R.id.qrcode)).setImageBitmap(
          QrCodeGenerator.toQrCodeBitmap(Base64.decode(splitted[0], Base64.NO_WRAP), activity.getResources()));
      container.findViewById(R.id.pluscode).setVisibility(View.GONE);
      container.findViewById(R.id.pluscodecontainer).setVisibility(View.GONE);
      ((TextView) container.findViewById(R.id.ticketid)).setVisibility(View.VISIBLE);
      // Uses the same 4-4-rest grouping as the e-ticket block in fillNovaTicketView.
      if (splitted[1].length() > 8) {
        ((TextView) container.findViewById(R.id.ticketid)).setText(
            splitted[1].substring(0, 4) + "-" + splitted[1].substring(4, 8) + "-" + splitted[1].substring(8));
      }
      ((TextView)container.findViewById(R.id.vertical_fq_code)).setVisibility(View.VISIBLE);
      ((TextView) container.findViewById(R.id.vertical_fq_code)).setText(product.getFqCode());
    }

    ticketRows.add(new TicketRow(decoded.getDate() * 1000L,
        (TextView) container.findViewById(R.id.time_recent), (TextView) container.findViewById(R.id.time), (TextView) container.findViewById(R.id.time_validity),
        decoded));

    // Setting the discount afterwards does not matter to refreshRows, which only touches the row's
    // clock and validity views.
    refreshRows();

    if (decoded.getDiscountPerThousand() != null) {
      container.findViewById(R.id.discount).setVisibility(View.VISIBLE);
      final String discount = "-" + String.valueOf(decoded.getDiscountPerThousand() / 10.0).replaceAll(".0$", "") + "%";

      ((TextView) container.findViewById(R.id.discount_amount)).setText(discount);
    }
  }

  /**
   * Class 1 maps to first class and any other value to second; the full price type maps to full
   * fare and any other to reduced. Surcharges return an empty string. For example, class 2 with a
   * reduced price gives "2. Klasse, Reduziert 1/2".
   */
  public static String describeClassAndPrice(Operation decoded) {
    String klass = decoded.getProduct().getKlass() == 1 ? "1. Klasse" : "2. Klasse";
    String priceCategory = decoded.getProduct().getPriceType() == Product.PriceType.full ? "Vollpreis" : "Reduziert 1/2";

    if (decoded.getProduct().getType() == Product.ProductType.nachtzuschlag || decoded.getProduct().getType() == Product.ProductType.seezuschlag) {
      return "";
    } else {
      return klass + ", " + priceCategory;
    }
  }

  /**
   * Like describeClassAndPrice, but prefixed with a via line when a via is set and the zones are
   * not all zones; null zones count as not all zones. For example, via "X", class 1, full price
   * gives "Via X\n1. Klasse, Vollpreis". Surcharges get a fixed two-line text instead.
   */
  public static String describeClassPriceAndRoute(Operation decoded) {
    String via = decoded.getVia();
    String viaLine = "";
    if (via != null && (decoded.getZones() == null || !decoded.getZones().equals("ALLE ZONEN"))) {
      viaLine = "Via " + decoded.getVia() + "\n";
    }

    String klass = decoded.getProduct().getKlass() == 1 ? "1. Klasse" : "2. Klasse";
    String priceCategory = decoded.getProduct().getPriceType() == Product.PriceType.full ? "Vollpreis" : "Reduziert 1/2";

    if (decoded.getProduct().getType() == Product.ProductType.nachtzuschlag || decoded.getProduct().getType() == Product.ProductType.seezuschlag) {
      return "zu gültigem Fahrausweis\nEinheitspreis";
    } else {
      return viaLine + klass + ", " + priceCategory;
    }
  }

  /**
   * onRefundClicked and performRefund only forward, so the confirmation dialog always sits between
   * the button and the network fetch.
   */
  private void onRefundClicked(TicketData2 ticket, View view) {
    confirmRefund(ticket);
  }

  private void performRefund(TicketData2 ticket) {
    startRefund(ticket);
  }

  /**
   * Day passes and point-to-point tickets get no detail text. Any other product needs a non-null
   * originalNovaOrder, because its product group is read. In the last case the route-info line
   * comes before the class and price category; it is skipped for "via Alle Zonen" and for
   * extension tickets. For example, "via X" gives "via X\n" followed by that category.
   */
  public static String getNovaPriceDetail(Activity activity, ProductType nova, NovaOrder originalNovaOrder, Map<String, String> attributeMap) {
    String result = "";
    if (nova == ProductType.normal_ticket || nova == ProductType.city_ticket ||
            nova == ProductType.daypass_for_halffare || nova == ProductType.surcharge_daypass ||
            nova == ProductType.child_daypass || nova == ProductType.velo_daypass ||
            nova == ProductType.surcharge_from_9am || nova == ProductType.dog_daypass ||
            nova == ProductType.daypass_from_9am_for_halffare) {
      result = "";
    } else if (originalNovaOrder.getProductType() == ProductGroup.nachtzuschlag) {
      result = "zu gültigem Fahrausweis\nEinheitspreis";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zuerich_card) {
      // City cards show the customer-segment attribute as it stands.
      result = attributeMap.get("LEISTUNG_KUNDENSEGMENT");
    } else {
      String appendix = attributeMap.get("MNC_REISEWEG_INFO");
      if (appendix != null && !appendix.equals("via Alle Zonen") && originalNovaOrder.getProductType() != ProductGroup.zvv_extension_ticket) {
        result = appendix + "\n";
      }

      result = result + attributeMap.get("MNC_CLASS_AND_PRICE_CATEGORY");
    }

    return result;
  }

  /**
   * Builds the title for an attribute-based ticket. Point-to-point products use the override stop
   * ids when given, otherwise the order's, resolved with getNovaStopName; other branches use
   * getStopName. Products identified by nova alone need no order, which is why the null check
   * comes after them.
   */
  public static String getNovaProductTitle(Activity activity, NovaOrder originalNovaOrder, ProductType nova, Integer fromOverride, Integer toOverride, Map<String, String> attributeMap) {
    if (nova == ProductType.normal_ticket || nova == ProductType.city_ticket) {
      if (fromOverride == null) {
        fromOverride = originalNovaOrder.getDidokFrom();
      }
      if (toOverride == null) {
        toOverride = originalNovaOrder.getDidokTo();
      }

      // Unknown stop names become empty strings, leaving only the dash between them.
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getNovaStopName(activity, fromOverride), "");
      String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getNovaStopName(activity, toOverride), "");

      return from + " − " + to;
    } else if (nova == ProductType.child_daypass) {
      return "Kinder-Tageskarte";
    } else if (nova == ProductType.daypass_for_halffare) {
      return "Tageskarte zum Halbtax";
    } else if (nova == ProductType.daypass_from_9am_for_halffare) {
      return "9-Uhr-Karte zum Halbtax";
    } else if (nova == ProductType.velo_daypass) {
      return "Velo-Tageskarte";
    } else if (nova == ProductType.dog_daypass) {
      return "Hunde-Tageskarte";
    } else if (nova == ProductType.surcharge_daypass) {
      return "Tagesklassenwechsel";
    } else if (nova == ProductType.surcharge_from_9am) {
      return "Klassenwechsel ab 9 Uhr";
    } else if (originalNovaOrder == null) {
      // The remaining products need the order. Without it, an error is logged and an
      // unknown-ticket title is returned.
      Logger2.logError("unexpected null nova order with nova product " + nova);
      return "Unbekanntes Ticket";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_ticket ||
            originalNovaOrder.getProductType() == ProductGroup.zvv_9uhr_ticket) {
      // The zone values "110", "120" and "all" have titles. Any other value is logged and returned
      // raw.
      if (originalNovaOrder.getZones().equals("110")) {
        return activity.getString(R.string.ticket_zone_110_ticket);
      } else if (originalNovaOrder.getZones().equals("120")) {
        return activity.getString(R.string.ticket_zone_120_ticket);
      } else if (originalNovaOrder.getZones().equals("all")) {
        return "Alle Zonen ZVV";
      }

      Logger2.logError("theoretically never happens - " + originalNovaOrder);
      return originalNovaOrder.getZones();
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zpass_ticket) {
      // Tariff owner "490" with all-zones route info gives the all-zones title. Another owner with
      // all-zones info gives "Alle Zonen" plus that owner's network name, which needs a numeric
      // code for Integer.parseInt. Otherwise the title runs from origin to destination.
      if ("490".equals(attributeMap.get("LEISTUNG_TARIFOWNER_CODE")) && "via Alle Zonen".equals(attributeMap.get("MNC_REISEWEG_INFO"))) {
        return "Alle Zonen ZVV";
      } else if (!"490".equals(attributeMap.get("LEISTUNG_TARIFOWNER_CODE")) && "via Alle Zonen".equals(attributeMap.get("MNC_REISEWEG_INFO"))) {
        return "Alle Zonen " + Util.getNetworkName(Integer.parseInt(attributeMap.get("LEISTUNG_TARIFOWNER_CODE")));
      } else {
        String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, originalNovaOrder.getDidokFrom()), "");
        String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, originalNovaOrder.getDidokTo()), "");

        return from + " − " + to;
      }
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_kurzstrecke) {
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, originalNovaOrder.getDidokFrom()), "");

      return "Kurzstrecke\nAb " + from;
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_lokalnetz) {
      // The route attribute must be present. Its whitespace runs collapse to single spaces, so
      // "A\n  B" becomes "A B".
      return attributeMap.get("LEISTUNG_WEGANGABE").replaceAll("\\s+", " ");
    } else if (originalNovaOrder.getProductType() == ProductGroup.nachtzuschlag) {
      return ""; // special treatment
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_extension_ticket) {
      // Price level 1 is shown as "1-2 Zonen", and any other level N as "N Zonen"; for example 3
      // gives "3 Zonen".
      if (originalNovaOrder.getPriceLevel() == 1) {
        return "1-2 Zonen";
      } else {
        return originalNovaOrder.getPriceLevel() + " Zonen";
      }
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zpass_surcharge) {
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, originalNovaOrder.getDidokFrom()), "");
      String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, originalNovaOrder.getDidokTo()), "");

      return from + " − " + to;
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zuerich_card) {
      // The 24-hour card is recognised by comparing its product number, as a string, with the
      // product-number attribute. Anything else gets the 72-hour title.
      if (String.valueOf(ProductType.zvv_zuerich_card_24.getProductNumber()).equals(attributeMap.get("LEISTUNG_PRODUKT_NUMMER"))) {
        return activity.getString(R.string.ticket_zuecard_24);
      } else {
        return activity.getString(R.string.ticket_zuecard_72);
      }
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_albis_daycard) {
      return activity.getString(R.string.more_more_tickets_c0_main);
    }

    // Reached only for a product group not handled above, which is logged and given an empty
    // title.
    Logger2.logError("theoretically never happens - " + originalNovaOrder + "/" + nova + "/" + fromOverride + "/" + toOverride);
    return "";
  }

  /**
   * Category label, checked in the same order as the title: products identified by nova alone
   * first, then the order's group, then its duration for the remaining groups. The class-change
   * branch needs the tariff-owner attribute, because equals is called on it.
   */
  public static String getNovaProductType(Activity activity, NovaOrder originalNovaOrder, ProductType nova, Map<String, String> attributeMap) {
    if (nova == ProductType.normal_ticket || nova == ProductType.city_ticket) {
      return "Tickets Schweiz";
    } else if (nova == ProductType.daypass_for_halffare || nova == ProductType.surcharge_daypass ||
            nova == ProductType.child_daypass || nova == ProductType.velo_daypass ||
            nova == ProductType.surcharge_from_9am || nova == ProductType.dog_daypass ||
            nova == ProductType.daypass_from_9am_for_halffare) {
      return "Tageskarten Schweiz";
    } else if (originalNovaOrder == null) {
      Logger2.logDebug("unexpected null nova order with nova product " + nova);
      return "Unbekanntes Ticket";
    } else if (originalNovaOrder.getProductType() == ProductGroup.nachtzuschlag) {
      return "Nachtzuschlag";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_extension_ticket) {
      return "Anschlussbillett ZVV";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zpass_surcharge) {
      if (attributeMap.get("LEISTUNG_TARIFOWNER_CODE").equals("490")) {
        return "ZVV Klassenwechsel";
      } else {
        return "Z-Pass Klassenwechsel";
      }
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_zuerich_card) {
      return "";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_9uhr_ticket) {
      return "9-Uhr-Tagespass";
    } else if (originalNovaOrder.getProductType() == ProductGroup.zvv_albis_daycard) {
      return "";
    } else {
      // The remaining groups are labelled by duration: 24 hours, one day, or otherwise a single
      // ticket.
      if (originalNovaOrder.getDuration() == NovaOffer.Duration2.TwentyFourHours) {
        return activity.getString(R.string.ticket_24h);
      } else if (originalNovaOrder.getDuration() == NovaOffer.Duration2.OneDay) {
        return "Tageskarte";
      } else {
        return "Einzelbillett";
      }
    }
  }

  /**
   * Zone text for the decoding branch of the card. A regular ticket with an origin shows the two
   * stop names on two lines, joined by " −\n"; outside network 490, an all-zones ticket shows just
   * "Alle Zonen". A "2 Zonen" extension ticket shows "1-2 Zonen". Types not listed return an empty
   * string.
   */
  public static String getTicketZones(Activity activity, final Operation decoded) {
    Product product = decoded.getProduct();

    if (product.getType() == Product.ProductType.regular_ticket) {
      if (decoded.getDidokFrom() == null) {
        if (decoded.getZones().equals("110")) {
          return activity.getString(R.string.ticket_zone_110_ticket);
        } else if (decoded.getZones().equals("120")) {
          return activity.getString(R.string.ticket_zone_120_ticket);
        } else if (decoded.getZones().equals("ALLE ZONEN")) {
          return "Alle Zonen ZVV";
        } else {
          Logger2.logError("theoretically never happens - " + decoded);
          return decoded.getZones();
        }
      } else {
        if (decoded.getProduct().getNetwork() != 490 && decoded.getZones().equals("ALLE ZONEN")) {
          return "Alle Zonen";
        } else {
          String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), "");
          String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokTo()), "");
          return from + " −\n" + to;
        }
      }
    } else if (product.getType() == Product.ProductType.kurzstrecke) {
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), "");

      return "Kurzstrecke\nAb " + from;
    } else if (product.getType() == Product.ProductType.lokalnetz) {
      return "Lokalnetz " + decoded.getZones();
    } else if (product.getType() == Product.ProductType.nachtzuschlag || product.getType() == Product.ProductType.seezuschlag) {
      return ""; // will not be rendered by general code, given special handling above
    } else if (product.getType() == Product.ProductType.anschluss_ticket) {
      if (decoded.getZones().equals("2 Zonen")) {
        return "1-2 Zonen";
      } else {
        return decoded.getZones();
      }
    } else if (product.getType() == Product.ProductType.klassen_wechsel) {
      // For class changes, all zones use the resource text. Network 490 rewrites "2 Zonen" as "1-2
      // Zonen", and other networks show the zones unchanged.
      if (decoded.getZones().equals("ALLE ZONEN")) {
        return activity.getString(R.string.ticket_zone_alle);
      } else if (product.getNetwork() == 490) {
        if (decoded.getZones().equals("2 Zonen")) {
          return "1-2 Zonen";
        } else {
          return decoded.getZones();
        }
      } else {
        return decoded.getZones();
      }
    }

    return "";
  }

  /**
   * Single-line variant of getTicketZones. Stops are joined by " − ", all-zones tickets are named
   * with their network, and class changes always show origin to destination. Types not listed are
   * logged and return an empty string.
   */
  public static String getTicketZoneText(Activity activity, final Operation decoded) {
    Product product = decoded.getProduct();
    if (product.getType() == Product.ProductType.regular_ticket) {
      if (decoded.getDidokFrom() == null) {
        if (decoded.getZones().equals("110")) {
          return activity.getString(R.string.ticket_zone_110_ticket);
        } else if (decoded.getZones().equals("120")) {
          return activity.getString(R.string.ticket_zone_120_ticket);
        } else if (decoded.getZones().equals("ALLE ZONEN")) {
          return "Alle Zonen ZVV";
        } else {
          return decoded.getZones();
        }
      } else {
        if (decoded.getProduct().getNetwork() == 490 && decoded.getZones().equals("ALLE ZONEN")) {
          return "Alle Zonen ZVV";
        } else if (decoded.getProduct().getNetwork() != 490 && decoded.getZones().equals("ALLE ZONEN")) {
          return "Alle Zonen " + Util.getNetworkName(decoded.getProduct().getNetwork());
        } else {
          String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), "");
          String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokTo()), "");
          return from + " − " + to;
        }
      }
    } else if (product.getType() == Product.ProductType.kurzstrecke) {
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), "");

      return "Kurzstrecke\nAb " + from;
    } else if (product.getType() == Product.ProductType.lokalnetz) {
      return "Lokalnetz " + decoded.getZones();
    } else if (product.getType() == Product.ProductType.nachtzuschlag || product.getType() == Product.ProductType.seezuschlag) {
      return "";
    } else if (product.getType() == Product.ProductType.anschluss_ticket) {
      if (decoded.getZones().equals("2 Zonen")) {
        return "1-2 Zonen";
      } else {
        return decoded.getZones();
      }
    } else if (product.getType() == Product.ProductType.klassen_wechsel) {
      String from = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokFrom()), "");
      String to = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(activity, decoded.getDidokTo()), "");
      return from + " − " + to;
    }

    // this should never happen
    Logger2.logError("theoretically never happens - " + decoded);
    return "";
  }


  /**
   * Type is checked before duration: surcharges, extension tickets and class changes are named by
   * type whatever their duration. Others are named by duration, falling back to a single ticket.
   */
  public static String getTicketTypeName(Activity activity, final Operation decoded) {
    return decoded.getProduct().getType() == Product.ProductType.seezuschlag ? "ZSG-Schiffszuschlag" :
        decoded.getProduct().getType() == Product.ProductType.nachtzuschlag ? "Nachtzuschlag" :
            decoded.getProduct().getType() == Product.ProductType.anschluss_ticket ? "Anschlussbillett ZVV" :
                decoded.getProduct().getType() == Product.ProductType.klassen_wechsel ? "Klassenwechsel" :
                    decoded.getProduct().getDuration() == Product.Duration2._24_hours ? activity.getString(R.string.ticket_24h) :
                        decoded.getProduct().getDuration() == Product.Duration2._9_uhr_pass ? "9-Uhr-Tagespass" :
                            decoded.getProduct().getDuration() == Product.Duration2.until_next_5am ?
                                "Tageskarte" :
                                "Einzelbillett";
  }

  /**
   * Zero cost selects the multi-card labels; for example, a zero-cost ticket lasting until the
   * next 5 am gives "Multi-Tageskarte". That branch has no extension-ticket case, so a zero-cost
   * extension ticket is named by its duration. Paid class changes are split by network 490.
   */
  public static String getTicketLabel(Activity activity, final Operation decoded) {
    return decoded.getProduct().getCost() == 0 ?
        (decoded.getProduct().getType() == Product.ProductType.seezuschlag ? "Multikarte ZSG-Schiffszuschlag" :
            decoded.getProduct().getType() == Product.ProductType.nachtzuschlag ? "Multikarte Nachtzuschlag" :
                decoded.getProduct().getType() == Product.ProductType.klassen_wechsel ? "Multikarte Klassenwechsel" :
                    decoded.getProduct().getDuration() == Product.Duration2._24_hours ? activity.getString(R.string.multicard_24h) :
                        decoded.getProduct().getDuration() == Product.Duration2._9_uhr_pass ? "Multikarte 9-Uhr-Tagespass" :
                            decoded.getProduct().getDuration() == Product.Duration2.until_next_5am ? "Multi-Tageskarte" :
                                "Mehrfahrtenkarte") :

        (decoded.getProduct().getType() == Product.ProductType.seezuschlag ? "ZSG-Schiffszuschlag" :
            decoded.getProduct().getType() == Product.ProductType.nachtzuschlag ? "Nachtzuschlag" :
                decoded.getProduct().getType() == Product.ProductType.anschluss_ticket ? "Anschlussbillett ZVV" :
                    decoded.getProduct().getType() == Product.ProductType.klassen_wechsel ? (
                        decoded.getProduct().getNetwork() == 490 ? "ZVV Klassenwechsel" : "Z-Pass Klassenwechsel") :
                        decoded.getProduct().getDuration() == Product.Duration2._24_hours ? activity.getString(R.string.ticket_24h) :
                            decoded.getProduct().getDuration() == Product.Duration2._9_uhr_pass ? "9-Uhr-Tagespass" :
                                decoded.getProduct().getDuration() == Product.Duration2.until_next_5am ?
                                    "Tageskarte" :
                                    "Einzelbillett");
  }

  /**
   * A ticket whose id is "WHITE LISTED" gets a refusal dialog. Others get a yes/cancel dialog
   * whose yes starts the refund. LEISTUNG_ID must be present, because equals is called on it.
   */
  private void confirmRefund(TicketData2 ticket) {
    if (ticket.novaAttributes.get("LEISTUNG_ID").equals("WHITE LISTED")) {
      Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Cannot refund a whitelisted ticket"));
    } else {
      Util.setDialog(activity, CommonUtils.showSequenceDialog(activity,
              activity.getString(R.string.ticket_refund_really), "Ja", () -> performRefund(ticket), "Abbrechen", null));
    }
  }

  /**
   * Creates the list and holders that RefundThread fills on its worker thread and
   * RefundResultRunnable reads on the UI thread. It also shows the progress dialog that
   * RefundResultRunnable dismisses.
   */
  private void startRefund(TicketData2 ticket) {
    final ArrayList availableOffers = new ArrayList<NovaSavOffer>();
    final DataHolder<String> referenceHolder = new DataHolder<>();
    final DataHolder<String> errorMessage = new DataHolder<>();

    final AlertDialog fetchOffers = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait));

    new RefundThread(this, availableOffers, referenceHolder, errorMessage, ticket, fetchOffers).start();
  }

  /**
   * Each call replaces refreshThread, and a loop runs only while the field still refers to it. So
   * stopRefresh or a new start ends an old loop after its current sleep. refreshRows is posted to
   * the UI thread every 500 ms.
   */
  private void startRefreshTimer() {
    refreshThread = new Thread() {
      public void run() {
        while (refreshThread == this) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              refreshRows();
            }
          });
          // An interrupt only cuts the sleep short; the loop goes on while it is still the current
          // one.
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
            Logger2.logDebug("interrupted");
          }
        }
      }
    };
    refreshThread.start();
  }

  /**
   * Updates every row's clock line and validity banner from the corrected clock. It is called once
   * per bind and again on every refresh tick.
   */
  public void refreshRows() {
    for (TicketRowViews row : ticketRows) {
      if (row instanceof TicketRow) {
        TicketRow row1 = (TicketRow)row;

        // A known time shift means the corrected clock is used. Without one, the elapsed counter
        // is suppressed and validity shows as unknown.
        boolean deviceTimeCorrect = Util.getTimeShift() != null;
        long now = Util.getCurrentTimeMillis();
        // If the ticket's date lies after the corrected now, the device clock is used for now
        // instead.
        if (((long)row1.ticket.getDate()) * 1000 > now) {
          now = System.currentTimeMillis();
        }
        long timePassed = now - row1.purchaseTime;
        // Hundredths of the current second, from 0 to 99; at 50 or above the colons are
        // recoloured. With the 500 ms refresh this switches roughly every tick; for example, 730
        // ms gives 73.
        int offset = (int) (System.currentTimeMillis() % 1000) / 10;

        // For the first two minutes after purchase, an elapsed counter replaces the clock. For
        // example, 75 s shows "01:15" with the minutes suffix, since it is past one minute.
        if (timePassed < CommonUtils.parseDuration("2m") && deviceTimeCorrect) {
          CharSequence text = activity.getString(R.string.ticket_recent_1) + " " + minuteSecondFormat.format(new Date(timePassed)) + " "
                  + (timePassed < CommonUtils.parseDuration("1m") ? activity.getString(R.string.ticket_recent_2s) :
                  activity.getString(R.string.ticket_recent_2m));
          // The text is built from strings, so the cast to String holds before the colons are
          // wrapped in font tags.
          row1.timeRecentView.setText(offset > 50 ? Html.fromHtml(((String)text).replaceAll(":", "<font color='#ffffff'>:</font>")) : text);
          row1.timeRecentView.setVisibility(View.VISIBLE);
          row1.timeView.setVisibility(View.INVISIBLE);
        } else {
          if (offset >= 50) {
            row1.timeView.setText(Html.fromHtml(timeFormat.format(new Date(now)).replaceAll(":", "<font color='#ffffff'>:</font>")));
          } else {
            row1.timeView.setText(timeFormat.format(new Date(now)));
          }
          row1.timeRecentView.setVisibility(View.INVISIBLE);
          row1.timeView.setVisibility(View.VISIBLE);
        }

        // Banner order: unknown clock, not yet valid, valid, expired. If the end equals now
        // exactly, no branch matches and the banner keeps its previous state.
        String validFromDate = dateFormat.format(row1.ticket.getStartMillis(activity));
        String validFromTime = hourMinuteFormat.format(row1.ticket.getStartMillis(activity));
        String validUntilDate = dateFormat.format(row1.ticket.getEndMillis(activity));
        String validUntilTime = hourMinuteFormat.format(row1.ticket.getEndMillis(activity));
        if (!deviceTimeCorrect) {
          row1.validityView.setText("Unbekannte Gültigkeit");
          row1.validityView.setBackgroundColor(Color.parseColor("#777777"));
        } else if (row1.ticket.getStartMillis(activity) > now) {
          row1.validityView.setText("Gültig am " + validFromDate + " ab " + validFromTime + " Uhr");
          row1.validityView.setBackgroundColor(Color.parseColor("#f9a825"));
        } else if (row1.ticket.getEndMillis(activity) > now) {
          row1.validityView.setText("Gültig bis " + validUntilDate + " um " + validUntilTime + " Uhr");
          row1.validityView.setBackgroundColor(Color.parseColor("#239c46"));
        } else if (row1.ticket.getEndMillis(activity) < now) {
          row1.validityView.setText("Abgelaufen am " + validUntilDate + " um " + validUntilTime + " Uhr");
          // Among TicketRow states, only the expired state changes the text size.
          row1.validityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
          row1.validityView.setBackgroundColor(Color.parseColor("#e2000f"));
        }
      } else {
        // Rows that are not TicketRow are MulticardRow, the only other subclass ever added.
        MulticardRow row1 = (MulticardRow)row;

        boolean deviceTimeCorrect = Util.getTimeShift() != null;
        long now = Util.getCurrentTimeMillis();
        // Elapsed time here counts from when the ticket was received, not from purchase.
        long timePassed = now - row1.receptionDate;
        int offset = (int) (System.currentTimeMillis() % 1000) / 10;

        if (timePassed < CommonUtils.parseDuration("2m") && deviceTimeCorrect) {
          CharSequence text = activity.getString(R.string.ticket_recent_1) + " " + minuteSecondFormat.format(new Date(timePassed)) + " "
                  + (timePassed < CommonUtils.parseDuration("1m") ? activity.getString(R.string.ticket_recent_2s) :
                  activity.getString(R.string.ticket_recent_2m));
          row1.timeRecentView.setText(offset > 50 ? Html.fromHtml(((String)text).replaceAll(":", "<font color='#ffffff'>:</font>")) : text);
          row1.timeRecentView.setVisibility(View.VISIBLE);
          row1.timeView.setVisibility(View.INVISIBLE);
        } else {
          if (offset >= 50) {
            row1.timeView.setText(Html.fromHtml(timeFormat.format(new Date(now)).replaceAll(":", "<font color='#ffffff'>:</font>")));
          } else {
            row1.timeView.setText(timeFormat.format(new Date(now)));
          }
          row1.timeRecentView.setVisibility(View.INVISIBLE);
          row1.timeView.setVisibility(View.VISIBLE);
        }

        // Both bounds use the date-and-time pattern "dd.MM.yy, HH:mm".
        String validFromDateTime = dateTimeFormat.format(row1.startTime);
        String validUntilDateTime = dateTimeFormat.format(row1.endTime);

        // A recorded refund takes priority over every clock state, including an unknown clock, and
        // hides the clock.
        if (row1.refundDate != null) {
          row1.validityView.setText("Erstattet am " + row1.refundDate);
          row1.validityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.f);
          row1.validityView.setBackgroundColor(Color.parseColor("#e2000f"));
          row1.timeView.setVisibility(View.INVISIBLE);
        } else if (!deviceTimeCorrect) {
          row1.validityView.setText("Unbekannte Gültigkeit");
          row1.validityView.setBackgroundColor(Color.parseColor("#777777"));
        } else if (row1.startTime > now) {
          row1.validityView.setText("Gültig: " + validFromDateTime + " - " + validUntilDateTime);
          row1.validityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
          row1.validityView.setBackgroundColor(Color.parseColor("#f9a825"));
        } else if (row1.endTime > now) {
          row1.validityView.setText("Gültig: " + validFromDateTime + " - " + validUntilDateTime);
          row1.validityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
          row1.validityView.setBackgroundColor(Color.parseColor("#239c46"));
          // hideButtonPending hides the refund button once, the first time validity has begun, and
          // is then cleared.
          if (row1.hideButtonPending) {
            row1.refundButton.setVisibility(View.GONE);
            row1.hideButtonPending = false;
          }
        } else {
          row1.validityView.setText("Abgelaufen am " + validUntilDateTime);
          row1.validityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.f);
          row1.validityView.setBackgroundColor(Color.parseColor("#e2000f"));
          row1.timeView.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Tickets with a multi-card transaction token use the multi-card layout; all others go through
   * fillNovaTicketView.
   */
  public void bindTicket(View container, TicketData2 ticket) {
    if (ticket.fromMulticardTransactionAccessToken != null) {
      fillMulticardTicketView(container, ticket);
    } else {
      fillNovaTicketView(container, ticket);
    }
  }

  /**
   * Clearing the field makes the running loop exit after its current sleep; the thread is not
   * interrupted.
   */
  public void stopRefresh() {
    refreshThread = null;
  }

  public void startRefresh() {
    startRefreshTimer();
  }

  /**
   * Views a row updates. refundButton is set only by MulticardRow.
   */
  public static class TicketRowViews {
    public TextView timeRecentView;
    public TextView timeView;
    public TextView validityView;
    public Button refundButton;
  }

  /**
   * Start and end times are epoch milliseconds compared with the corrected now. refundDate is
   * shown as it stands when non-null.
   */
  public static class MulticardRow extends TicketRowViews {
    public long startTime, endTime;
    public long receptionDate;
    public boolean hideButtonPending;
    public String refundDate;

    public MulticardRow(long startTime, long endTime, TextView recentView, TextView nowView, TextView validityView, Button refundButton, long receptionDate, boolean hideButtonPending, String refundDate) {
      this.startTime = startTime; this.endTime = endTime; timeRecentView = recentView; timeView = nowView;
      this.validityView = validityView; this.refundButton = refundButton; this.receptionDate = receptionDate;
      this.hideButtonPending = hideButtonPending; this.refundDate = refundDate;
    }
  }
  /**
   * purchaseTime is in milliseconds, and ticket supplies the validity start and end.
   */
  public static class TicketRow extends TicketRowViews {
    public long purchaseTime;
    public Operation ticket;

    public TicketRow(long purchaseTime, TextView recentView, TextView nowView, TextView validityView, Operation ticket) {
      this.purchaseTime = purchaseTime; timeRecentView = recentView; timeView = nowView; this.validityView = validityView; this.ticket = ticket;
    }
  }

}
