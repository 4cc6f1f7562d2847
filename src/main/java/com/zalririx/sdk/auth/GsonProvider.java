/*
 * Builds the Gson configuration used to read and write JSON by registering a custom adapter or
 * adapter factory for each domain type that needs special handling. One static method chains every
 * registration on a GsonBuilder and returns the built instance. Nothing is cached, so each call
 * yields a separate Gson with its own adapter objects. Types not named here are offered to the
 * AutoValue factory and are otherwise handled by Gson's built-in and reflective adapters.
 * Registration order decides which adapter wins, so where a new registration goes matters.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.CkmNumber;
import com.zalririx.sdk.api.domains.Coordinates;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.PassMeta;
import com.zalririx.sdk.api.domains.PaymentProvider;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.api.domains.invoice.InvoiceItem;
import com.zalririx.sdk.api.domains.invoice.Transaction;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.domains.lab.SupportBackOffice;
import com.zalririx.sdk.api.domains.user.FareType;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.api.http.AuthorizationStyle;
import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.zalririx.sdk.api.services.http.ErrorResponse;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.services.tracking.domain.TicketData;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.utils.AutoValueGsonFactory;
import com.zalririx.sdk.core.tracking.model.JsonEntity;
import com.zalririx.sdk.core.tracking.model.JsonEntityImpl;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl;
import com.zalririx.sdk.internal.adapters.https.model.JourneyLegRest;
import com.zalririx.sdk.internal.adapters.https.model.JourneyV3Rest;
import com.zalririx.sdk.internal.adapters.json.CkmNumberAdapter;
import com.zalririx.sdk.internal.adapters.json.ClientOptionsTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.ClockSourceTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.CommunityIdAdapter;
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;
import com.zalririx.sdk.internal.adapters.json.CompatibilityTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.CoordinatesTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.DurationTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.EnumFactory;
import com.zalririx.sdk.internal.adapters.json.FareTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.ImageIdAdapter;
import com.zalririx.sdk.internal.adapters.json.InstantTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.InterfaceAdapter;
import com.zalririx.sdk.internal.adapters.json.InvoiceItemTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.JourneyLegRestTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.MoneyTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.PassInfoTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.PassMetaTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.PassRest;
import com.zalririx.sdk.internal.adapters.json.PassRestTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.PaymentMethodIdAdapter;
import com.zalririx.sdk.internal.adapters.json.PaymentMethodIdListAdapter;
import com.zalririx.sdk.internal.adapters.json.PaymentMethodTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.PaymentProfileIdAdapter;
import com.zalririx.sdk.internal.adapters.json.PaymentProviderTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.RmvSmartTokenAdapter;
import com.zalririx.sdk.internal.adapters.json.SupportBackOfficeTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.SwissPassTokenAdapter;
import com.zalririx.sdk.internal.adapters.json.TariffIdAdapter;
import com.zalririx.sdk.internal.adapters.json.TicketDataTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.TrackerClientOptionTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.TrackerIdAdapter;
import com.zalririx.sdk.internal.adapters.json.TrackingEventTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.TransactionTypeAdapter;
import com.zalririx.sdk.internal.adapters.json.UserAuthenticationTokenAdapter;
import com.zalririx.sdk.internal.adapters.json.UserClientOptionTypeAdapter;
import com.zalririx.sdk.internal.domains.AuthorizationStyleTypeAdapter;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.zalririx.sdk.internal.domains.ClockSource;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption;
import com.zalririx.sdk.internal.services.tracking.model.BeaconScanning;
import com.zalririx.sdk.internal.services.tracking.model.BeaconScanningAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Holds no state and cannot be subclassed. Its only member is the static factory below, so callers
 * never need an instance.
 */
public final class GsonProvider {

