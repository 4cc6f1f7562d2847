/*
 * Registers or refreshes the user's Zalririx account through a chain of asynchronous SDK calls,
 * where each step is started from the success callback of the step before it. registerAccount
 * fetches an id token on a worker thread and authenticates through OpenID Connect. updateAccount
 * reuses an existing session instead. Both flows then run the same steps in order: user details,
 * payment profile, payment method, SwissPass and half-fare pass, then finishSync. Between steps,
 * state lives in values read and written through Util (configured flag, registered pass ids,
 * payment alias). The Activity, the optional ProgressDialog and the completion Runnable are passed
 * along every call.
 */
package mnc.android.zvvticket.util

import android.app.Activity
import android.app.ProgressDialog
import ch.datatrans.payment.CardData
import ch.datatrans.payment.FormRequest
import ch.datatrans.payment.StateListener
import ch.datatrans.payment.TransactionType
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.domains.CkmNumber
import com.zalririx.sdk.api.domains.HalfFarePass
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.Pass
import com.zalririx.sdk.api.domains.SwissPass
import com.zalririx.sdk.api.domains.TariffId
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.domains.user.payment.MasterCardPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PostFinancePaymentMethod
import com.zalririx.sdk.api.domains.user.payment.RekaPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.TwintPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.VisaPaymentMethod
import com.zalririx.sdk.api.oidc.IdPHint
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenExpiry
import com.zalririx.sdk.api.oidc.TokenValidationListener
import com.zalririx.sdk.api.services.User.CreatePassDispatcher
import com.zalririx.sdk.api.services.User.CreatePaymentMethodDispatcher
import com.zalririx.sdk.api.services.User.CreatePaymentProfileDispatcher
import com.zalririx.sdk.api.services.User.DeletePassDispatcher
import com.zalririx.sdk.api.services.User.DeletePaymentMethodDispatcher
import com.zalririx.sdk.api.services.User.GetPassesDispatcher
import com.zalririx.sdk.api.services.User.GetPaymentMethodDispatcher
import com.zalririx.sdk.api.services.User.GetPaymentProfileDispatcher
import com.zalririx.sdk.api.services.User.GetUserDetailsDispatcher
import com.zalririx.sdk.api.services.User.SetUserDetailsDispatcher
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import java.io.IOException
import java.util.Date
import kotlin.concurrent.thread
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaCustomer
import mnc.android.zvvticket.util.ZalririxManager.AuthStateHolder

/**
 * Keeps a Zalririx account in step with the app's stored traveler, payment alias, SwissPass and
 * half-fare data. Every step is an SDK callback; each success calls the next step, and any error
 * goes to showError and ends the chain without running the completion block.
 */
