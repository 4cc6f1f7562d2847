/*
 * Holds the active verbund list, saved under the key ActiveVerbunde and cached in memory after the
 * first read. setVerbunde replaces the cache with the caller's own list object and saves it, so
 * later reads return that same object.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.masterdata.model.Verbund;
import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VerbundRepository extends GenericRepository<List<Verbund>> {

    private final String SHARED_PREFERENCES_KEY = "ActiveVerbunde";

    private List<Verbund> verbunde;

    @Override
    protected Type getTypeToken() {
        return new TypeToken<List<Verbund>>() {
        }.getType();
    }

    public List<Integer> getVerbundIds() {
        if (verbunde == null) {
            verbunde = readData();
        }

        // Builds a new id list on every call, in the order of the verbunde, e.g. verbunde with ids
        // 3 and 7 give [3, 7].
        List<Integer> verbundIds = new ArrayList<>();
        for (Verbund verbund : verbunde) {
            verbundIds.add(verbund.getId());
        }
        return verbundIds;
    }

    public List<Verbund> getVerbunde() {
        if (verbunde == null) {
            verbunde = readData();
        }

        return verbunde;
    }

    public void setVerbunde(List<Verbund> verbunde) {
        this.verbunde = verbunde;
        save(verbunde);
    }

    @Override
    protected String getPreferenceKey() {
        return SHARED_PREFERENCES_KEY;
    }

    @Override
    protected String getTag() {
        return "ActiveVerbunde";
    }
}
