/*
 * Asks Google Pay whether the device can pay with the configured card method. isReadyToPay builds
 * the request JSON through GooglePayRequestBuilder, turns it into an IsReadyToPayRequest and
 * submits it to a PaymentsClient made for the activity and test mode. The returned Task completes
 * later, and TaskCompleteListener routes it back through completeCheck into handleResult, which
 * reports the Boolean result or false to the ReadyCallback. labels holds three strings filled by
 * the static initializer.
 */
package ch.datatrans.payment.android;

import android.app.Activity;
import android.util.Log;

import ch.datatrans.payment.GooglePayConfig;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ReadyToPayChecker {

  /**
   * Slot 0 is the log tag, slot 1 the prefix for a logged status code, and slot 2 the key under
   * which the payment-methods array is stored.
   */
  private static final String[] labels;

  private final Activity activity;

  private final GooglePayRequestBuilder requestFactory;

  private final boolean testMode;

  /**
   * Static bridge that lets TaskCompleteListener reach the private handleResult.
   */
  static void completeCheck(ReadyToPayChecker checker, Task task, ReadyCallback callback) {
    checker.handleResult(task, callback);
  }

  /**
   * getResult(ApiException.class) rethrows a task failure of that type as a checked ApiException;
   * its status code is logged at debug level and the callback gets false.
   */
  private void handleResult(Task<Boolean> task, ReadyCallback callback) {
    try {
      callback.onResult(task.getResult(ApiException.class).booleanValue());
    } catch (ApiException e) {
      Log.d(labels[0], labels[1] + e.getStatusCode() + "");
      callback.onResult(false);
    }
  }

  /**
   * Starts from the base request and adds a one-element array holding the card method. On
   * JSONException the stack trace is printed and the method returns what request then holds: the
   * base request without the array, or null if the base build failed.
   */
  private JSONObject buildRequestJson() {
    JSONObject request = null;

    try {
      request = requestFactory.buildBaseRequest();
      request.put(labels[2], new JSONArray().put(requestFactory.buildCardPaymentMethod()));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return request;
  }

  public void isReadyToPay(ReadyCallback callback) {
    JSONObject requestJson = buildRequestJson();
    // Serialises through JSONObjectInstrumentation when the value is a JSONObject, otherwise
    // through toString.
    IsReadyToPayRequest req = IsReadyToPayRequest.fromJson(!(requestJson instanceof JSONObject) ? requestJson.toString()
        : JSONObjectInstrumentation.toString(requestJson));

    // When no request object results, the method reports false right away without contacting the
    // client.
    if (req == null) {
      callback.onResult(false);
    } else {
      PaymentsClient client = requestFactory.createPaymentsClient(activity, testMode);
      Task<Boolean> task = client.isReadyToPay(req);

      // The callback fires later from the listener, not during this call.
      task.addOnCompleteListener(new TaskCompleteListener(this, callback));
    }
  }

  /**
   * The config is wrapped in a request builder once, and testMode is passed to
   * createPaymentsClient on every check.
   */
  public ReadyToPayChecker(GooglePayConfig googlePayConfig, Activity activity, boolean newTestMode) {
    requestFactory = new GooglePayRequestBuilder(googlePayConfig);
    this.activity = activity;
    this.testMode = newTestMode;
  }

  // Decodes the string table.
  static {
    // Each entry's characters are XORed with a key chosen by index mod 5, and count sends the
    // three results to slots 0, 1 and 2 before publishing the array.
    int count = -1;
    int stringIndex = 0;
    String[] stringData = new String[3];
    String temp = "";

    Loop:
    while (true) {
      char[] dataChars = temp.toCharArray();
      int length = dataChars.length;
      int index = 0;
      boolean decodeNext = false;
      if (length == 1) {
        decodeNext = true;
      }
      while (true) {
        if (decodeNext) {
          int mod = index % 5;
          char c = dataChars[index];
          switch (mod) {
            case 0:
              c = (char) (c ^ 34);
              break;
            case 1:
              c = (char) (c ^ 88);
              break;
            case 2:
              c = (char) (c ^ 116);
              break;
            case 3:
              c = (char) (c ^ 54);
              break;
            default:
              c = (char) (c ^ 22);
              break;
          }
          dataChars[index] = c;
          ++index;
          decodeNext = false;
        }
        if (length <= index) {
          String interned = new String(dataChars).intern();
          switch (count) {
            case 0:
              stringData[stringIndex] = interned;
              count = 1;
              temp = "";
              stringIndex = 2;
              continue Loop;
            case 1:
              stringData[stringIndex] = interned;
              labels = stringData;
              break Loop;
            default:
              stringData[stringIndex] = interned;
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
