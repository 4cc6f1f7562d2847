/*
 * Collects a 13-character SwissPass number and a 4- or 5-character postcode, and enables the link
 * button only while both lengths fit. Two text watchers shape the input and call updateLinkButton
 * after every change. Pressing the button shows a progress dialog, stored in the inherited dialog
 * field, and starts LinkSwisspassThread; its result runnable later replaces or dismisses that
 * dialog. An info icon lays an explanation overlay over the form.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class LinkSwisspassActivity extends BaseActivity {
    /**
     * The dialog is assigned before the thread starts, so it already exists when
     * LinkResultRunnable checks it on the UI thread.
     */
    private void startLinking(String swisspassId, String postcode) {
        this.dialog = CommonUtils.showIndeterminateProgress(this, this.getText(R.string.please_wait));
        (new LinkSwisspassThread(this, swisspassId, postcode)).start();
    }

    /**
     * Puts the cico mode flag as an extra; onCreate in this class does not read it.
     */
    public static void startWithCicoMode(Context context, boolean cicoMode) {
        Intent intent = new Intent(context, LinkSwisspassActivity.class);
        intent.putExtra("mnc.android.zvvticket.cico.mode", cicoMode);
        context.startActivity(intent);
    }

    /**
     * Counts characters including the dashes the ID watcher inserts, so 13 means ten digits in the
     * form 123-456-789-0; the postcode watcher already caps that field at 5.
     */
    public void updateLinkButton() {
        this.findViewById(R.id.link_swisspass).setEnabled(((EditText)this.findViewById(R.id.link_swisspass_edit_id)).getText().length() == 13 && (((EditText)this.findViewById(R.id.link_swisspass_edit_postcode)).getText().length() == 4 || ((EditText)this.findViewById(R.id.link_swisspass_edit_postcode)).getText().length() == 5));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            this.finish();
        } else {
            this.setContentView(R.layout.activity_link_swisspass);
            Util.applyFonts(this);
            ActionBarHelper.setup(this, R.string.link_swisspass_title);
            this.findViewById(R.id.link_swisspass_id_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay goes into overlay_content_box, and its close button removes that
                    // same overlay view again.
                    LinkSwisspassActivity.this.getLayoutInflater().inflate(R.layout.overlay, (ViewGroup)LinkSwisspassActivity.this.findViewById(R.id.overlay_content_box));
                    LinkSwisspassActivity.this.findViewById(R.id.overlay_complete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            ((ViewGroup)LinkSwisspassActivity.this.findViewById(R.id.overlay_content_box)).removeView(LinkSwisspassActivity.this.findViewById(R.id.overlay));
                        }
                    });
                    // The explanation is inflated into the overlay's inner container, and fonts
                    // are applied again because these views are new.
                    LinkSwisspassActivity.this.getLayoutInflater().inflate(R.layout.overlay_link_swisspass_expl, (ViewGroup)LinkSwisspassActivity.this.findViewById(R.id.overlay_content));
                    Util.applyFonts(LinkSwisspassActivity.this);
                }
            });
            ((EditText)this.findViewById(R.id.link_swisspass_edit_id)).addTextChangedListener(new TextWatcher() {
                // Set in onTextChanged, so formatting runs only when characters were added;
                // deletions, such as removing the trailing dash, are left alone.
                private boolean inserting = false;

                @Override
                public void afterTextChanged(Editable editable) {
                    // Inserts the dashes of the SwissPass number while the user types.
                    if (this.inserting) {
                        // Removes existing dashes and regroups the digits. Each replaceFirst turns
                        // the first run of four digits into three digits, a dash and the rest, and
                        // a final run of exactly three digits gets a trailing dash. Ten digits
                        // 1234567890 become 123-456-789-0, and nine digits become 123-456-789-.
                        String formatted = editable.toString().replaceAll("-", "");
                        formatted = formatted.replaceFirst("(\\d{3})(\\d)", "$1-$2");
                        formatted = formatted.replaceFirst("(\\d{3})(\\d)", "$1-$2");
                        formatted = formatted.replaceFirst("(\\d{3})(\\d)", "$1-$2");
                        formatted = formatted.replaceFirst("(\\d{3}$)", "$1-");
                        // Rewriting the Editable calls this watcher again; the equality check
                        // stops once the text is already formatted.
                        if (!formatted.equals(editable.toString())) {
                            editable.clear();
                            editable.append(formatted);
                        }
                    }

                    // Caps the ID at 13 characters, the length updateLinkButton requires.
                    if (editable.length() > 13) {
                        editable.delete(13, editable.length());
                    }

                    LinkSwisspassActivity.this.updateLinkButton();
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    this.inserting = count > before;
                }
            });
            ((EditText)this.findViewById(R.id.link_swisspass_edit_postcode)).addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Caps the postcode at 5 characters; 4 or 5 enable the button.
                    if (editable.length() > 5) {
                        editable.delete(5, editable.length());
                    }

                    LinkSwisspassActivity.this.updateLinkButton();
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }
            });
            // Sets the initial button state before any typing.
            this.updateLinkButton();
            this.findViewById(R.id.link_swisspass).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the ID with its dashes, as shown in the field.
                    LinkSwisspassActivity.this.startLinking(((EditText)LinkSwisspassActivity.this.findViewById(R.id.link_swisspass_edit_id)).getText().toString(), ((EditText)LinkSwisspassActivity.this.findViewById(R.id.link_swisspass_edit_postcode)).getText().toString());
                }
            });
        }
    }
}
