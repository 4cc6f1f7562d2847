/*
 * Screen where the user types a phone number to validate. If the app state is not initialized, it
 * relaunches MainActivity and finishes before any layout is set. When the number field gains or
 * loses focus, the scroll view jumps to the bottom after 500 ms. The next button is handled by
 * PhoneNumberClickListener, which reads the field through this activity and keeps its dialogs on
 * it.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class SetPhoneNumberActivity extends BaseActivity {
  // Shows the activity where the user enters a phone number to validate.
  public static void start(Context context) {
    Intent starter = new Intent(context, SetPhoneNumberActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The return stops onCreate before setContentView, so none of the view lookups below run in
    // this case.
    if (!AppState.isInitialized()) {
      MainActivity.Companion.launch(this);
      finish();
      return;
    }

    setContentView(R.layout.activity_set_phone_number);
    Util.applyFonts(this);
    {
      ActionBarHelper.setup(this, R.string.set_phone_number_title);
    }

    {
      // Scroll down when the number field is focused.
      View field = findViewById(R.id.set_phone_number_value);
      field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // The scroll is delayed so that it happens after the layout has settled.
          final int delay = 500;

          ScrollView scrollView = findViewById(R.id.set_phone_number_scroll);
          // The listener ignores hasFocus, so the delayed scroll happens both when the field gains
          // focus and when it loses it.
          scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
              // The view is looked up again when the runnable runs, 500 ms later, rather than
              // captured from the enclosing call.
              ScrollView scrollView = findViewById(R.id.set_phone_number_scroll);
              scrollView.fullScroll(View.FOCUS_DOWN);
            }
          }, delay);
        }
      });
    }

    // The listener keeps a reference to this activity, which it uses to read the field and to show
    // dialogs.
    findViewById(R.id.set_phone_number_next).setOnClickListener(new PhoneNumberClickListener(this));
  }
}
