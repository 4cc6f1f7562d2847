package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.Reminder;
import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.model.CheckoutReminderStateDetails;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckoutReminderStateRepository extends GenericRepository<CheckoutReminderStateDetails> {

    /**
     * Reads the reminder details from shared preferences.
     *
     * @return the reminder details saved in shared preferences.
     */
    private CheckoutReminderStateDetails readReminderDetails() {
        return super.readData();
    }

    /**
     * Enables or disables the reminder within the SDK. Disabled does not mean that the reminder
     * is permanently disabled. It can be re-enabled at anytime using this method.
     *
     * @param reminderState <code>true</code> if the reminder should be enabled, <code>false</code>
     *                      otherwise.
     */
    public synchronized void enableReminderState(boolean reminderState) {
        // Reads, changes and saves the whole model, so the stored geofence and timeout flags
        // survive a change of the master switch.
        CheckoutReminderStateDetails reminderStateDetails = getReminderModel();
        reminderStateDetails.setActiveReminder(reminderState);
        saveOrUpdate(reminderStateDetails);
    }

    /**
     * Reads the reminder information from shared preferences.
     *
     * @return the reminder information saved in shared preferences.
     */
    public synchronized CheckoutReminderStateDetails getReminderModel() {
        CheckoutReminderStateDetails reminderDetails = readReminderDetails();
        // With nothing stored, the default has the master switch on and both typed reminders off.
        // It is not saved here.
        if (reminderDetails == null) {
            return new CheckoutReminderStateDetails(true);
        }
        return reminderDetails;
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<CheckoutReminderStateDetails>() {
        }.getType();
    }

    @Override
    public String getPreferenceKey() {
        return "UserCredentialsRepository";
    }

    @Override
    public String getTag() {
        return "ReminderRepository";
    }

    /**
     * Saves the reminder state information to shared preferences.
     *
     * @param checkoutReminderStateDetails the reminder state information to be saved.
     */
    public synchronized void saveOrUpdate(CheckoutReminderStateDetails checkoutReminderStateDetails) {
        super.save(checkoutReminderStateDetails);
    }

    /**
     * Updates the state of the given reminder's type.
     *
     * @param reminder     the reminder state to be updated.
     * @param reminderFlag the reminder flag to be set.
     */
    public synchronized void updateReminderState(Reminder reminder, boolean reminderFlag) {
        // Runs under the instance lock, so the read, flag change and save cannot interleave with
        // getReminderModel or saveOrUpdate on the same instance.
        CheckoutReminderStateDetails currentReminderState = getReminderModel();
        switch (reminder.getType()) {
            case GeofenceAndMotionReminder:
                currentReminderState.setGeofenceAndMotionReminder(reminderFlag);
                break;
            case TimeoutReminder:
                currentReminderState.setTimeoutReminder(reminderFlag);
                break;
            // Other reminder types change no flag, but the current state is still written back.
            default:
                break;
        }
        saveOrUpdate(currentReminderState);

    }
}
