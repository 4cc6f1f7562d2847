/*
 * Wraps the ticketing SDK's services in static methods that activities call with callbacks, and
 * turns SDK models into the plain data classes declared here. init builds the shared access
 * manager. start registers a single EventBus subscriber that forwards SDK events to the listener
 * stored for each EventType, then chains the SDK version check, customer registration or update,
 * and master data loading before reporting success. The other calls, such as checkout, current
 * track, abos and travel days, subscribe to SDK RxJava streams and hand each Disposable to the
 * calling activity through addDisposable. They report through callback interfaces whose error code
 * is, for most failures, the API error code of an APIException or -1 otherwise, and
 * getErrorMessage and getMessageText turn such codes into user-facing text.
 */
package mnc.android.zvvticket.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import ch.datatrans.payment.CardData;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.StateListener;
import ch.datatrans.payment.TransactionType;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.access.LanguageCallback;
import ch.quaberen.mobile.android.sdk.access.QuaberenAccessManager;
import ch.quaberen.mobile.android.sdk.access.NotificationCallback;
import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.eventbus.AutomaticCheckoutNotification;
import ch.quaberen.mobile.android.sdk.eventbus.CheckoutReminderNotification;
import ch.quaberen.mobile.android.sdk.eventbus.CurrentLocationDidChangeNotification;
import ch.quaberen.mobile.android.sdk.eventbus.GooglePlayServiceConnectionFailed;
import ch.quaberen.mobile.android.sdk.eventbus.InternetStateChangedNotification;
import ch.quaberen.mobile.android.sdk.eventbus.LocationSettingsChangedNotification;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.gps.exceptions.MockLocationException;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.registration.model.Customer;
import ch.quaberen.mobile.android.sdk.registration.model.PaymentMethodType;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequest;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutResponse;
import ch.quaberen.mobile.android.sdk.track.model.Message;
import ch.quaberen.mobile.android.sdk.track.model.Track;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.travelday.model.Journey;
import ch.quaberen.mobile.android.sdk.travelday.model.Section;
import ch.quaberen.mobile.android.sdk.travelday.model.Ticket;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDay;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;
import ch.quaberen.mobile.android.sdk.utils.enumeration.StationChangeState;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity;
import mnc.android.zvvticket.activity.BaseActivity2;
import mnc.android.zvvticket.activity.BaseActivity3;
import mnc.android.zvvticket.activity.BaseTicketActivity;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.TestTasksActivity;
import mnc.android.zvvticket.model.NovaStop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared across activities: accessManager, the listener map, the two date
 * formats, the master data flag and the event subscriber.
 */
public class QuaberenSdkFacade {
    /**
     * Snapshot of one abo, built either from an SDK AboResponse in getAbos or from JSON text by
     * the String constructor. toJson and that constructor form a pair: the keys written by one are
     * the keys read by the other, and the two dates travel as epoch milliseconds, so a Date
     * survives the round trip to the millisecond.
     */
    @Instrumented
    public static class AboData implements JsonRepresentable {
        public int aboId;
        public int verbundId;
        public int articleId;
        public String articleDescription;

        public int travellingClass;
        /**
         * May be null. toJson then omits the key, because Android's JSONObject.put with a null
         * value removes the mapping, and the has check on import leaves the field null again.
         */
        public String validZonesSorted;
        public Date usableFrom;
        public Date usableTo;
        public String verbundName;
        public int aboNo;
        public String aboType;
        public String lokalnetzName;

        /**
         * getAbos passes false for the abo it builds from the SDK response.
         */
        public boolean mncManuallyAdded;

        public AboData(int aboId, int verbundId, int articleId, String articleDescription, int travellingClass, String validZonesSorted, Date usableFrom, Date usableTo, String verbundName, int aboNo, String aboType, String lokalnetzName, boolean mncManuallyAdded) {
            this.aboId = aboId;
            this.verbundId = verbundId;
            this.articleId = articleId;
            this.articleDescription = articleDescription;
            this.travellingClass = travellingClass;
            this.validZonesSorted = validZonesSorted;
            this.usableFrom = usableFrom;
            this.usableTo = usableTo;
            this.verbundName = verbundName;
            this.aboNo = aboNo;
            this.aboType = aboType;
            this.lokalnetzName = lokalnetzName;

            this.mncManuallyAdded = mncManuallyAdded;
        }

        /**
         * Writes each field under a key named after it. usableFrom and usableTo must be non-null,
         * since getTime is called on them and only JSONException is caught. On a JSONException the
         * error is logged and null is returned instead of text.
         */
        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("aboId", aboId);
                json.put("verbundId", verbundId);
                json.put("articleId", articleId);
                json.put("articleDescription", articleDescription);
                json.put("travellingClass", travellingClass);
                json.put("validZonesSorted", validZonesSorted);
                json.put("usableFrom", usableFrom.getTime());
                json.put("usableTo", usableTo.getTime());
                json.put("verbundName", verbundName);
                json.put("aboNo", aboNo);
                json.put("aboType", aboType);
                json.put("lokalnetzName", lokalnetzName);

                json.put("mncManuallyAdded", mncManuallyAdded);

