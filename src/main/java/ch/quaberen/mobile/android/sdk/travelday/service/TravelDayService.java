/*
 * Fetches travel days from the server through the Retrofit interface, filters and stores them in
 * TravelDayRepository, and hands them out as TravelDay objects. Most network paths first ask the
 * server for its current day and then request a range ending on it: that day alone, the last 90
 * days, or a caller-chosen count of days capped at 365. Each public method that contacts the
 * server first checks isUserRegistered and otherwise fails with the unauthorized exception, and
 * every HTTP response passes through applyHTTPErrorHandling before its body is used. Reads without
 * refresh come from the repository, so they show what the last successful fetch saved.
 */
package ch.quaberen.mobile.android.sdk.travelday.service;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;
import ch.quaberen.mobile.android.sdk.track.model.Message;
import ch.quaberen.mobile.android.sdk.travelday.model.CurrentDayResponse;
import ch.quaberen.mobile.android.sdk.travelday.model.JourneyInternal;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDay;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDayInternal;
import ch.quaberen.mobile.android.sdk.utils.enumeration.InvoiceState;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import retrofit2.Retrofit;

@Singleton
public class TravelDayService extends BaseService {
    /**
     * Produces the year-month-day strings sent as the from and until query parameters.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    private final TravelDayServiceDefinition travelDayServiceDefinition;
    private final TravelDayRepository travelDayRepository;

    public TravelDayService(ServiceWrapper serviceWrapper, TravelDayRepository travelDayRepository) {
        super(serviceWrapper);
        // Called during construction, so an override of createServiceDefinition runs before
        // travelDayRepository is assigned.
        this.travelDayServiceDefinition = createServiceDefinition(serviceWrapper.getRetrofit());
        this.travelDayRepository = travelDayRepository;
    }

    /**
     * Only the first element of the response is used; a null or empty response yields a day with
     * both prices zero. In either case the internal day is written to the repository as the
     * current day, which getCurrentTravelDay(false) later maps and returns.
     */
    private TravelDay mapCurrentTravelDay(List<TravelDayInternal> response) throws Exception {
        TravelDay currentTravelDay = new TravelDay();
        TravelDayInternal travelDayInternal = new TravelDayInternal();
        if (response == null || response.isEmpty()) {
            travelDayInternal.setBestPrice(BigDecimal.ZERO);
            travelDayInternal.setSumPrice(BigDecimal.ZERO);
            currentTravelDay.setBestPrice(BigDecimal.ZERO);
            currentTravelDay.setSumPrice(BigDecimal.ZERO);
        } else {
            travelDayInternal = response.iterator().next();
            currentTravelDay = ModelMapper.createTravelDayFromInternal(travelDayInternal);
        }
        this.travelDayRepository.setCurrentTravelDay(travelDayInternal);
        return currentTravelDay;
    }

    /**
     * Sorts the passed list in place, keeps per day only journeys with a check-out time whose
     * messages pass the code check, drops days left with no journey, and hands the kept days to
     * saveTravelDays. The same kept days are returned newest first after mapping, and the passed
     * objects are changed, since their journey lists are replaced.
     */
    private List<TravelDay> filterAndSaveTravelDays(List<TravelDayInternal> response) {
        // newest day first
        Collections.sort(response, (first, second) -> second.getDay().compareTo(first.getDay()));
        ArrayList<TravelDay> mappedTravelDays = new ArrayList<>();
        ArrayList<TravelDayInternal> travelDayInternalList = new ArrayList<>();
        for (TravelDayInternal travelDayInternal : response) {
            // Changes the server object itself, so the stored day also carries OPEN.
            if (travelDayInternal.getInvoiceState() == null) {
                travelDayInternal.setInvoiceState(InvoiceState.OPEN);
            }
            ArrayList<JourneyInternal> completedJourneys = new ArrayList<>();
            for (JourneyInternal journeyInternal : travelDayInternal.getJourneys()) {
                if (journeyInternal.getCheckoutTime() != null) {
                    // a 507 message keeps the journey, otherwise a 506 or 508 message drops it
                    boolean addToStoredTravelDays = true;
                    // Traced: messages [506] drop the journey, [506, 507] and [507, 506] keep it
                    // because 507 ends the loop with true, and an empty list keeps it.
                    Iterator<Message> it = journeyInternal.getMessages().iterator();
                    while (it.hasNext()) {
                        Message message = it.next();
                        if (message.getMessageCode() == 506 || message.getMessageCode() == 508) {
                            addToStoredTravelDays = false;
                        }
                        if (message.getMessageCode() == 507) {
                            addToStoredTravelDays = true;
                            break;
                        }
                    }
                    if (addToStoredTravelDays) {
                        completedJourneys.add(journeyInternal);
                    }
                }
            }
            // A day whose journeys were all dropped is neither saved nor returned.
            if (!completedJourneys.isEmpty()) {
                travelDayInternal.setJourneys(completedJourneys);
                travelDayInternalList.add(travelDayInternal);
                mappedTravelDays.add(ModelMapper.createTravelDayFromInternal(travelDayInternal));
            }
        }
        // Called even when nothing was kept, in which case an empty list is passed.
        this.travelDayRepository.saveTravelDays(travelDayInternalList);
        return mappedTravelDays;
    }

