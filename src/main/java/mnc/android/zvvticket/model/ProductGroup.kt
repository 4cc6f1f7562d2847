/*
 * Maps groups of products onto the product types they cover, each with a description, and finds
 * the group for a given type. Several groups share types, so the reverse lookup is settled by
 * declaration order, and the order of the constants is part of its behaviour.
 */
package mnc.android.zvvticket.model

/**
 * The vararg products are read only once, to build novaProducts, and a type may appear in any
 * number of groups.
 */
enum class ProductGroup(val description: String, vararg products: ProductType) {
    zvv_normal_abo("ZVV NetzPass", ProductType.zvv_monthly_abo, ProductType.zvv_yearly_abo),
    zvv_9uhr_abo("ZVV 9-Uhr-Pass", ProductType.zvv_9uhr_monthly_abo, ProductType.zvv_9uhr_yearly_abo),
    zpass_awelle_abo("Z-Pass A-Welle", ProductType.zpass_awelle_monthly_abo, ProductType.zpass_awelle_yearly_abo),
    zpass_ostwind_abo("Z-Pass Ostwind", ProductType.zpass_ostwind_monthly_abo, ProductType.zpass_ostwind_yearly_abo),
    zpass_tvsz_tvzg_abo("Z-Pass Schwyz/Zug", ProductType.zpass_tvsz_tvzg_monthly_abo, ProductType.zpass_tvsz_tvzg_yearly_abo),
    /**
     * Has the same description as zvv_normal_abo but also covers the monthly and yearly Z-Pass
     * types. Each of its types is listed in an earlier constant, so findByNovaProduct never
     * returns this group.
     */
    zvv_relation_abo("ZVV NetzPass", ProductType.zvv_monthly_abo, ProductType.zvv_yearly_abo, ProductType.zpass_tvsz_tvzg_monthly_abo, ProductType.zpass_tvsz_tvzg_yearly_abo, ProductType.zpass_ostwind_monthly_abo, ProductType.zpass_ostwind_yearly_abo, ProductType.zpass_awelle_monthly_abo, ProductType.zpass_awelle_yearly_abo),
    /**
     * Covers all ten abo types declared above, including the 9-Uhr ones. Like zvv_relation_abo, it
     * is never the lookup result, because every one of its types is claimed earlier.
     */
    zvv_abo("dummy", ProductType.zvv_monthly_abo, ProductType.zvv_yearly_abo, ProductType.zvv_9uhr_monthly_abo, ProductType.zvv_9uhr_yearly_abo, ProductType.zpass_tvsz_tvzg_monthly_abo, ProductType.zpass_tvsz_tvzg_yearly_abo, ProductType.zpass_ostwind_monthly_abo, ProductType.zpass_ostwind_yearly_abo, ProductType.zpass_awelle_monthly_abo, ProductType.zpass_awelle_yearly_abo),
    zvv_ticket("dummy", ProductType.zvv_simple_ticket, ProductType.zvv_day_ticket),
    zvv_9uhr_ticket("dummy", ProductType.zvv_9uhr_ticket),
    /**
     * Has the same two types as zvv_ticket, which comes first, so a lookup for either type yields
     * zvv_ticket. The same holds for zvv_lokalnetz, and for the multicard Kurzstrecke and
     * Lokalnetz groups against multicard_zvv.
     */
    zvv_kurzstrecke("dummy", ProductType.zvv_simple_ticket, ProductType.zvv_day_ticket),
    zvv_lokalnetz("dummy", ProductType.zvv_simple_ticket, ProductType.zvv_day_ticket),
    zvv_extension_ticket("dummy", ProductType.zvv_extension_simple_ticket, ProductType.zvv_extension_day_ticket),
    zvv_surcharge("dummy", ProductType.zvv_surcharge_simple_ticket, ProductType.zvv_surcharge_day_ticket),
    zvv_zuerich_card("dummy", ProductType.zvv_zuerich_card_24, ProductType.zvv_zuerich_card_72),
    zvv_albis_daycard("dummy", ProductType.zvv_albis_daycard),
    /**
     * Only the Z-Pass types here are unique to this group; a plain zvv_simple_ticket still
     * resolves to zvv_ticket.
     */
    zvv_zpass_ticket("dummy", ProductType.zvv_simple_ticket, ProductType.zvv_day_ticket, ProductType.zpass_awelle_simple_ticket, ProductType.zpass_awelle_day_ticket, ProductType.zpass_tvsz_tvzg_simple_ticket, ProductType.zpass_tvsz_tvzg_day_ticket, ProductType.zpass_ostwind_simple_ticket, ProductType.zpass_ostwind_day_ticket),
    zvv_zpass_surcharge("dummy", ProductType.zvv_surcharge_simple_ticket, ProductType.zvv_surcharge_day_ticket, ProductType.zpass_awelle_surcharge_simple_ticket, ProductType.zpass_awelle_surcharge_day_ticket, ProductType.zpass_tvsz_tvzg_surcharge_simple_ticket, ProductType.zpass_tvsz_tvzg_surcharge_day_ticket, ProductType.zpass_ostwind_surcharge_simple_ticket, ProductType.zpass_ostwind_surcharge_day_ticket),
    nachtzuschlag("dummy", ProductType.nachtzuschlag),
    multicard_zvv("dummy", ProductType.multicard_zvv_simple, ProductType.multicard_zvv_day),
    multicard_zvv_9uhr("dummy", ProductType.multicard_zvv_9uhr),
    multicard_zvv_kurzstrecke("dummy", ProductType.multicard_zvv_simple, ProductType.multicard_zvv_day),
    multicard_zvv_lokalnetz("dummy", ProductType.multicard_zvv_simple, ProductType.multicard_zvv_day),
    multicard_zvv_surcharge("dummy", ProductType.multicard_zvv_surcharge_simple, ProductType.multicard_zvv_surcharge_day),
    multicard_zvv_zpass("dummy", ProductType.multicard_zvv_simple, ProductType.multicard_zvv_day, ProductType.multicard_zpass_tvsz_tvzg_simple, ProductType.multicard_zpass_tvsz_tvzg_day, ProductType.multicard_zpass_ostwind_simple, ProductType.multicard_zpass_ostwind_day, ProductType.multicard_zpass_awelle_simple, ProductType.multicard_zpass_awelle_day),
    multicard_zvv_zpass_surcharge("dummy", ProductType.multicard_zvv_surcharge_simple, ProductType.multicard_zvv_surcharge_day, ProductType.multicard_zpass_tvsz_tvzg_surcharge_simple, ProductType.multicard_zpass_tvsz_tvzg_surcharge_day, ProductType.multicard_zpass_ostwind_surcharge_simple, ProductType.multicard_zpass_ostwind_surcharge_day, ProductType.multicard_zpass_awelle_surcharge_simple, ProductType.multicard_zpass_awelle_surcharge_day),
    multicard_nachtzuschlag("dummy", ProductType.multicard_nachtzuschlag);

    val novaProducts: List<ProductType> = products.toList()

    companion object {
        // Scans the constants in declaration order and returns the first whose list holds the
        // type, or null when none does. For example, zpass_ostwind_day_ticket passes every group
        // up to zvv_zpass_ticket and returns that one, while zvv_monthly_abo stops at
        // zvv_normal_abo.
        fun findByNovaProduct(novaProduct: ProductType): ProductGroup? {
            for (productGroup in values()) {
                if (productGroup.novaProducts.contains(novaProduct)) {
                    return productGroup
                }
            }
            return null
        }
    }
}
