/*
 * Maps a requested Gson type to the JSON adapter of the matching class from a fixed list of SDK
 * domain, invoice, journey, user, payment, ticket, REST and internal classes. Gson calls create
 * with the type it needs to read or write. The method reduces that type to its raw class and tests
 * it against each listed class in turn. The first class that the raw type equals or extends
 * supplies the adapter through its static typeAdapter method. If none matches, null tells Gson
 * that this factory does not handle the type, and Gson moves on to its other factories or its
 * built-in adapters.
 */
package com.zalririx.sdk.api.utils;

import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.CommunityConfig;
import com.zalririx.sdk.api.domains.DatatransPaymentProvider;
import com.zalririx.sdk.api.domains.Feature;
import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.domains.GenericPass;
import com.zalririx.sdk.api.domains.GenericPassInfo;
import com.zalririx.sdk.api.domains.GenericPassMeta;
import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.api.domains.HalfFarePass;
import com.zalririx.sdk.api.domains.HalfFarePassInfo;
import com.zalririx.sdk.api.domains.HalfFarePassMeta;
import com.zalririx.sdk.api.domains.LinearRing;
import com.zalririx.sdk.api.domains.Polygon;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.SwissPass;
import com.zalririx.sdk.api.domains.SwissPassInfo;
import com.zalririx.sdk.api.domains.SwissPassMeta;
import com.zalririx.sdk.api.domains.Tariff;
import com.zalririx.sdk.api.domains.TariffPass;
import com.zalririx.sdk.api.domains.TariffPassInfo;
import com.zalririx.sdk.api.domains.TariffPassMeta;
import com.zalririx.sdk.api.domains.UnimplementedPassInfo;
import com.zalririx.sdk.api.domains.UnimplementedPassMeta;
import com.zalririx.sdk.api.domains.UnimplementedPaymentProvider;
import com.zalririx.sdk.api.domains.VvvCardPass;
import com.zalririx.sdk.api.domains.VvvCardPassInfo;
import com.zalririx.sdk.api.domains.VvvCardPassMeta;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.domains.ZonePass;
import com.zalririx.sdk.api.domains.ZonePassInfo;
import com.zalririx.sdk.api.domains.ZonesPassMeta;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPass;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassInfo;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassMeta;
import com.zalririx.sdk.api.domains.invoice.CreditBillTransaction;
import com.zalririx.sdk.api.domains.invoice.InvoiceTransaction;
import com.zalririx.sdk.api.domains.invoice.JourneyBatchInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyCorrectionInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.TemporalStation;
import com.zalririx.sdk.api.domains.invoice.UnimplementedInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.UnimplementedTransaction;
import com.zalririx.sdk.api.domains.invoice.VoucherInvoiceItem;
import com.zalririx.sdk.api.domains.journey.Journey;
import com.zalririx.sdk.api.domains.journey.JourneyCommunity;
import com.zalririx.sdk.api.domains.journey.RouteSegment;
import com.zalririx.sdk.api.domains.journey.RouteStation;
import com.zalririx.sdk.api.domains.journey.UserFeedback;
import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.api.domains.lab.ZendeskSupportBackOffice;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.PromoCodeEntry;
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails;
import com.zalririx.sdk.api.domains.user.SwissPassUserCreationDetails;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.domains.user.payment.AmericanExpressPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.BillingAccount;
import com.zalririx.sdk.api.domains.user.payment.ByjunoPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.EasyPayPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.MasterCardPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.OwnerInfo;
import com.zalririx.sdk.api.domains.user.payment.PayPalPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.api.domains.user.payment.PostFinancePaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.RekaPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.SepaLastschriftPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.TwintPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.UnimplementedPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.VisaPaymentMethod;
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator;
import com.zalririx.sdk.api.services.tracking.domain.ImageTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData;
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData;
import com.zalririx.sdk.api.services.tracking.domain.UnimplementedTicketData;
import com.zalririx.sdk.internal.adapters.json.GenericPassRest;
import com.zalririx.sdk.internal.adapters.json.HalfFarePassRest;
import com.zalririx.sdk.internal.adapters.json.SwissPassRest;
import com.zalririx.sdk.internal.adapters.json.TariffPassRest;
import com.zalririx.sdk.internal.adapters.json.UnknownPassRest;
import com.zalririx.sdk.internal.adapters.json.VvvCardPassRest;
import com.zalririx.sdk.internal.adapters.json.ZonePassRest;
import com.zalririx.sdk.internal.adapters.json.ZvvNightSupplementPassRest;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.UnimplementedTrackingEvent;
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl;
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no fields, so each create call depends only on its two arguments. The superclass declares
 * the create method overridden here, so an instance of this class can be handed to Gson wherever
 * the superclass is expected. The class is final, so the dispatch list cannot be extended by
 * subclassing; a new class gets its own check in create.
 */
