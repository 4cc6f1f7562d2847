/*
 * Keeps the list of subscription responses inside one stored wrapper object, saved and read by the
 * generic base using this class's key and type token. Every change is a read-modify-write: the
 * wrapper is loaded or built empty, its list is edited, and the list goes back through
 * saveOrUpdate, which reloads the wrapper so its other contents survive. The public methods are
 * synchronized on the instance, and because that lock is reentrant, the nested calls do not block.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponseWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AbonnementRepository extends GenericRepository<AboResponseWrapper> {

    /**
     * No duplicate check is made, so adding the same subscription twice stores two entries.
     */
    public synchronized void addAbo(AboResponse aboResponse) {
        AboResponseWrapper aboResponseWrapper = getAbonnementModel();
        List<AboResponse> aboResponses = aboResponseWrapper.getAboResponseList();
        aboResponses.add(aboResponse);
        saveOrUpdate(aboResponses);
    }


    /**
     * Removes every entry whose id matches, not just the first; with no match, the unchanged list
     * is still saved.
     */
    public synchronized void deleteAboFromLocalRepository(int aboId) {
        AboResponseWrapper userResponseWrapper = getAbonnementModel();
        List<AboResponse> aboResponses = userResponseWrapper.getAboResponseList();
        Iterator<AboResponse> aboResponseIterator = aboResponses.iterator();

        while (aboResponseIterator.hasNext()) {
            AboResponse aboResponse = aboResponseIterator.next();
            if (aboResponse.getAboId() == aboId)
                // Remove the current element from the iterator and the list.
                aboResponseIterator.remove();
        }

        saveOrUpdate(aboResponses);
    }

    public synchronized AboResponseWrapper getAbonnementModel() {
        AboResponseWrapper aboResponseWrapper = super.readData();
        // With nothing stored, an empty wrapper is returned but not saved; it is persisted only
        // once a caller saves.
        if (aboResponseWrapper == null) {
            List<AboResponse> aboResponses = new ArrayList<>();
            return new AboResponseWrapper(aboResponses, new HashSet<>());
        }
        return aboResponseWrapper;
    }

    @Override
    public String getPreferenceKey() {
        return "AbonnementRepository";
    }

    @Override
    public String getTag() {
        return "AbonnementRepository";
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<AboResponseWrapper>() {
        }.getType();
    }

    public synchronized void saveOrUpdate(AboResponseWrapper abonnementModel) {
        super.save(abonnementModel);
    }

    public synchronized void saveOrUpdate(List<AboResponse> aboResponse) {
        AboResponseWrapper tempAboResponseWrapper = getAbonnementModel();
        tempAboResponseWrapper.setList(aboResponse);
        super.save(tempAboResponseWrapper);
    }

}
