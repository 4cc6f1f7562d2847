/*
 * Caches one username and password pair stored through the generic base. Each getter reloads the
 * whole pair when nothing is cached or its own field is null. It then blocks the thread for about
 * 10 ms while still holding the instance lock. saveCredentials replaces the cache and the stored
 * pair together.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.registration.model.UserCredentials;
import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class UserCredentialsRepository extends GenericRepository<UserCredentials> {

    private UserCredentials userCredentials;

    /**
     * Blocks the calling thread until a delayed emission arrives 10 ms later.
     */
    private void block10ms() {
        Observable.just("")
                .delay(10, TimeUnit.MILLISECONDS)
                .blockingSubscribe();
    }

    private UserCredentials readUserCredentials() {
        return super.readData();
    }

    public synchronized String getPassword() {

        // A stored pair with a null password reloads and waits on every call.
        if(userCredentials == null || userCredentials.getPassword() == null) {
            userCredentials = readUserCredentials();
            block10ms();
        }

        return userCredentials.getPassword();
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<UserCredentials>() {
        }.getType();
    }

    @Override
    protected String getPreferenceKey() {
        return "UserCredentialsRepository";
    }

    public synchronized String getUsername() {

        if (userCredentials == null || userCredentials.getUserName() == null) {
            userCredentials = readUserCredentials();
            block10ms();
        }

        return userCredentials.getUserName();
    }

    /**
     * Not synchronized itself, so the two getter calls take the lock separately and each may
     * reload storage.
     */
    public boolean isUserCredentialAvailable() {
        return (getUsername() != null && getPassword() != null);
    }

    @Override
    public String getTag() {
        return "UserCredentialsRepository";
    }

    public synchronized void saveCredentials(String userName, String password) {
        userCredentials = new UserCredentials()
                .setUserName(userName)
                .setPassword(password);
        super.save(userCredentials);
    }
}
