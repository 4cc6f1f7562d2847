/*
 * Builds the SDK's shared infrastructure. This covers the application context, a Gson with an
 * exclusion strategy and a fixed date format, an OkHttpClient whose logging follows the configured
 * log level, and a Retrofit aimed at the configured server URL, plus helpers for location,
 * scheduling and service calls. The public provide methods are what the graph calls. Most of them
 * delegate to protected create methods, so a subclass can swap one piece. Retrofit receives its
 * client and Gson from the graph, so overriding createOkHttpClient or createGson also changes what
 * Retrofit uses.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;
import android.location.LocationManager;

import ch.quaberen.mobile.android.sdk.access.LogLevel;
import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.api.header.NetworkHeaderInterceptor;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.connection.network.CaptivePortalChecker;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.gson.GsonAnnotationExclusionStrategy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LibraryModule
{
  private SDKConfiguration configuration;
  private Context mContext;

  public LibraryModule(Context mContext, SDKConfiguration configuration)
  {
    this.configuration = configuration;
    // Only the application context is kept, even when an activity context is passed, so the
    // long-lived singletons built here never hold a shorter-lived context. A null context fails
    // right here with a NullPointerException.
    this.mContext = mContext.getApplicationContext();
  }

  protected Context createContext()
  {
    return mContext;
  }

  protected EnvironmentInfo createEnvironmentInfo(Context context)
  {
    return new EnvironmentInfo(context);
  }

  protected Gson createGson()
  {
    // Fields matched by the exclusion strategy are skipped when writing and when reading. Dates
    // use this pattern in both directions: year-month-day, 24-hour time and a numeric zone offset
    // such as +0100.
    return new GsonBuilder()
            .setExclusionStrategies(new GsonAnnotationExclusionStrategy())
            .setDateFormat("yyyy-MM-dd HH:mm:ss ZZZ")
            .create();
  }

  protected LocationManager createLocationManager(Context context)
  {
    // getSystemService may return null. The LocationManager factory then rejects that null with a
    // NullPointerException rather than passing it on.
    return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  protected MockLocationUtil createMockLocationUtil()
  {
    return new MockLocationUtil();
  }

  protected OkHttpClient createOkHttpClient()
  {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    // Only DEBUG logs full request and response bodies. Every other log level turns HTTP logging
    // off entirely.
    if (this.configuration.getLogLevel() == LogLevel.DEBUG)
    {
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }
    else
    {
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    // The header interceptor runs before the logging one, so any change it makes to the request is
    // already present when the request is logged. Connect, write and read each time out after 60
    // seconds.
    return new OkHttpClient.Builder()
            .addInterceptor(new NetworkHeaderInterceptor(this.configuration))
            .addInterceptor(loggingInterceptor)
            .connectTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();
  }

  protected Retrofit createRetrofit(OkHttpClient okHttpClient, Gson gson)
  {
    // baseUrl throws IllegalArgumentException if the configured server URL is not a valid HTTP
    // URL. Bodies are converted with the shared Gson, and the RxJava 2 adapter lets service
    // interfaces return Rx types.
    return new Retrofit.Builder()
            .baseUrl(this.configuration.getServerURL())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
  }

  protected SchedulerWrapper createSchedulerWrapper()
  {
    return new SchedulerWrapper();
  }

  /**
   * Not scoped, but it still always returns the same stored application context.
   */
  public Context provideContext()
  {
    return createContext();
  }

  @Singleton
  public Gson provideGson()
  {
    return createGson();
  }

  @Singleton
  public OkHttpClient provideOkHttpClient()
  {
    return createOkHttpClient();
  }

  @Singleton
  public Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson)
  {
    return createRetrofit(okHttpClient, gson);
  }

  @Singleton
  public CaptivePortalChecker providesCaptivePortalChecker(ConnectionStateService sateService)
  {
    // Built directly, without a create method, so replacing it means overriding this provide
    // method itself. The same holds for the configuration and ServiceWrapper below.
    return new CaptivePortalChecker(sateService);
  }

  @Singleton
  public EnvironmentInfo providesEnvironmentInfo(Context mContext)
  {
    return createEnvironmentInfo(mContext);
  }

  @Singleton
  public LocationManager providesLocationManager(Context mContext)
  {
    return createLocationManager(mContext);
  }

  @Singleton
  public MockLocationUtil providesMockLocationUtil()
  {
    return createMockLocationUtil();
  }

  @Singleton
  public SDKConfiguration providesSDKConfiguration()
  {
    // Returns the constructor's configuration, the same object that drives the headers, the HTTP
    // log level and the base URL above.
    return configuration;
  }

  @Singleton
  public SchedulerWrapper providesSchedulerWrapper()
  {
    return createSchedulerWrapper();
  }

  @Singleton
  public ServiceWrapper providesServiceWrapper(Retrofit retrofit, SchedulerWrapper schedulerWrapper, EventCreator eventCreator, UserCredentialsRepository userCredentialsRepository)
  {
    // Combines the shared Retrofit and scheduler with the event creator and the credentials
    // repository that the graph provides.
    return new ServiceWrapper(retrofit, schedulerWrapper, eventCreator, userCredentialsRepository);
  }
}
