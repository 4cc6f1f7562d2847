/*
 * Shows a help screen whose mail button opens the user's chosen mail app with a preset recipient
 * and subject. Like the other screens, it hands over to MainActivity when the app state is not
 * initialized.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class ZalririxHelpActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ZalririxHelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(ZalririxHelpActivity.this);
            finish();
            return;
        }

        setContentView(R.layout.activity_zalririx_help);
        Util.applyFonts(this);
        ActionBarHelper.setup(this);


        findViewById(R.id.cico_help_mail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Uri.encode escapes the spaces and the dash character in the subject so that
                    // it stays a valid query part of the mailto URI.
                    Uri uri = Uri.parse("mailto:contact@transit.example?subject="
                            + Uri.encode("Transit-Ticket-App \u2014 CICO"));

                    // ACTION_SENDTO with a mailto URI targets mail apps, and the chooser is shown
                    // without a title.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@transit.example"});
                    startActivity(Intent.createChooser(emailIntent, null));
                } catch(Exception e) {
                    // Any exception while building or starting the intent is only logged, so the
                    // screen stays open.
                    Logger2.error("oops: " + e);
                }

            }
        });
    }
}
