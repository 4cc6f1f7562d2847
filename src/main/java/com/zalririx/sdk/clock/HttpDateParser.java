/*
 * Parses HTTP-style date strings into Date with English day and month names, whatever the device
 * locale. A new formatter is built per call, so no formatter instance is shared between calls.
 */
package com.zalririx.sdk.clock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpDateParser {

  public static Date parseHttpDate(String dateString) throws ParseException {
    return new SimpleDateFormat("EEE, dd MMM yyy HH:mm:ss z", Locale.ENGLISH).parse(dateString);
  }
}
