/*
 * Holds one purchased ticket together with its order data, API parameters and attribute map, and
 * persists it as a JSON string. One constructor takes a ticket string with an order and product
 * list; another takes a secret, an order and a product type. The string constructor rebuilds
 * either form from toJson output. The remaining methods derive labels, dates and limits mostly
 * from novaAttributes keys; the start date falls back to decoding the ticket string when one is
 * stored.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.content.Context;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.model.TicketDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TicketRecord implements Serializable, JsonRepresentable {
    private static final long serialVersionUID = 0L;

    public List<TicketData2> tickets = new ArrayList<TicketData2>();
    /**
     * Persisted as comma-separated integers; canAddMore counts these together with tickets.
     */
    public List<Integer> oldTickets = new ArrayList<Integer>();
    public String ticket;
    public String transactionAccessToken;
    public String secret;
    public Map<String, String> apiParameters;
    public Operation originalOrder;
    public List<Product> originalProducts;
    public Integer lastDidokFrom;
    public String lastLokalnetz;
    /**
     * Starts as an empty map so lookups work without a null check; the JSON constructor replaces
     * it only when a non-null "nova" value exists.
     */
    public Map<String, String> novaAttributes = new HashMap<String, String>();
    public ProductType originalNovaProduct;
    public NovaOrder originalNovaOrder;
    public boolean canceled = false;
    public boolean removed = false;

    public static Date getCutoffDate() {
        return Util.dateFromFields(2019, Calendar.DECEMBER, 15);
    }

    public TicketRecord(String ticket, String transactionAccessToken, Operation originalOrder, List<Product> originalProducts, Map<String, String> apiParameters) {
        super();
        this.ticket = ticket;
        this.transactionAccessToken = transactionAccessToken;
        this.originalOrder = originalOrder;
        this.originalProducts = originalProducts;
        this.apiParameters = apiParameters;
    }

    /**
     * Leaves ticket, originalOrder and originalProducts null, so getValidFrom takes the start date
     * from the attribute map instead.
     */
    public TicketRecord(String transactionAccessToken, String secret, NovaOrder originalNovaOrder, ProductType originalNovaProduct, Map<String, String> apiParameters) {
        this.transactionAccessToken = transactionAccessToken;
        this.secret = secret;
        this.originalNovaOrder = originalNovaOrder;
        this.originalNovaProduct = originalNovaProduct;
        this.apiParameters = apiParameters;
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public String toJson() {
        // Maps and nested objects are stored as JSON strings rather than nested objects, which is
        // why the string constructor reads them with getString and parses them again. Putting a
        // null value removes the key in org.json, so a null secret, ticket or lastDidokFrom is
        // simply left out.
        JSONObject json = new JSONObject();
        try {
            json.put("ticket", this.ticket);
            json.put("transactionAccessToken", this.transactionAccessToken);
            json.put("secret", this.secret);
            if (apiParameters != null) {
                json.put("apiParameters", JSONObjectInstrumentation.toString(new JSONObject(apiParameters)));
            }
            if (originalOrder != null) {
                json.put("originalOrder", originalOrder.toJson());
            }
            if (originalProducts != null) {
                json.put("originalProducts", JsonUtil.listToJson(originalProducts));
            }
            json.put("tickets", JsonUtil.listToJson(this.tickets));
            json.put("oldTickets", CommonUtils.join(oldTickets, ","));
            json.put("lastDidokFrom", lastDidokFrom);
            json.put("lastLokalnetz", lastLokalnetz);
            if (this.novaAttributes != null) {
                json.put("nova", JSONObjectInstrumentation.toString(new JSONObject(this.novaAttributes)));
            }
            if (this.originalNovaProduct != null) {
                json.put("originalNovaProduct", this.originalNovaProduct.toString());
            }
            if (this.originalNovaOrder != null) {
                json.put("originalNovaOrder", this.originalNovaOrder.toJson());
            }
            json.put("canceled", this.canceled);
            json.put("removed", this.removed);
            return JSONObjectInstrumentation.toString(json);

        } catch (JSONException e) {
            // Failure is logged and null is returned instead of throwing, so callers of toJson and
            // toString must handle null.
            Logger2.error("failed representing: " + e);
            return null;
        }
    }

    /**
     * Optional keys are checked with has or isNull before they are read. tickets, oldTickets,
     * canceled and removed must be present. A missing required key or any other JSONException is
     * rethrown as IllegalArgumentException.
     */
    public TicketRecord(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.ticket = JsonUtil.getStringOrNull(object, "ticket");
            this.transactionAccessToken = JsonUtil.getStringOrNull(object, "transactionAccessToken");
            this.secret = JsonUtil.getStringOrNull(object, "secret");
            if (object.has("apiParameters")) {
                this.apiParameters = JsonUtil.getStringMap(object, "apiParameters");
            }
            if (object.has("originalOrder")) {
                originalOrder = new Operation(object.getString("originalOrder"));
            }
            if (object.has("originalProducts")) {
                this.originalProducts = JsonUtil.parseList(object.getString("originalProducts"), new JsonUtil.ElementCreator<Product>() {

                    @Override
                    public Product create(String element) {
                        return new Product(element);
                    }
                });
            }
            this.tickets = JsonUtil.parseList(object.getString("tickets"), new JsonUtil.ElementCreator<TicketData2>() {

                @Override
                public TicketData2 create(String element) {
                    return new TicketData2(element);
                }
            });
            // Splits the stored string on commas and parses each part as an int. A non-numeric
            // part raises NumberFormatException, which the JSONException handler does not catch.
            this.oldTickets = CommonUtils.mapList(
                    Arrays.asList(CommonUtils.splitKeepTrailing(object.getString("oldTickets"), ",")),
                    new CommonUtils.ItemMapper<String, Integer>() {

                        @Override
                        public Integer map(String from) {
                            return Integer.parseInt(from);
                        }
                    });
            this.lastDidokFrom = JsonUtil.getIntegerOrNull(object, "lastDidokFrom");
            this.lastLokalnetz = JsonUtil.getStringOrNull(object, "lastLokalnetz");
            // isNull is also true when the key is missing, so records without attributes keep the
            // empty default map.
            if (!object.isNull("nova")) {
                this.novaAttributes = JsonUtil.getStringMap(object, "nova");
            }
            this.originalNovaProduct = JsonUtil.getEnumOrNull(object, "originalNovaProduct", ProductType.class);
            if (object.has("originalNovaOrder")) {
                this.originalNovaOrder = new NovaOrder(object.getString("originalNovaOrder"));
            }
            this.canceled = object.getBoolean("canceled");
            this.removed = object.getBoolean("removed");
        } catch (JSONException e) {
            Logger2.error("failed unrepresenting: " + e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null when the key is missing or its text does not parse with Util.isoDateFormat; a
     * parse error is only logged.
     */
    public Date getExpirationDate() {
        if (novaAttributes.containsKey("MNC_TICKET_INFO_EXPIRATION_DATE")) {
            try {
                return Util.isoDateFormat.parse(novaAttributes.get("MNC_TICKET_INFO_EXPIRATION_DATE"));
            } catch (ParseException e) {
                Logger2.debug("woops: " + e);
            }
        }
        return null;
    }

    /**
     * Checks run in a fixed order. The short-distance and local-network subtypes win first; after
     * that, product groups choose between an all-zones text, the stop-to-stop label and a zone
     * string resource. MNC_TICKET_INFO_PRODUCT_TYPE must be present, and the multicard branches
     * also read MNC_TICKET_INFO_ZONES without a null check.
     */
    public String getZoneLabel(Activity ctx) {
        String didokFrom = novaAttributes.get("MNC_TICKET_INFO_DIDOK_FROM");
        String didokTo = novaAttributes.get("MNC_TICKET_INFO_DIDOK_TO");
        String didokLabel = null;
        // Needs both stop ids. Each id is parsed as an int and looked up in StopDatabaseHelper,
        // with "" passed to CommonUtils.defaultIfEmpty for each name. The two names are joined by
        // " −" and a line break.
        if (didokFrom != null && didokTo != null) {
            didokLabel = CommonUtils.defaultIfEmpty(StopDatabaseHelper.getNovaStopName(
                    ctx,
                    Integer.parseInt(didokFrom)), "") + " −\n"
                    + CommonUtils.defaultIfEmpty(StopDatabaseHelper.getNovaStopName(ctx, Integer.parseInt(didokTo)), "");
        }
        String productType = novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE");
        String subType = novaAttributes.get("MNC_TICKET_INFO_SUBTYPE");
        if ("kurzstrecke".equals(subType)) {
            return "Kurzstrecke";
        }
        if (subType != null && subType.startsWith("lokalnetz")) {
            return "Lokalnetz";
        }
        if (productType.equals(ProductGroup.multicard_zvv_9uhr.name())) {
            return "Alle Zonen ZVV";
        }
        if (productType.equals(ProductGroup.multicard_zvv.name())
                || productType.equals(ProductGroup.multicard_zvv_zpass.name())) {
            // With a start stop, the route label is returned unless zones are "all" and the owner
            // code differs from "490". If only the start stop is known, that label is null.
            if (didokFrom != null) {
                if (novaAttributes.get("MNC_TICKET_INFO_ZONES").equals("all") &&
                        !novaAttributes.get("LEISTUNG_TARIFOWNER_CODE").equals("490")) {
                    return "Alle Zonen*";
                }
                return didokLabel;
            }
            if (novaAttributes.get("MNC_TICKET_INFO_ZONES").equals("110")) {
                return ctx.getString(R.string.multicard_or_ticket_from_multicard_zone_110);
            }
            if (novaAttributes.get("MNC_TICKET_INFO_ZONES").equals("120")) {
                return ctx.getString(R.string.multicard_or_ticket_from_multicard_zone_120);
            }
            if (novaAttributes.get("MNC_TICKET_INFO_ZONES").equals("all")) {
                return "Alle Zonen ZVV";
            }
            return null;
        }
        // Surcharge products get a zone label only for all zones with an owner code other than
        // "490"; every other case ends in null.
        if (productType.equals(ProductGroup.multicard_zvv_zpass_surcharge.name())
                && !novaAttributes.get("LEISTUNG_TARIFOWNER_CODE").equals("490")
                && novaAttributes.get("MNC_TICKET_INFO_ZONES").equals("all")) {
            return "Alle Zonen*";
        }
        return null;
    }

    /**
     * Surcharge products are labelled by owner code and then duration. For all other products, a
     * 24h duration is checked before the product number, which is checked before 1D, and the
     * multi-ride text is the fallback. MNC_TICKET_INFO_PRODUCT_TYPE and MNC_TICKET_INFO_DURATION
     * must be present.
     */
    public String getProductLabel(Activity ctx) {
        if (novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE")
                .equals(ProductGroup.multicard_zvv_zpass_surcharge.name())) {
            if (novaAttributes.get("LEISTUNG_TARIFOWNER_CODE").equals("490")) {
                if (novaAttributes.get("MNC_TICKET_INFO_DURATION").equals("24h")) {
                    return "Multikarte\nKlassenwechsel - 24 Std.";
                }
                return "Multikarte\nKlassenwechsel - Kurzzeit";
            } else {
                if (novaAttributes.get("MNC_TICKET_INFO_DURATION").equals("1D")) {
                    return "Multi-Klassenwechsel - Kalendertag";
                }
                return "Multi-Klassenwechsel - Kurzzeit";
            }

        }
        if (novaAttributes.get("MNC_TICKET_INFO_DURATION").equals("24h")) {
            return ctx.getString(R.string.multicard_24h);
        } else if (novaAttributes.get("LEISTUNG_PRODUKT_NUMMER").equals(String.valueOf(ProductType.multicard_zvv_9uhr.getProductNumber()))) {
            return "Multikarte 9-Uhr-Tagespass";
        } else if (novaAttributes.get("MNC_TICKET_INFO_DURATION").equals("1D")) {
            return "Multi-Tageskarte";
        } else {
            return "Mehrfahrtenkarte";
        }
    }

    /**
     * A stored ticket string takes priority, and its decoded start time is returned. Otherwise the
     * ISO first-validity day is tried, then a decimal epoch-millisecond value. Each failed parse
     * is logged and falls through, and null is returned when no source works.
     */
    public Date getValidFrom(Context ctx) {
        if (ticket != null) {
            return new Date(TicketDecoder.decode(ticket).getStartMillis(ctx));
        } else {
            if (novaAttributes.containsKey("LEISTUNG_NUTZUNG_ERSTERGELTUNGSTAG")) {
                String isoDate = novaAttributes.get("LEISTUNG_NUTZUNG_ERSTERGELTUNGSTAG");
                try {
                    return Util.isoDateFormat.parse(isoDate);
                } catch (ParseException e) {
                    Logger2.debug("woops: " + e);
                }
            }
            if (novaAttributes.containsKey("LEISTUNG_ENTWERTUNGSZEITRAUM_GUELTIGVON")) {
                String dateValue = novaAttributes.get("LEISTUNG_ENTWERTUNGSZEITRAUM_GUELTIGVON");
                try {
                    return new Date(Long.parseLong(dateValue));
                } catch (NumberFormatException e) {
                    Logger2.debug("woops: " + e);
                }
            }
        }
        Logger2.error("internal error, no valid from for " + transactionAccessToken);
        return null;
    }

    public boolean isExpired() {
        // A missing expiration date counts as not expired. The attribute is parsed twice: once for
        // the null check and once for the comparison.
        return getExpirationDate() != null
                && Util.getCurrentTimeMillis() > getExpirationDate().getTime();
    }

    /**
     * Requires a LEISTUNG_ID attribute and fewer than six old and current tickets combined. For
     * example, 2 old plus 3 current makes 5, which gives true; 2 plus 4 gives false.
     */
    public boolean canAddMore() {
        if (novaAttributes == null) {
            return false;
        }
        if (!novaAttributes.containsKey("LEISTUNG_ID")) {
            return false;
        }
        return oldTickets.size() + tickets.size() < 6;
    }
}
