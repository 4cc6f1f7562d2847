/*
 * Shows one caller-supplied text under a fixed title. start stores the message as an intent extra,
 * and onCreate reads it back into the explanation view. Without initialized app state, the screen
 * launches MainActivity and closes.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class SimpleMessageActivity extends BaseActivity {

    public static void start(Context context, String messageText) {
        Intent i = new Intent(context, SimpleMessageActivity.class);
        // onCreate reads the text back under this same key, so the two strings must stay equal.
        i.putExtra("mnc.android.zvvticket.message", messageText);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_simple_message);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.note_message_title);

        ((TextView) findViewById(R.id.simple_message_expl)).setText(getIntent().getExtras().getString("mnc.android.zvvticket.message"));
    }

}
