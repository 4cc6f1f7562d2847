/*
 * Declares the customer and support HTTP endpoints for Retrofit to implement; CustomerService
 * obtains the implementation with Retrofit.create. Every method returns an Observable of Response,
 * so HTTP error statuses arrive as responses for the caller's handlers to inspect. Void marks
 * endpoints whose body is not read.
 */
package ch.quaberen.mobile.android.sdk.registration.service;

import ch.quaberen.mobile.android.sdk.registration.model.CustomerRegistrationResponse;
import ch.quaberen.mobile.android.sdk.registration.model.CustomerRequest;
import ch.quaberen.mobile.android.sdk.registration.model.PhoneValidationRequest;
import ch.quaberen.mobile.android.sdk.registration.model.SupportAddRequest;
import ch.quaberen.mobile.android.sdk.registration.model.UserDetails;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CustomerServiceDefinition {

    @GET("customer")
    Observable<Response<UserDetails>> getCustomer();

    @POST("customer/register")
    Observable<Response<CustomerRegistrationResponse>> register(@Body CustomerRequest request);

    /**
     * Used when linking a SwissPass card, when setting the external id and for general customer
     * updates; each sends a CustomerRequest with different fields set.
     */
    @PUT("customer/update")
    Observable<Response<Void>> update(@Body CustomerRequest request);

    @DELETE("customer/swisspass")
    Observable<Response<Void>> unlinkSwissPassCard();

    @POST("customer/validationToken")
    Observable<Response<Void>> requestValidationToken(@Body PhoneValidationRequest request);

    @POST("customer/validateToken")
    Observable<Response<Void>> confirmValidationToken(@Body PhoneValidationRequest request);

    @POST("support/form")
    Observable<Response<Void>> addSupportInformation(@Body SupportAddRequest supportAddRequest);
}
