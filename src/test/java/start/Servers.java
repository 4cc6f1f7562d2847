/*
 * Starts the in-process replacement servers once and writes their addresses and credentials into
 * the app's static settings. start is synchronized and returns early once ticket is set, so each
 * test class's @BeforeClass can call it and every class reuses the same servers. The order
 * matters: the sign-in server starts before its token lookup is handed to the ticket backend, and
 * the payment service starts before its paid check is handed over.
 */
package start;

import ch.datatrans.payment.android.PaymentSession;
import ch.sbb.swisspass.Environment;
import java.security.Security;
import keystore.AndroidKeyStoreStandIn;
import mnc.android.zvvticket.util.AppState;
import servers.payment.PaymentService;
import servers.quaberen.QuaberenBackend;
import servers.signin.SignInServer;
import servers.ticket.TicketBackend;
import servers.tracking.TrackingServer;

/**
 * Starts the in-process replacement servers and stand-ins once per Robolectric sandbox, before the
 * app's Application runs, and points the app's server settings at them; the start and the tests
 * run behind it.
 */
public final class Servers {
    public static TicketBackend ticket;
    public static QuaberenBackend quaberen;
    public static SignInServer signIn;
    public static PaymentService payment;
    public static TrackingServer tracking;

    private Servers() {
    }

    public static synchronized void start() {
        if (ticket != null) {
            return;
        }
        Security.addProvider(new AndroidKeyStoreStandIn());
        ticket = TicketBackend.start();
        AppState.ticketServerUrl = ticket.baseUrl();
        quaberen = QuaberenBackend.start();
        AppState.quaberenServerUrl = quaberen.baseUrl();
        signIn = SignInServer.start();
        Environment.PRODUCTION.setHost(signIn.baseUrl());
        AppState.authorizeUrl = signIn.idpUrl() + "/authorize";
        AppState.tokenUrl = signIn.idpUrl() + "/token";
        AppState.customerDataUrl = signIn.baseUrl() + "/idp/customer-data";
        AppState.clientSecret = SignInServer.IDP_CLIENT_SECRET;
        AppState.redirectUri = "transitticket://oauth";
        // The ticket backend looks up the user behind a token through the sign-in server.
        ticket.userOfToken = signIn::userOfToken;
        payment = PaymentService.start();
        PaymentSession.serviceUrl = payment.baseUrl();
        // The ticket backend asks the payment service whether a payment is paid, which tests set
        // with payment.markPaid.
        ticket.paid = payment::isPaid;
        tracking = TrackingServer.start();
        AppState.zalririxServerUrl = tracking.baseUrl();
        AppState.zalririxStsUrl = tracking.stsUrl();
    }
}
