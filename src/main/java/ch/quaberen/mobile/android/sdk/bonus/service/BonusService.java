/*
 * Fetches the bonus points for a track by delegating to a client that Retrofit creates for
 * BonusServiceDefinition. The request is returned as an RxJava Single.
 */
package ch.quaberen.mobile.android.sdk.bonus.service;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.bonus.model.BonusResponse;

import io.reactivex.Single;

import retrofit2.Retrofit;

public class BonusService extends BaseService {

    private final BonusServiceDefinition bonusServiceDefinition;

    public BonusService(ServiceWrapper serviceWrapper){
        super(serviceWrapper);
        // Runs after super(), which must already have set the inherited retrofit field. Because
        // this protected method is called from the constructor, an override runs before any
        // subclass fields are initialised.
        bonusServiceDefinition = createServiceDefinition(retrofit);
    }

    protected BonusServiceDefinition createServiceDefinition(Retrofit retrofit) {
        return retrofit.create(BonusServiceDefinition.class);
    }

    /**
     * No subscribeOn or observeOn is applied here, so the caller chooses the threads.
     */
    public Single<BonusResponse> getBonusPointsForTrack(Long trackId){
        return bonusServiceDefinition.getBonusPointsForTrack(trackId);
    }


}
