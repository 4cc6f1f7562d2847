/*
 * Holds what the payment UI needs to show a web view: the StringProvider and Context given at
 * construction, plus an optional container ViewGroup and Dialog. createDialog builds a
 * PaymentDialog only when no container is set. showWebView then puts the web view into that
 * dialog, or otherwise into the container, and attachWebView either dismisses the dialog or passes
 * the view and container to UiLogHelper. labels holds five messages for argument and state
 * exceptions.
 */
package ch.datatrans.payment.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewHost {

  /**
   * Read by loops in AppResolver and EventForwarder and by methods here; a nonzero value makes
   * those loops stop after their first pass.
   */
  public static int flag;

  private static final String[] labels;

  private Activity activity;

  private Context context;

  private Dialog dialog;

  private ViewGroup container;

  private StringProvider provider;

  Context getContext() {
    return context;
  }

  void showWebView(WebView webView) {
    Dialog dialog = this.dialog;
    if (dialog != null) {
      // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView, so
      // the order matters.
      dialog.requestWindowFeature(1);
      this.dialog.setContentView(webView);
      this.dialog.show();
      // With flag zero the dialog path ends here; otherwise the view is also added to the
      // container.
      if (!(WebViewHost.flag != 0)) {
        return;
      }
    }
    container.addView(webView);
  }

  /**
   * With a dialog, this only dismisses it; without one, the view, container and handler go to
   * UiLogHelper.runOnHandler.
   */
  void attachWebView(WebView inputWebView, Handler handler) {
    Dialog dialog;
    dialog = this.dialog;
    if (dialog != null) {
      UiLogHelper.dismissDialog(dialog);
      if (WebViewHost.flag == 0) {
        return;
      }
    }
    UiLogHelper.runOnHandler(inputWebView, container, handler);
  }

  /**
   * A null target is rejected with labels[2]. When a container exists, no dialog is built, and
   * showWebView uses the container instead.
   */
  void createDialog(DialogHost target) {
    if (!(target != null)) {
      throw new IllegalArgumentException(WebViewHost.labels[2]);
    }
    if (container == null) {
      dialog = new PaymentDialog(this, context, android.R.style.Theme, target);
    }
  }

  /**
   * Caches the context as the activity when it is one; an application Context leads to an
   * IllegalStateException with labels[3].
   */
  Activity getActivity() {
    if (activity == null && context instanceof Activity) {
      activity = (Activity) context;
    }
    if (activity != null) return activity;
    throw new IllegalStateException(WebViewHost.labels[3]);
  }

  StringProvider getProvider() {
    return provider;
  }

  /**
   * Rejects a null provider with labels[4]. The public constructor runs this first, so a null
   * provider is reported before a null context (labels[0]).
   */
  private WebViewHost(StringProvider localization) {
    if (localization != null) {
      provider = localization;
      return;
    }
    throw new IllegalArgumentException(WebViewHost.labels[4]);
  }

  public WebViewHost(StringProvider localization, Context context) {
    this(localization);
    if (context != null) {
      this.context = context;
      return;
    }
    throw new IllegalArgumentException(WebViewHost.labels[0]);
  }

  // Decodes the string table.
  static {
    // Each of five entries is XORed with a key picked by position mod 5, and count sends the
    // results to slots 0 through 4 before publishing the array.
    String temp = "";
    int count = -1;
    int stringIndex = 0;
    String[] data = new String[5];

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
              c = (char) (c ^ 117);
              break;
            case 1:
              c = (char) (c ^ 112);
              break;
            case 2:
              c = (char) (c ^ 110);
              break;
            case 3:
              c = (char) (c ^ 106);
              break;
            default:
              c = (char) (c ^ 90);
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
              stringIndex = 4;
              temp = "";
              count = 3;
              continue Loop;
            case 3:
              data[stringIndex] = interned;
              labels = data;
              break Loop;
            default:
              data[stringIndex] = interned;
              temp = "";
              count = 0;
              stringIndex = 1;
              continue Loop;
          }
        }
        decodeNext = true;
      }
    }
  }
}
