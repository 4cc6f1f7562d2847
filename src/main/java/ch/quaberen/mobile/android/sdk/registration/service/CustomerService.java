/*
 * Turns the customer and support endpoints of CustomerServiceDefinition into Rx streams for
 * callers of the SDK. Each public method builds a request model and calls the Retrofit-created
 * definition. It then passes the raw response through a handler inherited from BaseService and
 * through applySchedulers. Both registration paths also write the returned customer id and secret
 * into UserCredentialsRepository, which is the shared state this class changes. The constructor
 * must create the definition and then call inject, because both repository fields stay null until
 * the library component fills them.
 */
package ch.quaberen.mobile.android.sdk.registration.service;

import android.os.Build;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.registration.model.Customer;
import ch.quaberen.mobile.android.sdk.registration.model.CustomerRegistrationResponse;
import ch.quaberen.mobile.android.sdk.registration.model.CustomerRequest;
import ch.quaberen.mobile.android.sdk.registration.model.PhoneValidationRequest;
import ch.quaberen.mobile.android.sdk.registration.model.SupportAddRequest;
import ch.quaberen.mobile.android.sdk.registration.model.UserDetails;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.Retrofit;

@Singleton
public class CustomerService extends BaseService {

    /**
     * Package-visible rather than private so CustomerService_MembersInjector in this package can
     * assign it; ModelMapper reads it when a Customer is turned into a request.
     */
    @Inject
    ChannelRepository channelRepository;

    /**
     * Filled by inject; only saveCredentials uses it, so registration results end up here.
     */
    @Inject
    UserCredentialsRepository userCredentialsRepository;

    private final CustomerServiceDefinition customerServiceDefinition;

    public CustomerService(ServiceWrapper serviceWrapper) {
        super(serviceWrapper);
        // Built from the wrapper's Retrofit, so the base URL and converters come from that
        // instance.
        this.customerServiceDefinition = createServiceDefinition(serviceWrapper.getRetrofit());
        // Runs last in the constructor; before it, both @Inject fields are null and any
        // registration or update would fail on them.
        inject();
    }

    /**
     * The credentials are saved as a side effect; the returned Object only lets the stream still
     * emit one item per response.
     */
    private Object completeRegistration(CustomerRegistrationResponse response) throws Exception {
        saveCredentials(response);
        return new Object();
    }

    private CustomerServiceDefinition createServiceDefinition(Retrofit retrofit) {
        return retrofit.create(CustomerServiceDefinition.class);
    }

    private Boolean completeExternalIdRegistration(CustomerRegistrationResponse response) throws Exception {
        saveCredentials(response);
        // Saves the credentials the same way as completeRegistration, then emits the flag from the
        // response instead of a plain Object.
        return response.isTransferredFromExternalId();
    }

    private void saveCredentials(CustomerRegistrationResponse response) {
        userCredentialsRepository.saveCredentials(response.getCustomerId(), response.getCustomerSecret());
    }

    //region API methods

    public Observable<Object> confirmValidationToken(String phoneNumber, String token) {
        PhoneValidationRequest phoneValidationRequest = new PhoneValidationRequest();
        phoneValidationRequest.setPhone(phoneNumber);
        phoneValidationRequest.setToken(token);
        return customerServiceDefinition.confirmValidationToken(phoneValidationRequest)
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers);
    }

    protected SupportAddRequest createSupportRequest(String message) {
        // trim drops surrounding whitespace from the release string reported by the device.
        String osVersion = Build.VERSION.RELEASE.trim();
        // The app version sent with support messages is fixed in code, joined from two literals
        // with the second in parentheses.
        String appVersion = "2.48.1" + " (" + 496 + ")";

        // The timestamp is taken when sendSupportMessage builds the request, not when the returned
        // stream is subscribed and the call is actually made.
        return new SupportAddRequest("Android", osVersion, appVersion, new Date(), message);
    }

    public Observable<UserDetails> getCustomer() {
        Observable<Response<UserDetails>> observable = customerServiceDefinition.getCustomer();
        // Uses applyHTTPErrorHandling, which has to unwrap the Response to its UserDetails body to
        // match the return type.
        return observable.flatMap(this::applyHTTPErrorHandling)
                .compose(this::applySchedulers);
    }

    protected void inject() {
        // Fills the @Inject fields from the shared library component; being protected, a subclass
        // may override how that lookup happens.
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }

    /**
     * Goes through the update endpoint with only the card number and activation code set. The
     * result is wrapped by Completable.fromObservable.
     */
    public Completable linkSwissPassCard(String swissPassNumberCKM, int activationCode) {
        CustomerRequest request = new CustomerRequest();
        request.setCkm(swissPassNumberCKM);
        request.setSwissPassValidationPlz(activationCode);
        // Completable.fromObservable ignores the emitted items and completes or fails together
        // with the underlying stream.
        return Completable.fromObservable(customerServiceDefinition.update(request)
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers));
    }

    public Observable<Object> registerCustomer(Customer customer) {
        // Passes true for the mapping flag, where updateCustomer(Customer) passes false for the
        // same mapper.
        CustomerRequest request = ModelMapper.createCustomerRequestFromCustomer(customer, true, channelRepository);
        return customerServiceDefinition.register(request)
                .flatMap(this::applyHTTPErrorHandling)
                .compose(this::applySchedulers)
                .map(this::completeRegistration);
    }

    public Observable<Boolean> registerCustomerWithExternalId(Customer customer, String externalId) {
        CustomerRequest request = ModelMapper.createCustomerRequestFromCustomer(customer, true, channelRepository);
        // Set after mapping, so it replaces any external id the mapper may have put into the
        // request.
        request.setExternalId(externalId);
        return customerServiceDefinition.register(request)
                .flatMap(this::applyHTTPErrorHandling)
                .compose(this::applySchedulers)
                .map(this::completeExternalIdRegistration);
    }

    public Observable<Object> requestValidationToken(String phoneNumber) {
        PhoneValidationRequest phoneValidationRequest = new PhoneValidationRequest();
        phoneValidationRequest.setPhone(phoneNumber);
        return customerServiceDefinition.requestValidationToken(phoneValidationRequest)
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers);
    }

    public Observable<Object> sendSupportMessage(String message) {
        SupportAddRequest request = createSupportRequest(message);
        return customerServiceDefinition.addSupportInformation(request)
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers);
    }

    public Observable<Object> setExternalId(String externalId) {
        CustomerRequest customerRequest = new CustomerRequest();
        // Only the external id is set; every other request field keeps its default when sent to
        // the update endpoint.
        customerRequest.setExternalId(externalId);
        return updateCustomer(customerRequest);
    }

    public Completable unlinkSwissPassCard() {
        return Completable.fromObservable(customerServiceDefinition.unlinkSwissPassCard()
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers));
    }

    public Observable<Object> updateCustomer(Customer customer) {
        CustomerRequest request = ModelMapper.createCustomerRequestFromCustomer(customer, false, channelRepository);
        return updateCustomer(request);
    }

    /**
     * Shared tail for updateCustomer(Customer) and setExternalId: a PUT to customer/update, then
     * response handling and schedulers.
     */
    private Observable<Object> updateCustomer(CustomerRequest customerRequest) {
        return customerServiceDefinition.update(customerRequest)
                .flatMap(this::applyResponseHandling)
                .compose(this::applySchedulers);
    }
    //endregion
}
