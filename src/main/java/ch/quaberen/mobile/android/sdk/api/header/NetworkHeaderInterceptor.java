/*
 * OkHttp interceptor that adds a fixed set of headers to each outgoing request: basic
 * authorization from the app username and password, channel id, app and SDK versions, app id, JSON
 * content type, the current language and, when stored, the customer id and secret. The constructor
 * injects the context and credential repository first, then fills the static header values.
 * intercept copies each request, adds the headers and passes the copy down the chain.
 */
package ch.quaberen.mobile.android.sdk.api.header;

import android.content.Context;
import android.util.Base64;

import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class NetworkHeaderInterceptor implements Interceptor {


    /**
     * Customer id and secret are sent only when the repository holds both.
     */
    private static final String HEADER_CUSTOMER_ID = "X-Customer-Id";
    private static final String HEADER_CUSTOMER_SECRET = "X-Customer-secret";
    /**
     * specifies the requested language for the response
     */
    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    /**
     * These static values are written by every constructor call, so all instances send the values
     * of the most recently built one.
     */
    private static String HEADER_AUTHORIZATION_VALUE;
    private static final String HEADER_CHANNEL_ID = "X-Channel-Id";
    private static String HEADER_CHANNEL_ID_VALUE;
    /**
     * specifies the mime type for the sent body
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_TYPE_VALUE = "application/json";
    /**
     * specifies the version of the android sdk
     */
    private static final String HEADER_SDK_VERSION = "X-SDK-VERSION";
    private static String HEADER_SDK_VERSION_VALUE;
    /**
     * specifies the version of the android app
     */
    private static final String HEADER_APP_VERSION = "X-APP-VERSION";
    private static String HEADER_APP_VERSION_VALUE;

    /**
     * app identifier
     */
    private static final String HEADER_APP_ID = "X-APP-ID";
    private static String HEADER_APP_ID_VALUE;

    @Inject
    UserCredentialsRepository userCredentialsRepository;

    @Inject
    Context context;


    private SDKConfiguration sdkConfig;

    public NetworkHeaderInterceptor(SDKConfiguration sdkConfig) {

        // Must run first: the context used for the version lookup below stays null until the
        // component sets it.
        inject();
        this.sdkConfig = sdkConfig;
        //Add Android- in front of Version Number for SDK
        HEADER_SDK_VERSION_VALUE = "Android-2.48.1";
        String appVersion;
        try {
            // A versionName of "1.2" gives "Android-1.2"; if the lookup throws, the header value
            // becomes an empty string.
            appVersion = "Android-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
            e.printStackTrace();
        }
        HEADER_APP_VERSION_VALUE = appVersion;
        HEADER_APP_ID_VALUE = "YOUR_APP_ID";
        // Reads sdkConfig, so it has to come after the field is assigned above.
        createAuthHeaderToken();
        HEADER_CHANNEL_ID_VALUE = String.valueOf(sdkConfig.getChannelId());
    }

    private void createAuthHeaderToken() {
        String credentials = sdkConfig.getAppUsername() + ":" + sdkConfig.getAppPassword();
        // Username "app" and password "pw" give "app:pw", which encodes to "Basic YXBwOnB3";
        // NO_WRAP leaves out the line break that a header value cannot contain.
        HEADER_AUTHORIZATION_VALUE = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    private Request.Builder addHeaderFromList(Request.Builder builder) {

        HashMap<String, String> headerMap = createHeaderList();
        // addHeader appends, so a header the request already carries is kept and a second value is
        // added.
        for (Map.Entry<String, String> header : headerMap.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * creates a header list
     *
     * @return a map object containing multiple headers
     */
    private HashMap<String, String> createHeaderList() {

        HashMap<String, String> headerMap = addCredentialHeader();
        // The language is read from the callback on every request, so a change applies to the next
        // call, while the other values stay as the constructor set them.
        headerMap.put(HEADER_ACCEPT_LANGUAGE, sdkConfig.getLanguageCallback().getLanguage());
        headerMap.put(HEADER_APP_VERSION, HEADER_APP_VERSION_VALUE);
        headerMap.put(HEADER_SDK_VERSION, HEADER_SDK_VERSION_VALUE);
        headerMap.put(HEADER_APP_ID, HEADER_APP_ID_VALUE);
        headerMap.put(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_VALUE);
        headerMap.put(HEADER_AUTHORIZATION, HEADER_AUTHORIZATION_VALUE);
        headerMap.put(HEADER_CHANNEL_ID, HEADER_CHANNEL_ID_VALUE);
        return headerMap;
    }

    protected HashMap<String, String> addCredentialHeader() {
        HashMap<String, String> headerMap = new HashMap<>();

        // Both values must be non-null; otherwise the map stays empty and only the app-level
        // headers are sent.
        if (null != userCredentialsRepository.getUsername() && null != userCredentialsRepository.getPassword()) {
            headerMap.put(HEADER_CUSTOMER_ID, userCredentialsRepository.getUsername());
            headerMap.put(HEADER_CUSTOMER_SECRET, userCredentialsRepository.getPassword());
        }
        return headerMap;
    }

    protected void inject() {
        LibraryComponent component = LibraryComponent.Holder.getLibraryComponent();
        // Fills the @Inject fields through the library component.
        component.inject(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Build new request
        Request.Builder builder = request.newBuilder();

        builder = addHeaderFromList(builder);
        // The request is built through the instrumentation helper instead of builder.build(), so
        // the monitoring library can track it.
        Request newRequest = OkHttp3Instrumentation.build(builder);
        // Only the copy with the added headers is sent; the incoming request object is not
        // changed.
        return chain.proceed(newRequest); //and fire it!
    }
}