object ZalririxAccount {
    /**
     * Deletes the pass whose id Util.getZalririxSwissPassId returns. syncSwissPass calls this only
     * when no SwissPass customer number is stored but a registered id is. The stored id is cleared
     * and the half-fare step started only on success. onNotFound counts as a failure, so a pass
     * already gone on the server stops the chain and keeps the stored id.
     */
    private fun deleteSwissPass(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        session.user.deletePass(Util.getZalririxSwissPassId(act), object: DeletePassDispatcher {
                override fun onResult(unused: Void?) {
                    // Clearing the id means the next run sees neither a number nor an id and goes
                    // straight to syncFarePasses instead of deleting again.
                    Util.setZalririxRegisteredSwissPassId(act, null)
                    syncFarePasses(act, dialog, session, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error delete pass with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    // Network failures show the localized network_failure text with the exception
                    // message on a second line; every other callback here shows fixed English
                    // text.
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found delete pass with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error delete pass with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error delete pass with Zalririx: ${e.message}")
                }
            }
        )
    }

    // Half-fare
    private fun syncFarePasses(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // half fare passes
        // delete everything except the fare pass we want
        if (!Util.isZalririxConfigured(act)) {
            // While the configured flag is still false, every half-fare pass on the account is
            // removed first, and syncFarePass runs from the wrapping Runnable. Once finishSync has
            // set the flag, later runs skip this cleanup and only adjust the one pass the app
            // tracks.
            removeHalfFarePasses(act, dialog, session, Runnable {
                syncFarePass(act, dialog, session, completionBlock)
            })
        } else {
            syncFarePass(act, dialog, session, completionBlock)
        }
    }

    /**
     * Lists the account's passes, sends a delete for each HalfFarePass among them and runs
     * completionBlock after the deletions succeed. Only the page that Page.first(100) returns is
     * examined; no further pages are requested.
     */
    private fun removeHalfFarePasses(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // fetch all passes
        session.user.getPasses(Page.first(100), object: GetPassesDispatcher {
                override fun onResult(container: PagedContainer<Pass>) {
                    // Tracks the ids still waiting for a successful delete; its emptiness marks
                    // the end of the batch.
                    val passIdsToDelete = ArrayList<String>()
                    for (pass in container.items) {
                        if (pass is HalfFarePass) {
                            val pass2 = pass as HalfFarePass
                            // The !! throws NullPointerException if a listed half-fare pass comes
                            // back without an id.
                            passIdsToDelete.add(pass2.id()!!)
                        }
                    }
                    // no passes to be deleted
                    if (passIdsToDelete.isEmpty()) {
                        // Without this early return the loop below would send no deletes and
                        // completionBlock would never run.
                        completionBlock.run()
                        return
                    }

                    // Loops over a copy because each success callback removes its id from
                    // passIdsToDelete. The completion block runs only when the last delete has
                    // reported success. A failed delete keeps its id and shows an error.
                    for (passId in ArrayList(passIdsToDelete)) {
                        // Example with half-fare passes A and B: both deletes are sent at once;
                        // A's success leaves [B], so nothing runs yet; B's success empties the
                        // list and completionBlock runs exactly once.
                        session.user.deletePass(passId, object: DeletePassDispatcher {
                                override fun onResult(unused: Void?) {
                                    passIdsToDelete.remove(passId)
                                    if (passIdsToDelete.isEmpty()) {
                                        completionBlock.run()
                                    }
                                }

                                override fun onAuthError() {
                                    showError(act, dialog, "Auth error delete pass with Zalririx")
                                }

                                override fun onNetworkError(e: IOException) {
                                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                                }

                                override fun onNotFound() {
                                    showError(act, dialog, "Not found delete pass with Zalririx")
                                }

                                override fun onServerError() {
                                    showError(act, dialog, "Server error delete pass with Zalririx")
                                }

                                override fun onUnknownError(e: Exception) {
                                    showError(act, dialog, "Unknown error delete pass with Zalririx: ${e.message}")
                                }
                            }
                        )
                    }
                }

                override fun onAuthError() {
                    // A failure to list passes ends the chain here, so neither the deletions nor
                    // syncFarePass happen.
                    showError(act, dialog, "Auth error get passes with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found get passes with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error get passes with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error get passes with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Decides the one half-fare pass the app tracks from two inputs: the main traveler's
     * hashalffare flag and the stored half pass id. Traced: flag true with no id gives a create;
     * flag false with an id gives a delete. Flag true with an id, or false without one, already
     * agree and go straight to finishSync.
     */
    private fun syncFarePass(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // a valid half fare on the customer needs no pass of our own
        val c: NovaCustomer? = Util.getNovaCustomer(act)
        // This customer check comes before the traveler flag. When hasValidHalffare is true, no
        // pass is created or deleted, even if a half pass id is still stored.
        if (c != null && c.hasValidHalffare()) {
            finishSync(act, dialog, completionBlock)
            return
        }

        // hasHalfTaxNr and no ride -> create
        // no half fare but ride -> delete
        if (Util.getMainTraveler(act)
            .hashalffare && Util.getZalririxHalfPassId(act) == null) {
            createHalfFarePass(act, dialog, session, completionBlock)
        } else if (!Util.getMainTraveler(act)
                .hashalffare && Util.getZalririxHalfPassId(act) != null) {
            deleteHalfFarePass(act, dialog, session, completionBlock)
        } else {
            finishSync(act, dialog, completionBlock)
        }
    }

    private fun createHalfFarePass(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // The tariff id is a fixed string, the pass starts at the current instant, and null is
        // passed as the third argument.
        val pass: HalfFarePass = HalfFarePass.create(TariffId.create("T-CH-half-fare"), Instant.now(), null)
        session.user.createPass(pass, object: CreatePassDispatcher {
                override fun onResult(pass: Pass) {
                    // Storing the server-assigned id lets a later run see an id present and take
                    // the delete or no-op branch instead of creating again.
                    Util.setZalririxRegisteredHalfPassId(act, pass.id())
                    finishSync(act, dialog, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error create 1/2 pass with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found create 1/2 pass with Zalririx")
                }

                // Pass creation has extra failure cases beyond the shared ones (active on another
                // device, cannot be created, personal data mismatch, zone not found). Each of them
                // ends the chain with its own message.
                override fun onPassActiveOnAnotherDevice() {
                    showError(act, dialog, "Pass active on another device create 1/2 pass with Zalririx")
                }

                override fun onPassCannotBeCreated() {
                    showError(act, dialog, "Pass cannot be created create 1/2 pass with Zalririx")
                }

                override fun onPersonalDataNotMatchingCardData() {
                    showError(act, dialog, "Personal data not matching card data create 1/2 pass with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error create 1/2 pass with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error create 1/2 pass with Zalririx: ${e.message}")
                }

                override fun onZoneNotFound() {
                    showError(act, dialog, "Zone not found create 1/2 pass with Zalririx")
                }
            }
        )
    }

    /**
     * Deletes the pass under the stored half pass id. This is reached only when that id is
     * non-null and the traveler's hashalffare is false. On success the id is cleared and the sync
     * finishes; onNotFound shows an error and keeps the id.
     */
    private fun deleteHalfFarePass(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        session.user.deletePass(Util.getZalririxHalfPassId(act), object: DeletePassDispatcher {
                override fun onResult(unused: Void?) {
                    Util.setZalririxRegisteredHalfPassId(act, null)
                    finishSync(act, dialog, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error delete pass with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found delete pass with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error delete pass with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error delete pass with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * The single exit of the success path. The configured flag is set before the UI post, so every
     * later run of syncSwissPasses and syncFarePasses skips the full cleanup. Dismissal and
     * completionBlock are posted to the UI thread together, so the caller's block runs on the main
     * thread whichever thread delivered the SDK callback.
     */
    private fun finishSync(act: Activity, dialog: ProgressDialog?, completionBlock: Runnable) {
        Util.setZalririxConfigured(act, true)
        act.runOnUiThread {
            CommonUtils.dismissSafely(dialog)
            completionBlock.run()
        }
    }

    // register
    private fun authenticateWithZalririx(act: Activity, authStateHolder: AuthStateHolder, dialog: ProgressDialog, idToken: String, completionBlock: Runnable) {
        // The !! throws if the holder has no unauthorized context. registerAccount reaches this
        // only after checking that no session exists yet.
        val unauthorizedContext: UnauthorizedContext = authStateHolder.unauthorizedContext!!
        // The fetched id token is wrapped as an ID_TOKEN subject with a fixed identity-provider
        // hint.
        unauthorizedContext.authenticateWithOpenIdConnect(
            SubjectToken(idToken, SubjectToken.Type.ID_TOKEN, IdPHint("zvv-idp")),
            object: TokenValidationListener {
                override fun onFailure(error: OpenIdConnectAuthError) {
                    showError(act, dialog, "Failure user authenticating with Zalririx: ${error.description}")
                }

                override fun onSuccess(expirationTime: TokenExpiry) {
                    // The session is read from the holder only after authentication succeeds; if
                    // it is still null at that point, the !! throws.
                    val session: Session = authStateHolder.session!!
                    fetchUserDetails(act, session, dialog, completionBlock)
                }

                // Nothing happens on onValidating; the chain waits for onSuccess or onFailure.
                override fun onValidating(subjectToken: SubjectToken) {
                    /* ignored intentionally */
                }
            }
        )
    }

    // register
    private fun fetchUserDetails(act: Activity, session: Session, dialog: ProgressDialog?, completionBlock: Runnable) {
        // The shared step for both flows: updateAccount calls it directly with its session, and
        // registerAccount reaches it after authentication. The fetched details are handed on as
        // the base that updateUserDetails modifies through the with* builders.
        session.user.getUserDetails(object: GetUserDetailsDispatcher {
                override fun onResult(userDetails: UserDetails) {
                    updateUserDetails(act, dialog, session, userDetails, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error get user with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found error get user with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error get user with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error get user with Zalririx: ${e.message}")
                }
            }
        )
    }

    // register
    private fun updateUserDetails(act: Activity, dialog: ProgressDialog?, session: Session, details: UserDetails, completionBlock: Runnable) {
        // Personal data comes from the main traveler stored in the app. The birthdate field goes
        // through java.util.Date and is formatted with Util.isoDateFormat.
        val t: Traveler = Util.getMainTraveler(act)

        // Overwrites name, birthdate, financial email and language on the fetched details and
        // writes them back, always with language "de". Success moves on to the payment profile.
        session.user.setUserDetails(
            details
                .withUpdatedPersonalInfo(t.firstname, t.lastname, Util.isoDateFormat.format(Date(t.birthdate)))
                // financial email = receipt email
                .withUpdatedFinancialEmail(Util.getReceiptEmail(act))
                .withUpdatedLanguage("de"),
            object: SetUserDetailsDispatcher {
                override fun onResult(userDetails: UserDetails) {
                    fetchPaymentProfile(act, dialog, session, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error set user with Zalririx")
                }

                // A traveler without a first or last name shows up here as its own error and stops
                // the chain.
                override fun onFirstOrLastNameMissing() {
                    showError(act, dialog, "First or last name missing set user with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found error set user with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error set user with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error set user with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Fetches the user's payment profile. Here onNotFound is the cue to create a profile, not an
     * error. Both the found path and the created path continue to fetchPaymentMethod with the
     * profile.
     */
    private fun fetchPaymentProfile(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        session.user.getPaymentProfile(object: GetPaymentProfileDispatcher {
                override fun onResult(paymentProfile: PaymentProfile) {
                    fetchPaymentMethod(act, dialog, session, paymentProfile, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error get payment profile with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    createPaymentProfile(act, dialog, session, completionBlock)
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error get payment profile with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error get payment profile with Zalririx: ${e.message}")
                }
            }
        )
    }

    private fun createPaymentProfile(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        session.user.createPaymentProfile(object: CreatePaymentProfileDispatcher {
                override fun onResult(paymentProfile: PaymentProfile) {
                    fetchPaymentMethod(act, dialog, session, paymentProfile, completionBlock)
                }

                // An existing profile reported here ends the chain with an error; it is not
                // fetched again.
                override fun onAlreadyExists() {
                    showError(act, dialog, "Already exists create payment profile with Zalririx")
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error create payment profile with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error create payment profile with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error create payment profile with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Decides whether the server's payment method is added, replaced or kept. No method (null
     * result or onNotFound) means attach with nothing to remove. A method present while
     * Util.getFca differs from the stored alias's transaction id means attach, then remove the old
     * one. Equal ids leave payment alone and go to syncSwissPasses.
     */
    private fun fetchPaymentMethod(act: Activity, dialog: ProgressDialog?, session: Session, profile: PaymentProfile, completionBlock: Runnable) {
        session.user.getPaymentMethod(object: GetPaymentMethodDispatcher {
                override fun onResult(method: PaymentMethod?) {
                    // no method known, so add one
                    if (method == null) {
                        attachPaymentMethod(act, dialog, session, profile, null, completionBlock)
                    } else {
                        // card ids different
                        if (Util.getFca(act) != Util.getPaymentAlias(act)?.getTransactionId()) {
                            attachPaymentMethod(act, dialog, session, profile, method, completionBlock)
                        } else {
                            syncSwissPasses(act, dialog, session, completionBlock)
                        }
                    }
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error get payment method with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    // no payment method yet, so add one
                    attachPaymentMethod(act, dialog, session, profile, null, completionBlock)
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error get payment method with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error get payment method with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Builds an SDK payment method from the stored alias type. The alias is tested as CardData,
     * then FormRequest, then StateListener, and last by its type's name. For CardData, only VISA
     * and MASTERCARD produce a method.
     */
    private fun attachPaymentMethod(act: Activity, dialog: ProgressDialog?, session: Session, profile: PaymentProfile, currentMethod: PaymentMethod?, completionBlock: Runnable) {
        // The same alias supplies the new method's data and, after success, the id passed to
        // setFcaId, so the recorded id belongs to the method just created.
        val alias = Util.getPaymentAlias(act)
        var mtd: PaymentMethod? = null
        if (alias is CardData) {
            var tr: CardData = alias as CardData
            when (tr.getType()) {
                // Visa and Mastercard both carry the transaction id, the card number and an expiry
                // built from month and year.
                TransactionType.VISA -> mtd = VisaPaymentMethod.create(tr.getTransactionId(), tr.getNumber(), PaymentMethodExpiry.create(tr.getExpiryMonth(), tr.getExpiryYear()))
                TransactionType.MASTERCARD -> mtd = MasterCardPaymentMethod.create(tr.getTransactionId(), tr.getNumber(), PaymentMethodExpiry.create(tr.getExpiryMonth(), tr.getExpiryYear()))
                else -> { /* Not supported */ }
            }
        } else if (alias is FormRequest) {
            var tr: FormRequest = alias as FormRequest
            // A FormRequest alias gives a PostFinance method built from the transaction id alone.
            mtd = PostFinancePaymentMethod.create(tr.getTransactionId())
        } else if (alias is StateListener) {
            var tr: StateListener = alias as StateListener
            // A StateListener alias gives a Reka method with the same id, number and expiry fields
            // as the card types.
            mtd = RekaPaymentMethod.create(tr.getTransactionId(), tr.getNumber(), PaymentMethodExpiry.create(tr.getExpiryMonth(), tr.getExpiryYear()))
        } else if (alias.getType().name == "TWINT") {
            mtd = TwintPaymentMethod.create(alias.getTransactionId())
        }

        // The new method is created before the old one is deleted. If creation fails, the previous
        // method stays on the profile and the chain stops with an error.
        session.user.createPaymentMethod(profile.id(), mtd, object: CreatePaymentMethodDispatcher {
                override fun onResult(paymentMethod: PaymentMethod) {
                    Util.setFcaId(act, alias.getTransactionId())
                    // currentMethod is non-null only on the replace path from fetchPaymentMethod,
                    // so a delete is sent only then.
                    if (currentMethod != null) {
                        removePaymentMethod(act, dialog, session, profile, currentMethod, completionBlock)
                    } else {
                        syncSwissPasses(act, dialog, session, completionBlock)
                    }
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error create payment method with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found create payment method with Zalririx")
                }

                override fun onPaymentMethodRejected() {
                    showError(act, dialog, "Payment method rejected created payment method with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error create payment method with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error create payment method with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Deletes the replaced method from the profile by its id. Success and the two conflict
     * callbacks below all continue to syncSwissPasses; in the conflict cases the old method stays
     * on the profile. The remaining failures stop the chain.
     */
    private fun removePaymentMethod(act: Activity, dialog: ProgressDialog?, session: Session, profile: PaymentProfile, method: PaymentMethod, completionBlock: Runnable) {
        session.user.deletePaymentMethod(profile.id(), method.id(), object: DeletePaymentMethodDispatcher {
                override fun onResult(unused: Void?) {
                    syncSwissPasses(act, dialog, session, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error delete payment method with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found delete payment method with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error delete payment method with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error delete payment method with Zalririx: ${e.message}")
                }

                override fun usedByUnsettledTransactions() {
                    // should never happen, but happens when user reinstalls before checking out :/
                    // well, carry on anyway
                    Logger2.d("Used by unsettled transaction delete payment method with Zalririx; should never happen, but happens when user reinstalls before checking out :/ well, carry on anyway")
                    syncSwissPasses(act, dialog, session, completionBlock)
                }

                override fun userHasActiveTracker() {
                    // should never happen, but happens when user reinstalls before checking out :/
                    // well, carry on anyway
                    Logger2.d("User has active tracker delete payment method with Zalririx; should never happen, but happens when user reinstalls before checking out :/ well, carry on anyway")
                    syncSwissPasses(act, dialog, session, completionBlock)
                }
            }
        )
    }

    // swisspass
    private fun syncSwissPasses(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // when not configured yet, delete every swisspass and add what we want to add
        if (!Util.isZalririxConfigured(act)) {
            // While the configured flag is false, every SwissPass on the account is deleted and
            // the stored SwissPass id cleared before syncSwissPass runs. It then sees no
            // registered pass and creates one if a customer number is stored.
            removeSwissPasses(act, dialog, session, Runnable {
                // Without this, a stale stored id would make syncSwissPass skip creation when a
                // customer number exists. When none exists, it would try to delete a pass that was
                // already removed.
                Util.setZalririxRegisteredSwissPassId(act, null)
                syncSwissPass(act, dialog, session, completionBlock)
            })
        } else {
            syncSwissPass(act, dialog, session, completionBlock)
        }
    }

    /**
     * Works like removeHalfFarePasses but keeps SwissPass entries: one listing through
     * Page.first(100), parallel deletes, and completionBlock once the tracking list is empty.
     */
    private fun removeSwissPasses(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        // fetch all passes
        session.user.getPasses(Page.first(100), object: GetPassesDispatcher {
                override fun onResult(container: PagedContainer<Pass>) {
                    val passIdsToDelete = ArrayList<String>()
                    for (pass in container.items) {
                        if (pass is SwissPass) {
                            val pass2 = pass
                            // The !! throws NullPointerException if a listed SwissPass has no id.
                            passIdsToDelete.add(pass2.id()!!)
                        }
                    }
                    // no passes to be deleted
                    if (passIdsToDelete.isEmpty()) {
                        // With no SwissPass on the page, this is the only place completionBlock
                        // runs.
                        completionBlock.run()
                        return
                    }

                    // Iterates over a copy because each success removes its id from
                    // passIdsToDelete. A failed delete keeps its id, so the list never empties and
                    // completionBlock does not run.
                    for (passId in ArrayList(passIdsToDelete)) {
                        session.user.deletePass(passId, object: DeletePassDispatcher {
                                override fun onResult(unused: Void?) {
                                    passIdsToDelete.remove(passId)
                                    if (passIdsToDelete.isEmpty()) {
                                        completionBlock.run()
                                    }
                                }

                                override fun onAuthError() {
                                    showError(act, dialog, "Auth error delete pass with Zalririx")
                                }

                                override fun onNetworkError(e: IOException) {
                                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                                }

                                override fun onNotFound() {
                                    showError(act, dialog, "Not found delete pass with Zalririx")
                                }

                                override fun onServerError() {
                                    showError(act, dialog, "Server error delete pass with Zalririx")
                                }

                                override fun onUnknownError(e: Exception) {
                                    showError(act, dialog, "Unknown error delete pass with Zalririx: ${e.message}")
                                }
                            }
                        )
                    }
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error get passes with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found get passes with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error get passes with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error get passes with Zalririx: ${e.message}")
                }
            }
        )
    }

    /**
     * Compares the stored SwissPass customer number with the stored registered pass id. A number
     * with no id leads to createSwissPass; no number but an id leads to deleteSwissPass. Both
     * present or both absent are already consistent and go straight to syncFarePasses. On success
     * every branch reaches syncFarePasses.
     */
    private fun syncSwissPass(act: Activity, dialog: ProgressDialog?, session: Session, completionBlock: Runnable) {
        val swp: String? = Util.getSwisspassCustomerNumber(act)

        // swisspass number but none registered -> create
        // no swisspass number but one registered -> delete
        if (swp != null && Util.getZalririxSwissPassId(act) == null) {
            createSwissPass(act, dialog, session, swp, completionBlock)
        } else if (swp == null && Util.getZalririxSwissPassId(act) != null) {
            deleteSwissPass(act, dialog, session, completionBlock)
        } else {
            syncFarePasses(act, dialog, session, completionBlock)
        }
    }

    private fun createSwissPass(act: Activity, dialog: ProgressDialog?, session: Session, swissPass: String, completionBlock: Runnable) {
        // The customer number string is wrapped as a CkmNumber to build the SwissPass sent to the
        // server.
        val pass: SwissPass = SwissPass.create(CkmNumber.create(swissPass))

        session.user.createPass(pass, object: CreatePassDispatcher {
                override fun onResult(pass: Pass) {
                    // Storing the new id makes the next run treat the pass as registered and take
                    // the no-op branch while the number stays stored.
                    Util.setZalririxRegisteredSwissPassId(act, pass.id())
                    // finish off
                    syncFarePasses(act, dialog, session, completionBlock)
                }

                override fun onAuthError() {
                    showError(act, dialog, "Auth error create swisspass with Zalririx")
                }

                override fun onNetworkError(e: IOException) {
                    showError(act, dialog, "${act.getString(R.string.network_failure)}\n${e.message}")
                }

                override fun onNotFound() {
                    showError(act, dialog, "Not found create swisspass with Zalririx")
                }

                override fun onPassActiveOnAnotherDevice() {
                    showError(act, dialog, "Pass active on another device create swisspass with Zalririx")
                }

                override fun onPassCannotBeCreated() {
                    showError(act, dialog, "Pass cannot be created create swisspass with Zalririx")
                }

                override fun onPersonalDataNotMatchingCardData() {
                    showError(act, dialog, "Personal data not matching card data create swisspass with Zalririx")
                }

                override fun onServerError() {
                    showError(act, dialog, "Server error create swisspass with Zalririx")
                }

                override fun onUnknownError(e: Exception) {
                    showError(act, dialog, "Unknown error create swisspass with Zalririx: ${e.message}")
                }

                override fun onZoneNotFound() {
                    showError(act, dialog, "Zone not found create swisspass with Zalririx")
                }
            }
        )
    }

    /**
     * The failure sink for the chain. It logs the message, then on the UI thread dismisses the
     * progress dialog (null in background mode) and shows the message in a dialog. It never runs a
     * completion block, so callers learn of a failure only through that dialog.
     */
    fun showError(activity: Activity, dialog: ProgressDialog?, message: String) {
        Logger2.d("failure: $message")
        activity.runOnUiThread {
            CommonUtils.dismissSafely(dialog)
            CommonUtils.showTextDialogDismiss(activity, message)
        }
    }

    /**
     * Re-syncs an account that already has a session, starting at fetchUserDetails and skipping
     * authentication. With background true no progress dialog is shown and null is passed down the
     * chain; error dialogs from showError still appear.
     */
    fun updateAccount(activity: Activity, authClient: AuthStateHolder, background: Boolean, completionBlock: Runnable) {
        // Without a session the method stops after a message. That message is shown directly on
        // the calling thread, not through runOnUiThread, and completionBlock is never run.
        if (authClient.session == null) {
            CommonUtils.showTextDialogDismiss(
                activity,
                "Inconsistent state: trying to update, but there is no zalririx session. Try to remove and set again your phone number in settings."
            )
            return
        }

        val dialog: ProgressDialog? = if (!background) {
            CommonUtils.showProgressDialog(activity, activity.getText(R.string.please_wait))
        } else {
            null
        }

        // The !! is covered by the null check at the top of this method.
        fetchUserDetails(activity, authClient.session!!, dialog, completionBlock)
    }

    /**
     * First-time sign-in. It refuses to run while a session exists, so the SDK's unauthorized
     * context is available to authenticateWithZalririx.
     */
    fun registerAccount(activity: Activity, authClient: AuthStateHolder, completionBlock: Runnable) {
        // The mirror of updateAccount's check: registration requires that no session exists yet.
        if (authClient.session != null) {
            CommonUtils.showTextDialogDismiss(
                activity,
                "Inconsistent state: trying to register, but there is already a zalririx session. Have you reinstalled over using a different backend environment?"
            )
            return
        }
        // The progress dialog is created on the calling thread before the worker starts, so in
        // this flow a non-null dialog is passed to every step.
        val progressDialog = CommonUtils.showProgressDialog(activity, activity.getText(R.string.please_wait))
        // fetch a Zalririx id token in the background, then authenticate with it
        thread {
            // Out-parameters filled by fetchZalririxIdToken: the id token and the subject.
            val idToken = DataHolder<String>()
            val dataHolderSub = DataHolder<String>()
            // Runs on the worker thread started above, so the blocking token fetch stays off the
            // caller's thread. A return value of 0 is the only success case; any other value ends
            // in showError, which posts to the UI thread itself.
            val token: Int = ZvvApi.fetchZalririxIdToken(activity, Util.getPhoneNumberToken(activity), idToken, dataHolderSub)
            if (token == 0) {
                // The subject is stored before authentication, so it stays saved even if
                // authentication fails afterwards.
                Util.setZalririxSubject(activity, dataHolderSub.value)
                // The authentication request is started from the worker thread; later UI work goes
                // through runOnUiThread in finishSync and showError.
                authenticateWithZalririx(activity, authClient, progressDialog, idToken.value, completionBlock)
            } else {
                showError(activity, progressDialog, "Internal error, failed to retrieve Zalririx id token. Please retry later.")
            }
        }
    }
}
