/*
 * Pairs the stored abo list with a set of ids that AboValidityCheck skips. Both may be null, and
 * the getters then return a fresh empty collection that is not kept, so changes made to it are
 * lost.
 */
package ch.quaberen.mobile.android.sdk.abo.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AboResponseWrapper {
    
    private List<AboResponse> list;
    private Set<Integer> silentAboSet;

    public AboResponseWrapper(List<AboResponse> list, HashSet<Integer> silentAboSet) {
        this.list = list;
        this.silentAboSet = silentAboSet;
    }

    /**
     * Creates the set on first use, so ids added to a wrapper built with a null set are kept; a
     * duplicate id leaves the set unchanged.
     */
    public void addAboIdToSilentSet(int aboNo) {
        if (silentAboSet == null) {
            silentAboSet = new HashSet<Integer>();
        }

        silentAboSet.add(aboNo);
    }

    public List<AboResponse> getAboResponseList() {
        return list == null ? new ArrayList<AboResponse>() : list;
    }

    public Set<Integer> getSilentAboSet() {
        return silentAboSet == null ? new HashSet<Integer>() : silentAboSet;
    }

    /**
     * On a null set this only creates an empty one, and removing an absent id does nothing.
     */
    public void removeAboIdFromSilentSet(int aboNo) {
        if (silentAboSet == null) {
            silentAboSet = new HashSet<>();
        } else if (silentAboSet.contains(aboNo)) {
            silentAboSet.remove(aboNo);
        }
    }

    public void setList(List<AboResponse> list) {
        this.list = list;
    }
}
