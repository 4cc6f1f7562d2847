/*
 * Loads ticket offers for a product group on a worker thread behind a progress dialog and keeps
 * only three client segments. Then, on the UI thread, it hands the result to a callback, shows an
 * error, or opens the next screen. The many load methods only choose which of startOfferLoad's
 * optional request parameters and callbacks to fill. When a non-multicard load with no
 * ResultCallback succeeds, its parameters are kept in static fields. refreshOffers and
 * refreshOffersFrom replay them and accept the new offers only if they still match the ones
 * already shown, so each refresh needs such a load first.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.ConfigureMulticardActivity;
import mnc.android.zvvticket.activity.ConfigureTicketActivity;
import mnc.android.zvvticket.activity.SelectViaActivity;
import mnc.android.zvvticket.activity.SimpleMessageActivity;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;

public class OfferLoader
{
    /**
     * Static state, written only by LoadTask when a non-multicard load without a ResultCallback
     * returns offers. It is shared by all callers and replaced by each such load.
     */
    static ProductGroup latestProductType;
    static String zones;
    /**
     * This callback is passed again on refresh, so the LoadCallback of the remembered load is
     * called once more with the refreshed offers.
     */
    static LoadCallback latestCallback;
    static Long validFrom;
    static Integer didokFrom;
    static Integer didokTo;
    static List<Integer> viaIds;

    /**
     * Called on the worker thread, before the progress dialog closes, whether or not the request
     * failed.
     */
    public interface LoadCallback
    {
        void onOffers(List<NovaOffer> offers);
    }

    /**
     * Called on the UI thread. offers is null after an error message, a positive error code or an
     * empty result; order is always built.
     */
    public interface ResultCallback
    {
        void onLoaded(NovaOrder order, ArrayList<NovaOffer> offers);
    }

    /**
     * Receives the refreshed list, or null when loading fails or the offers no longer match.
     */
    public interface OffersCallback
    {
        void onRefreshed(List<NovaOffer> offers);
    }

    /**
     * Works like OffersCallback but also gets the new order; both arguments are null on failure.
     */
    public interface RefreshCallback
    {
        void onRefreshed(NovaOrder order, List<NovaOffer> offers);
    }

    /**
     * Each load overload forwards to startOfferLoad with the arguments it names and null for the
     * rest; all but loadOffersFull pass showErrors true.
     */
    public static void loadOffersZonesCallbackListener(Activity activity, ProductGroup productType, String zones,
                                                       LoadCallback callback, TicketData2 listener)
    {
        startOfferLoad(activity, productType, zones, callback, null, null, null, null, null, listener, true);
    }
    
    public static void loadOffersZonesListener(Activity activity, ProductGroup productType, String zones, TicketData2 listener)
    {
        startOfferLoad(activity, productType, zones, null, null, null, null, null, null, listener, true);
    }
    
    public static void loadOffersCallback(Activity activity, ProductGroup productType, LoadCallback callback)
    {
        startOfferLoad(activity, productType, null, callback, null, null, null, null, null, null, true);
    }

    public static void loadOffersCallbackListener(Activity activity, ProductGroup productType, LoadCallback callback, TicketData2 listener)
    {
        startOfferLoad(activity, productType, null, callback, null, null, null, null, null, listener, true);
    }
    
    public static void loadOffersListener(Activity activity, ProductGroup productType, TicketData2 listener)
    {
        startOfferLoad(activity, productType, null, null, null, null, null, null, null, listener, true);
    }

    // keep only offers for the supported client segments
    public static void keepSupportedOffers(ArrayList<NovaOffer> offers)
    {
        for (Iterator<NovaOffer> it = offers.iterator(); it.hasNext();)
        {
            NovaOffer item = it.next();
            if (!CommonUtils.asMutableList(
                    NovaOffer.ClientSegment.Child6_16,
                    NovaOffer.ClientSegment.HalfCard,
                    NovaOffer.ClientSegment.Person16
            ).contains(item.getClientSegment()))
                it.remove();
        }
    }

    /**
     * Filters refreshedOffers in place against offers.get(0), so offers must not be empty, and
     * reports whether the counts then agree. With 3 originals and 5 refreshed offers, 2 of them on
     * another trip, 3 remain and it returns true; if only 1 is removed, 4 remain and it returns
     * false.
     */
    private static boolean retainMatchingOffers(List<NovaOffer> offers, List<NovaOffer> refreshedOffers)
    {
        // drop refreshed offers whose trip info, kurzstrecke or lokalnetz differ from the first offer
        for (Iterator<NovaOffer> it = refreshedOffers.iterator(); it.hasNext();)
        {
            NovaOffer item = it.next();
            if (!CommonUtils.equalsNullSafe(offers.get(0).getTripInfo(), item.getTripInfo()))
                it.remove();
            else if (!CommonUtils.equalsNullSafe(offers.get(0).getKurzstrecke(), item.getKurzstrecke()))
                it.remove();
            else if (!CommonUtils.equalsNullSafe(offers.get(0).getLokalnetz(), item.getLokalnetz()))
                it.remove();
        }

        // Logging only; the partly filtered list stays modified for the caller.
        if (refreshedOffers.size() != offers.size())
        {
            Logger2.d("failed to remove right amount of refreshed offers :( sizes now " + offers.size() + "/" + refreshedOffers.size());
            Logger2.d("offers: " + offers);
            Logger2.d("refreshed offers: " + refreshedOffers);
            return false;
        }
        
        return true;
    }

    /**
     * Keys the offers of the given duration by client segment. A null klass accepts every class,
     * while day is compared with != so a null day keeps only offers whose duration is null. A
     * second offer with the same segment throws IllegalArgumentException instead of overwriting
     * the first.
     */
    public static Map<NovaOffer.ClientSegment, NovaOffer> indexOffersByType(NovaOffer.TicketClass klass, NovaOffer.Duration2 day, List<NovaOffer> offers)
    {
    	final Map<NovaOffer.ClientSegment, NovaOffer> sorted = new HashMap<>();
    	
        for (NovaOffer it : offers)
        {
        	if ((klass != null && klass != it.getKlass()) || day != it.getDuration()) continue;
        	
            if (sorted.containsKey(it.getClientSegment()))
                throw new IllegalArgumentException("internal error, multiples offers for " + it.getClientSegment() + ": " + sorted.get(it.getClientSegment()).getId() + "/" + it.getId());
            else
                sorted.put(it.getClientSegment(), it);
        }
        
        return sorted;
    }

    // reloads the offers with the last used parameters and checks that they still match the given ones
    public static void refreshOffers(final Activity activity, NovaOffer.TicketClass klass, NovaOffer.Duration2 day, final List<NovaOffer> offers, final OffersCallback callback)
    {
        if (latestProductType == null)
        {
            Logger2.d("cannot refresh offers, no latest product type! first offer id " + offers.get(0).getId());
            // Answers at once on the calling thread, without any request.
            callback.onRefreshed(null);
            return;
        }

        ResultCallback resultCallback = (order, refreshed) -> {
            if (refreshed == null)
            {
                callback.onRefreshed(null);
                return;
            }

            // Fewer offers than before cannot cover every original, so the refresh fails. Equal
            // counts skip filtering and go straight to the comparison.
            if (refreshed.size() < offers.size())
            {
                callback.onRefreshed(null);
                return;
            }

            if (refreshed.size() > offers.size())
            {
                // retainMatchingOffers trims refreshed in place, so the list later handed to the
                // callback is the filtered one.
                if (!retainMatchingOffers(offers, refreshed))
                {
                    callback.onRefreshed(null);
                    return;
                }
            }

            // index offers by client segment to compare them pairwise
            final Map<NovaOffer.ClientSegment, NovaOffer> sortedOffers;
            // A duplicate segment in either list makes the comparison ambiguous and reports null.
            final Map<NovaOffer.ClientSegment, NovaOffer> sortedRefreshedOffers;
            try
            {
                sortedOffers = indexOffersByType(klass, day, offers);
                sortedRefreshedOffers = indexOffersByType(klass, day, refreshed);
            }
            catch (IllegalArgumentException e)
            {
                Logger2.d("cannot compare refreshed offers: " + e.getMessage());
                callback.onRefreshed(null);
                return;
            }
            
            // For example, the Person16 and HalfCard offers at the chosen class and duration are
            // each looked up among the refreshed ones. A missing HalfCard, or any field below that
            // differs, fails the whole refresh.
            for (NovaOffer.ClientSegment it : sortedOffers.keySet())
            {
                NovaOffer offer = sortedOffers.get(it);
                NovaOffer refreshedOffer = sortedRefreshedOffers.get(it);

                boolean failed = (refreshedOffer == null)
                        || (offer.getPrice() != refreshedOffer.getPrice())
                        || (offer.getKlass() != refreshedOffer.getKlass())
                        || (!CommonUtils.equalsNullSafe(offer.getTripInfo(), refreshedOffer.getTripInfo()))
                        || (!CommonUtils.equalsNullSafe(offer.getRouteInfo(), refreshedOffer.getRouteInfo()))
                        || (offer.getDuration() != refreshedOffer.getDuration())
                        || (!CommonUtils.equalsNullSafe(offer.getCombinedZones(), refreshedOffer.getCombinedZones()))
                        || (!CommonUtils.equalsNullSafe(offer.isAllZones(), refreshedOffer.isAllZones()))
                        || (!CommonUtils.equalsNullSafe(offer.getPriceLevel(), refreshedOffer.getPriceLevel()))
                        || (!CommonUtils.equalsNullSafe(offer.getPriceLevelDesc(), refreshedOffer.getPriceLevelDesc()))
                        || (offer.getProductNumber() != refreshedOffer.getProductNumber())
                        || (!CommonUtils.equalsNullSafe(offer.getLokalnetz(), refreshedOffer.getLokalnetz()))
                        || (!CommonUtils.equalsNullSafe(offer.getKurzstrecke(), refreshedOffer.getKurzstrecke()))
                        || (!CommonUtils.equalsNullSafe(offer.getTarifOwner(), refreshedOffer.getTarifOwner()))
                        ;

                if (failed)
                {
                    Logger2.d("dissimilar something in refreshed offer! " + it + "/" + offer.getPrice() + "/" + (refreshedOffer == null ? "none" : refreshedOffer.getPrice()));
                    Logger2.d("offer: " + offer);
                    Logger2.d("refreshed offer: " + refreshedOffer);
                    callback.onRefreshed(null);
                    return;
                }
            }

            // Every original matched. The whole refreshed list is passed on, including offers of
            // other classes or durations that indexOffersByType skipped.
            callback.onRefreshed(refreshed);
        };

        // Replays the stored zones, validity time, didok range and via ids. A ResultCallback is
        // given, so this load neither opens a screen nor overwrites the stored state, and
        // showErrors true still shows any error dialog.
        startOfferLoad(activity, latestProductType, zones, latestCallback, validFrom, didokFrom, didokTo, viaIds, resultCallback, null, true);

    }

    /**
     * Does the same replay as refreshOffers, but with validFrom replaced by the given time and a
     * looser check. Every refreshed offer is compared with the first original only on trip, route,
     * zones, price level, lokalnetz, kurzstrecke, tariff owner and product group, not on price,
     * class or duration.
     */
    public static void refreshOffersFrom(final Activity activity, final List<NovaOffer> offers, long validFrom, final RefreshCallback callback)
    {
        if (latestProductType == null)
        {
            Logger2.d("cannot refresh offers, no latest product type! first offer id " + offers.get(0).getId());
            callback.onRefreshed(null, null);
            return;
        }

        ResultCallback resultCallback = (order1, refreshed) -> {
            if (refreshed == null)
            {
                callback.onRefreshed(null, null);
                return;
            }

            if (refreshed.size() < offers.size())
            {
                callback.onRefreshed(null, null);
                return;
            }

            if (refreshed.size() > offers.size())
            {
                if (!retainMatchingOffers(offers, refreshed))
                {
                    callback.onRefreshed(null, null);
                    return;
                }
            }

            // The first original stands for all of them, so offers must not be empty.
            NovaOffer testOffer = offers.get(0);

            for (NovaOffer refreshedOffer : refreshed)
            {
                // Product numbers are compared through the ProductGroup they map to, so two
                // different products of the same group still match.
                boolean failed = (!CommonUtils.equalsNullSafe(refreshedOffer.getTripInfo(), testOffer.getTripInfo()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getRouteInfo(), testOffer.getRouteInfo()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getCombinedZones(), testOffer.getCombinedZones()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.isAllZones(), testOffer.isAllZones()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getPriceLevel(), testOffer.getPriceLevel()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getPriceLevelDesc(), testOffer.getPriceLevelDesc()))
                        || (ProductGroup.Companion.findByNovaProduct(ProductType.Companion.fromProductNumber(refreshedOffer.getProductNumber())) != ProductGroup.Companion.findByNovaProduct(ProductType.Companion.fromProductNumber(testOffer.getProductNumber())))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getLokalnetz(), testOffer.getLokalnetz()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getKurzstrecke(), testOffer.getKurzstrecke()))
                        || (!CommonUtils.equalsNullSafe(refreshedOffer.getTarifOwner(), testOffer.getTarifOwner()));

                if (failed)
                {
                    Logger2.d("dissimilar something in refreshed offer!");
                    Logger2.d("offer: " + testOffer);
                    Logger2.d("refreshed offer: " + refreshedOffer);
                    callback.onRefreshed(null, null);
                    return;
                }
            }

            // Passes the new order, which carries the new validFrom, together with the possibly
            // trimmed list.
            callback.onRefreshed(order1, refreshed);
        };

        // As in refreshOffers, the ResultCallback keeps this load from changing the stored state.
        startOfferLoad(activity, latestProductType, zones, latestCallback, validFrom, OfferLoader.didokFrom, OfferLoader.didokTo, OfferLoader.viaIds, resultCallback, null, true);
    }
    
    public static void loadOffersForType(Activity activity, ProductGroup productType)
    {
        startOfferLoad(activity, productType, null, null, null, null, null, null, null, null, true);
    }

    public static void loadOffersFromDidok(Activity activity, ProductGroup productType, int startDidok)
    {
        startOfferLoad(activity, productType, null, null, null, startDidok, null, null, null, null, true);
    }

    public static void loadOffersDidokRange(Activity activity, ProductGroup productType, int startDidok, int endDidok)
    {
        startOfferLoad(activity, productType, null, null, null, startDidok, endDidok, null, null, null, true);
    }

    /**
     * The only load entry point that takes viaIds and a showErrors flag. With showErrors false,
     * failures reach the callback as null offers with no dialog or message screen.
     */
    public static void loadOffersFull(Activity activity, ProductGroup productType,
            int startDidok, int endDidok, List<Integer> viaIds, Long time, ResultCallback callback, boolean showErrors)
    {
        startOfferLoad(activity, productType, null, null, time, startDidok, endDidok, viaIds, callback, null, showErrors);
    }

    /**
     * endDidok may be null here, which leaves didok_to out of the request.
     */
    public static void loadOffersDidokListener(Activity activity, ProductGroup productType,
            int startDidok, Integer endDidok, TicketData2 listener)
    {
        startOfferLoad(activity, productType, null, null, null, startDidok, endDidok, null, null, listener, true);
    }
    
    public static void loadOffersDidokResult(Activity activity, ProductGroup productType, int startDidok, ResultCallback callback)
    {
        startOfferLoad(activity, productType, null, null, null, startDidok, null, null, callback, null, true);
    }
    
    public static void loadOffersDidokCallback(Activity activity, ProductGroup productType, int startDidok, LoadCallback callback)
    {
        startOfferLoad(activity, productType, null, callback, null, startDidok, null, null, null, null, true);
    }

    public static void loadOffersDidokCallbackListener(Activity activity, ProductGroup productType, int startDidok, LoadCallback callback, TicketData2 listener)
    {
        startOfferLoad(activity, productType, null, callback, null, startDidok, null, null, null, listener, true);
    }
    
    public static void loadOffersValidFrom(Activity activity, ProductGroup productType, long time)
    {
        startOfferLoad(activity, productType, null, null, time, null, null, null, null, null, true);
    }
    
    public static void loadOffersZones(Activity activity, ProductGroup productType, String zones)
    {
        startOfferLoad(activity, productType, zones, null, null, null, null, null, null, null, true);
    }

    public static void loadOffersZonesCallback(Activity activity, ProductGroup productType, String zones, LoadCallback callback)
    {
        startOfferLoad(activity, productType, zones, callback, null, null, null, null, null, null, true);
    }

    /**
     * Shows the progress dialog on the calling thread, then starts a LoadTask that holds and later
     * dismisses it. The method returns before any result exists.
     */
    public static void startOfferLoad(final Activity activity, final ProductGroup productType, final String zones,
            final LoadCallback callback, final Long validFrom2, final Integer didokFrom2, final Integer didokTo2,
            final List<Integer> viaIds2, final ResultCallback resultCallback, final TicketData2 listener, final boolean showErrors)
    {
        final AlertDialog progress = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait));
        new LoadTask(productType, zones, validFrom2, didokFrom2, didokTo2, viaIds2, callback, activity, progress,
                showErrors, resultCallback, listener).start();
    }

    /**
     * Handles one request per instance. It builds and sends the query on its own thread, then
     * switches to the UI thread for dialogs, the ResultCallback and screen changes.
     */
    static class LoadTask extends Thread
    {
        final ProductGroup productGroup;
        final String zones;
        final Long validFrom;
        final Integer didokFrom;
        final Integer didokTo;
        final List viaIds;
        final LoadCallback callback;
        final Activity activity;
        final AlertDialog dialog;
        final boolean showErrors;
        final ResultCallback resultCallback;
        final TicketData2 ticketData;

        LoadTask(ProductGroup productGroup, String zones, Long validFrom, Integer didokFrom, Integer didokTo, List viaIds,
                LoadCallback callback, Activity activity, AlertDialog dialog, boolean showErrors, ResultCallback resultCallback,
                TicketData2 ticketData)
        {
            this.productGroup = productGroup;
            this.zones = zones;
            this.validFrom = validFrom;
            this.didokFrom = didokFrom;
            this.didokTo = didokTo;
            this.viaIds = viaIds;
            this.callback = callback;
            this.activity = activity;
            this.dialog = dialog;
            this.showErrors = showErrors;
            this.resultCallback = resultCallback;
            this.ticketData = ticketData;
        }

        public void run()
        {
            // singletonMap must yield a map that accepts put, since the optional parameters are
            // added to it; null fields are left out of the request.
            Map params = CommonUtils.singletonMap("product_type", productGroup.name());
            if (zones != null) params.put("zones", zones);
            if (validFrom != null) params.put("valid_from", String.valueOf(validFrom));
            if (didokFrom != null) params.put("didok_from", String.valueOf(didokFrom));
            if (didokTo != null) params.put("didok_to", String.valueOf(didokTo));
            // Via ids become numbered keys in list order: [101, 202] adds via0=101 and via1=202.
            if (viaIds != null)
            {
                int c = 0;
                for (int it : (List<Integer>) viaIds)
                    params.put("via" + c++, String.valueOf(it));
            }

            ArrayList<NovaOffer> offers = new ArrayList<>();
            final DataHolder<String> error = new DataHolder<>();
            // Fills offers and may set error.value. The UI step checks the message first, then a
            // positive code, then an empty list, so a zero or negative code with offers counts as
            // success.
            final int errorCode = ZvvApi.fetchNovaOffersV2(offers, error, params);
            // Filtering happens before the callback and the empty check, so a reply holding only
            // other segments ends in the no-offers message.
            keepSupportedOffers(offers);

            for (NovaOffer offer : offers)
            {
            }

            // Runs on this worker thread before the dialog closes, even after a failed request.
            if (callback != null)
                callback.onOffers(offers);

            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The dialog is dismissed first so error dialogs and new screens do not sit
                    // behind it.
                    if (dialog != null) CommonUtils.dismissSafely(dialog);

                    // The order mirrors the request except for the via ids, which are not set on
                    // it.
                    NovaOrder order = new NovaOrder(productGroup, zones);
                    if (validFrom != null)
                        order.setValidFrom(validFrom);
                    if (didokFrom != null)
                        order.setDidokFrom(didokFrom);
                    if (didokTo != null)
                        order.setDidokTo(didokTo);

                    if (error.value != null)
                    {
                        if (showErrors)
                            Util.setDialog(activity, CommonUtils.showTextDialogNoListener(activity, error.value, false));
                        if (resultCallback != null)
                            resultCallback.onLoaded(order, null);
                    }
                    else if (errorCode > 0)
                    {
                        // errorCode is used as the message resource for showAlertRes.
                        if (showErrors)
                            Util.setDialog(activity, CommonUtils.showAlertRes(activity, errorCode));
                        if (resultCallback != null)
                            resultCallback.onLoaded(order, null);
                    }
                    else if (offers.size() == 0)
                    {
                        if (showErrors)
                            SimpleMessageActivity.start(activity, activity.getString(R.string.no_via_nova));
                        if (resultCallback != null)
                            resultCallback.onLoaded(order, null);
                    }
                    else
                    {
                    	// A ResultCallback takes the offers instead of any screen opening, and the
                    	// static refresh state is left untouched.
                    	if (resultCallback != null)
                        {
                            resultCallback.onLoaded(order, offers);
                        }
                        else if (productGroup.name().startsWith("multicard"))
                        {
                            // Multicard groups, chosen by the name prefix, open their own screens
                            // and never become the refresh state. When didokTo is set, via
                            // selection comes first.
                            if (didokTo != null)
                                SelectViaActivity.startWithOffersAndContext(activity, null, offers, order, -1, ticketData);
                            else
                                ConfigureMulticardActivity.launch(activity, order, offers, ticketData);
                        }
                        else
                        {
                            // remember the parameters so the offers can be refreshed later
                            latestProductType = productGroup;
                            // Stored before the screen starts, so refreshes made from that screen
                            // find these values.
                            OfferLoader.zones = zones;
                            latestCallback = callback;
                            OfferLoader.validFrom = validFrom;
                            OfferLoader.didokFrom = didokFrom;
                            OfferLoader.didokTo = didokTo;
                            OfferLoader.viaIds = viaIds;
                            
                            // With didokTo set, via selection is opened instead of
                            // ConfigureTicketActivity.
                            if (didokTo != null)
                                SelectViaActivity.startWithOffersAndContext(activity, null, offers, order, -1, ticketData);
                            else
                                ConfigureTicketActivity.launch(activity, order, offers, ticketData);
                        }
                    }
                }
            });
        }
    }
}
