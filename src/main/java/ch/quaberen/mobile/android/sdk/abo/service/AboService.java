/*
 * Wraps the remote subscription endpoints in RxJava streams and mirrors each successful result
 * into the local AbonnementRepository. Each network method first checks isUserRegistered; if that
 * fails it returns an error Observable and sends no request. On success the response goes through
 * the inherited HTTP error handling, then the inherited schedulers, and finally a map step that
 * writes to the repository. The expiry checks are given the repository rather than a network
 * result, so they work from what was last stored.
 */
package ch.quaberen.mobile.android.sdk.abo.service;

import ch.quaberen.mobile.android.sdk.abo.AboValidityCheck;
import ch.quaberen.mobile.android.sdk.abo.model.AboExpirations;
import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModel;
import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModelInternal;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponseWrapper;
import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AboService extends BaseService {

    /**
     * This is the local store written after each successful call and handed to AboValidityCheck;
     * dismissNotificationForAbo also synchronizes on this object.
     */
    protected AbonnementRepository abonnementRepository;

    private final AboServiceDefinition aboServiceDefinition;

    public AboService(ServiceWrapper serviceWrapper, AbonnementRepository abonnementRepository) {
        super(serviceWrapper);
        // retrofit is the inherited field and is usable only because super has already run.
        // createServiceDefinition is overridable and runs before the next line, so an override
        // still sees abonnementRepository as null.
        aboServiceDefinition = createServiceDefinition(retrofit);
        this.abonnementRepository = abonnementRepository;
    }

    public Observable<AboResponse> addAbo(int aboNo) {
        if (isUserRegistered()) {
            AboRequestModelInternal aboRequest = new AboRequestModelInternal();
            aboRequest.setAboNo(aboNo);


            // The repository is written in the last map, so a response rejected by the error
            // handling never reaches storeAboResponse and nothing is stored.
            return aboServiceDefinition.addAbo(aboRequest)
                    .flatMap(this::handleHttpErrorsForAbo)
                    .compose(this::applySchedulersForAbo)
                    .map(this::storeAboResponse);
        } else {
            // The error reaches the subscriber on subscription; no request body is built or sent.
            return Observable.error(createUnauthorizedException());
        }
    }

    /**
     * This runs synchronously on the caller's thread against whatever the repository currently
     * holds, with no network call.
     */
    public AboExpirations checkAboExpiration() {
        return AboValidityCheck.validateAbos(abonnementRepository);
    }

    protected AboServiceDefinition createServiceDefinition(Retrofit retrofit) {
        return retrofit.create(AboServiceDefinition.class);
    }

    public Observable<Object> deleteAbo(Integer aboId) {
        if (isUserRegistered()) {
            return aboServiceDefinition.deleteAbo(aboId)
                    .flatMap(this::applyResponseHandling)
                    .compose(this::applySchedulers)
                    .map((result) -> {

                        // This runs only after applyResponseHandling accepted the response, so a
                        // failed delete keeps the local entry. A new Object is emitted because
                        // RxJava 2 observables cannot emit null and the Void body carries no
                        // value.
                        abonnementRepository.deleteAboFromLocalRepository(aboId);
                        return new Object();
                    });
        } else {
            return Observable.error(createUnauthorizedException());
        }
    }

    public void dismissNotificationForAbo(List<Integer> aboNums) {
        // This is a read-modify-write of the stored wrapper under the repository lock, so callers
        // locking on the same object cannot overwrite each other's additions. An empty list still
        // saves the wrapper unchanged, and a null list throws before anything is saved.
        synchronized (abonnementRepository) {
            AboResponseWrapper aboResponseWrapper = abonnementRepository.getAbonnementModel();
            for (Integer abo : aboNums) {
                aboResponseWrapper.addAboIdToSilentSet(abo);
            }
            abonnementRepository.saveOrUpdate(aboResponseWrapper);
        }
    }

    @Deprecated
    public Observable<List<AboResponse>> getAbos() {
        return getAbos(false);
    }

    /**
     * The flag is sent as the boolean query parameter declared on AboServiceDefinition.getAbos.
     */
    public Observable<List<AboResponse>> getAbos(boolean checkInTripList) {
        if (isUserRegistered()) {
            return aboServiceDefinition.getAbos(checkInTripList)
                    .flatMap(this::handleHttpErrorsForList)
                    .compose(this::applySchedulersForList)
                    .map((abos) -> {

                        // The fresh list is saved before validateAbos runs, so the validity check
                        // works on the server's current list rather than the previous copy.
                        abonnementRepository.saveOrUpdate(abos);
                        return validateAbos(abos);
                    });
        } else {
            return Observable.error(createUnauthorizedException());
        }
    }

    public Observable<AboResponse> addAbo(AboRequestModel model) {
        if(isUserRegistered()){

            // Unlike addAbo(int), the caller's whole model is converted by ModelMapper and sent
            // through addAboManual, which posts to the same path.
            AboRequestModelInternal responseModal = ModelMapper.createInternalFromAboRequestModel(model);

            return aboServiceDefinition.addAboManual(responseModal)
                    .flatMap(this::applyHTTPErrorHandling)
                    .compose(this::applySchedulers)
                    .map(this::persistAbo);

        } else {
            return Observable.error(createUnauthorizedException());
        }
    }


    /**
     * The four typed helpers below forward to the inherited methods with a fixed element type, so
     * the streams in addAbo(int) and getAbos can name them as method references.
     */
    private ObservableSource<AboResponse> handleHttpErrorsForAbo(Response<AboResponse> response) throws Exception {
        return applyHTTPErrorHandling(response);
    }

    private ObservableSource<AboResponse> applySchedulersForAbo(Observable<AboResponse> response) {
        return applySchedulers(response);
    }

    private AboResponse storeAboResponse(AboResponse abos) throws Exception {
        return persistAbo(abos);
    }



    private ObservableSource<List<AboResponse>> handleHttpErrorsForList(Response<List<AboResponse>> response) throws Exception {
        return applyHTTPErrorHandling(response);
    }

    private ObservableSource<List<AboResponse>> applySchedulersForList(Observable<List<AboResponse>> response) {
        return applySchedulers(response);
    }

    /**
     * Adds one entry to the repository and passes the same object on, so the stream emits exactly
     * what the server returned.
     */
    private AboResponse persistAbo(AboResponse abo){
        abonnementRepository.addAbo(abo);
        return abo;
    }


    /**
     * Runs AboValidityCheck against the repository just updated and discards its AboExpirations
     * result; the list emitted to the caller is the one received, unchanged.
     */
    private List<AboResponse> validateAbos(List<AboResponse> abos) {
        AboValidityCheck.validateAbos(abonnementRepository);
        return abos;
    }
}
