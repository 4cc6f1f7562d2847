/*
 * Converts the SDK's public models into the internal request models and turns the internal
 * travel-day and stored-track models back into public ones, with one static method per type and
 * direction. Outgoing requests (customer, abo, check-in, checkout) are filled field by field.
 * Enums are sent by name or code, and app, device and time data are added. Incoming travel days
 * and stored tracks become Journey, Section, Station and ControlTicket objects. The private
 * helpers createStation, createJourney, createControlTicket and toFare are shared by these paths
 * and replace missing values with 0, empty lists or null.
 */
package ch.quaberen.mobile.android.sdk.utils.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModel;
import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModelInternal;
import ch.quaberen.mobile.android.sdk.registration.model.Customer;
import ch.quaberen.mobile.android.sdk.registration.model.CustomerRequest;
import ch.quaberen.mobile.android.sdk.station.model.CheckoutReminder;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.ControlTicket;
import ch.quaberen.mobile.android.sdk.storage.database.model.ControlTicketInternal;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.track.DisplayDelegate;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequest;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequest;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.Track;
import ch.quaberen.mobile.android.sdk.travelday.model.Journey;
import ch.quaberen.mobile.android.sdk.travelday.model.JourneyInternal;
import ch.quaberen.mobile.android.sdk.travelday.model.Section;
import ch.quaberen.mobile.android.sdk.travelday.model.SectionInternal;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDay;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDayInternal;
import ch.quaberen.mobile.android.sdk.utils.enumeration.Fare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps between the public models of the SDK and the internal ones that are sent, received and
 * stored.
 */
public class ModelMapper {

    /**
     * The checkout station is passed to createStationFromDao, which reads its didok and name, and
     * its checked flag decides whether the reminder is active.
     */
    public static CheckoutReminder createCheckoutReminderFromCheckoutStation(CheckoutStation checkoutStation) {
        CheckoutReminder checkoutReminder = new CheckoutReminder();
        checkoutReminder.setStation(createStationFromDao(checkoutStation));
        checkoutReminder.setActive(checkoutStation.isChecked());
        return checkoutReminder;
    }

    /**
     * The channel goes with the registration only; later updates are tied to the channel through
     * the X-Channel-Id header.
     */
    public static CustomerRequest createCustomerRequestFromCustomer(Customer customer, boolean isRegistration, ChannelRepository channelRepository) {
        // Every customer field is copied as it is, nulls included; only the channel depends on
        // isRegistration.
        CustomerRequest request = new CustomerRequest();
        request.setAlias(customer.getAlias());
        request.setBirthdate(customer.getBirthdate());
        request.setCkm(customer.getCkm());
        request.setDebitNoteMailActive(customer.getddebitNoteMailActive());
        request.setEmail(customer.getEmail());
        request.setExpM(customer.getExpirationMonth());
        request.setExpY(customer.getExpirationYear());
        request.setForename(customer.getForename());
        request.setNameOnCard(customer.getNameOnCard());
        request.setPhone(customer.getPhone());
        request.setPhoneAlias(customer.getPhoneAlias());
        request.setSurname(customer.getSurname());
        request.setSwissPassValidationPlz(customer.getSwissPassValidationPlz());
        // The payment method is sent as its enum constant name, or null when none is chosen.
        request.setPaymentMethod(customer.getPaymentMethod() == null ? null : customer.getPaymentMethod().name());
        if (isRegistration) {
            request.setChannelId(String.valueOf(channelRepository.getChannelId()));
        }
        return request;
    }

    /**
     * Copies the subscription fields one to one; no defaults are applied, so null values stay
     * null.
     */
    public static AboRequestModelInternal createInternalFromAboRequestModel(AboRequestModel model) {
        AboRequestModelInternal internal = new AboRequestModelInternal();
        internal.setAboTyp(model.getAboTyp());
        internal.setLokalnetz(model.getLokalnetz());
        internal.setTravellingclass(model.getTravellingclass());
        internal.setVerbundId(model.getVerbundId());
        internal.setZones(model.getZones());
        internal.setAllZones(model.isAllZones());
        internal.setUsableTo(model.getUsableTo());
        return internal;
    }