                return JSONObjectInstrumentation.toString(json);
            } catch (JSONException e) {
                Logger2.error("failed representing: "+e);
                return null;
            }
        }

        @Override
        public String toString() {
            // Wraps the JSON text with a label, for example {SuccessAboResponse{"aboId":7,...}}.
            // If toJson returned null, the middle part is the text null.
            return "{" +
                "SuccessAboResponse" +
                toJson() +
            "}";
        }

        // import
        public AboData(String json) {
            // Required keys are read with getInt, getLong or getString, which throw JSONException
            // when the key is missing or has the wrong type. validZonesSorted, lokalnetzName and
            // mncManuallyAdded are optional. Input that is not JSON at all already fails in the
            // JSONObject constructor. Each such failure is logged together with the input and
            // rethrown as an unchecked IllegalArgumentException, so callers need no
            // checked-exception handling.
            try {
                JSONObject o = new JSONObject(json);
                aboId = o.getInt("aboId");
                verbundId = o.getInt("verbundId");
                articleId = o.getInt("articleId");
                articleDescription = o.getString("articleDescription");
                travellingClass = o.getInt("travellingClass");
                if(o.has("validZonesSorted")) {
                    validZonesSorted = o.getString("validZonesSorted");
                }
                // Inverse of toJson: the stored number of epoch milliseconds becomes a Date again.
                usableFrom = new Date(o.getLong("usableFrom"));
                usableTo = new Date(o.getLong("usableTo"));
                verbundName = o.getString("verbundName");
                aboNo = o.getInt("aboNo");
                aboType = o.getString("aboType");
                if(o.has("lokalnetzName")) {
                    lokalnetzName = o.getString("lokalnetzName");
                }

                if(o.has("mncManuallyAdded")) {
                    mncManuallyAdded = o.getBoolean("mncManuallyAdded");
                } else {
                    mncManuallyAdded = true; // a missing flag counts as manually added
                }

            } catch (JSONException e) {
                Logger2.error("failed unrepresenting: "+e+" input was: "+json);
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Results of getAbos. onSuccess receives the matching abo, or null when no abo in the response
     * matched.
     */
    public interface AboCallback {
        public void onSuccess(AboData data);
        public void onError(int code, Throwable error);
    }

    /**
     * Ticket part of the current track, built by getCurrentTrack from the track's control ticket
     * and start station. validUntil is parsed from the ticket's text with timestampFormat. The
     * other fields are copied as the SDK returns them, so travellingClass stays a boxed Short and
     * may be null.
     */
    public static class TrackDetails {
        public String barcodeBase64;
        public StationData startStation;
        public Date checkinTime;
        public Date validUntil;
        public String fqCode;
        public String ticketId;
        public Short travellingClass;

        public TrackDetails(String barcodeBase64, StationData startStation, Date checkinTime, Date validUntil, String fqCode, String ticketId, Short travellingClass) {
            this.barcodeBase64 = barcodeBase64;
            this.startStation = startStation;
            this.checkinTime = checkinTime;
            this.validUntil = validUntil;
            this.fqCode = fqCode;
            this.ticketId = ticketId;
            this.travellingClass = travellingClass;
        }
    }

    /**
     * track is null when the received item is null or when the stream completes without a track.
     */
    public static class CurrentTrackResult {
        public TrackDetails track;

        public CurrentTrackResult(TrackDetails track) {
            this.track = track;
        }
    }

    /**
     * The code follows the shared rule: the API error code for an APIException, and -1 for any
     * other failure. That includes a ParseException of the ticket's validity time.
     */
    public interface CurrentTrackCallback {
        public void onSuccess(CurrentTrackResult result);
        public void onError(int code, Throwable error);
    }

    public interface TrackIdCallback {
        public void onSuccess(Long trackId);
        public void onError(int code, Throwable error);
    }

    /**
     * messageCode is null when the checkout response carries no message. Otherwise getMessageText
     * can turn it into text, or showMessage can show it.
     */
    public static class CheckoutResult {
        public Integer messageCode;

        public CheckoutResult(Integer messageCode) {
            this.messageCode = messageCode;
        }
    }

    public interface CheckoutCallback {
        public void onSuccess(CheckoutResult result);
        public void onError(int code, Throwable error);
    }

    /**
     * A station as its didok number plus its name. It is Serializable so that SectionData,
     * JourneyData and TravelDayData, which hold it, can be serialized as a whole.
     */
    public static class StationData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int didok;
        public String name;

        public StationData(int didok, String name) {
            this.didok = didok;
            this.name = name;
        }

        @Override
        public String toString() {
            return "QuaberenStation [didok=" + didok + ", name=" + name + "]";
        }
    }

    /**
     * One ticket of a travel day, copied field by field from the SDK ticket by toTicketDataList.
     * fare holds the SDK fare converted to text with String.valueOf.
     */
    public static class TicketData2 implements Serializable {
        private static final long serialVersionUID = 1L;

        public BigDecimal price;
        public int travellingClass;
        public String ticketTitle;
        public String ticketDetails;
        public int verbundId;
        public String fare;
        public Date validFrom;
        public Date validUntil;

        public TicketData2(BigDecimal price, int travellingClass, String ticketTitle, String ticketDetails, int verbundId, String fare, Date validFrom, Date validUntil) {
            this.price = price;
            this.travellingClass = travellingClass;
            this.ticketTitle = ticketTitle;
            this.ticketDetails = ticketDetails;
            this.verbundId = verbundId;
            this.fare = fare;
            this.validFrom = validFrom;
            this.validUntil = validUntil;
        }

        @Override
        public String toString() {
            return "QuaberenTicket [price=" + price + ", travellingClass=" + travellingClass + ", ticketTitle=" + ticketTitle + ", ticketDetails=" + ticketDetails + ", verbundId=" + verbundId + ", fare=" + fare + ", validFrom=" + validFrom + ", validUntil=" + validUntil + "]";
        }
    }

    /**
     * One leg of a journey, built inside toJourneyDataList from the SDK section's stations and
     * times.
     */
    public static class SectionData implements Serializable {
        private static final long serialVersionUID = 1L;

        public StationData startStation;
        public StationData endStation;
        public Date departureTime;
        public Date arrivalTime;

        public SectionData(StationData startStation, StationData endStation, Date departureTime, Date arrivalTime) {
            this.startStation = startStation;
            this.endStation = endStation;
            this.departureTime = departureTime;
            this.arrivalTime = arrivalTime;
        }

        @Override
        public String toString() {
            return "QuaberenJourneySection [startStation=" + startStation + ", endStation=" + endStation + ", departureTime=" + departureTime + ", arrivalTime=" + arrivalTime + "]";
        }
    }

    /**
     * One checked-in journey. messages keeps only the integer message codes, not the SDK message
     * objects, and getMessageText turns each code into text.
     */
    public static class JourneyData implements Serializable {
        private static final long serialVersionUID = 1L;

        public StationData startStation;
        public StationData endStation;
        public Date checkinTime;
        public Date checkoutTime;
        public List<SectionData> sections;
        public List<Integer> messages;

        public JourneyData(StationData startStation, StationData endStation, Date checkinTime, Date checkoutTime, List<SectionData> sections, List<Integer> messages) {
            this.startStation = startStation;
            this.endStation = endStation;
            this.checkinTime = checkinTime;
            this.checkoutTime = checkoutTime;
            this.sections = sections;
            this.messages = messages;
        }

        @Override
        public String toString() {
            return "QuaberenJourney [startStation=" + startStation + ", endStation=" + endStation + ", checkinTime=" + checkinTime + ", checkoutTime=" + checkoutTime + ", sections=" + sections + ", messages="
                + messages + "]";
        }
    }

    /**
     * One travel day with its prices, tickets and journeys. invoiceState is the SDK value
     * converted with String.valueOf. getTravelDays builds one for each stored day and
     * getCurrentTravelDay builds one for the current day.
     */
    public static class TravelDayData implements Serializable {
        private static final long serialVersionUID = 2627588575751004400L;

        public BigDecimal sumPrice;
        public BigDecimal bestPrice;
        public String invoiceState;
        public Date day;
        public List<TicketData2> tickets;
        public List<JourneyData> journeys;

        public TravelDayData(BigDecimal sumPrice, BigDecimal bestPrice, String invoiceState, Date day, List<TicketData2> tickets, List<JourneyData> journeys) {
            this.sumPrice = sumPrice;
            this.bestPrice = bestPrice;
            this.invoiceState = invoiceState;
            this.day = day;
            this.tickets = tickets;
            this.journeys = journeys;
        }

        @Override
        public String toString() {
            return "SuccessTravelDayResponse [sumPrice=" + sumPrice + ", bestPrice=" + bestPrice + ", invoiceState=" + invoiceState + ", day=" + day + ", tickets=" + tickets + ", journeys=" + journeys
                + "]";
        }
    }

    public enum EventType {
        CurrentLocationDidChangeNotification,
        InternetStateChangedNotification,
        LocationSettingsChangedNotification,
        AutomaticCheckoutNotification,
        CheckoutReminderNotification,
        GooglePlayServiceConnectionFailed
    }

    public interface TravelDayCallback {
        public void onSuccess(TravelDayData result);
        public void onError(int code, Throwable error);
    }

    public interface TravelDaysCallback {
        public void onSuccess(List<TravelDayData> result);
        public void onError(int code, Throwable error);
    }

    public interface ActionCallback {
        public void onSuccess();
        public void onError(int code, Throwable error);
    }

    /**
     * The payload depends on the type. For CurrentLocationDidChangeNotification it is a Pair of
     * the closest-station list (each entry a Pair of NovaStop and distance) and the mock-provider
     * flag. For InternetStateChangedNotification it is the SDK notification itself. For the other
     * four types it is null.
     */
    public interface EventCallback {
        public void onEvent(Object event);
    }

    /**
     * Null until init runs. Each call to init replaces it with a new manager.
     */
    private static QuaberenAccessManager accessManager;
    /**
     * Holds at most one listener per EventType. put replaces the earlier listener, and a type
     * without a listener makes its event handler do nothing.
     */
    private static Map<EventType, EventCallback> eventListeners = new HashMap<>();
    /**
     * Formats the main traveler's birthdate as year-month-day text for the SDK customer.
     */
    private static SimpleDateFormat dayFormat = Util.createDateFormat("yyyy-MM-dd");
    /**
     * Parses the control ticket's validUntil text: a date, a 24-hour time and a numeric zone
     * offset such as +0100. Every getCurrentTrack call uses this one instance.
     */
    private static SimpleDateFormat timestampFormat = Util.createDateFormat("yyyy-MM-dd HH:mm:ss Z");
    /**
     * Set to true only when loadMasterData succeeds; nothing here sets it back to false.
     */
    private static boolean masterDataLoaded;

    private static void logError(String context, Throwable error) {
        if(error instanceof APIException) {
            APIException e = (APIException) error;
        }
    }

    /**
     * Classifies only by the exception's own class, not its cause. It matches
     * UnknownHostException, any class whose canonical name starts with java.net or javax.net, and
     * any class whose simple name is HttpException in whatever package. Examples of the package
     * rule are java.net.SocketTimeoutException and javax.net.ssl.SSLHandshakeException.
     */
    private static boolean isNetworkError(Throwable error) {
        return error instanceof UnknownHostException || error.getClass().getCanonicalName().startsWith("java.net") || error.getClass().getCanonicalName().startsWith("javax.net") || error.getClass().getSimpleName().equals("HttpException");
    }

    // user facing
    public static String getErrorMessage(Activity context, int code, Throwable error) {
        // Checks run in a fixed order and the first match wins: network error, then SDK error code
        // 1002, then the code values, then a generic text. So a network exception reported with
        // code 100 still gets the network text. An error of null skips the first two checks and
        // leaves the choice to code alone.
        if ((error != null) && isNetworkError(error)) {
            return context.getString(R.string.network_failure);
        } else if ((error != null) && (error instanceof SDKException) && (((SDKException) error).getSDKError().getErrorCode() == 1002)) {
            // Reached for any SDKException whose SDK error code is 1002, whatever code the caller
            // passed.
            return context.getString(R.string.cico_no_location_failure);
        } else if (code == -23378) {
            // checkout reports a MockLocationException as -23378 with a null error, so only this
            // code check can select the text.
            return context.getString(R.string.cico_mock_location);
        } else if(code == -1) {
            // -1 is the code every error consumer here passes for a failure that is not an
            // APIException. A ParseException from getCurrentTrack lands here, because java.text is
            // not one of the network packages.
            return context.getString(R.string.quaberen_msg_em1);
        } else if (code == 0) {
            return context.getString(R.string.quaberen_msg_e0);
        } else if (code == 100) {
            return context.getString(R.string.quaberen_msg_e100);
        } else if (code == 101) {
            return context.getString(R.string.quaberen_msg_e101);
        } else if (code == 102) {
            return context.getString(R.string.quaberen_msg_e102);
        } else if (code == 103) {
            return context.getString(R.string.quaberen_msg_e103);
        } else if (code == 104) {
            return context.getString(R.string.quaberen_msg_e104);
        } else if (code == 105) {
            return context.getString(R.string.quaberen_msg_e105);
        } else if (code == 106) {
            return context.getString(R.string.quaberen_msg_e106);
        } else if (code == 107) {
            return context.getString(R.string.quaberen_msg_e107);
        } else if (code == 109) {
            return context.getString(R.string.quaberen_msg_e109);
        } else if (code == 200) {
            return context.getString(R.string.quaberen_msg_e200);
        } else if (code == 201) {
            return context.getString(R.string.quaberen_msg_e201);
        } else if (code == 202) {
            return context.getString(R.string.quaberen_msg_e202);
        } else if (code == 203) {
            return context.getString(R.string.quaberen_msg_e203);
        } else if (code == 207) {
            return context.getString(R.string.quaberen_msg_e207);
        } else if (code == 204) {
            return context.getString(R.string.quaberen_msg_e204);
        } else if (code == 206) {
            return context.getString(R.string.quaberen_msg_e206);
        } else if (code == 300) {
            return context.getString(R.string.quaberen_msg_e300);
        } else if (code == 301) {
            return context.getString(R.string.quaberen_msg_e301);
        } else if (code == 400) {
            return context.getString(R.string.quaberen_msg_e400);
        } else if (code == 403) {
            return context.getString(R.string.quaberen_msg_e403);
        } else if (code == 600) {
            return context.getString(R.string.quaberen_msg_e600);
        } else if (code == 601) {
            return context.getString(R.string.quaberen_msg_e601);
        } else if (code == 602) {
            return context.getString(R.string.quaberen_msg_e602);
        } else if (code == 603) {
            return context.getString(R.string.quaberen_msg_e603);
        } else if (code == 604) {
            return context.getString(R.string.quaberen_msg_e604);
        } else if (code == 702) {
            return context.getString(R.string.quaberen_msg_e702);
        } else if (code == 706) {
            return context.getString(R.string.quaberen_msg_e706);
        } else if (code == 2000) {
            return context.getString(R.string.quaberen_msg_e2000);
        } else if (code == 1337) {
            // registerCustomer passes 1337 with a null error when createCustomer returned null.
            return context.getString(R.string.quaberen_msg_e1337);
        } else {
            // Unlisted codes show the number followed by a detail line. For an APIException the
            // detail is its error message; for another throwable it is the throwable's toString;
            // for a null error it is the word null. Example: an APIException with code 500 and
            // message x gives "Fehler #500" with x on the next line.
            return "Fehler #"+code+"\n"+((error instanceof APIException) ? ((APIException) error).getAPIError().getErrorMessage() : error);
        }
    }

    public static String getMessageText(Activity context, int code) {
        // Codes come from CheckoutResult.messageCode or JourneyData.messages. An unknown code, for
        // example 999, yields "Message #999".
        if (code == 210) {
            return context.getString(R.string.quaberen_msg_m210);
        } else if (code == 211) {
            return context.getString(R.string.quaberen_msg_m211);
        } else if (code == 504) {
            return context.getString(R.string.quaberen_msg_m504);
        } else if (code == 505) {
            return context.getString(R.string.quaberen_msg_m505);
        } else if (code == 507) {
            return context.getString(R.string.quaberen_msg_m507);
        } else if (code == 506) {
            return context.getString(R.string.quaberen_msg_m506);
        } else if (code == 508) {
            return context.getString(R.string.quaberen_msg_m508);
        } else {
            return "Message #"+code;
        }
    }

    /**
     * Stays true for the life of the process once a master data load has succeeded.
     */
    public static boolean isMasterDataLoaded() {
        return masterDataLoaded;
    }

    public static void addEventListener(EventType type, QuaberenSdkFacade.EventCallback listener) {
        eventListeners.put(type, listener);
    }

    public static QuaberenSdkFacade.EventCallback getEventListener(EventType type) {
        return eventListeners.get(type);
    }

    /**
     * After removal the matching handler finds no listener and drops the event.
     */
    public static void removeEventListener(EventType type) {
        eventListeners.remove(type);
    }

    /**
     * Builds the SDK customer from locally stored settings. A missing phone number token, a
     * missing payment alias or an unsupported payment type each log a message, show a Toast
     * pointing to the settings screen, and return null. registerCustomer turns that null into
     * error code 1337. Util.getMainTraveler is called three times and must return a traveler each
     * time.
     */
    private static Customer createCustomer(Activity context) {
        Customer res = new Customer();

        // set registered phone number token
        String registeredPhoneNumber = Util.getPhoneNumberToken(context);
        if(registeredPhoneNumber == null) {
            Logger2.warn("flow error, cannot get customer without phone number token "+context.getClass().getSimpleName());
            Toast.makeText(context, "Register your phone number in 'Einstellungen'", Toast.LENGTH_LONG).show();
            return null;
        }
        res.setPhoneAlias(registeredPhoneNumber);

        // set payment alias
        final PaymentTransaction paymentTransaction = Util.getPaymentAlias(context);
        if(paymentTransaction == null) {
            Logger2.warn("flow error, cannot get customer without payment alias "+context.getClass().getSimpleName());
            Toast.makeText(context, "Register your payment details in 'Einstellungen'", Toast.LENGTH_LONG).show();
            return null;
        }
        // The payment alias sent to the SDK is the stored transaction's id.
        res.setAlias(paymentTransaction.getTransactionId());

        // set expiration date and card holder name
        if(paymentTransaction instanceof CardData) {
            // Only card transactions get an expiry here. REKA sets its expiry in its own branch
            // below, and the other types send none.
            CardData c = (CardData) paymentTransaction;
            res.setExpirationYear(c.getExpiryYear());
            res.setExpirationMonth(c.getExpiryMonth());

            res.setNameOnCard("Unknown");
        }

        // set payment method
        if(paymentTransaction.getType() == TransactionType.VISA) {
            // Each supported TransactionType maps to one PaymentMethodType, checked in the order
            // written. A type with no branch ends in the else branch and returns null, so a
            // returned customer always has a payment method.
            res.setPaymentMethod(PaymentMethodType.visa);
        } else if(paymentTransaction.getType() == TransactionType.MASTERCARD) {
            res.setPaymentMethod(PaymentMethodType.masterCard);
        } else if(paymentTransaction.getType() == TransactionType.POSTFINANCE) {
            res.setPaymentMethod(PaymentMethodType.postFinance);
        } else if(paymentTransaction.getType() == TransactionType.AMEX) {
            res.setPaymentMethod(PaymentMethodType.americanExpress);
        } else if(paymentTransaction.getType() == TransactionType.TWINT) {
            res.setPaymentMethod(PaymentMethodType.twint);
        } else if( paymentTransaction.getType() == TransactionType.REKA) {
            res.setPaymentMethod(PaymentMethodType.reka);

            // This branch casts to StateListener to read expiry values. A transaction of this type
            // that is not a StateListener would throw ClassCastException.
            res.setExpirationYear(((StateListener) paymentTransaction).getExpiryYear());
            res.setExpirationMonth(((StateListener) paymentTransaction).getExpiryMonth());
        } else {
            Logger2.error("unsupported payment type: "+paymentTransaction.getType());
            Toast.makeText(context, "Unsupported payment type "+paymentTransaction.getType()+" please register another payment type in 'Einstellungen'", Toast.LENGTH_LONG).show();
            return null;
        }

        // set receipt email, if user entered one
        String email = Util.getReceiptEmail(context);
        // The email is optional. When present, it also switches on debit note mails for the
        // customer.
        if(email != null) {
            res.setEmail(email);
            res.setDebitNoteMailActive(true);
        }

        // set identifying information
        res.setForename(Util.getMainTraveler(context).firstname);
        res.setSurname(Util.getMainTraveler(context).lastname);
        // birthdate holds epoch milliseconds, which dayFormat turns into year-month-day text.
        res.setBirthdate(dayFormat.format(new Date(Util.getMainTraveler(context).birthdate)));

        return res;
    }

    /**
     * registerCustomerWithExternalId and setExternalId both send this value, computed from
     * Util.getDeviceId through CommonUtils.sha1HexOfString.
     */
    private static String getExternalId(Activity context) {
        return CommonUtils.sha1HexOfString(Util.getDeviceId(context));
    }

    /**
     * Second step of start. Util.isCustomerRegistered chooses between updateCustomer and
     * registerCustomerWithExternalId. On success the chain goes on to loadMasterData, and only
     * that step calls callback.onSuccess. A server error ends the chain with the API error code
     * for an APIException, or -1 otherwise.
     */
    @SuppressLint("CheckResult")
    private static void registerCustomer(final Activity context, final QuaberenSdkFacade.ActionCallback callback) {
        final CustomerService customerService = accessManager.getCustomerService();
        final Customer c = createCustomer(context);
        if(c != null) {
            // Sends the customer's contact and payment fields as telemetry before the server call.
            // getPaymentMethod is non-null here because createCustomer returns null on every path
            // that leaves it unset.
            ZvvApi.sendInfoAsync("cicocomm register or update customer", CommonUtils.varargsToMap("phoneAlias", c.getPhoneAlias(), "email", c.getEmail(), "forename", c.getForename(), "surname", c.getSurname(), "birthdate", c.getBirthdate(), "paymentMethod", c.getPaymentMethod().toString()));
            addDisposable(context, (Util.isCustomerRegistered(context) ? customerService.updateCustomer(c) : customerService.registerCustomerWithExternalId(c, getExternalId(context))).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The flags change only on the first registration, and an update leaves them
                    // as they are. The registration flag is read again here, after the server
                    // call, rather than reusing the choice made above.
                    if(!Util.isCustomerRegistered(context)) {
                        Util.setCustomerRegistered(context, true);
                        Util.setCicoActivated(context, true);
                    }
                    // Master data loads after every successful register or update, not only after
                    // the first one.
                    loadMasterData(context, callback);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    logError("register or update", error);
                    if (error instanceof APIException) {
                        APIException e = (APIException) error;
                        callback.onError(e.getAPIError().getErrorCode(), error);
                    } else {
                        callback.onError(-1, error);
                    }
                }
            }));
        } else {
            // Reached when createCustomer returned null. The error is null, so getErrorMessage
            // falls through to its code checks.
            callback.onError(1337, null);
        }
    }

    /**
     * Last step of start. It loads the SDK master data, marks masterDataLoaded, and then calls
     * callback.onSuccess. Errors follow the shared rule: the API error code for an APIException,
     * -1 otherwise.
     */
    @SuppressLint("CheckResult")
    private static void loadMasterData(Activity context, final ActionCallback callback) {
        //+++ load master data
        final MasterDataService masterDataService = accessManager.getMasterDataService();
        Logger2.debug("load stations...");
        addDisposable(context, masterDataService.loadMasterData().subscribe(new Action() {
            @Override
            public void run() {
                masterDataLoaded = true;
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("loadMasterData", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Copies SDK journeys into JourneyData: start and end station, each section with its stations
     * and times, and the message codes, all in list order. An empty input gives an empty list.
     * getSections and getMessages must not return null, since they are iterated directly.
     */
    private static List<QuaberenSdkFacade.JourneyData> toJourneyDataList(List<Journey> journeys) {
        List<QuaberenSdkFacade.JourneyData> l = new ArrayList<>();
        for(Journey j : journeys) {
            QuaberenSdkFacade.StationData startStation = new QuaberenSdkFacade.StationData(j.getStartStation().getDidok(), j.getStartStation().getName());
            QuaberenSdkFacade.StationData endStation = new QuaberenSdkFacade.StationData(j.getEndStation().getDidok(), j.getEndStation().getName());

            List<QuaberenSdkFacade.SectionData> sections = new ArrayList<>();
            for(Section s : j.getSections()) {
                QuaberenSdkFacade.StationData sectionStartStation = new QuaberenSdkFacade.StationData(s.getStartStation().getDidok(), s.getStartStation().getName());
                QuaberenSdkFacade.StationData sectionEndStation = new QuaberenSdkFacade.StationData(s.getEndStation().getDidok(), s.getEndStation().getName());
                sections.add(new QuaberenSdkFacade.SectionData(sectionStartStation, sectionEndStation, s.getDepartureTime(), s.getArrivalTime()));
            }

            List<Integer> messages = new ArrayList<>();
            for(Message m : j.getMessages()) {
                messages.add(m.getMessageCode());
            }

            l.add(new QuaberenSdkFacade.JourneyData(startStation, endStation, j.getCheckinTime(), j.getCheckoutTime(), sections, messages));
        }
        return l;
    }

    /**
     * Creates one TicketData2 per SDK ticket, in list order. An empty input gives an empty list.
     */
    private static List<QuaberenSdkFacade.TicketData2> toTicketDataList(List<Ticket> tickets) {
        List<QuaberenSdkFacade.TicketData2> l = new ArrayList<>();
        for(Ticket t : tickets) {
            l.add(new QuaberenSdkFacade.TicketData2(t.getPrice(), t.getTravellingClass(), t.getTicketTitle(), t.getTicketDetails(), t.getVerbundId(), String.valueOf(t.getFare()), t.getValidFrom(), t.getValidUntil()));
        }
        return l;
    }

    /**
     * Hands the subscription to the calling activity, which holds it from then on. Types are
     * checked in the order written and the first match takes it. Any other activity type only
     * produces an error log, and its subscription runs on untracked. Every caller passes its
     * subscribe result here, which is why they suppress the CheckResult lint.
     */
    @SuppressLint("CheckResult")
    private static void addDisposable(Activity context, Disposable d) {
        if(context instanceof BaseTicketActivity) {
            ((BaseTicketActivity) context).addDisposable(d);
        } else if(context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(d);
        } else if(context instanceof BaseActivity3) {
            ((BaseActivity3) context).addDisposable(d);
        } else if(context instanceof BaseActivity2) {
            ((BaseActivity2) context).addDisposable(d);
        } else if(context instanceof TestTasksActivity) {
            // disposables are not tracked for TestTasksActivity
        } else {
            Logger2.error("can't add reactivex disposable for "+context.getClass());
        }
    }

    /**
     * Builds the tracking notification the SDK requests through the NotificationCallback given in
     * init. Tapping it opens CicoActivity, and FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it
     * is already on top instead of stacking another. FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent with request code 0 for this intent, and FLAG_IMMUTABLE is the mutability flag
     * that Android 12 and later require.
     */
    private static Notification createTrackingNotification(Context activity) {
        Intent notificationIntent = new Intent(activity, CicoActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent peningIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, Util.createCicoChannel(activity));
        builder.setSmallIcon(R.drawable.cico_notification);
        builder.setContentTitle("RideApp");
        builder.setContentText("Verwendet gerade Ihren Standort");
        builder.setContentIntent(peningIntent);
        return builder.build();
    }

    ///////////////////////////////////////////////////////////////////
    //      Public methods                                           //
    ///////////////////////////////////////////////////////////////////

    public static void init(final Context context) {
        //+++ new Cico access (using the SDK)
        accessManager = new QuaberenAccessManager(context, new SDKConfiguration(AppState.quaberenServerUrl, AppState.quaberenClientId, AppState.quaberenClientSecret, AppState.quaberenPartnerId, AppState.logLevel, new NotificationCallback() {
            // init must run before start and before any method that uses accessManager; a second
            // call builds a new access manager in place of the first. The SDK asks for its
            // tracking notification through this callback, and each call builds a fresh one from
            // the Context passed to init.
            @Override
            public Notification getTrackingNotification() {
                return createTrackingNotification(context);
            }
        }, new LanguageCallback() {
            // The SDK is always given the fixed language tag de-CH, whatever the device locale.
            @Override
            public String getLanguage() {
                return "de-CH";
            }
        }));
    }

    private static Object eventSubscriber;

    /**
     * init must have run first. Every method except requestStationUpdates and stopStationUpdates
     * uses accessManager without a null check. The flow runs in order: the event subscriber, then
     * the SDK version check, then customer register or update, then master data.
     * callback.onSuccess fires only at the end.
     */
    public static void start(final Activity context, final ActionCallback callback) {
        //+++ start SDK; the one subscriber serves every later start, so events arrive once
        if (eventSubscriber == null) EventBus.getDefault().register(eventSubscriber = new Object() {
            @Subscribe
            public void CurrentLocationDidChangeNotification(CurrentLocationDidChangeNotification n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.CurrentLocationDidChangeNotification);
                if(cb != null) {
                    List<Pair<NovaStop, Integer>> stations = new ArrayList<>();
                    for (Station station : accessManager.getStationService().getClosestStations()) {
                        stations.add(new Pair<>(new NovaStop(station.getName(), station.getDidok()), station.getDistanceFromHere()));
                    }
                    cb.onEvent(new Pair<>(stations, n.isFromMockProvider()));
                }
            }

            @Subscribe
            public void InternetStateChangedNotification(InternetStateChangedNotification n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.InternetStateChangedNotification);
                if(cb != null) {
                    cb.onEvent(n);
                }
            }

            @Subscribe
            public void LocationSettingsChangedNotification(LocationSettingsChangedNotification n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.LocationSettingsChangedNotification);
                if(cb != null) {
                    cb.onEvent(null);
                }
            }

            @Subscribe
            public void AutomaticCheckoutNotification(AutomaticCheckoutNotification n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.AutomaticCheckoutNotification);
                if(cb != null) {
                    cb.onEvent(null);
                }
            }

            @Subscribe
            public void CheckoutReminderNotification(CheckoutReminderNotification n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.CheckoutReminderNotification);
                if(cb != null) {
                    cb.onEvent(null);
                }
            }

            @Subscribe
            public void GooglePlayServiceConnectionFailed(GooglePlayServiceConnectionFailed n) {
                QuaberenSdkFacade.EventCallback cb = getEventListener(EventType.GooglePlayServiceConnectionFailed);
                if(cb != null) {
                    cb.onEvent(null);
                }
            }
        });

        //+++ check if SDK is supported
        addDisposable(context, accessManager.getCoreService().isSdkVersionSupported().subscribe(new Action() {
            // The SDK version was accepted, so customer registration comes next. An error here
            // stops the chain before registerCustomer runs.
            @Override
            public void run() throws Exception {
                registerCustomer(context, callback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("isSdkVersionSupported", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Sends the device-derived external id for the customer and reports only success or failure.
     * Unlike start, it does not touch the registration flags or master data.
     */
    @SuppressLint("CheckResult")
    public static void setExternalId(final Activity context, final ActionCallback callback) {
        //+++ set external identifier
        final CustomerService customerService = accessManager.getCustomerService();
        ZvvApi.sendInfoAsync("cicocomm set external id", null);
        addDisposable(context, customerService.setExternalId(getExternalId(context)) .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("setExternalId", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Checks out at the station given by its didok code; manuallyChanged selects
     * StationChangeState.MANUALLY, and otherwise AUTOMATIC is sent. Example: a response whose
     * message has code 210 gives CheckoutResult(210), which showMessage turns into the m210 text.
     * A response without a message gives CheckoutResult(null).
     */
    @SuppressLint("CheckResult")
    public static void checkout(final Activity context, final int didokCode, boolean manuallyChanged, final QuaberenSdkFacade.CheckoutCallback callback) {
        //+++ check out
        final TrackService trackService = accessManager.getTrackService();
        final CheckoutRequest cr = new CheckoutRequest();
        cr.setEndStationDidok(didokCode);
        cr.setEndStationChangeState(manuallyChanged ? StationChangeState.MANUALLY : StationChangeState.AUTOMATIC);
        ZvvApi.sendInfoAsync("cicocomm checkout", CommonUtils.singletonMap("end station", String.valueOf(didokCode)));
        addDisposable(context, trackService.checkout(cr).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The item is cast to CheckoutResponse without a type check.
                CheckoutResponse res = (CheckoutResponse) o;
                callback.onSuccess(new CheckoutResult(res.getMessage() == null ? null : res.getMessage().getMessageCode()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("checkout", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else if ((error instanceof MockLocationException)) {
                    // The throwable is dropped on purpose. getErrorMessage checks the network and
                    // SDK rules on the error first, so passing it along could pick a different
                    // message than the one for -23378.
                    callback.onError(-23378, null);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Reads the current track together with its control ticket. A null item and plain completion
     * both give a result with a null track. Errors follow the shared rule. In addition, validity
     * text that timestampFormat cannot parse gives onError(-1, ParseException), which
     * getErrorMessage maps to the -1 text.
     */
    @SuppressLint("CheckResult")
    public static void getCurrentTrack(final Activity context, final CurrentTrackCallback callback) {
        //+++ current track (contains the ticket)
        addDisposable(context, accessManager.getTrackService().getCurrentTrack().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Track cur = (Track) o;
                if(cur == null) {
                    callback.onSuccess(new CurrentTrackResult(null));
                } else {
                    try {
                        // validUntil comes from the control ticket as text and is parsed here,
                        // while checkinTime is already a Date. getControlTicket and
                        // getStartStation are dereferenced directly and must not be null.
                        callback.onSuccess(new CurrentTrackResult(new TrackDetails(cur.getControlTicket().getBarcodeBase64(), new StationData(cur.getStartStation().getDidok(), cur.getStartStation().getName()), cur.getCheckinTime(), timestampFormat.parse(cur.getControlTicket().getValidUntil()), cur.getControlTicket().getFqCode(), cur.getControlTicket().getTicketId(), cur.getControlTicket().getTravellingClass())));
                    } catch (ParseException e) {
                        Logger2.error("failed parsing: "+e);
                        callback.onError(-1, e);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("getCurrentTrack", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                callback.onSuccess(new CurrentTrackResult(null));
            }
        }));
    }

    /**
     * Unlike getCurrentTrack, this returns only the id. Completion without a value gives
     * onSuccess(null).
     */
    @SuppressLint("CheckResult")
    public static void getCurrentTrackId(Activity context, TrackIdCallback callback) {
        //+++ current track id (does not contain the ticket)
        addDisposable(context, accessManager.getTrackService().getCurrentTrackId().subscribe(trackId -> {
            callback.onSuccess(trackId);
        }, error -> {
            logError("getCurrentTrackId", error);
            if (error instanceof APIException) {
                APIException e = (APIException) error;
                callback.onError(e.getAPIError().getErrorCode(), error);
            } else {
                callback.onError(-1, error);
            }
        }, () -> {
            callback.onSuccess(null);
        }));
    }

    /**
     * Looks only for the first abo whose verbundId is 490. That abo is saved with Util.saveAbo
     * with mncManuallyAdded false, returned, and the loop stops there. Example: with three abos
     * where the second matches, the second is returned and the telemetry amount is 3. With no
     * match, null is saved and reported.
     */
    @SuppressLint("CheckResult")
    public static void getAbos(Activity context, AboCallback callback) {
        //+++ abos
        final AboService aboService = accessManager.getAboService();
        ZvvApi.sendInfoAsync("cicocomm get abos", null);
        addDisposable(context, aboService.getAbos(true).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Unchecked cast: the item must be a list of AboResponse.
                List<AboResponse> abos = (List<AboResponse>) o;
                for(int i=0; i<abos.size(); i++) {
                    AboResponse a = abos.get(i);
                    if(a.getVerbundId() == 490) {
                        // getUsableFrom and getUsableTo are dereferenced for telemetry, so a
                        // matching abo needs both dates.
                        ZvvApi.sendInfoAsync("cicocomm get abos success", CommonUtils.varargsToMap("amount", String.valueOf(abos.size()), "aboNo", String.valueOf(a.getAboNo()), "aboId", String.valueOf(a.getAboId()), "usableFrom", String.valueOf(a.getUsableFrom().getTime()), "usableTo", String.valueOf(a.getUsableTo().getTime())));
                        AboData d = new AboData(a.getAboId(), a.getVerbundId(), a.getArticleId(), a.getArticleDescription(), a.getTravellingclass(), a.getValidZonesSorted(), a.getUsableFrom(), a.getUsableTo(), a.getVerbundName(), a.getAboNo(), a.getAboTyp(), a.getLokalnetzName(), false);
                        Util.saveAbo(context, d);
                        callback.onSuccess(d);
                        return;
                    }
                }
                ZvvApi.sendInfoAsync("cicocomm get abos success", CommonUtils.singletonMap("amount", String.valueOf(abos.size())));
                Util.saveAbo(context, null);
                callback.onSuccess(null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("getAbos", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Asks the service to update the travel days with the argument 90. Once that succeeds, it
     * reads every day the service now holds from getTravelDays, ignoring the emitted item, and
     * converts each day to TravelDayData in service order. Errors follow the shared rule.
     */
    @SuppressLint("CheckResult")
    public static void getTravelDays(Activity context, final QuaberenSdkFacade.TravelDaysCallback callback) {
        //+++ update travel days for a duration of 90 days
        final TravelDayService travelDayService = accessManager.getTravelDayService();
        addDisposable(context, travelDayService.updateTravelDays(90).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                List<QuaberenSdkFacade.TravelDayData> res = new ArrayList<>();
                for (TravelDay t : travelDayService.getTravelDays()) {
                    res.add(new QuaberenSdkFacade.TravelDayData(t.getSumPrice(), t.getBestPrice(), String.valueOf(t.getInvoiceState()), t.getDay(), toTicketDataList(t.getTickets()), toJourneyDataList(t.getJourneys())));
                }
                callback.onSuccess(res);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("getTravelDays", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Fetches the current travel day and converts it with the same helpers as getTravelDays. The
     * item is cast to TravelDay without a check.
     */
    @SuppressLint("CheckResult")
    public static void getCurrentTravelDay(Activity context, TravelDayCallback callback) {
        //+++ current travel day
        final TravelDayService travelDayService = accessManager.getTravelDayService();
        addDisposable(context, travelDayService.getCurrentTravelDay(true).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                TravelDay td = (TravelDay) o;
                QuaberenSdkFacade.TravelDayData d = new QuaberenSdkFacade.TravelDayData(td.getSumPrice(), td.getBestPrice(), String.valueOf(td.getInvoiceState()), td.getDay(), toTicketDataList(td.getTickets()), toJourneyDataList(td.getJourneys()));
                callback.onSuccess(d);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError("getCurrentTravelDay", error);
                if (error instanceof APIException) {
                    APIException e = (APIException) error;
                    callback.onError(e.getAPIError().getErrorCode(), error);
                } else {
                    callback.onError(-1, error);
                }
            }
        }));
    }

    /**
     * Calls the SDK's event reporting service directly. There is no callback, and the caller gets
     * no result from this call.
     */
    public static void reportTicketShown(final Activity context, boolean wasManualReload) {
        //+++ report the currently shown ticket or message
        accessManager.getEventReportingService().ticketShown(wasManualReload);
    }

    /**
     * Does nothing until init has set accessManager, so it may be called before init.
     */
    @SuppressLint("CheckResult")
    public static void requestStationUpdates(Activity context) {
        if(accessManager != null) {
            accessManager.getStationService().requestStationUpdates();
        }
    }

    /**
     * Counterpart of requestStationUpdates, with the same null check on accessManager.
     */
    public static void stopStationUpdates() {
        if(accessManager != null) {
            accessManager.getStationService().stopStationUpdates();
        }
    }

    /**
     * Shows the text from getMessageText for the code through CommonUtils.showTextDialogDismiss.
     */
    @SuppressLint("CheckResult")
    public static void showMessage(Activity context, int messageCode) {
        CommonUtils.showTextDialogDismiss(context, getMessageText(context, messageCode));
    }

    /**
     * Uses the same error-to-text rules as getErrorMessage, so error may be null when code alone
     * decides the text.
     */
    @SuppressLint("CheckResult")
    public static void showError(Activity context, int errorCode, Throwable error) {
        CommonUtils.showTextDialogDismiss(context, getErrorMessage(context, errorCode, error));
    }
}
