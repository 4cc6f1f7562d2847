/*
 * Coordinates checkout reminders and the stored checkout stations. Per-station calls go to
 * CheckoutRepository, keyed by the didok turned into a string. Reminder state goes to
 * CheckoutReminderStateRepository. Reminders registered with addReminder are switched together,
 * and each one's stored state is written before it is started or stopped. isActivated answers from
 * the stored reminder model, not from the registered reminders.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.handler;

import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.Reminder;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;

import java.util.ArrayList;
import java.util.List;

public class CheckoutReminderHandler {

    private final CheckoutReminderStateRepository checkoutReminderStateRepository;
    private final CheckoutRepository checkoutRepository;

    /**
     * Holds the reminders registered through addReminder, in insertion order. Duplicates are not
     * filtered, so a reminder added twice is switched twice.
     */
    ArrayList<Reminder> reminderList = null;

    public CheckoutReminderHandler(CheckoutReminderStateRepository checkoutReminderStateRepository, CheckoutRepository checkoutRepository){
        this.checkoutReminderStateRepository = checkoutReminderStateRepository;
        this.checkoutRepository = checkoutRepository;
        reminderList = new ArrayList<>();
    }

    public void activateCheckoutStation(StationDAO stationDao){

        checkoutRepository.activateCheckoutStationEntry(stationDao);
    }

    /**
     * Persists the state before calling activate(), so the stored state already says active when
     * the reminder starts. With no reminders added, this does nothing.
     */
    public void activateReminder() {
        for(Reminder reminder : reminderList) {
            checkoutReminderStateRepository.updateReminderState(reminder, true);
            reminder.activate();
        }
    }

    public void addReminder(Reminder reminder) {
        reminderList.add(reminder);
    }

    /**
     * Looks the station up by its didok as text, for example 1234 becomes "1234". It clears the
     * checked flag and writes the entry back, so the entry stays stored, unlike in
     * deleteCheckoutStation.
     */
    public void deactivateCheckoutStation(int didok){
        CheckoutStation stationEntry = checkoutRepository.getStationFromId(String.valueOf(didok));
        stationEntry.setChecked(false);
        checkoutRepository.updateCheckoutStationEntry(stationEntry);
    }


    public void deactivateReminder() {
        for(Reminder reminder : reminderList) {
            checkoutReminderStateRepository.updateReminderState(reminder, false);
            reminder.deactivate();
        }
    }

    /**
     * Hands the entry found for this didok to cleanupCheckoutEntry instead of only unchecking it.
     */
    public void deleteCheckoutStation(int didok){
        CheckoutStation stationEntry = checkoutRepository.getStationFromId(String.valueOf(didok));
        checkoutRepository.cleanupCheckoutEntry(stationEntry);
    }

    /**
     * Writes only the stored enable flag; registered reminders are neither started nor stopped by
     * this call.
     */
    public void enableCheckoutReminder(boolean enable){
        checkoutReminderStateRepository.enableReminderState(enable);
    }

    public List<CheckoutStation> getActiveCheckoutEntries() {
        return checkoutRepository.getActiveCheckoutEntries();
    }

    public List<CheckoutStation> getCheckoutStations() {
        return checkoutRepository.getCheckoutEntries();
    }

    /**
     * Reads isActiveReminder from the persisted model, so the answer reflects the last written
     * state, not the reminder objects themselves.
     */
    public boolean isActivated() {
        return checkoutReminderStateRepository.getReminderModel().isActiveReminder();
    }
}