final public class AutoValueGson_AutoValueGsonFactory extends AutoValueGsonFactory {
  /**
   * Checks run top to bottom and the first match returns, so order matters only when a requested
   * class is a subtype of more than one listed class. In that case the earlier check wins. For
   * example, a request for Station itself passes the Community through Polygon tests only if
   * Station extends one of them; otherwise it reaches its own check and gets Station's adapter. A
   * new check placed above an existing one can take over requests that used to reach the later
   * class.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Only the raw class is kept, so type arguments are dropped before matching. For a request
    // such as List of Journey, the raw type is List and no check matches, so null comes back.
    // Gson's own collection handling then asks again for the element type Journey alone, and that
    // request matches the Journey check.
    Class<? super T> rawType = type.getRawType();
    // isAssignableFrom is true when rawType is Community itself or any class or interface that
    // extends or implements it. A request for a Community subtype is therefore answered here with
    // Community's adapter, not one specific to the subtype.
    if (Community.class.isAssignableFrom(rawType)) {
      // The cast to TypeAdapter of T is unchecked. The static method returns an adapter typed for
      // Community, and the raw-type test above is the only link between that type and T. When
      // rawType is a subtype, the adapter returned is the supertype's own, so that adapter decides
      // what object a read produces.
      return (TypeAdapter<T>) Community.typeAdapter(gson);
    }
    if (CommunityConfig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CommunityConfig.typeAdapter(gson);
    }
    if (DatatransPaymentProvider.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) DatatransPaymentProvider.typeAdapter(gson);
    }
    if (Feature.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Feature.typeAdapter(gson);
    }
    if (FeatureCollection.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) FeatureCollection.typeAdapter(gson);
    }
    // From here the pass classes come in groups of three per kind: the pass, its Info class and
    // its Meta class. Each class in a group needs its own check because isAssignableFrom follows
    // inheritance only. Sharing a name prefix gives no match.
    if (GenericPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPass.typeAdapter(gson);
    }
    if (GenericPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPassInfo.typeAdapter(gson);
    }
    if (GenericPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPassMeta.typeAdapter(gson);
    }
    if (GeoJsonPoint.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GeoJsonPoint.typeAdapter(gson);
    }
    if (HalfFarePass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) HalfFarePass.typeAdapter(gson);
    }
    if (HalfFarePassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) HalfFarePassInfo.typeAdapter(gson);
    }
    if (HalfFarePassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) HalfFarePassMeta.typeAdapter(gson);
    }
    if (LinearRing.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) LinearRing.typeAdapter(gson);
    }
    if (Polygon.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Polygon.typeAdapter(gson);
    }
    if (Station.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Station.typeAdapter(gson);
    }
    if (SwissPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SwissPass.typeAdapter(gson);
    }
    if (SwissPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SwissPassInfo.typeAdapter(gson);
    }
    if (SwissPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SwissPassMeta.typeAdapter(gson);
    }
    if (Tariff.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Tariff.typeAdapter(gson);
    }
    if (TariffPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPass.typeAdapter(gson);
    }
    if (TariffPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPassInfo.typeAdapter(gson);
    }
    if (TariffPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPassMeta.typeAdapter(gson);
    }
    // The Unimplemented classes are matched like any other listed class. No check here treats them
    // as a fallback for unknown input; they are returned only when the requested type is, or
    // extends, one of them.
    if (UnimplementedPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPassInfo.typeAdapter(gson);
    }
    if (UnimplementedPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPassMeta.typeAdapter(gson);
    }
    if (UnimplementedPaymentProvider.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPaymentProvider.typeAdapter(gson);
    }
    if (VvvCardPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPass.typeAdapter(gson);
    }
    if (VvvCardPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPassInfo.typeAdapter(gson);
    }
    if (VvvCardPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPassMeta.typeAdapter(gson);
    }
    if (Zone.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Zone.typeAdapter(gson);
    }
    if (ZonePass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonePass.typeAdapter(gson);
    }
    if (ZonePassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonePassInfo.typeAdapter(gson);
    }
    // The Meta check for zone passes uses the class ZonesPassMeta, plural, while its pass and Info
    // classes use the singular Zone prefix. A rename must keep the import and both references in
    // this check in step.
    if (ZonesPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonesPassMeta.typeAdapter(gson);
    }
    if (ZvvNightSupplementPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPass.typeAdapter(gson);
    }
    if (ZvvNightSupplementPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPassInfo.typeAdapter(gson);
    }
    if (ZvvNightSupplementPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPassMeta.typeAdapter(gson);
    }
    // Invoice classes from the invoice package begin here. If a transaction class is a subtype of
    // another listed transaction class, whichever check appears first answers for it.
    if (CreditBillTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CreditBillTransaction.typeAdapter(gson);
    }
    if (InvoiceTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) InvoiceTransaction.typeAdapter(gson);
    }
    if (JourneyBatchInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyBatchInvoiceItem.typeAdapter(gson);
    }
    if (JourneyCorrectionInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyCorrectionInvoiceItem.typeAdapter(gson);
    }
    if (JourneyInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyInvoiceItem.typeAdapter(gson);
    }
    if (TemporalStation.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TemporalStation.typeAdapter(gson);
    }
    if (UnimplementedInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedInvoiceItem.typeAdapter(gson);
    }
    if (UnimplementedTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTransaction.typeAdapter(gson);
    }
    if (VoucherInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VoucherInvoiceItem.typeAdapter(gson);
    }
    // Journey package classes. A request for Journey, for any Journey subtype, or for the element
    // type of a Journey collection arrives at this check.
    if (Journey.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Journey.typeAdapter(gson);
    }
    if (JourneyCommunity.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyCommunity.typeAdapter(gson);
    }
    if (RouteSegment.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RouteSegment.typeAdapter(gson);
    }
    if (RouteStation.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RouteStation.typeAdapter(gson);
    }
    if (UserFeedback.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserFeedback.typeAdapter(gson);
    }
    // Classes from the lab package are dispatched the same way as the domain classes. The factory
    // applies no extra condition to them.
    if (FtqLabExperiment.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) FtqLabExperiment.typeAdapter(gson);
    }
    if (ZendeskSupportBackOffice.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZendeskSupportBackOffice.typeAdapter(gson);
    }
    // User package classes begin here. They run from accepted terms records through creation
    // details to the authorization token, and each is matched only by its own type hierarchy.
    if (AcceptedGtcs.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AcceptedGtcs.typeAdapter(gson);
    }
    if (AcceptedPp.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AcceptedPp.typeAdapter(gson);
    }
    if (PromoCodeEntry.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PromoCodeEntry.typeAdapter(gson);
    }
    if (RmvSmartUserCreationDetails.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RmvSmartUserCreationDetails.typeAdapter(gson);
    }
    if (SwissPassUserCreationDetails.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SwissPassUserCreationDetails.typeAdapter(gson);
    }
    if (TicketSettings.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TicketSettings.typeAdapter(gson);
    }
    if (UserAuthorizationToken.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserAuthorizationToken.typeAdapter(gson);
    }
    // Payment method, account, owner, id, ordering and profile classes from the payment package.
    // The listing is alphabetical within the package, not grouped by any supertype. A shared
    // supertype, if one were added to this list above them, would capture requests for all of its
    // subtypes before these checks run.
    if (AmericanExpressPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AmericanExpressPaymentMethod.typeAdapter(gson);
    }
    if (BillingAccount.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) BillingAccount.typeAdapter(gson);
    }
    if (ByjunoPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ByjunoPaymentMethod.typeAdapter(gson);
    }
    if (EasyPayPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EasyPayPaymentMethod.typeAdapter(gson);
    }
    if (MasterCardPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MasterCardPaymentMethod.typeAdapter(gson);
    }
    if (OwnerInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) OwnerInfo.typeAdapter(gson);
    }
    if (PayPalPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PayPalPaymentMethod.typeAdapter(gson);
    }
    if (PaymentMethodExpiry.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentMethodExpiry.typeAdapter(gson);
    }
    if (PaymentMethodId.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentMethodId.typeAdapter(gson);
    }
    if (PaymentMethodsOrdering.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentMethodsOrdering.typeAdapter(gson);
    }
    if (PaymentProfile.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentProfile.typeAdapter(gson);
    }
    if (PaymentProfileId.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentProfileId.typeAdapter(gson);
    }
    if (PostFinancePaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PostFinancePaymentMethod.typeAdapter(gson);
    }
    if (RekaPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RekaPaymentMethod.typeAdapter(gson);
    }
    if (SepaLastschriftPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SepaLastschriftPaymentMethod.typeAdapter(gson);
    }
    if (TwintPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TwintPaymentMethod.typeAdapter(gson);
    }
    if (UnimplementedPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPaymentMethod.typeAdapter(gson);
    }
    if (VisaPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VisaPaymentMethod.typeAdapter(gson);
    }
    // The nested types of SmsAuthenticator are matched by their own class objects. Being declared
    // inside SmsAuthenticator does not make a class a subtype of it, and SmsAuthenticator itself
    // has no check, so a request for the outer class returns null.
    if (SmsAuthenticator.PhoneNumber.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SmsAuthenticator.PhoneNumber.typeAdapter(gson);
    }
    if (SmsAuthenticator.SmsCode.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SmsAuthenticator.SmsCode.typeAdapter(gson);
    }
    // Ticket data classes from the tracking domain. Each outer class that declares a nested
    // UserData class is followed by a separate check for that nested class. Nesting gives no
    // assignability, so without the second check a request for the nested class would fall through
    // to null.
    if (ImageTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImageTicketData.typeAdapter(gson);
    }
    if (ImageTicketData.UserData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImageTicketData.UserData.typeAdapter(gson);
    }
    if (NovaDVTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaDVTicketData.typeAdapter(gson);
    }
    if (NovaDVTicketData.UserData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaDVTicketData.UserData.typeAdapter(gson);
    }
    if (NovaTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaTicketData.typeAdapter(gson);
    }
    if (StringCodeTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) StringCodeTicketData.typeAdapter(gson);
    }
    // Ticket sits between the ticket data classes because the list is alphabetical. Its check can
    // only catch classes that extend or implement Ticket.
    if (Ticket.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Ticket.typeAdapter(gson);
    }
    if (Uic918_3TicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Uic918_3TicketData.typeAdapter(gson);
    }
    if (Uic918_3TicketData.UserData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Uic918_3TicketData.UserData.typeAdapter(gson);
    }
    if (UnimplementedTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTicketData.typeAdapter(gson);
    }
    // REST adapter classes from the internal json package follow the domain pass classes. Any Rest
    // class that was also a subtype of a listed domain class would already have been answered by
    // that earlier domain check. In that case the check here would never be reached.
    if (GenericPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPassRest.typeAdapter(gson);
    }
    if (HalfFarePassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) HalfFarePassRest.typeAdapter(gson);
    }
    if (SwissPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SwissPassRest.typeAdapter(gson);
    }
    if (TariffPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPassRest.typeAdapter(gson);
    }
    // UnknownPassRest has no domain counterpart in the list above. It is matched, like its
    // siblings, only when the requested raw type is UnknownPassRest or a subtype of it.
    if (UnknownPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnknownPassRest.typeAdapter(gson);
    }
    if (VvvCardPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPassRest.typeAdapter(gson);
    }
    if (ZonePassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonePassRest.typeAdapter(gson);
    }
    if (ZvvNightSupplementPassRest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPassRest.typeAdapter(gson);
    }
    // Internal classes come last among the matches, just before the fallback. Log here is the
    // SDK's own class from its internal domains package, as the import shows.
    if (Log.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Log.typeAdapter(gson);
    }
    if (UnimplementedTrackingEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTrackingEvent.typeAdapter(gson);
    }
    if (NotificationSettingsImpl.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NotificationSettingsImpl.typeAdapter(gson);
    }
    if (OriginalCommunityId.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) OriginalCommunityId.typeAdapter(gson);
    }
    // UserDetailsImpl and its nested Draft are checked separately. A request for Draft does not
    // satisfy the UserDetailsImpl test unless Draft also extends UserDetailsImpl. If it does, the
    // UserDetailsImpl check above answers first and the Draft check is never reached.
    if (UserDetailsImpl.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserDetailsImpl.typeAdapter(gson);
    }
    if (UserDetailsImpl.Draft.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserDetailsImpl.Draft.typeAdapter(gson);
    }
    // Returning null is how a Gson type-adapter factory declines a type. For example, a request
    // for String or Integer fails every check above and ends here, so Gson falls back to its
    // built-in adapters for those types. Throwing instead, or returning an adapter, would stop
    // Gson from trying its other factories for types this list does not cover.
    return null;
  }
}
