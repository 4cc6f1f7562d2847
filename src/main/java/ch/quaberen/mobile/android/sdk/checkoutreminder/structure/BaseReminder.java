/*
 * Base for reminders that guards the subclass start and stop hooks behind a started flag, so a
 * hook runs only when the state actually changes. The constructor stores the application context
 * and then asks the library component to inject the TrackRepository field. That field is therefore
 * set before any subclass constructor body runs.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.structure;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import javax.inject.Inject;

public abstract class BaseReminder implements Reminder
{
    @Inject
    protected TrackRepository trackRepository;

    protected Context applicationContext;
    private boolean isReminderStarted;

    public BaseReminder(Context applicationContext)
    {
        this.applicationContext = applicationContext;
        inject();
    }

    @Override
    public void activate()
    {
        // Calling activate twice starts only once; the flag is set before start, so a start that
        // calls activate again does not recurse.
        if (!isReminderStarted)
        {
            isReminderStarted = true;
            start();
        }
    }

    @Override
    public void deactivate()
    {
        // Mirrors activate: stop runs only if the reminder was started, and the flag is cleared
        // first.
        if (isReminderStarted)
        {
            isReminderStarted = false;
            stop();
        }
    }

    public abstract void stop();

    public abstract void start();

    protected void inject()
    {
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }

    @Override
    public boolean isReminderActive()
    {
        return isReminderStarted;
    }
}
