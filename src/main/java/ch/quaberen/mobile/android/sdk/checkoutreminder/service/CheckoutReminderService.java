/*
 * Exposes checkout reminder operations keyed by an integer didok, and hands almost all of them
 * straight to the injected CheckoutReminderHandler. Only activation uses the database helper: it
 * looks up the station DAO for the didok and passes that to the handler. Deactivate and delete
 * pass the raw number through. Listing converts each CheckoutStation held by the handler into a
 * CheckoutReminder through ModelMapper.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.service;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.station.model.CheckoutReminder;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a singleton, so callers in the same Dagger component share this instance and its two
 * dependencies.
 */
@Singleton
public class CheckoutReminderService
{
    private CheckoutReminderHandler checkoutReminderHandler;
    private DatabaseLoadHelper databaseLoadHelper;

    @Inject
    public CheckoutReminderService(CheckoutReminderHandler checkoutReminderHandler, DatabaseLoadHelper databaseLoadHelper)
    {
        this.databaseLoadHelper = databaseLoadHelper;
        this.checkoutReminderHandler = checkoutReminderHandler;
    }

    /**
     * The station is resolved first because the handler's activate call takes a StationDAO rather
     * than a didok; the lookup result is passed on without any check.
     */
    public void activateCheckoutReminder(int didok )
    {
        StationDAO stationDAO = databaseLoadHelper.getStationDAOWithDidok(didok);
        checkoutReminderHandler.activateCheckoutStation(stationDAO);
    }

    public boolean checkoutRemindersEnabled()
    {
        return checkoutReminderHandler.isActivated();
    }

    public void deactivateCheckoutReminder(int didok)
    {
        checkoutReminderHandler.deactivateCheckoutStation(didok);
    }

    public void deleteCheckoutReminder(int didok)
    {
        checkoutReminderHandler.deleteCheckoutStation(didok);
    }

    public void enableCheckoutReminders(boolean enable)
    {
        checkoutReminderHandler.enableCheckoutReminder(enable);
    }

    /**
     * Builds a new list on each call, in the handler's order, so adding or removing entries in the
     * result never changes the handler's list; no stations gives an empty list.
     */
    public List<CheckoutReminder> listCheckoutReminders()
    {
        List<CheckoutReminder> checkoutReminders = new ArrayList<>();
        List<CheckoutStation> checkoutStations = checkoutReminderHandler.getCheckoutStations();

        for (CheckoutStation checkoutstation : checkoutStations)
        {
            checkoutReminders.add(ModelMapper.createCheckoutReminderFromCheckoutStation(checkoutstation));
        }
        return checkoutReminders;
    }
}
