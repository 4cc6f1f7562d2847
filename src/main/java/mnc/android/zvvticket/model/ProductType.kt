/*
 * Maps each ticket and subscription kind to a fixed integer product number, grouped into general,
 * ZVV, Multicard and Z-Pass entries. RefundHelper compares these numbers with
 * NovaLeistung.productNumber to choose abo names and the 9-Uhr display rules. fromProductNumber
 * turns a number back into a constant.
 */
package mnc.android.zvvticket.model

/**
 * productNumber is the value compared with NovaLeistung.productNumber in RefundHelper.
 */
enum class ProductType (val productNumber: Int) {
    normal_ticket (125),
    city_ticket (4092),
    surcharge_ticket (7725),
    daypass_for_halffare (2361),
    surcharge_daypass (456),
    child_daypass (7),
    velo_daypass (1865), // "Velo-Tageskarte"
    surcharge_from_9am (8243),
    dog_daypass (54557),
    daypass_from_9am_for_halffare (3242),
    nachtzuschlag (1970), // Nacht-Zuschlag
    multicard_nachtzuschlag (1973), // Multicard-Zuschlag Nachtzeitbereich

    // ZVV products
    zvv_simple_ticket (52509),
    zvv_day_ticket (52508),
    zvv_9uhr_ticket (4556), // 9-Uhr-Billett
    zvv_extension_simple_ticket (80041),
    zvv_extension_day_ticket (80042),
    zvv_surcharge_simple_ticket (80043),
    zvv_surcharge_day_ticket (80044),
    zvv_zuerich_card_24 (895),
    zvv_zuerich_card_72 (898),
    zvv_albis_daycard (979),
    /**
     * Shares its number with zvv_simple_ticket, so fromProductNumber never returns this constant:
     * a lookup of 52509 yields zvv_simple_ticket, which is declared first.
     */
    zvv_kurzstrecke (52509),
    multicard_zvv_simple (2511),
    multicard_zvv_day (2510),
    multicard_zvv_9uhr (4555), // 9-Uhr-Ausweis
    multicard_zvv_surcharge_simple (2179),
    multicard_zvv_surcharge_day (2106),


    multicard_zpass_tvsz_tvzg_simple (4205),
    multicard_zpass_tvsz_tvzg_day (4204),
    multicard_zpass_tvsz_tvzg_surcharge_simple (4210),
    multicard_zpass_tvsz_tvzg_surcharge_day (4211),

    multicard_zpass_ostwind_simple (4235),
    multicard_zpass_ostwind_day (4234),
    multicard_zpass_ostwind_surcharge_simple (4240),
    multicard_zpass_ostwind_surcharge_day (4243),

    multicard_zpass_awelle_simple (4255),
    multicard_zpass_awelle_day (4254),
    multicard_zpass_awelle_surcharge_simple (4260),
    multicard_zpass_awelle_surcharge_day (4261),

    /**
     * These four abo numbers, and the monthly and yearly Z-Pass abos below, each get a fixed
     * German name in RefundHelper.resolveAboName. The two 9-Uhr abos also drive the 110/120 line
     * in buildDescription.
     */
    zvv_monthly_abo (50254),
    zvv_yearly_abo (56129),
    zvv_9uhr_monthly_abo (54542),
    zvv_9uhr_yearly_abo (56132),

    zpass_tvsz_tvzg_simple_ticket (4200),
    zpass_tvsz_tvzg_day_ticket (4202),
    zpass_tvsz_tvzg_surcharge_simple_ticket (4206),
    zpass_tvsz_tvzg_surcharge_day_ticket (4208),
    zpass_tvsz_tvzg_monthly_abo (77190),
    zpass_tvsz_tvzg_yearly_abo (77192),

    zpass_ostwind_simple_ticket (4230),
    zpass_ostwind_day_ticket (4232),
    zpass_ostwind_surcharge_simple_ticket (4236),
    zpass_ostwind_surcharge_day_ticket (4238),
    zpass_ostwind_monthly_abo (77185),
    zpass_ostwind_yearly_abo (77187),

    zpass_awelle_simple_ticket (4250),
    zpass_awelle_day_ticket (4252),
    zpass_awelle_surcharge_simple_ticket (4256),
    zpass_awelle_surcharge_day_ticket (4258),
    zpass_awelle_monthly_abo (77175),
    zpass_awelle_yearly_abo (77177)
    ;

    companion object {
        /**
         * Scans the constants in declaration order and returns the first one with an equal number,
         * or null when none matches. A call may walk the whole array.
         */
        fun fromProductNumber (productNumber: Int): ProductType? {
            for (productType in values ())
                if (productType.productNumber == productNumber) return productType;
            return null;
        }

    }

}