    /**
     * Moves the server's current day back by days calendar days (field 5 is
     * Calendar.DAY_OF_MONTH); with days 30 the request runs from 30 days before the current day
     * until the current day, while a negative value moves the start forward instead.
     */
    private ObservableSource updateTravelDaysBack(final int days, CurrentDayResponse response) throws Exception {
        Date currentDay = response.getDay();
        Calendar c = Calendar.getInstance();
        c.setTime(currentDay);
        c.add(5, -days);
        Date backDays = c.getTime();
        return updateTravelDays(backDays, currentDay).toObservable();
    }

    private Observable<TravelDay> readTravelDay(CurrentDayResponse response) {
        Date currentDay = response.getDay();
        // From and until get the same string, so only the current day is requested.
        String dateString = this.dateFormat.format(currentDay);
        return this.travelDayServiceDefinition.getTravelDays(dateString, dateString).flatMap(this::applyHTTPErrorHandling)
                .map(list -> mapCurrentTravelDay(list));
    }

    private Observable<List<TravelDay>> readTravelDays(CurrentDayResponse response) {
        Date currentDay = response.getDay();
        Calendar c = Calendar.getInstance();
        c.setTime(currentDay);
        // Fixed window starting 90 days before the server's current day.
        c.add(5, -90);
        Date fromDate = c.getTime();
        return this.travelDayServiceDefinition.getTravelDays(this.dateFormat.format(fromDate), this.dateFormat.format(currentDay))
                .flatMap(this::applyHTTPErrorHandling).map(list -> filterAndSaveTravelDays(list));
    }

    protected TravelDayServiceDefinition createServiceDefinition(Retrofit retrofit) {
        // Retrofit builds the implementation from the annotations on TravelDayServiceDefinition.
        return retrofit.create(TravelDayServiceDefinition.class);
    }

    @Deprecated
    public Observable<TravelDay> getCurrentTravelDay(boolean refresh) {
        // With refresh, fetches the server's current day, then that day's data, which
        // mapCurrentTravelDay also stores; without refresh, maps the stored current day with no
        // network call and no registration check.
        if (refresh) {
            if (isUserRegistered()) {
                return this.travelDayServiceDefinition.getCurrentDay().flatMap(this::applyHTTPErrorHandling)
                        .flatMap(response -> readTravelDay(response)).compose(this::applySchedulers);
            }
            return Observable.error(createUnauthorizedException());
        }
        return Observable.just(ModelMapper.createTravelDayFromInternal(this.travelDayRepository.getCurrentTravelDay()));
    }

    /**
     * Maps the stored days without contacting the server, in the order the repository returns
     * them.
     */
    public List<TravelDay> getTravelDays() {
        List<TravelDay> mappedTravelDays = new ArrayList<>();
        List<TravelDayInternal> storedTravelDays = this.travelDayRepository.getTravelDays();
        for (TravelDayInternal travelDayInternal : storedTravelDays) {
            mappedTravelDays.add(ModelMapper.createTravelDayFromInternal(travelDayInternal));
        }
        return mappedTravelDays;
    }

    public Single<List<TravelDay>> updateTravelDays(int back) {
        if (!isUserRegistered()) {
            return Single.error(createUnauthorizedException());
        }
        // E.g. back 400 becomes 365 while 30 stays 30; no lower bound is applied, so 0 or a
        // negative value passes through.
        final int backDays = Math.min(back, 365);
        // Single.fromObservable needs exactly one emission: an empty stream fails with
        // NoSuchElementException and a second item also fails.
        return Single.fromObservable(this.travelDayServiceDefinition.getCurrentDay().flatMap(this::applyHTTPErrorHandling)
                .compose(this::applySchedulers).flatMap(response -> updateTravelDaysBack(backDays, response)));
    }

    @Deprecated
    public Observable<List<TravelDay>> getTravelDays(boolean refresh) {
        // Refresh true fetches the 90 days before the server's current day and stores them;
        // refresh false returns the stored days as a one-item Observable.
        if (refresh) {
            if (isUserRegistered()) {
                return this.travelDayServiceDefinition.getCurrentDay().flatMap(this::applyHTTPErrorHandling)
                        .flatMap(response -> readTravelDays(response)).compose(this::applySchedulers);
            }
            return Observable.error(createUnauthorizedException());
        }
        List<TravelDayInternal> storedTravelDays = this.travelDayRepository.getTravelDays();
        List<TravelDay> mappedTravelDays = new ArrayList<>();
        for (TravelDayInternal travelDayInternal : storedTravelDays) {
            mappedTravelDays.add(ModelMapper.createTravelDayFromInternal(travelDayInternal));
        }
        return Observable.just(mappedTravelDays);
    }

    public Single<List<TravelDay>> updateTravelDays(Date fromDate, Date untilDate) {
        if (!isUserRegistered()) {
            return Single.error(createUnauthorizedException());
        }
        // Requests the given range directly, without asking for the server's current day first,
        // and stores the filtered result through filterAndSaveTravelDays.
        return Single.fromObservable(this.travelDayServiceDefinition.getTravelDays(this.dateFormat.format(fromDate), this.dateFormat.format(untilDate))
                .flatMap(this::applyHTTPErrorHandling).compose(this::applySchedulers)
                .map(list -> filterAndSaveTravelDays(list)));
    }
}