    /**
     * Returns a fully configured Gson. A built Gson is immutable and can be shared across threads,
     * so callers may keep the result instead of calling again. Each call repeats the whole builder
     * run and creates new adapter instances. Any object passed to registerTypeAdapter must be a
     * TypeAdapter, JsonSerializer, JsonDeserializer or InstanceCreator; otherwise the builder
     * throws IllegalArgumentException at that call, before create is reached.
     */
    public static final Gson createGson() {
        // Gson consults registered adapters and factories in reverse order of registration, so
        // later entries take precedence. An adapter registered after AutoValueGsonFactory
        // overrides whatever that factory would produce for the same type, and registering a type
        // twice leaves the later adapter in force. registerTypeAdapter matches the registered
        // type, not its subclasses, and two parameterizations of List count as different types.
        // That is why List<? extends PaymentMethodId> and List<PaymentMethodId> are each
        // registered with PaymentMethodIdListAdapter. ErrorResponse, JsonEntity and JourneyV3 are
        // each paired with an InterfaceAdapter given a concrete class.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(AutoValueGsonFactory.create())
                .registerTypeAdapter(TicketData.class, new TicketDataTypeAdapter())
                .registerTypeAdapter(PassRest.class, new PassRestTypeAdapter())
                .registerTypeAdapter(PassInfo.class, new PassInfoTypeAdapter())
                .registerTypeAdapter(PassMeta.class, new PassMetaTypeAdapter())
                .registerTypeAdapter(Transaction.class, new TransactionTypeAdapter())
                .registerTypeAdapter(InvoiceItem.class, new InvoiceItemTypeAdapter())
                .registerTypeAdapter(Money.class, new MoneyTypeAdapter())
                .registerTypeAdapter(CommunityId.class, new CommunityIdAdapter())
                .registerTypeAdapter(TrackerId.class, new TrackerIdAdapter())
                .registerTypeAdapter(TariffId.class, new TariffIdAdapter())
                .registerTypeAdapter(CkmNumber.class, new CkmNumberAdapter())
                .registerTypeAdapter(PaymentMethod.class, new PaymentMethodTypeAdapter())
                .registerTypeAdapter(ErrorResponse.class, new InterfaceAdapter<>(ErrorResponseImpl.class))
                .registerTypeAdapter(Instant.class, new InstantTypeAdapter())
                .registerTypeAdapter(Duration.class, new DurationTypeAdapter())
                .registerTypeAdapter(FareType.class, new FareTypeAdapter())
                .registerTypeAdapter(TrackingEvent.class, new TrackingEventTypeAdapter())
                .registerTypeAdapter(JsonEntity.class, new InterfaceAdapter<>(JsonEntityImpl.class))
                .registerTypeAdapter(ClientOptions.class, new ClientOptionsTypeAdapter())
                .registerTypeAdapter(PaymentProvider.class, new PaymentProviderTypeAdapter())
                .registerTypeAdapter(CompatibilityRest.class, new CompatibilityTypeAdapter())
                .registerTypeAdapter(TrackerClientOption.class, new TrackerClientOptionTypeAdapter())
                .registerTypeAdapter(ClockSource.class, new ClockSourceTypeAdapter())
                .registerTypeAdapter(Coordinates.class, new CoordinatesTypeAdapter())
                .registerTypeAdapter(BeaconScanning.class, new BeaconScanningAdapter())
                .registerTypeAdapter(PaymentProfileId.class, new PaymentProfileIdAdapter())
                .registerTypeAdapter(PaymentMethodId.class, new PaymentMethodIdAdapter())
                .registerTypeAdapter(ImageId.class, new ImageIdAdapter())
                .registerTypeAdapter(UserAuthorizationToken.class, new UserAuthenticationTokenAdapter())
                .registerTypeAdapter(RmvSmartToken.class, new RmvSmartTokenAdapter())
                .registerTypeAdapter(SwissPassToken.class, new SwissPassTokenAdapter())
                .registerTypeAdapter(new TypeToken<List<? extends PaymentMethodId>>() {}.getType(), new PaymentMethodIdListAdapter())
                .registerTypeAdapter(new TypeToken<List<PaymentMethodId>>() {}.getType(), new PaymentMethodIdListAdapter())
                .registerTypeAdapter(SupportBackOffice.class, new SupportBackOfficeTypeAdapter())
                .registerTypeAdapter(UserClientOption.class, new UserClientOptionTypeAdapter())
                .registerTypeAdapter(JourneyLegRest.class, new JourneyLegRestTypeAdapter())
                .registerTypeAdapterFactory(EnumFactory.createJourneyCheckoutReasonFactory())
                .registerTypeAdapterFactory(EnumFactory.createLegTypeFactory())
                .registerTypeAdapterFactory(EnumFactory.createNonPTTransportTypeFactory())
                .registerTypeAdapter(JourneyV3.class, new InterfaceAdapter<>(JourneyV3Rest.class))
                .registerTypeAdapter(AuthorizationStyle.class, new AuthorizationStyleTypeAdapter())
                .create();
        // The builder is discarded here, so nothing can be added to the returned instance later; a
        // new adapter must go into the chain above. Because of the reverse-order lookup, the
        // JourneyV3 and AuthorizationStyle adapters and the three EnumFactory factories at the end
        // of the chain are consulted before everything registered earlier, including the AutoValue
        // factory at the top.
        return gson;
    }
}
