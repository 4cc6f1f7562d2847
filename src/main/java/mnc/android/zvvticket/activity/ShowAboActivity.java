/*
 * Turns the stored abo into a readable product label and shows it with its travelling class and
 * validity end. onCreate loads the abo through Util.getQuaberenAbo and, when one exists, fills
 * three text views and wires the next button. describeAbo is public and static, so it can be used
 * without this screen. It picks the label by abo type first and then by article id, and zonesText
 * adds the zone line for products that cover zones. A missing abo only opens an embedded text
 * dialog, so the views and the next button keep their layout state.
 */
package mnc.android.zvvticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class ShowAboActivity extends BaseActivity {

    /**
     * The checks run from top to bottom and the first match returns. For example, an abo of type
     * "LOKALNETZ" yields "Lokalnetz " plus its lokalnetzName, and its article id is never looked
     * at. A null abo gives the same text that onCreate shows in its dialog.
     */
    public static String describeAbo(QuaberenSdkFacade.AboData data) {
        if (data == null)
            return "Keines konfigurierte Abo";

        if ("LOKALNETZ".equals(data.aboType)) {
            return "Lokalnetz " + data.lokalnetzName;
        }

        // the abo product is identified by its article id
        int articleId = data.articleId;
        // Every id in this group gets the Netzpass heading followed by the zones from
        // validZonesSorted. Id 254 with a spec other than "ALLE ZONEN" yields "Netzpass:\nZonen "
        // followed by that spec.
        if (articleId == 254
                || articleId == 255
                || articleId == 6129
                || articleId == 6130
                || articleId == 6817
                || articleId == 6818
                || articleId == 6930
                || articleId == 6931) {
            return "Netzpass:\n" + zonesText(data.validZonesSorted);
        }

        // These ids carry a fixed zone text and do not read validZonesSorted.
        if (articleId == 3235 || articleId == 3238 || articleId == 6135 || articleId == 10733)
            return "Netzpass:\nZone 110";

        if (articleId == 4542 || articleId == 6132 || articleId == 6819 || articleId == 6932)
            return "9-Uhr-Pass:\nAlle Zonen";

        if (articleId == 4546 || articleId == 6133 || articleId == 6820 || articleId == 6933)
            return "9-Uhr-Pass Zürich:\n" + zonesText(data.validZonesSorted);

        if (articleId == 4550 || articleId == 6134 || articleId == 6821 || articleId == 6934)
            return "9-Uhr-Pass Winterthur:\n" + zonesText(data.validZonesSorted);

        if (articleId == 7760 || articleId == 7761)
            return "Bonuspass:\nAlle Zonen";

        // Each of these single-id products names itself in the heading and still takes its zones
        // from validZonesSorted.
        if (articleId == 50254) return "ZVV NetzPass Monatsabo:\n" + zonesText(data.validZonesSorted);
        if (articleId == 56129) return "ZVV NetzPass Jahresabo:\n" + zonesText(data.validZonesSorted);

        if (articleId == 77175) return "Z-Pass A-Welle Monatsabo:\n" + zonesText(data.validZonesSorted);
        if (articleId == 77177) return "Z-Pass A-Welle Jahresabo:\n" + zonesText(data.validZonesSorted);

        if (articleId == 77185) return "Z-Pass Ostwind Monatsabo:\n" + zonesText(data.validZonesSorted);
        if (articleId == 77187) return "Z-Pass Ostwind Jahresabo:\n" + zonesText(data.validZonesSorted);

        if (articleId == 77190) return "Z-Pass Schwyz/Zug Monatsabo:\n" + zonesText(data.validZonesSorted);
        if (articleId == 77192) return "Z-Pass Schwyz/Zug Jahresabo:\n" + zonesText(data.validZonesSorted);

        if (articleId == 56132) return "ZVV 9-Uhr-Pass Jahresabo:\n" + zonesText(data.validZonesSorted);
        if (articleId == 54542) return "ZVV 9-Uhr-Pass Monatsabo:\n" + zonesText(data.validZonesSorted);

        // Only aboId is logged, so the article id that failed to match does not appear in this
        // message.
        Logger2.d("unsupported abo: " + data.aboId);
        // Reached by any abo whose type is not "LOKALNETZ" and whose id matches none of the checks
        // above.
        return "Der vorliegenden Abo-Typ wird nicht unterstützt.";
    }

    /**
     * Only the exact string "ALLE ZONEN" is rewritten to "Alle Zonen". Every other spec is
     * appended after "Zonen ".
     */
    private static String zonesText(String spec) {
        if ("ALLE ZONEN".equals(spec)) {
            return "Alle Zonen";
        } else {
            return "Zonen " + spec;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before the app state is initialized, the screen hands over to MainActivity instead of
        // building its layout. The return keeps the rest of onCreate from running.
        if (!AppState.isInitialized()) {
            finish();
            MainActivity.Companion.launch(this);
            return;
        }

        setContentView(R.layout.activity_show_abo);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.your_abo_title);

        QuaberenSdkFacade.AboData aboData = Util.getQuaberenAbo(this);

        if (aboData == null) {
            CommonUtils.showEmbeddedTextDialog(this, "Keines konfigurierte Abo");
        } else {
            ((TextView) findViewById(R.id.show_abo_description)).setText(describeAbo(aboData));
            TextView showAboClassView = findViewById(R.id.show_abo_class);
            // Only classes 1 and 2 have a label. Any other value is shown raw, so 3 appears as
            // "unsupported class (value=3)".
            if (aboData.travellingClass == 1) {
                showAboClassView.setText("1. Klasse");
            } else if (aboData.travellingClass == 2) {
                showAboClassView.setText("2. Klasse");
            } else {
                showAboClassView.setText("unsupported class (value=" + aboData.travellingClass + ")");
            }
            ((TextView) findViewById(R.id.show_abo_validity_end)).setText(Util.birthdateFormat.format(aboData.usableTo));
            findViewById(R.id.show_abo_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra defaults to true, so callers that do not set it continue to
                    // ZalririxActivity. Only an explicit false just closes this screen.
                    boolean showCico = getIntent().getBooleanExtra("mnc.android.zvvticket.show.cico.options.afterwards", true);
                    if (showCico) ZalririxActivity.start(ShowAboActivity.this); else finish();
                }
            });
        }
    }

}
