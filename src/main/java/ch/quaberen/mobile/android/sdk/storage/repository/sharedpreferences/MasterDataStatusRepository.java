/*
 * Stores two hash strings, one for the station list and one for the verbund list, under separate
 * keys in a private SharedPreferences file opened once in the constructor. Each getter reads its
 * value lazily and then serves it from a field. Each setter updates that field before writing
 * through, so reads after a set never touch storage.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.repository.base.BaseRepository;

public class MasterDataStatusRepository extends BaseRepository {

    private final String SHARED_PREFERENCES_KEY = "MasterDataStatusRepository";
    private final String STATION_LIST_TAG = "StationListHash";
    private final String VERBUND_LIST_TAG = "VerbundListHash";

    private final String LOG_TAG = MasterDataStatusRepository.class.getSimpleName();

    private final SharedPreferences sharedPreferences;

    private String stationListHash;
    private String verbundListHash;

    public MasterDataStatusRepository() {
        // Uses the inherited context, which must already be set when this object is built.
        sharedPreferences = context.getSharedPreferences(getPreferenceKey(), Context.MODE_PRIVATE);
    }

    public String getStationListHash() {
        if (stationListHash == null) {
            // A missing key yields the empty default, which is cached like any other value;
            // storage is read again only after a setter stores null.
            stationListHash = sharedPreferences.getString(STATION_LIST_TAG, "");
            Logger.d("read station list hash: %s", stationListHash);
        }
        return stationListHash;
    }

    public String getVerbundListHash() {
        if (verbundListHash == null) {
            verbundListHash = sharedPreferences.getString(VERBUND_LIST_TAG, "");
            Logger.d("read verbund list hash: %s", verbundListHash);
        }
        return verbundListHash;
    }

    public void setStationListHash(String stationListHash) {
        this.stationListHash = stationListHash;
        Logger.d("save station list hash: %s", stationListHash);
        // commit writes synchronously and blocks until done; its success result is not checked.
        sharedPreferences.edit().putString(STATION_LIST_TAG, stationListHash).commit();
    }

    public void setVerbundListHash(String verbundListHash) {
        this.verbundListHash = verbundListHash;
        Logger.d("save verbund list hash: %s", verbundListHash);
        sharedPreferences.edit().putString(VERBUND_LIST_TAG, verbundListHash).commit();
    }

    private String getPreferenceKey() {
        return SHARED_PREFERENCES_KEY;
    }
}
