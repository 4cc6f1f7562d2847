/*
 * Finds installed apps that can handle a URL, keeping only those whose package is in a fixed list
 * of trusted names and that also resolve a service for a given action. findPackageName and
 * isAvailable both filter through queryTrustedApps. findPackageName then sorts the matches with
 * ActivityOrderComparator and returns the first package, while isAvailable probes a fixed URL and
 * logs the joined trusted list when nothing qualifies. The static initializer fills the string
 * table and the trusted list once, before any method can run.
 */
package ch.datatrans.payment.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppResolver {

  /**
   * Slots are read by index: 0 is the log tag, 1 the service action, 2 the intent action, 3 a log
   * suffix, 4 the separator between names, 5 the URL probed by isAvailable and 6 a log message
   * prefix.
   */
  private static final String[] lookupStrings;

  /**
   * Fixed-size list built by Arrays.asList over the seven names filled by the static initializer;
   * sortByTrust ranks matches by this order.
   */
  private static final List<String> trustedPackages;

  /**
   * Joins all trusted names with lookupStrings[4] between them and none after the last, so names
   * a, b and c give a, separator, b, separator, c. A nonzero WebViewHost.flag stops the loop after
   * the first name.
   */
  private static String joinTrustedPackages() {
    int flag = WebViewHost.flag;
    StringBuilder builder = new StringBuilder();
    int last = AppResolver.trustedPackages.size() - 1;
    int index = 0;
    while (index <= last) {
      builder.append(AppResolver.trustedPackages.get(index));
      if (flag != 0) {
        break;
      }
      if (index < last) {
        builder.append(AppResolver.lookupStrings[4]);
      }
      index++;
      if (flag != 0) {
        break;
      }
    }
    return builder.toString();
  }

  /**
   * Returns the package of the first match after sorting, or null when no trusted app with the
   * required service handles the URL.
   */
  static String findPackageName(Context context, String url) {
    List<ResolveInfo> apps = queryTrustedApps(context, url);
    String packageName;
    if (!apps.isEmpty()) {
      AppResolver.sortByTrust(apps);
      packageName = apps.get(0).activityInfo.packageName;
    } else {
      packageName = null;
    }
    return packageName;
  }

  private static void sortByTrust(List<ResolveInfo> items) {
    // Reverses a copy, so the shared static order stays intact for later calls.
    ArrayList<String> order = new ArrayList<>(AppResolver.trustedPackages);
    Collections.reverse(order);
    Collections.sort(items, new ActivityOrderComparator(order));
  }

  /**
   * Returns true when at least one trusted app qualifies for the fixed probe URL; otherwise it
   * logs the expected package names and returns false.
   */
  static boolean isAvailable(Context context) {
    String[] strings = AppResolver.lookupStrings;
    List<ResolveInfo> apps = queryTrustedApps(context, strings[5]);
    if (apps.isEmpty()) {
      Log.e(strings[0], strings[6] + AppResolver.joinTrustedPackages() + "");
    }
    return !apps.isEmpty();
  }

  /**
   * Filters in two stages: activities that answer an intent with action lookupStrings[2] and the
   * parsed URI, then only trusted packages that also resolve a service for action
   * lookupStrings[1]. A trusted package without that service is logged and skipped, and an
   * untrusted one is dropped without a log.
   */
  private static List<ResolveInfo> queryTrustedApps(Context context, String url) {
    int flag = WebViewHost.flag;
    PackageManager packageManager = context.getPackageManager();
    // Flags 0 asks for no extra match options.
    List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(lookupStrings[2], Uri.parse(url)), 0);
    List<ResolveInfo> result = new ArrayList<>();
    for (ResolveInfo info : activities) {
      if (trustedPackages.contains(info.activityInfo.packageName)) {
        Intent intent = new Intent();
        intent.setAction(lookupStrings[1]);
        intent.setPackage(info.activityInfo.packageName);
        if (packageManager.resolveService(intent, 0) != null) {
          result.add(info);
          // With flag zero, an added entry moves on to the next activity without reaching the log
          // line below.
          if (flag == 0) {
            continue;
          }
        }

        Log.e(lookupStrings[0], info.activityInfo.packageName + lookupStrings[3]);
      }
      if (flag != 0) {
        break;
      }
    }
    return result;
  }

  // Decodes the string table and the list of trusted packages.
  static {
    // Each entry's characters are XORed with a key picked by index mod 5, and count routes each
    // result to the next slot. After seven entries, the filled array is kept as the lookup table,
    // and a fresh seven-slot array collects the trusted names.
    String temp = "";
    int count = -1;
    int stringIndex = 0;
    String[] data = new String[7];
    String[] decodedLookup = null;

    Loop:
    while (true) {
      char[] dataChars = temp.toCharArray();
      int length = dataChars.length;
      int index = 0;
      boolean decodeNext = false;
      // Every character gets XORed either way: a one-character entry starts decoding at once, and
      // longer entries start after the first pass sets decodeNext at the end of the inner loop.
      if (length == 1) {
        decodeNext = true;
      }
      while (true) {
        if (decodeNext) {
          int mod = index % 5;
          char c = dataChars[index];
          switch (mod) {
            case 0:
              c = (char) (c ^ 1);
              break;
            case 1:
              c = (char) (c ^ 26);
              break;
            case 2:
              c = (char) (c ^ 100);
              break;
            case 3:
              c = (char) (c ^ 39);
              break;
            default:
              c = (char) (c ^ 105);
              break;
          }
          dataChars[index] = c;
          ++index;
          decodeNext = false;
        }
        if (length <= index) {
          // Interning lets equal strings share one instance.
          String interned = new String(dataChars).intern();
          switch (count) {
            case 0:
              data[stringIndex] = interned;
              count = 1;
              temp = "";
              stringIndex = 2;
              continue Loop;
            case 1:
              data[stringIndex] = interned;
              temp = "";
              count = 2;
              stringIndex = 3;
              continue Loop;
            case 2:
              data[stringIndex] = interned;
              count = 3;
              temp = "";
              stringIndex = 4;
              continue Loop;
            case 3:
              data[stringIndex] = interned;
              temp = "";
              count = 4;
              stringIndex = 5;
              continue Loop;
            case 4:
              data[stringIndex] = interned;
              temp = "";
              count = 5;
              stringIndex = 6;
              continue Loop;
            case 5:
              data[stringIndex] = interned;
              // The first seven entries are set aside, and data is replaced so the next seven
              // don't overwrite them.
              decodedLookup = data;
              data = new String[7];
              count = 6;
              temp = "";
              stringIndex = 0;
              continue Loop;
            case 6:
              data[stringIndex] = interned;
              temp = "";
              stringIndex = 1;
              count = 7;
              continue Loop;
            case 7:
              data[stringIndex] = interned;
              count = 8;
              temp = "";
              stringIndex = 2;
              continue Loop;
            case 8:
              data[stringIndex] = interned;
              count = 9;
              temp = "";
              stringIndex = 3;
              continue Loop;
            case 9:
              data[stringIndex] = interned;
              count = 10;
              temp = "";
              stringIndex = 4;
              continue Loop;
            case 10:
              data[stringIndex] = interned;
              count = 11;
              temp = "";
              stringIndex = 5;
              continue Loop;
            case 11:
              data[stringIndex] = interned;
              count = 12;
              temp = "";
              stringIndex = 6;
              continue Loop;
            case 12:
              data[stringIndex] = interned;
              // Both static finals are assigned only here, once all fourteen entries are done, and
              // the loop ends.
              lookupStrings = decodedLookup;
              trustedPackages = Arrays.asList(data);
              break Loop;
            default:
              data[stringIndex] = interned;
              temp = "";
              stringIndex = 1;
              count = 0;
              continue Loop;
          }
        }
        decodeNext = true;
      }
    }
  }
}
