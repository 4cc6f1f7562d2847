/*
 * Wraps the Retrofit state endpoint as an RxJava Observable of StateResponse. The constructor
 * creates the endpoint proxy once from the wrapper's Retrofit instance. getState then passes each
 * raw Response through the base class HTTP error handling and scheduler setup.
 */
package ch.quaberen.mobile.android.sdk.connection;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.connection.model.StateResponse;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ConnectionStateService extends BaseService
{
    private final ConnectionStateServiceDefinition connectionStateServiceDefinition;

    public ConnectionStateService(ServiceWrapper serviceWrapper)
    {
        super(serviceWrapper);
        // The wrapper's Retrofit must already be configured here; the proxy is created once and
        // reused for every request.
        connectionStateServiceDefinition = createServiceDefinition(serviceWrapper.getRetrofit());
    }

    private ConnectionStateServiceDefinition createServiceDefinition(Retrofit retrofit)
    {
        return retrofit.create(ConnectionStateServiceDefinition.class);
    }

    public Observable<StateResponse> getState()
    {
        return connectionStateServiceDefinition
                .getState()
                .flatMap(this::applyHTTPErrorHandling)
                .compose(this::applySchedulers);
    }
}
