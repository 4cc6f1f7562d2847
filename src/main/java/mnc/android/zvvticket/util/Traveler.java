/*
 * Holds one traveler's personal data and converts it to and from a JSON string with lowercase
 * keys. Identity rests on uuid alone: equals and hashCode compare only that field, so two
 * travelers with the same uuid but different names are equal, and both methods need a non-null
 * uuid. The JSON constructor always sets uuid, inventing a random one when the key is missing. The
 * field constructor keeps whatever it is given.
 */
package mnc.android.zvvticket.util;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Traveler implements JsonRepresentable, Serializable {

	public String firstname;
	public String lastname;
	public long birthdate;
	public boolean hashalffare;
    public String uuid;
    public String clientNumber;
	public String technicalId;
	
	public Traveler(final String firstname, final String lastname, final long birthdate, final boolean hashalffare, String uuid, String clientnumber, String technicalid) {
        this.firstname = firstname;
		this.lastname = lastname;
		this.birthdate = birthdate;
		this.hashalffare = hashalffare;
		this.uuid = uuid;
		this.clientNumber = clientnumber;
		this.technicalId = technicalid;
	}

	@Override
	public String toJson() {
		final JSONObject result = new JSONObject();

		try {
			result.put("firstname", firstname);
			result.put("lastname", lastname);
			// Milliseconds or any other unit is kept as given; the long is written and read back
			// unchanged.
			result.put("birthdate", birthdate);
			result.put("hashalffare", hashalffare);
			result.put("uuid", uuid);
			result.put("clientnumber", clientNumber);
			result.put("technicalid", technicalId);
			// Returns the same text as result.toString(), routed through New Relic's
			// instrumentation. A null string field is left out, since Android's JSONObject.put
			// removes the key for a null value.
			return JSONObjectInstrumentation.toString(result);
		} catch (JSONException e) {
			Logger2.error("failed representing: " + e);
			// Callers get null rather than an exception when the object can't be built.
			return null;
		}
    }
	
	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (getClass() != other.getClass()) return false;
		
		// The other traveler's uuid is dereferenced, so it must not be null.
		return ((Traveler) other).uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

    @Override
    public String toString() {
        return "Traveler [firstname=" + firstname + ", lastname=" + lastname + ", birthdate=" + birthdate + ", hashalffare=" + hashalffare + ", clientNumber=" + clientNumber + ", technicalId=" + technicalId + "]";
    }


    /**
     * firstname, lastname, birthdate and hashalffare are required. A missing or mistyped one
     * throws JSONException, which is logged with the input and rethrown as
     * IllegalArgumentException.
     */
    public Traveler(final String json) {
        try {
            final JSONObject obj = new JSONObject(json);
            firstname = obj.getString("firstname");
            lastname = obj.getString("lastname");
            birthdate = obj.getLong("birthdate");
            hashalffare = obj.getBoolean("hashalffare");
            if (obj.has("uuid")) {
                uuid = obj.getString("uuid");
            } else {
                // A fresh UUID per parse: the same uuid-less JSON parsed twice gives two travelers
                // that are not equal.
                uuid = UUID.randomUUID().toString();
            }
            clientNumber = JsonUtil.readString(obj, "clientnumber");
            technicalId = JsonUtil.readString(obj, "technicalid");
        } catch (final JSONException e) {
            Logger2.error("failed unrepresenting: " + e + " input was: " + json);
            throw new IllegalArgumentException(e);
        }
    }
}
