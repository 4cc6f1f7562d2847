package mnc.android.zvvticket.util;

import ch.sbb.swisspass.Environment;

/**
 * The app's registration with the SwissPass login SDK and with the tracking SDK. Like the
 * client id in AppState these are placeholders for the values each provider issues.
 */
public class Global {
	public static final String SWISSPASS_CLIENT_SDK_CLIENTID = "YOUR_SWISSPASS_CLIENT_ID";
	/** The SDK's name for the app's own identity provider (its OAuthServer "ZVV"). */
	public static final String SWISSPASS_CLIENT_SDK_PROVIDER = "ZVV";
	/** The login returns to the app through its own URL scheme. */
	public static final String SWISSPASS_CLIENT_SDK_REDIRECT_APP_URL = AppState.urlScheme + "://swisspass";
	public static final Environment SWISSPASS_CLIENT_SDK_ENVIRONMENT = Environment.PRODUCTION;

	public static final String ZALRIRIX_APP_DOMAIN = "zvv";
	public static final String ZALRIRIX_APP_NAME = "zvvticket";
	public static final String ZALRIRIX_OIDC_CLIENT_ID = "YOUR_ZALRIRIX_CLIENT_ID";
}
