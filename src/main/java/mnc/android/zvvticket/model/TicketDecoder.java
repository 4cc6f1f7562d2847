/*
 * Parses a compact raw ticket string into an Operation carrying a Product. The first character
 * gives the format, 3 or 4; single-digit fields follow, then fields each ended by '~', read in a
 * fixed order by readDigit and readUntil, which advance one offset shared through a DataHolder.
 * Both formats carry the same core fields in different positions, and format 4 adds a transaction
 * id, station names and traveler data. Digit codes become enum names by searching each enum's
 * getCode, and the short fqCode is mapped back through fqCodeMap.
 */
package mnc.android.zvvticket.model;

import java.util.Map;
import java.util.UUID;

import mnc.android.zvvticket.model.Product.Duration2;
import mnc.android.zvvticket.model.Product.PriceType;
import mnc.android.zvvticket.model.Product.ProductType;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Traveler;

public class TicketDecoder {

	/**
	 * Added to every decoded time field, so tickets store seconds counted from this value.
	 */
	private static int epochOffset = 1429885591;
	/**
	 * Added to station numbers: a field of 1234 yields 8501234.
	 */
	private static int didokOffset = 8500000;
	/**
	 * Pairs each full fqCode with the short code written in tickets. fqCodeKey searches by value,
	 * so the short codes must stay unique.
	 */
	private static Map<String,String> fqCodeMap = CommonUtils.varargsToMap(
		"(L)(EF)(BIGT)", "0",
		"(L)(EF)(BIGT)(10)", "1",
		"(L)(EF)(BIGT)(HA)", "2",
		"(L)(EF)(BIGT)(HA)(20)", "3",
		"(L)(TK)(BIGT)", "4",
		"(L)(TK)(BIGT)(10)", "5",
		"(L)(TK)(BIGT)(HA)", "6",
		"(L)(TK)(BIGT)(HA)(20)", "7",
		"(L)(TK)(V)", "8",
		"(L)(TK)(V)(7)", "9",
		"(L)(TK)(V)(HA)", "A",
		"(L)(TK)(V)(HA)(7)", "B",
		"(L)(TK)(V)(XXX)", "C",
		"(L)(V)", "D",
		"(L)(V)(HA)", "E",
		"(L)(V)(XXX)", "F",
		"(L)(MFK)", "G",
		"(L)(MFK)(HA)", "H",
		"(L)(MFK)(BIGT)", "I",
		"(L)(MFK)(BIGT)(HA)", "J"
	);
	
	/**
	 * Any other first character throws IllegalArgumentException. An empty string fails at charAt,
	 * and a missing '~' makes readUntil throw IllegalArgumentException.
	 */
	public static Operation decode(String rawTicket) {
		if (rawTicket.charAt(0) != '3' && rawTicket.charAt(0) != '4') { 
			throw new IllegalArgumentException("Expected first byte to be version with value 3 or 4 but is " + rawTicket.charAt(0));
		}
		// Starts at 1, just past the format character; every read below advances it.
		DataHolder<Integer> offset = new DataHolder<Integer>(1);
		Operation operation = new Operation();
		
		Product product = new Product();
		// Format 3 has type, duration, class, price type and network digits at positions 1 to 5.
		// Format 4 skips the duration digit here and reads duration as its first '~' field after
		// network.
		product.setType(productTypeName(readDigit(rawTicket, offset)));
		if (rawTicket.charAt(0) == '3') {
			product.setDuration(durationName(readDigit(rawTicket, offset)));
		}
		product.setKlass(readDigit(rawTicket, offset));
		product.setPriceType(priceTypeName(readDigit(rawTicket, offset)));
		// An unknown network digit stores -1.
		product.setNetwork(networkCode(readDigit(rawTicket, offset)));
		if (rawTicket.charAt(0) == '4') {
			product.setDuration(durationName(Integer.parseInt(readUntil(rawTicket, offset, '~'))));
		}
		// An empty cost field leaves cost at 0; any other text must parse as an int or
		// NumberFormatException escapes.
		String costString = readUntil(rawTicket, offset, '~');
		if (costString.length()>0) {
			product.setCost(Integer.parseInt(costString));
		}
		if (rawTicket.charAt(0) == '4') {
			operation.setTransactionUid(readUntil(rawTicket, offset, '~'));
		}
		product.setFqCode(fqCodeKey(readUntil(rawTicket, offset, '~')));
		operation.setProduct(product);
		
		// Required field: a field of 100 gives a date of epochOffset + 100 seconds.
		operation.setDate(epochOffset+Integer.parseInt(readUntil(rawTicket, offset, '~')));
		operation.setVia(CommonUtils.defaultIfEmpty(readUntil(rawTicket, offset, '~'), null));
		operation.setZones(CommonUtils.defaultIfEmpty(readUntil(rawTicket, offset, '~'), null));;
		if (rawTicket.charAt(0) == '4') {
			operation.setValidityStart(epochOffset + Integer.parseInt(readUntil(rawTicket, offset, '~')));
		}
		
		// In format 4 a station name follows the station number only when the number is present,
		// so an empty number field is followed directly by the next number field.
		Integer didokFrom = CommonUtils.parseIntIfPresent(readUntil(rawTicket, offset, '~'));
		if (didokFrom != null) {
			didokFrom += didokOffset; 
			if (rawTicket.charAt(0) == '4') {
				operation.setFrom(readUntil(rawTicket, offset, '~'));
			} 
		}
		operation.setDidokFrom(didokFrom);
	
		Integer didokTo = CommonUtils.parseIntIfPresent(readUntil(rawTicket, offset, '~'));
		if (didokTo != null) {
			didokTo += didokOffset;
			if (rawTicket.charAt(0) == '4') {
				operation.setTo(readUntil(rawTicket, offset, '~'));
			}
		}
		operation.setDidokTo(didokTo);

		// Format 3 places validity start after the stations and allows it to be empty; format 4
		// read it earlier as a required field.
		if (rawTicket.charAt(0) == '3') {
			Integer validityStart = CommonUtils.parseIntIfPresent(readUntil(rawTicket, offset, '~'));
			if (validityStart != null) {
				operation.setValidityStart(epochOffset+validityStart);
			}
		}
		
		Integer discountPerThousand;
		if (rawTicket.charAt(0) == '3') {
			// Format 3 has no terminator after the discount, so everything left is taken as the
			// discount.
			String rawDiscountPerThousand = rawTicket.substring(offset.value);
			discountPerThousand = CommonUtils.parseIntIfPresent(rawDiscountPerThousand);
		} else { // rawTicket.charAt(0) == '4'
			// Format 4 ends the discount with '~'. Any remaining text is traveler data split on
			// '|' into two strings and epoch seconds, converted to milliseconds, with a newly
			// generated random UUID.
			discountPerThousand = CommonUtils.parseIntIfPresent(readUntil(rawTicket, offset, '~'));
			String travelerInformation = rawTicket.substring(offset.value);
			if (!travelerInformation.isEmpty()) {
				String[] elements = travelerInformation.split("\\|");
				operation.setTraveler(new Traveler(elements[0], elements[1], Long.parseLong(elements[2]) * 1000L, false, UUID.randomUUID().toString(), null, null));
			}
		}
		if (discountPerThousand != null) {
			operation.setDiscountPerThousand(discountPerThousand);
		}
		
		return operation;
	}
	
