/*
 * Serializable bundle of what a purchase needs, built by one of three constructors. Two are for
 * NOVA orders, taking either an offer list or a single product type, and set abo to false. The
 * third is for subscriptions and sets abo to true. Fields not set by the chosen constructor keep
 * Java defaults (null or false), and no constructor here sets products or order.
 */
package mnc.android.zvvticket.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductType;

public class PurchaseRequest implements Serializable
{

	private static final long serialVersionUID = -7513304387536687834L;
	// common fields
	public Map<String, String> apiParameters;
	public boolean abo;
	public int price;

	// purchase fields
	public List<Product> products;
	public Operation order;
	public List<NovaOffer> novaOffers;
	public boolean refreshOffersIfOld;
	public NovaOrder novaOrder;
	public ProductType novaProduct;

	// abo fields
	public String renewingLeistungsId;
	public boolean registerAboPush;
	public boolean monthlyAbo;

	/**
	 * Offer-based purchase; novaProduct and all subscription fields stay at their defaults.
	 */
	public PurchaseRequest( final Map<String, String> apiParameters, final NovaOrder novaOrder,
			final List<NovaOffer> novaOffers, final int price, final boolean refreshOffersIfOld )
	{
		this.apiParameters = apiParameters;
		this.novaOrder = novaOrder;
		this.novaOffers = novaOffers;
		this.abo = false;

		this.price = price;
		this.refreshOffersIfOld = refreshOffersIfOld;
	}

	/**
	 * Product-type purchase; novaOffers stays null and refreshOffersIfOld stays false.
	 */
	public PurchaseRequest( final Map<String, String> apiParameters, final NovaOrder novaOrder,
			final ProductType novaProduct, final int price )
	{
		this.apiParameters = apiParameters;
		this.novaOrder = novaOrder;
		this.novaProduct = novaProduct;
		this.abo = false;

		this.price = price;
	}

	/**
	 * Subscription purchase; all NOVA order, offer and product fields stay null.
	 */
	public PurchaseRequest( final Map<String, String> apiParameters, final boolean registerAboPush,
			final boolean monthlyAbo, final String renewingLeistungsId, final int price )
	{
		this.apiParameters = apiParameters;
		this.abo = true;
		this.registerAboPush = registerAboPush;
		this.monthlyAbo = monthlyAbo;
		this.renewingLeistungsId = renewingLeistungsId;
		this.price = price;
	}
}
