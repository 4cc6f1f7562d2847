package ch.quaberen.mobile.android.sdk.registration.service;

import ch.quaberen.mobile.android.sdk.registration.model.CustomerRegistrationResponse;
import ch.quaberen.mobile.android.sdk.registration.model.CustomerRequest;
import ch.quaberen.mobile.android.sdk.registration.model.PhoneValidationRequest;
import ch.quaberen.mobile.android.sdk.registration.model.SupportAddRequest;
import ch.quaberen.mobile.android.sdk.registration.model.UserDetails;

import k.a.p_2;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Retrofit endpoints, with paths relative to the Retrofit base URL. Each returns a Response, so
 * status codes reach the service's handling.
 */
public interface CustomerServiceDefinition {

    @GET("customer")
    p_2<Response<UserDetails>> getCustomer();

    @POST("customer/register")
    p_2<Response<CustomerRegistrationResponse>> register(@Body CustomerRequest request);

    /**
     * Shared by profile updates, external id changes and card linking. Each caller fills only the
     * request fields it needs.
     */
    @PUT("customer/update")
    p_2<Response<Void>> update(@Body CustomerRequest request);

    @DELETE("customer/swisspass")
    p_2<Response<Void>> unlinkSwissPassCard();

    @POST("customer/validationToken")
    p_2<Response<Void>> requestValidationToken(@Body PhoneValidationRequest request);

    @POST("customer/validateToken")
    p_2<Response<Void>> confirmValidationToken(@Body PhoneValidationRequest request);

    @POST("support/form")
    p_2<Response<Void>> addSupportInformation(@Body SupportAddRequest supportAddRequest);
}