    /**
     * The point and the request carry the same check-in time; the app and device fields describe
     * this installation.
     */
    public static CheckinRequestInternal createInternalFromCheckinRequest(CheckinRequest checkinRequest, TrackingPoint trackingPoint,
                                                                          Context context, Date checkinTime, DisplayDelegate displayDelegate) throws Exception {
        CheckinRequestInternal internal = new CheckinRequestInternal();
        // getPackageInfo can throw PackageManager.NameNotFoundException, which is why the method
        // declares throws Exception.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        internal.setAppName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        internal.setAppVersion(packageInfo.versionName);
        internal.setTimestamp(checkinTime);
        // The fare goes out by constant name (FULL or REDUCED), or null when the caller set none.
        internal.setFareReduction(checkinRequest.getFare() == null ? null : checkinRequest.getFare().name());
        internal.setTravellingClass(checkinRequest.getTravellingClass());
        // Station change states travel as their numeric code (AUTOMATIC 0, MANUALLY 1); when the
        // state is null the setter is not called, and the field keeps whatever
        // CheckinRequestInternal starts with.
        if (checkinRequest.getStartStationChangeState() != null) {
            internal.setStartStationChangeState(checkinRequest.getStartStationChangeState().getCode());
        }
        internal.setStartStationDidok(checkinRequest.getStartStationDidok());
        // The barcode size comes from the display delegate for this context, not from the check-in
        // request.
        internal.setBarcodeDimensionInPixels(displayDelegate.getBarcodeDimensionInPixels(context));
        internal.setBoatSurcharge(checkinRequest.getBoatSurcharge());
        internal.setNightSurcharge(checkinRequest.getNightSurcharge());
        internal.setDeviceInfoDeviceModel(Build.MODEL);
        internal.setDeviceInfoSystemName("Android");
        internal.setDeviceInfoSystemVersion(Build.VERSION.RELEASE);
        internal.setTrackingPoint(trackingPoint);
        return internal;
    }

    /**
     * Stamped with the time of mapping, just before the checkout request is sent.
     */
    public static CheckoutRequestInternal createInternalFromCheckoutRequest(CheckoutRequest checkoutRequest) {
        CheckoutRequestInternal internal = new CheckoutRequestInternal();
        internal.setEndStationDidok(checkoutRequest.getEndStationDidok());
        // Uses the same code mapping as the start station on check-in; a null end state leaves the
        // field unset.
        if (checkoutRequest.getEndStationChangeState() != null) {
            internal.setEndStationChangeState(checkoutRequest.getEndStationChangeState().getCode());
        }
        internal.setTimestamp(new Date());
        return internal;
    }

    /**
     * Returns null for a null station.
     */
    public static Station createStationFromDao(StationDAO stationDAO) {
        if (stationDAO == null) {
            return null;
        }
        // Didok and name go through createStation, so a null didok becomes 0 here too.
        return createStation(stationDAO.getDidok(), stationDAO.getName());
    }

    /**
     * The start station comes from the local station table; the name sent with the track wins,
     * since the table may not hold the station (yet).
     */
    public static Track createTrackFromTrackDAO(TrackDAO trackDAO, DatabaseLoadHelper databaseLoadHelper) {
        Track track = new Track();
        track.setCheckinTime(trackDAO.getCheckinTime());
        // The looked-up station object is changed in place: its didok is overwritten with the
        // track's, and its name is replaced only when the track has one.
        Station startStation = databaseLoadHelper.getStationWithDidok(trackDAO.getStartStationDidok());
        startStation.setDidok(trackDAO.getStartStationDidok());
        if (trackDAO.getStartStationName() != null) {
            startStation.setName(trackDAO.getStartStationName());
        }
        track.setStartStation(startStation);
        // A track without a control ticket gives a null ticket, since createControlTicket returns
        // null for null.
        track.setControlTicket(createControlTicket(trackDAO.getControlTicket()));
        track.setVerbundAbos(trackDAO.getVerbundAbos());
        return track;
    }

