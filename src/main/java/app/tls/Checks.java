/*
 * Argument checks that throw IllegalArgumentException with messages built from a three-entry
 * string table. The class also holds the shared static debugFlag that the other classes in this
 * package read; it starts at 0, where their normal paths run.
 */
package app.tls;

import ch.datatrans.payment.TransactionType;

public class Checks {
	private static final String[] strings;
	public static int debugFlag = 0;

	// decodes the obfuscated string table
	static {
		String[] decoded = new String[3];
		String s = "";
		int state = -1;
		int index = 0;
	decode: while(true) {
		char[] c = s.toCharArray();
		int length = c.length;
		int position = 0;
		if (length > 0) do {
			int keyIndex = position % 5;
			int key = keyIndex != 0 ? (keyIndex != 1 ? (keyIndex != 2 ? (keyIndex != 3 ? 14 : 55) : 20) : 127) : 82;
			c[position] = (char)(c[position] ^ key);
			position++;
		} while(length > position);
		String value = new String(c).intern();
		switch(state) {
		case 0:
			decoded[index] = value;
			s = "";
			state = 1;
			index = 2;
			break;
		case 1:
			decoded[index] = value;
			break decode;
		default:
			decoded[index] = value;
			s = "";
			state = 0;
			index = 1;
			break;
		}
	}
		strings = decoded;
	}

	public static void checkNotNullNamed(Object object, String string, String text, TransactionType transactiontype) {
		if(object == null) {
			// Joins the caller's two texts and the transaction type's name, with table entries 2
			// and 1 between them; when object is null, transactiontype must be non-null or getName
			// throws.
			throw new IllegalArgumentException(string + strings[2] + text + strings[1] + transactiontype.getName() + "");
		}
	}
	
	public static void checkNotNull(Object object, String string) {
		 if(object == null) {
			throw new IllegalArgumentException("" + string + strings[0]);
		}
	}
}
