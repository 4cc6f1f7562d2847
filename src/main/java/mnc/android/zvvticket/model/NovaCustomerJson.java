/*
 * Converts NovaCustomer objects to and from JSON text through one shared, stateless instance.
 * serialize reads each customer getter into a JSONObject, writing the birthdate as epoch
 * milliseconds, and renders it through the New Relic JSONObject instrumentation. deserialize
 * parses the text and fills a fresh NovaCustomer through its setters, using JsonUtil lookups under
 * the same keys. Both methods log a JSONException and return null instead of throwing.
 */
package mnc.android.zvvticket.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Date;

import mnc.android.zvvticket.util.JsonUtil;
import mnc.android.zvvticket.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class NovaCustomerJson {
    /**
     * The constructor is private, so callers reach serialize and deserialize only through this
     * field; the class has no fields of its own, so sharing it leaves no state to coordinate.
     */
    public static final NovaCustomerJson INSTANCE = new NovaCustomerJson();

    private NovaCustomerJson() {

    }

    public final String serialize(final NovaCustomer novaCustomer) {
        JSONObject represented = new JSONObject();

        try {
            represented.put("firstname", novaCustomer.getFirstname());
            represented.put("lastname", novaCustomer.getLastname());

            Date birthdate = novaCustomer.getBirthdate();
            // A null birthdate is passed to put as null, which under org.json removes the key, so
            // the output has no birthdate entry; any other null getter value is likewise left out.
            represented.put("birthdate", birthdate == null ? null : birthdate.getTime());

            represented.put("gender", novaCustomer.getGender());
            represented.put("street", novaCustomer.getStreet());
            represented.put("zip", novaCustomer.getZip());
            represented.put("city", novaCustomer.getCity());
            represented.put("country", novaCustomer.getCountry());
            represented.put("technicalId", novaCustomer.getTechnicalId());
            represented.put("hasValidHalffare", novaCustomer.hasValidHalffare());
            represented.put("swisspassValidity", novaCustomer.getSwisspassValidity());

            return JSONObjectInstrumentation.toString(represented);

        } catch (JSONException e) {
            Logger2.log("failed representing: " + e);
            // Callers must check for null here; only JSONException is caught, so a null
            // novaCustomer still throws NullPointerException from the first getter.
            return null;
        }
    }

    public final NovaCustomer deserialize(final String represented) {
        NovaCustomer ret = new NovaCustomer();
        try {
            // Text that is not a valid JSON object throws JSONException here, which sends control
            // to the catch block before any setter runs.
            JSONObject json = new JSONObject(represented);
            ret.setFirstname(JsonUtil.getString(json, "firstname"));
            ret.setLastname(JsonUtil.getString(json, "lastname"));
            ret.setBirthdate(JsonUtil.getDate(json, "birthdate"));
            ret.setGender(JsonUtil.getString(json, "gender"));
            ret.setStreet(JsonUtil.getString(json, "street"));
            ret.setZip(JsonUtil.getString(json, "zip"));
            ret.setCity(JsonUtil.getString(json, "city"));
            ret.setCountry(JsonUtil.getString(json, "country"));
            ret.setTechnicalId(JsonUtil.getString(json, "technicalId"));
            // The Boolean is passed on as an object, so an absent flag is not forced to false
            // here.
            Boolean JsonBooleanOrNull = JsonUtil.getBoolean(json, "hasValidHalffare");
            ret.setHasValidHalffare(JsonBooleanOrNull);
            ret.setSwisspassValidity(JsonUtil.getString(json, "swisspassValidity"));
            return ret;
        } catch (JSONException e) {
            Logger2.log("failed unrepresenting: " + e + " input was: " + represented);
            // The partly filled ret is dropped on failure, so a caller gets either a complete
            // customer or null.
            return null;
        }
    }
}