    /**
     * A null day (none stored yet) gives an empty day.
     */
    public static TravelDay createTravelDayFromInternal(TravelDayInternal internal) {
        TravelDay travelDay = new TravelDay();
        if (internal == null) {
            return travelDay;
        }
        travelDay.setBestPrice(internal.getBestPrice());
        travelDay.setSumPrice(internal.getSumPrice());
        travelDay.setDay(internal.getDay());
        travelDay.setInvoiceState(internal.getInvoiceState());
        travelDay.setTickets(internal.getTickets());
        // The result never has a null journey list: a day without journeys gets an empty list.
        List<Journey> journeys = new ArrayList<>();
        if (internal.getJourneys() != null) {
            for (JourneyInternal journeyInternal : internal.getJourneys()) {
                journeys.add(createJourney(journeyInternal));
            }
        }
        travelDay.setJourneys(journeys);
        return travelDay;
    }

    /**
     * Builds one public journey. Both end stations come from createStation, change states are
     * copied as they are, and null messages or sections are replaced by empty lists so callers can
     * iterate without checks.
     */
    private static Journey createJourney(JourneyInternal internal) {
        Journey journey = new Journey();
        journey.setCheckinTime(internal.getCheckinTime());
        journey.setCheckoutTime(internal.getCheckoutTime());
        journey.setStartStation(createStation(internal.getStartStationDidok(), internal.getStartStationName()));
        journey.setEndStation(createStation(internal.getEndStationDidok(), internal.getEndStationName()));
        journey.setStartStationChangeState(internal.getStartStationChangeState());
        journey.setEndStationChangeState(internal.getEndStationChangeState());
        journey.setMessages(internal.getMessages() == null ? new ArrayList<>() : internal.getMessages());
        List<Section> sections = new ArrayList<>();
        if (internal.getSections() != null) {
            // Each section gets new Station objects built from its own didok and name; none are
            // shared with the journey's stations.
            for (SectionInternal sectionInternal : internal.getSections()) {
                Section section = new Section();
                section.setStartStation(createStation(sectionInternal.getStartStationDidok(), sectionInternal.getStartStationName()));
                section.setEndStation(createStation(sectionInternal.getEndStationDidok(), sectionInternal.getEndStationName()));
                section.setDepartureTime(sectionInternal.getDepartureTime());
                section.setArrivalTime(sectionInternal.getArrivalTime());
                sections.add(section);
            }
        }
        journey.setSections(sections);
        return journey;
    }

    /**
     * A missing didok gives 0.
     */
    private static Station createStation(Number didok, String name) {
        Station station = new Station();
        // intValue() keeps only the int part: a Long 42 gives 42, a Double 42.7 gives 42, and null
        // gives 0.
        station.setDidok(didok == null ? 0 : didok.intValue());
        station.setName(name);
        return station;
    }

    /**
     * The stored fare text becomes the Fare of the same name; unknown text gives null.
     */
    private static ControlTicket createControlTicket(ControlTicketInternal internal) {
        if (internal == null) {
            return null;
        }
        ControlTicket ticket = new ControlTicket();
        // Every field except fare is copied one to one, so the id, ticket id, validity and barcode
        // data keep their stored values.
        ticket.setId(internal.getId());
        ticket.setTicketId(internal.getTicketId());
        ticket.setValidFrom(internal.getValidFrom());
        ticket.setValidUntil(internal.getValidUntil());
        ticket.setBarcodeBase64(internal.getBarcodeBase64());
        ticket.setBarcodeMimeType(internal.getBarcodeMimeType());
        ticket.setFare(toFare(internal.getFare()));
        ticket.setTravellingClass(internal.getTravellingClass());
        ticket.setFqCode(internal.getFqCode());
        ticket.setValidityArea(internal.getValidityArea());
        ticket.setArticleName(internal.getArticleName());
        return ticket;
    }

    /**
     * The match on constant names is case-sensitive: "REDUCED" gives Fare.REDUCED, "reduced" gives
     * null, and null gives null because equals(null) is false.
     */
    private static Fare toFare(String fare) {
        for (Fare value : Fare.values()) {
            if (value.name().equals(fare)) {
                return value;
            }
        }
        return null;
    }
}
