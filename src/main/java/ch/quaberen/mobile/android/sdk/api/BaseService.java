/*
 * Base for API services: it turns Retrofit responses into RxJava streams that either emit the body
 * or fail with an SDK or API exception, and it moves streams onto the IO and main schedulers. The
 * constructor takes the Retrofit instance, schedulers, event creator and credential store from one
 * wrapper, and subclasses share them through the protected fields. An HTTP 500 becomes an
 * SDKException with code 9999. Any other failure body is parsed into an APIError with Retrofit's
 * own converter, and a plain HttpException is the fallback when that parsing throws.
 */
package ch.quaberen.mobile.android.sdk.api;

import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.exception.SDKError;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import java.io.IOException;
import java.lang.annotation.Annotation;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BaseService {

    protected final Retrofit retrofit;
    protected final SchedulerWrapper schedulerWrapper;
    protected final EventCreator eventCreator;
    protected final UserCredentialsRepository userCredentialsRepository;

    public BaseService(ServiceWrapper serviceWrapper) {
        this.retrofit = serviceWrapper.getRetrofit();
        this.schedulerWrapper = serviceWrapper.getSchedulerWrapper();
        this.eventCreator = serviceWrapper.getEventCreator();
        this.userCredentialsRepository = serviceWrapper.getUserCredentialsRepository();
    }

    /**
     * filter success response and make errorResponse to an error
     */
    public <R> Observable<R> applyHTTPErrorHandling(Response<R> call) {

        // A non-2xx response never emits a value, and a 2xx response emits its body unchanged.
        if (!call.isSuccessful()) {
            if (call.code() == 500) {
                boolean hasInternal = call.message() != null;
                // The status message is used when present, so a 500 with message "Internal Server
                // Error" gives SDKError(9999, "Internal Server Error").
                SDKError error = hasInternal ? new SDKError(9999, call.message()) : new SDKError(9999);
                return Observable.error(new SDKException(error));

            } else {

                // Taking the converter from the same Retrofit instance means the error body is
                // parsed with the converter factories registered there; the empty annotation array
                // passes no qualifiers.
                Converter<ResponseBody, APIError> errorConverter = retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
                try {
                    APIError parsedError = errorConverter.convert(call.errorBody());
                    APIException htttpExceptionWithError = new APIException(parsedError);

                    return Observable.error(htttpExceptionWithError);

                } catch (IOException e) {
                    // The parse failure is recorded as a custom OTHER event before the raw
                    // HttpException is emitted, because the caller only sees the status and not
                    // the cause.
                    eventCreator.createCustomEvent(Event.EventType.OTHER, "Technical Problem - Failure: " + e.getMessage());
                    return Observable.error(new HttpException(call));
                }

            }
        } else {
            // RxJava's just rejects null, so a success without a body must not reach this line;
            // applyResponseHandling covers that case for Void calls.
            return Observable.just(call.body());
        }
    }

    /**
     * Maybe variant with the same error mapping, but a 204 success completes empty instead of
     * emitting.
     */
    public <R> Maybe<R> applyHttpErrorHandling(Response<R> call) {
        if (!call.isSuccessful()) {
            if (call.code() == 500) {
                boolean hasInternal = call.message() != null;
                SDKError error = hasInternal ? new SDKError(9999, call.message()) : new SDKError(9999);
                return Maybe.error(new SDKException(error));
            } else {
                Converter<ResponseBody, APIError> errorConverter = retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
                try {
                    APIError parsedError = errorConverter.convert(call.errorBody());
                    APIException httpExceptionWithError = new APIException(parsedError);
                    return Maybe.error(httpExceptionWithError);
                } catch (IOException e) {
                    eventCreator.createCustomEvent(Event.EventType.OTHER, "Technical Problem - Failure: " + e.getMessage());
                    return Maybe.error(new HttpException(call));
                }
            }
        } else {
            int httpStatus = call.code();
            // A 204 has no body, so completing empty avoids handing null to Maybe.just; any other
            // 2xx status with a null body still goes to just.
            if (httpStatus == 204) {
                return Maybe.empty();
            } else {
                return Maybe.just(call.body());
            }
        }
    }

    /**
     * A successful Void call always has a null body, so a placeholder Object is emitted to signal
     * success; failures fall through to applyHTTPErrorHandling.
     */
    protected Observable applyResponseHandling(Response<Void> response) {
        if (response.isSuccessful() && response.body() == null) {
            return Observable.just(new Object());
        }

        return applyHTTPErrorHandling(response);
    }

    /**
     * method to apply the scheduler transformation to the given source.
     * this will subscribe the source on the IO thread and observe it on the main Thread
     */
    public <T> Observable<T> applySchedulers(Observable<T> single) {
        // subscribeOn runs the upstream work, such as the network call, on the IO scheduler, and
        // observeOn delivers results on the main scheduler.
        return single.subscribeOn(schedulerWrapper.getIOScheduler()).observeOn(schedulerWrapper.getMainScheduler());
    }

    /**
     * Code 1000 is built without a message, unlike the 9999 errors above.
     */
    protected SDKException createUnauthorizedException() {
        SDKError error = new SDKError(1000);
        return new SDKException(error);
    }

    /**
     * check if a user registered
     */
    protected boolean isUserRegistered() {
        // Being registered here means only that the credential repository reports stored
        // credentials.
        return userCredentialsRepository.isUserCredentialAvailable();
    }

    /**
     * method to apply the scheduler transformation to the given source.
     * this will subscribe the source on the IO thread and observe it on the main Thread
     */
    public <T> Maybe<T> applySchedulers(Maybe<T> optionsCollector) {
        return optionsCollector.subscribeOn(schedulerWrapper.getIOScheduler()).observeOn(schedulerWrapper.getMainScheduler());
    }

    /**
     * Completable overload with the same subscribe-on-IO, observe-on-main order.
     */
    public Completable applySchedulers(Completable cancelResponse) {
        return cancelResponse.subscribeOn(schedulerWrapper.getIOScheduler()).observeOn(schedulerWrapper.getMainScheduler());
    }

}
