/*
 * Holds the parameters of a ticket order and converts them to and from JSON text. One constructor
 * takes travelers, validity times and stop data; another takes a product group and zones and
 * starts both traveler lists empty; the remaining fields come through setters. toJson writes each
 * field under a fixed key, nesting travelers as their own JSON and enums as text, and the String
 * constructor reads the same keys back, so the two must change together. Instances are also
 * Serializable for Java serialization.
 */
package mnc.android.zvvticket.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.model.NovaOffer.Duration2;
import mnc.android.zvvticket.model.NovaOffer.TicketClass;
import mnc.android.zvvticket.util.JsonRepresentable;
import mnc.android.zvvticket.util.JsonUtil;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Traveler;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class NovaOrder implements Serializable, JsonRepresentable {
    private static final long serialVersionUID = 0L;
    private Traveler accompanyingTraveler;
    private int accompaniedTravelersAmount;
    private List<Traveler> fullPriceTravelers;
    private List<Traveler> reducedPriceTravelers;
    /**
     * Boxed so it can be absent; setValidFrom takes a primitive and so always stores a value.
     */
    private Long validFrom;
    private Long validReturn;
    private String cityStart;
    private String cityEnd;
    private Integer didokFrom;
    private Integer didokTo;
    private String zones;
    private ProductGroup productType;
    private Duration2 duration;
    private TicketClass klass;
    private Integer priceLevel;

    /**
     * Stores the caller's lists themselves, not copies, so later changes to them show up in this
     * order; productType, zones, duration, klass and priceLevel stay null.
     */
    public NovaOrder(
            Traveler accompanyingTraveler,
            int accompaniedTravelersAmount,
            List<Traveler> fullPriceTravelers,
            List<Traveler> reducedPriceTravelers,
            Long validFrom,
            Long validReturn,
            Integer didokFrom,
            Integer didokTo,
            String cityStart,
            String cityEnd) {
        this.accompanyingTraveler = accompanyingTraveler;
        this.accompaniedTravelersAmount = accompaniedTravelersAmount;
        this.fullPriceTravelers = fullPriceTravelers;
        this.reducedPriceTravelers = reducedPriceTravelers;
        this.validFrom = validFrom;
        this.validReturn = validReturn;
        this.didokFrom = didokFrom;
        this.didokTo = didokTo;
        this.cityStart = cityStart;
        this.cityEnd = cityEnd;
    }

    /**
     * Starts with empty traveler lists, so toJson always writes both arrays for orders built here;
     * the traveler amount stays 0 and the validity times stay null.
     */
    public NovaOrder(ProductGroup productGroup, String zones) {
        this.fullPriceTravelers = new ArrayList<>();
        this.reducedPriceTravelers = new ArrayList<>();
        this.productType = productGroup;
        this.zones = zones;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null traveler is left out of the JSON entirely, and the String constructor's has
            // check then leaves the field null.
            if (accompanyingTraveler != null)
                json.put("accompanyingTraveler", accompanyingTraveler.toJson());
            // Always written, which the String constructor depends on because it reads this key
            // with getInt and fails without it.
            json.put("accompaniedTravelersAmount", accompaniedTravelersAmount);
            if (fullPriceTravelers != null)
                json.put("fullPriceTravelers", JsonUtil.toJsonArray(fullPriceTravelers));
            if (reducedPriceTravelers != null)
                json.put("reducedPriceTravelers", JsonUtil.toJsonArray(reducedPriceTravelers));
            // Putting a null value removes the key under org.json, so absent validity times,
            // cities, stop numbers, zones and price level do not appear in the output.
            json.put("validFrom", validFrom);
            json.put("validReturn", validReturn);
            json.put("cityStart", cityStart);
            json.put("cityEnd", cityEnd);
            json.put("didokFrom", didokFrom);
            json.put("didokTo", didokTo);
            json.put("zones", zones);
            // Enum values go out as their toString text and come back through JsonUtil.getEnum
            // with the matching enum class.
            if (productType != null)
                json.put("productType", productType.toString());
            if (duration != null)
                json.put("duration", duration.toString());
            // Written under "class" rather than the field name, and the String constructor reads
            // the same key.
            if (klass != null)
                json.put("class", klass.toString());
            json.put("priceLevel", priceLevel);
            return JSONObjectInstrumentation.toString(json);
        } catch (JSONException e) {
            Logger2.log("failed representing: " + e);
            // Returns null on failure, while the String constructor throws instead, so callers of
            // each must handle failure differently.
            return null;
        }
    }

    /**
     * Rebuilds an order from toJson output. Any JSONException, including a missing
     * accompaniedTravelersAmount, is logged and rethrown as IllegalArgumentException, so callers
     * never get a partly built order.
     */
    public NovaOrder(String represented) {
        JSONObject json;
        try {
            json = new JSONObject(represented);
            if (json.has("accompanyingTraveler"))
                this.accompanyingTraveler = new Traveler(json.getString("accompanyingTraveler"));
            this.accompaniedTravelersAmount = json.getInt("accompaniedTravelersAmount");
            // When the key is missing the list stays null, unlike the product-group constructor,
            // which starts with empty lists; getFullPriceTravelers can then return null.
            if (json.has("fullPriceTravelers"))
                this.fullPriceTravelers = JsonUtil.getList(json.getString("fullPriceTravelers"), new JsonUtil.ElementCreator<Traveler>() {
                    @Override
                    public Traveler create(String elementRepresentation) {
                        return new Traveler(elementRepresentation);
                    }
                });
            if (json.has("reducedPriceTravelers"))
                this.reducedPriceTravelers = JsonUtil.getList(json.getString("reducedPriceTravelers"), new JsonUtil.ElementCreator<Traveler>() {
                    @Override
                    public Traveler create(String elementRepresentation) {
                        return new Traveler(elementRepresentation);
                    }
                });
            this.validFrom = JsonUtil.getLong(json, "validFrom");
            this.validReturn = JsonUtil.getLong(json, "validReturn");
            this.cityStart = JsonUtil.getString(json, "cityStart");
            this.cityEnd = JsonUtil.getString(json, "cityEnd");
            this.didokFrom = JsonUtil.getInteger(json, "didokFrom");
            this.didokTo = JsonUtil.getInteger(json, "didokTo");
            this.zones = JsonUtil.getString(json, "zones");
            this.productType = JsonUtil.getEnum(json, "productType", ProductGroup.class);
            this.duration = JsonUtil.getEnum(json, "duration", Duration2.class);
            this.klass = JsonUtil.getEnum(json, "class", TicketClass.class);
            this.priceLevel = JsonUtil.getInteger(json, "priceLevel");
        } catch (JSONException e) {
            Logger2.log("failed unrepresenting: " + e + " input was: " + represented);
            throw new IllegalArgumentException(e);
        }
    }

    public int getAccompaniedTravelersAmount() {
        return accompaniedTravelersAmount;
    }

    public Traveler getAccompanyingTraveler() {
        return accompanyingTraveler;
    }

    public String getCityEnd() {
        return cityEnd;
    }

    public String getCityStart() {
        return cityStart;
    }

    public Integer getDidokFrom() {
        return didokFrom;
    }

    public Integer getDidokTo() {
        return didokTo;
    }

    public Duration2 getDuration() {
        return duration;
    }

    public List<Traveler> getFullPriceTravelers() {
        return fullPriceTravelers;
    }

    public TicketClass getKlass() {
        return klass;
    }

    public Integer getPriceLevel() {
        return priceLevel;
    }

    public ProductGroup getProductType() {
        return productType;
    }

    public List<Traveler> getReducedPriceTravelers() {
        return reducedPriceTravelers;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public Long getValidReturn() {
        return validReturn;
    }

    public String getZones() {
        return zones;
    }

    public void setCityEnd(String cityEnd) {
        this.cityEnd = cityEnd;
    }

    public void setCityStart(String cityStart) {
        this.cityStart = cityStart;
    }

    public void setDidokFrom(Integer didokFrom) {
        this.didokFrom = didokFrom;
    }

    public void setDidokTo(Integer didokTo) {
        this.didokTo = didokTo;
    }

    @Override
    public String toString() {
        return "NovaOrder [accompanyingTraveler=" + accompanyingTraveler
                + ", accompaniedTravelersAmount=" + accompaniedTravelersAmount
                + ", fullPriceTravelers=" + fullPriceTravelers
                + ", reducedPriceTravelers=" + reducedPriceTravelers
                + ", validFrom=" + validFrom
                + ", validReturn=" + validReturn
                + ", cityStart=" + cityStart
                + ", cityEnd=" + cityEnd
                + ", didokFrom=" + didokFrom
                + ", didokTo=" + didokTo
                + ", zones=" + zones
                + ", productType=" + productType
                + ", duration=" + duration
                + ", class=" + klass
                + ", priceLevel=" + priceLevel
                + "]";
    }

    public void setDuration(Duration2 duration) {
        this.duration = duration;
    }

    public void setKlass(TicketClass klass) {
        this.klass = klass;
    }

    public void setPriceLevel(Integer priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setProductType(ProductGroup productType) {
        this.productType = productType;
    }

    /**
     * The primitive argument is autoboxed, so validFrom cannot be set back to null through this
     * setter.
     */
    public void setValidFrom(long value) {
        this.validFrom = value;
    }
}
