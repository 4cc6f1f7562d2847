/*
 * Maps user-facing SDK calls onto two Retrofit interfaces: account creation and phone sign-in go
 * through the "unauthorized" Retrofit instance, while profile, pass, payment, consent and settings
 * calls go through "authorizedV1". Each override builds one Call from the matching interface
 * method, enqueues it with the caller's callback and returns nothing, so results arrive only
 * through that callback. requestOtp and verifyOtp build their JSON bodies by hand as raw
 * RequestBody objects instead of using the converter. Id wrapper types are unwrapped with value()
 * before they are placed into URL paths.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.user.AcceptedGtcs
import com.zalririx.sdk.api.domains.user.AcceptedPp
import com.zalririx.sdk.api.domains.user.PromoCodeEntry
import com.zalririx.sdk.api.domains.user.PushToken
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails
import com.zalririx.sdk.api.domains.user.SwissPassUserCreationDetails
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.OTPResponse
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import com.zalririx.sdk.internal.adapters.json.PassRest
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl
import javax.inject.Named
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class UserRemote(
  @Named("unauthorized")
  unauthorized: Retrofit,
  @Named("authorizedV1")
  authorizedV1: Retrofit
) : UserApi {

  /**
   * This proxy is used for the calls that run before the user has an authorized session: OTP
   * request and verification and the three user-creation calls.
   */
  private val unauthorizedApi = unauthorized.create(
    UserCreationApi::class.java
  )
  private val authorizedV1Api = authorizedV1.create(
    UserProfileApi::class.java
  )

  interface UserCreationApi {
    @POST("userCreation/swissPass")
    fun postSwissPassUserCreation(
      @Body swissPassUserCreationDetails: SwissPassUserCreationDetails
    ): Call<SwissPassUserCreationDetails>

    @POST("userCreation/rmvSmart")
    fun postRmvSmartUserCreation(
      @Body rmvSmartUserCreationDetails: RmvSmartUserCreationDetails
    ): Call<RmvSmartUserCreationDetails>

    // The type=sms query is fixed in the path template, so every OTP request made here asks for
    // the same type.
    @POST("auth/{phoneNumber}/otps?type=sms")
    fun postOtp(
      @Path("phoneNumber") phoneNumber: String,
      @Body requestBody: RequestBody
    ): Call<OTPResponse>

    // The Authorization header is passed in explicitly because this interface is built on the
    // unauthorized Retrofit instance.
    @PUT("auth/{userIdentifier}/accessTokens/{deviceId}")
    fun putAccessToken(
      @Header("Authorization") authorizationTemplate: String,
      @Path("userIdentifier") userIdentifier: String,
      @Path("deviceId") deviceId: String,
      @Body requestBody: RequestBody
    ): Call<AuthResponse>

    @POST("users")
    fun postUserDraft(
      @Body userDetailsDraft: UserDetailsImpl.Draft
    ): Call<UserDetailsImpl>
  }

  interface UserProfileApi {
    @GET("users/me")
    fun getUser(): Call<UserDetailsImpl>

    @GET("users/me/paymentProfile")
    fun getPaymentProfile(): Call<PaymentProfile>

    /**
     * The body is typed Any so a caller can send an object with no fields; refreshPaymentProfile
     * does exactly that.
     */
    @POST("users/me/paymentProfiles")
    fun postPaymentProfile(@Body draft: Any): Call<PaymentProfile>

    @GET("users/me/paymentMethod")
    fun getPaymentMethod(): Call<PaymentMethod>

    @PUT("users/me/paymentMethod")
    fun putPaymentMethod(
      @Body paymentMethod: PaymentMethod
    ): Call<PaymentMethod>

    @PUT("users/me")
    fun putUser(@Body userDetails: UserDetailsImpl): Call<UserDetailsImpl>

    @GET("users/me/passes")
    fun getPasses(
      @Query("items") items: Int,
      @Query("after") after: String?
    ): Call<List<PassRest>>

    @POST("users/me/passes")
    fun postPass(@Body pass: PassRest): Call<PassRest>

    @POST("users/me/originalCommunity")
    fun postOriginalCommunity(
      @Body originalCommunityId: OriginalCommunityId
    ): Call<OriginalCommunityId>

    @PUT("users/me/acceptedPp")
    fun putAcceptedPp(
      @Body acceptedPp: AcceptedPp
    ): Call<AcceptedPp>

    @PUT("users/me/acceptedGtcs")
    fun putAcceptedGtcs(
      @Body acceptedGtcs: AcceptedGtcs
    ): Call<AcceptedGtcs>

    @GET("users/me/notificationSettings")
    fun getNotificationSettings(): Call<NotificationSettingsImpl>

    @PUT("users/me/notificationSettings")
    fun putNotificationSettings(
      @Body notificationSettings: NotificationSettingsImpl
    ): Call<NotificationSettingsImpl>

    @DELETE("users/me/passes/{passId}")
    fun deletePassById(@Path("passId") passId: String): Call<ResponseBody>

    @POST("users/me/promoCodeEntries")
    fun postPromoCodeEntry(@Body promoCodeEntry: PromoCodeEntry): Call<PromoCodeEntry>

    @POST("users/me/paymentProfiles/{paymentProfileId}/paymentMethods")
    fun postPaymentMethod(
      @Path("paymentProfileId") paymentProfileId: String,
      @Body paymentMethod: PaymentMethod
    ): Call<PaymentMethod>

    @DELETE("users/me/paymentProfiles/{paymentProfileId}/paymentMethods/{paymentMethodId}")
    fun deletePaymentMethodById(
      @Path("paymentProfileId") paymentProfileId: String,
      @Path("paymentMethodId") paymentMethodId: String
    ): Call<ResponseBody>

    @PUT("users/me/paymentProfiles/{paymentProfileId}/paymentProcessingConfig")
    fun putPaymentProcessingConfig(
      @Path("paymentProfileId") paymentProfileId: String,
      @Body paymentMethodsOrdering: PaymentMethodsOrdering
    ): Call<List<PaymentMethodId>>

    @PUT("users/me/pushToken")
    fun putPushToken(
      @Body pushToken: PushToken
    ): Call<ResponseBody>
  }

  override fun requestOtp(
    phoneNumber: String,
    deviceId: String,
    callback: HttpCallback<OTPResponse>
  ) {
    // Escape backslashes and quotes so the device id cannot break out of the JSON string
    val escapedDeviceId = deviceId.replace("\\", "\\\\").replace("\"", "\\\"")
    // For example, a device id of ab"c becomes ab\"c, giving the body {"deviceId":"ab\"c"}.
    val json = """{"deviceId":"$escapedDeviceId"}"""
    // The body is sent as-is, bypassing Retrofit's converter, so the JSON text above is exactly
    // what reaches the server.
    val requestBody = RequestBody.create(
      "application/json; charset=utf-8".toMediaTypeOrNull(),
      json
    )
    // The phone number goes into the path, where Retrofit URL-encodes it by default.
    val call = unauthorizedApi.postOtp(phoneNumber, requestBody)
    call.enqueue(callback)
  }

  override fun verifyOtp(
    authorizationTemplate: String,
    userIdentifier: String,
    deviceId: String,
    callback: HttpCallback<AuthResponse>
  ) {
    // The body is the same on every call; the device id travels in the path here rather than in
    // the body as in requestOtp.
    val json = """{"expireAt": 0}"""
    val requestBody = RequestBody.create(
      "application/json; charset=utf-8".toMediaTypeOrNull(),
      json
    )

    // The template is forwarded unchanged as the Authorization header value.
    val call = unauthorizedApi.putAccessToken(
      authorizationTemplate = authorizationTemplate,
      userIdentifier = userIdentifier,
      deviceId = deviceId,
      requestBody = requestBody
    )
    call.enqueue(callback)
  }

  override fun updateUser(
    userDetails: UserDetailsImpl,
    callback: HttpCallback<UserDetailsImpl>
  ) {
    val call = authorizedV1Api.putUser(userDetails)
    call.enqueue(callback)
  }

  override fun getPaymentProfile(callback: HttpCallback<PaymentProfile>) {
    val call = authorizedV1Api.getPaymentProfile()
    call.enqueue(callback)
  }
  
  override fun refreshPaymentProfile(callback: HttpCallback<PaymentProfile>) {
    // A bare Object() is posted, so the request carries no data from the caller; the server's
    // answer is parsed as a PaymentProfile.
    authorizedV1Api.postPaymentProfile(Object()).enqueue(callback)
  }

  override fun getDefaultPaymentMethod(callback: HttpCallback<PaymentMethod?>) {
    authorizedV1Api.getPaymentMethod().enqueue(callback)
  }

  /**
   * Sends a PUT to the single users/me/paymentMethod resource; updatePaymentMethod below instead
   * posts into a given profile's method collection.
   */
  override fun addPaymentMethod(paymentMethod: PaymentMethod, callback: HttpCallback<PaymentMethod?>) {
    authorizedV1Api.putPaymentMethod(paymentMethod).enqueue(callback)
  }

  override fun updatePaymentMethod(
    paymentProfileId: PaymentProfileId,
    paymentMethod: PaymentMethod,
    callback: HttpCallback<PaymentMethod?>
  ) {
    // value() turns the profile id wrapper into the string placed in the path.
    authorizedV1Api.postPaymentMethod(paymentProfileId.value(), paymentMethod).enqueue(callback)
  }

  override fun deletePaymentMethod(
    paymentProfileId: PaymentProfileId,
    paymentMethodId: PaymentMethodId,
    callback: HttpCallback<ResponseBody?>
  ) {
    // Both ids are unwrapped into the two path segments; the response is handed on as an unparsed
    // ResponseBody.
    authorizedV1Api.deletePaymentMethodById(paymentProfileId.value(), paymentMethodId.value()).enqueue(callback)
  }

  override fun reorderPaymentMethods(
    paymentProfileId: PaymentProfileId,
    paymentMethodsOrdering: PaymentMethodsOrdering,
    callback: HttpCallback<List<PaymentMethodId>>
  ) {
    // The ordering is sent as the body, and the response is parsed as a list of PaymentMethodId.
    authorizedV1Api.putPaymentProcessingConfig(paymentProfileId.value(), paymentMethodsOrdering).enqueue(callback)
  }

  /**
   * The server's reply is not converted and reaches the callback as a raw ResponseBody.
   */
  override fun registerPushToken(pushToken: PushToken, callback: HttpCallback<ResponseBody?>) {
    authorizedV1Api.putPushToken(pushToken).enqueue(callback)
  }

  override fun getUser(callback: HttpCallback<UserDetailsImpl>) {
    val call = authorizedV1Api.getUser()
    call.enqueue(callback)
  }

  override fun updatePass(
    pass: PassRest,
    callback: HttpCallback<PassRest>
  ) {
    // Posts the pass to the users/me/passes collection and parses the reply as a PassRest.
    val call = authorizedV1Api.postPass(pass)
    call.enqueue(callback)
  }

  override fun getPasses(page: Page, callback: PagedHttpCallback<PassRest>) {
    // Paged like transactions: page.items() and page.after() become query parameters, and a null
    // cursor is left out of the URL.
    val call = authorizedV1Api.getPasses(items = page.items(), after = page.after())
    call.enqueue(callback)
  }

  override fun updateOriginalCommunity(
    originalCommunityId: OriginalCommunityId,
    callback: HttpCallback<OriginalCommunityId>
  ) {
    authorizedV1Api.postOriginalCommunity(originalCommunityId)
      .enqueue(callback)
  }

  override fun acceptPrivacyPolicy(acceptedPp: AcceptedPp, callback: HttpCallback<AcceptedPp>) {
    authorizedV1Api.putAcceptedPp(acceptedPp)
      .enqueue(callback)
  }

  override fun acceptGtcs(acceptedGtcs: AcceptedGtcs, callback: HttpCallback<AcceptedGtcs>) {
    authorizedV1Api.putAcceptedGtcs(acceptedGtcs)
      .enqueue(callback)
  }

  override fun getNotificationSettings(callback: HttpCallback<NotificationSettingsImpl>) {
    authorizedV1Api.getNotificationSettings().enqueue(callback)
  }

  override fun updateNotificationSettings(
    notificationSettings: NotificationSettingsImpl,
    callback: HttpCallback<NotificationSettingsImpl>
  ) {
    authorizedV1Api.putNotificationSettings(notificationSettings).enqueue(callback)
  }

  /**
   * Sends DELETE users/me/passes/{passId} with the given id and hands back the raw ResponseBody.
   */
  override fun deleteUser(passId: String, callback: HttpCallback<ResponseBody>) {
    authorizedV1Api.deletePassById(passId = passId).enqueue(callback)
  }

  /**
   * This and the next two creation calls go through the unauthorized client, so they send no
   * session credentials from the authorized setup.
   */
  override fun createSwissPassUser(
    swissPassUserCreationDetails: SwissPassUserCreationDetails,
    callback: HttpCallback<SwissPassUserCreationDetails>
  ) {
    unauthorizedApi.postSwissPassUserCreation(swissPassUserCreationDetails).enqueue(callback)
  }

  override fun createRmvSmartUser(
    rmvSmartUserCreationDetails: RmvSmartUserCreationDetails,
    callback: HttpCallback<RmvSmartUserCreationDetails>
  ) {
    unauthorizedApi.postRmvSmartUserCreation(rmvSmartUserCreationDetails).enqueue(callback)
  }

  override fun createUser(
    userDetailsDraft: UserDetailsImpl.Draft,
    callback: HttpCallback<UserDetailsImpl>
  ) {
    // Posts the draft to the users collection; the created user comes back as a full
    // UserDetailsImpl.
    unauthorizedApi.postUserDraft(userDetailsDraft).enqueue(callback)
  }

  override fun redeemPromoCode(
    promoCodeEntry: PromoCodeEntry,
    callback: HttpCallback<PromoCodeEntry>
  ) {
    // The reply is parsed as a PromoCodeEntry and passed to the callback.
    authorizedV1Api.postPromoCodeEntry(promoCodeEntry).enqueue(callback)
  }
}
