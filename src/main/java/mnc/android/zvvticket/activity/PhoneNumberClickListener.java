/*
 * Handles a tap on the phone number screen's next button. It first applies a rate limit based on
 * stored attempt timestamps. It then normalises the typed number and collects the access tokens of
 * multicards that are not marked removed. Finally it shows a progress dialog and starts
 * ValidatePhoneNumberThread. The same timestamp list goes along with the thread, so the result
 * handler can append this attempt and persist it.
 */
package mnc.android.zvvticket.activity;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Util;

class PhoneNumberClickListener implements View.OnClickListener {
  final SetPhoneNumberActivity owner;

  PhoneNumberClickListener(SetPhoneNumberActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Each entry is a stored attempt time in milliseconds, kept as a string and parsed with
    // Long.parseLong below.
    List<String> responses = Util.getRspnList(owner);
    // anti-spam mechanism: require people not to do this more than 3 times in a quarter hour.
    {
      long now = Util.getCurrentTimeMillis();
      // Only entries younger than 15 minutes count; older ones stay in the list but are ignored.
      // For example, entries 2, 5 and 14 minutes old give counter 3, so this attempt is refused.
      int counter = 0;
      for (String s: responses) {
        long then = Long.parseLong(s);
        if (now - then < CommonUtils.parseDuration("15m")) {
          counter += 1;
        }
      }

      if (counter >= 3) {
        owner.dialog = CommonUtils.showTextDialogDismiss(owner, owner.getString(R.string.validatephonenumber_antispam));
        return;
      }
    }

    String value = ((EditText)owner.findViewById(R.id.set_phone_number_value)).getText().toString();
    boolean hasPlus = value.startsWith("+");
    // Only digits survive, but the leading plus was remembered first. For example, "079 123 45 67"
    // becomes "0791234567", which is 10 digits starting with 07, so it turns into "+41791234567".
    // "+41 79 123 45 67" keeps its plus and becomes "+41791234567".
    value = value.replaceAll("[^\\d]+", "");
    // Swiss mobile numbers without country code get the +41 prefix.
    if (value.startsWith("07") && value.length() == 10) {
      value = "+41" + value.substring(1);
    }
    if (hasPlus) {
      value = "+" + value;
    }

    // only numbers in international format are accepted
    if (!value.startsWith("+")) {
      owner.dialog = CommonUtils.showTextDialogDismiss(owner, "Die eingegebene Nummer ist ungültig.");
      return;
    }

    // The list may be empty when there are no multicards or all of them are removed; it is still
    // sent.
    List<String> tokens = new ArrayList<>();
    List<TicketRecord> ticketList = Util.getMulticards(owner);
    for (TicketRecord r: ticketList) {
      if (!r.removed) {
        tokens.add(r.transactionAccessToken);
      }
    }

    // The progress dialog is stored on the activity so that PhoneNumberValidationResultRunnable
    // can dismiss it later.
    owner.dialog = CommonUtils.showIndeterminateProgress(owner, owner.getText(R.string.please_wait));
    new ValidatePhoneNumberThread(PhoneNumberClickListener.this, value, tokens, responses).start();
  }
}
