/*
 * Describes a ticket product: network and article numbers, a cost, an fqCode string and three
 * enums for type, duration and price type, each enum constant carrying a fixed integer code.
 * TicketDecoder matches single digits from a raw ticket against these codes, then sets the enums
 * by constant name through the String setters. Operation relies on Duration2 to compute validity
 * windows. toJson and the String constructor form a JSON round trip, and the many-argument
 * constructor resolves enum names with valueOf.
 */
package mnc.android.zvvticket.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;

import mnc.android.zvvticket.util.JsonRepresentable;
import mnc.android.zvvticket.util.JsonUtil;
import mnc.android.zvvticket.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Product implements Serializable, JsonRepresentable {

	/**
	 * Codes 0 to 6 follow declaration order, but each constant returns its code explicitly, so
	 * reordering constants leaves codes unchanged; TicketDecoder searches values() for a matching
	 * code.
	 */
	public enum ProductType {
		lokalnetz {
			@Override
			public int getCode() {
				return 0;
			} 
		},
		regular_ticket {
			@Override
			public int getCode() {
				return 1;
			} 
		},
		kurzstrecke {
			@Override
			public int getCode() {
				return 2;
			} 
		},
		klassen_wechsel {
			@Override
			public int getCode() {
				return 3;
			} 
		},
		anschluss_ticket {
			@Override
			public int getCode() {
				return 4;
			} 
		},
		nachtzuschlag {
			@Override
			public int getCode() {
				return 5;
			} 
		},
		seezuschlag { 
			@Override
			public int getCode() {
				return 6;
			}
		},;
		public abstract int getCode();
	}
	
	/**
	 * Codes 0 to 8 match the duration field of a raw ticket. Operation.getEndMillis has a branch
	 * for every constant here, and a new constant without one would make it throw
	 * UnsupportedOperationException.
	 */
	public enum Duration2 {
		_30_minutes { 
			@Override
			public int getCode() {
				return 0;
			}
		},
		one_hour { 
			@Override
			public int getCode() {
				return 1;
			}
		},
		two_hours { 
			@Override
			public int getCode() {
				return 2;
			}
		},
		three_hours { 
			@Override
			public int getCode() {
				return 3;
			}
		},
		_24_hours { 
			@Override
			public int getCode() {
				return 4;
			}
		},
		_9_uhr_pass { 
			@Override
			public int getCode() {
				return 5;
			}
		},
		until_next_5am { 
			@Override
			public int getCode() {
				return 6;
			}
		},
		nachtzuschlag { 
			@Override
			public int getCode() {
				return 7;
			}
		},
		seezuschlag { 
			@Override
			public int getCode() {
				return 8;
			}
		},;
		public abstract int getCode();
	}
	
	/**
	 * Code 0 or 1, matched against the price type digit of a raw ticket.
	 */
	public enum PriceType {
		full {
			@Override
			public int getCode() {
				return 0;
			} 
		},
		reduced {
			@Override
			public int getCode() {
				return 1;
			} 
		},;
		public abstract int getCode();
	}

	private static final long serialVersionUID = 811708557352205656L;
	private int uid;
	private int network;
	private ProductType type;
	private Duration2 duration;
	private PriceType priceType;
	/**
	 * Nullable, as are priceLevel and multicardCost; TicketDecoder stores the raw class digit
	 * here.
	 */
	private Integer klass; 
	private Integer priceLevel;
	/**
	 * Set only by the many-argument constructor or read back from JSON.
	 */
	private int articleId;
	private int cost;
	private String fqCode;
	private Integer multicardCost;
	
	/**
	 * Enum fields come out under their constant names, which JsonUtil.optEnum reads back. A null
	 * Integer or enum field drops its key, because JSONObject.put removes a key on a null value. A
	 * JSONException is logged and gives null, and Operation.toJson then omits its product key.
	 */
	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("network", network);
			jsonObject.put("type", type);
			jsonObject.put("duration", duration);
			jsonObject.put("priceType", priceType);
			jsonObject.put("klass", klass);
			jsonObject.put("priceLevel", priceLevel);
			jsonObject.put("articleId", articleId);			
			jsonObject.put("cost", cost);
			jsonObject.put("fqCode", fqCode);			
			jsonObject.put("multicardCost", multicardCost);
			return JSONObjectInstrumentation.toString(jsonObject);
		} catch(JSONException jsonException) {
			Logger2.error("failed representing: " + jsonException);
			return null;
		}
	}
	
	public Product() {
	}

	public int getCost() {
		return cost;
	}

	public Duration2 getDuration() {
		return duration;
	}

	public String getFqCode() {
		return fqCode;
	}

	public Integer getKlass() {
		return klass;
	}

	public Integer getMulticardCost() {
		return multicardCost;
	}

	public int getNetwork() {
		return network;
	}

	public PriceType getPriceType() {
		return priceType;
	}

	public ProductType getType() {
		return type;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * valueOf needs the exact constant name, such as one_hour; an unknown name throws
	 * IllegalArgumentException and null throws NullPointerException. setPriceType and setType
	 * behave the same.
	 */
	public void setDuration(String duration) {
		this.duration = Duration2.valueOf(duration);
	}

	public void setFqCode(String fqCode) {
		this.fqCode = fqCode;
	}

	public void setKlass(Integer klass) {
		this.klass = klass;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public void setPriceType(String priceType) {
		this.priceType = PriceType.valueOf(priceType);
	}

	public void setType(String type) {
		this.type = ProductType.valueOf(type);
	}

	@Override
	public String toString() {
		return "Product [uid=" + uid + ", network=" + network + ", type="
				+ type + ", duration=" + duration + ", priceType=" + priceType
				+ ", klass=" + klass + ", priceLevel=" + priceLevel
				+ ", articleId=" + articleId + ", cost=" + cost + ", fqCode="
				+ fqCode + ", multicardCost=" + multicardCost + "]";
	}

	/**
	 * Takes enum constant names, not values, so a bad name fails construction with
	 * IllegalArgumentException. The parameters run cost, fqCode, articleId, an order unlike the
	 * fields, so callers must match it exactly.
	 */
	public Product(int uid, int network, String typeName, String durationName, String priceTypeName,
		Integer klass, Integer priceLevel, int cost, String fqCode, int articleId, Integer multicardCost) {
		super();
		this.uid = uid;
		this.network = network;
		this.type = ProductType.valueOf(typeName);
		this.duration = Duration2.valueOf(durationName);
		this.priceType = PriceType.valueOf(priceTypeName);
		this.klass = klass;
		this.priceLevel = priceLevel;
		this.cost = cost;
		this.fqCode = fqCode;
		this.articleId = articleId;
		this.multicardCost = multicardCost;
	}
	
	/**
	 * Parses text from toJson. The int fields are unboxed from JsonUtil.optInteger, and the enums
	 * are read by constant name through JsonUtil.optEnum. A JSONException is logged with the input
	 * and rethrown as IllegalArgumentException.
	 */
	public Product(String jsonRepresentation) {
		try { 
			JSONObject jsonObject = new JSONObject(jsonRepresentation);
			uid = JsonUtil.optInteger(jsonObject, "uid");
			network = JsonUtil.optInteger(jsonObject, "network");
			type = JsonUtil.optEnum(jsonObject, "type", ProductType.class);
			duration = JsonUtil.optEnum(jsonObject, "duration", Duration2.class);
			priceType = JsonUtil.optEnum(jsonObject, "priceType", PriceType.class);
			klass = JsonUtil.optInteger(jsonObject, "klass");
			priceLevel = JsonUtil.optInteger(jsonObject, "priceLevel");
			articleId = JsonUtil.optInteger(jsonObject, "articleId");
			cost = JsonUtil.optInteger(jsonObject, "cost");
			fqCode = JsonUtil.optString(jsonObject, "fqCode");
			multicardCost = JsonUtil.optInteger(jsonObject, "multicardCost");
		} catch (JSONException jsonException) {
			Logger2.error("failed unrepresenting: " + jsonException +  " input was: " + jsonRepresentation);
			throw new IllegalArgumentException(jsonException);
		}
	}
	
}