	/**
	 * Linear search over the codes. An unmatched code returns null, and Product.setDuration then
	 * throws NullPointerException from valueOf. productTypeName below behaves the same way.
	 */
	private static String durationName(int code) {
		for (Duration2 duration : Duration2.values()) {
			if (duration.getCode() == code) {
				return duration.toString();
			}
		}
		return null;
	}
	
	/**
	 * Takes an Integer so that a null code returns null before the search.
	 */
	private static String priceTypeName(Integer code) {
		if (code == null) {
			return null;
		}
		for (PriceType priceType : PriceType.values()) {
			if (priceType.getCode() == code) {
				return priceType.toString();
			}
		}
		return null;
	}
	
	private static String productTypeName(int code) {
		for (ProductType productType : ProductType.values()) {
			if (productType.getCode() == code) {
				return productType.toString();
			}
		}
		return null;
	}
	
	/**
	 * Reverse lookup from short code to full key. An empty field gives null, and an unmapped code
	 * is logged and returned unchanged.
	 */
	private static String fqCodeKey(String fqCodeValue) {
		if (fqCodeValue.equals("")) {
			return null;
		}
		for (Map.Entry<String,String> entry : fqCodeMap.entrySet()) {
			if (entry.getValue().equals(fqCodeValue)) {

				return entry.getKey();
			}
		}
		Logger2.warn("Non mapped internal FQ Code " + fqCodeValue);
		return fqCodeValue;
	}
	
	/**
	 * Subtracts '0' without checking the character: '7' gives 7, but 'A' gives 17, which matches
	 * no enum code.
	 */
	private static int readDigit(String string, DataHolder<Integer> offset) {
		int digit = string.charAt(offset.value) - '0';
		offset.value = offset.value + 1;
		return digit;
	}
	

	/**
	 * Returns the text from offset up to, but not including, the next terminal character, and
	 * moves offset past it. On "12~x~" from 0 it returns "12" and leaves offset at 3; two adjacent
	 * terminators give an empty string.
	 */
	private static String readUntil(String string, DataHolder<Integer> offset, char terminalChar) {
		int newOffset = string.indexOf(terminalChar, offset.value);
		if (newOffset == -1) {
			throw new IllegalArgumentException("Character " + terminalChar + " not found from index " + offset + " in " + string);
		}
		String fieldValue = string.substring(offset.value, newOffset);
		offset.value = newOffset + 1;
		return fieldValue;
	}
	
	/**
	 * Maps digits 0 to 5 onto fixed network numbers; any other digit yields -1.
	 */
	private static int networkCode(int code) {
		return code == 0 ? 448 :
		code == 1 ? 466 :    
		code == 2 ? 467 :    
		code == 3 ? 468 :    
		code == 4 ? 469 : 
		code == 5 ? 490 :
		-1;    
	}
	
}
