package mnc.android.zvvticket.util;

/**
 * A value that is stored as the JSON text of toJson and read back by a constructor that takes
 * that text.
 */
public interface JsonRepresentable {
	String toJson();
}
