/*
 * Keeps the locally stored station table and verbund list in step with the server, and sends a
 * per-list hash so the server can skip lists that have not changed. loadMasterData runs the
 * station update first and the verbund update after it. Each update sends the stored hash, turns
 * the response into a list (empty for 304), and stores the list and the new hash only when that
 * list is non-empty. The new hash waits in a field between the response step and the store step,
 * and reaches the status repository only after storing succeeds.
 */
package ch.quaberen.mobile.android.sdk.masterdata.service;

import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.exception.SDKError;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.masterdata.model.Verbund;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * <p>
 * The MasterDataService loads master data from the server. Currently the service needs to update the available station list and
 * verbund list.
 * </p>
 * <p>
 * The Verbundliste contains information about verbunde and their zones.
 * </p>
 * Each request for master data (stations or verbunde) sends the last known hash to check if there are new values. The server returns
 * the new data or HTTP 304 - Not Modified. The hash header of a successful response is stored and sent with later requests.
 */
@Singleton
public class MasterDataService {

  private final MasterDataServiceDefinition masterDataServiceDefinition;
  private final SchedulerWrapper schedulerWrapper;
  private MasterDataStatusRepository masterDataStatusRepository;
  private VerbundRepository verbundRepository;
  /**
   * Kept after construction because evaluateException needs it to look up a converter for error
   * bodies.
   */
  private Retrofit retrofit;

  private PreloadHelper preloadHelper;

  /**
   * Hash header from the latest successful station response, held until the station table update
   * completes. Each successful response overwrites it.
   */
  private String newStationListHash = "";
  /**
   * Same role for the verbund list: set in handleVerbundListResponse and read by saveVerbunde.
   */
  private String newVerbundListHash = "";

  /**
   * Create new service instance.
   */
  @Inject
  public MasterDataService(final MasterDataStatusRepository masterDataStatusRepository, final VerbundRepository verbundRepository,
      final SchedulerWrapper schedulerWrapper, final PreloadHelper preloadHelper, final Retrofit retrofit) {
    this.retrofit = retrofit;
    // The overridable createServiceDefinition is called from the constructor, so an override runs
    // before any subclass fields are set.
    this.masterDataServiceDefinition = createServiceDefinition(retrofit);
    this.schedulerWrapper = schedulerWrapper;
    this.verbundRepository = verbundRepository;
    this.preloadHelper = preloadHelper;
    this.masterDataStatusRepository = masterDataStatusRepository;
  }

  /**
   * The stored hash is read when this method is called, and loadMasterData calls it while building
   * its chain, not at subscription.
   */
  private Completable updateStationList() {
    final String stationListHash = masterDataStatusRepository.getStationListHash();
    // doOnError sits before the flatMap steps, so it logs only failures of the request itself.
    // Errors from evaluateException or the import pass on without this log line.
    return masterDataServiceDefinition.getStations(stationListHash)
        .doOnError(throwable -> Logger.e(throwable, "Error while updating station list"))
        .flatMap(this::handleStationListResponse)
        .flatMapCompletable(this::importStations)
        .subscribeOn(schedulerWrapper.getIOScheduler());
  }

  private Completable updateVerbundList() {
    final String verbundListHash = masterDataStatusRepository.getVerbundListHash();
    return masterDataServiceDefinition.getVerbunde(verbundListHash)
        .doOnError(throwable -> Logger.e(throwable, "Error while updating verbund list"))
        .flatMap(this::handleVerbundListResponse)
        .flatMapCompletable(this::saveVerbunde)
        .subscribeOn(schedulerWrapper.getIOScheduler());
  }

  @SuppressWarnings("PMD.DataflowAnomalyAnalysis")
  private CompletableSource importStations(final List<StationDAO> stations) throws Exception {
    // An empty list comes from a 304 or from a successful response with no stations. In both cases
    // nothing is written and the stored hash stays.
    if (!stations.isEmpty()) {
      // The hash is saved in doOnComplete, so if the table update fails the old hash stays and the
      // next request sends it again.
      return preloadHelper.updateStationTable(stations).doOnComplete(this::saveStationListHash);
    } else {
      Logger.d("Station list not updated");
      return Completable.complete();
    }
  }

  @SuppressWarnings({"PMD.AvoidRethrowingException", "PMD.UncommentedEmptyMethodBody"})
  private ObservableSource<List<Verbund>> handleVerbundListResponse(final Response<List<Verbund>> response) throws Exception {
    if (response.isSuccessful()) {
      Logger.d("New verbund list available");
      List<Verbund> verbunde = response.body();
      newVerbundListHash = response.headers().get("X-Masterdata-Hash");
      Logger.d("New hash of verbund list is: %s", newVerbundListHash);
      return Observable.just(verbunde);
    } else if (response.code() == 304) {
      Logger.d("No verbund list update available");
      return Observable.just(new ArrayList<>());
    } else {
      return Observable.error(evaluateException(response));
    }
  }

  private CompletableSource saveVerbunde(List<Verbund> verbunde) throws Exception {
    if (!verbunde.isEmpty()) {
      // The list is written before the hash, so if setVerbunde throws, the previous hash stays
      // stored.
      verbundRepository.setVerbunde(verbunde);
      masterDataStatusRepository.setVerbundListHash(newVerbundListHash);
      Logger.d("Verbund list successfully updated");
    } else {
      Logger.d("Verbund list not updated");
    }
    return Completable.complete();
  }

  @SuppressWarnings({"PMD.AvoidRethrowingException", "PMD.UncommentedEmptyMethodBody"})
  private ObservableSource<List<StationDAO>> handleStationListResponse(final Response<List<StationDAO>> response) throws Exception {
    if (response.isSuccessful()) {
      Logger.d("New station list available");
      final List<StationDAO> stations = response.body();
      newStationListHash = response.headers().get("X-Masterdata-Hash");
      Logger.d("New hash of station list is: %s", newStationListHash);
      return Observable.just(stations);
    } else if (response.code() == 304) {
      Logger.d("No station list update available");
      return Observable.just(new ArrayList<>());
    } else {
      return Observable.error(evaluateException(response));
    }
  }

  @SuppressWarnings({"PMD.AvoidDollarSigns", "PMD.AvoidRethrowingException", "PMD.UncommentedEmptyCatchBlock",
      "PMD.LawOfDemeter", "PMD.CyclomaticComplexity"})
  private Exception evaluateException(Response response) {
    // HTTP 500 becomes an SDKException with code 9999, carrying the status message when there is
    // one. The error body is not read in this case.
    if (response.code() == 500) {
      SDKError sdkError;
      String message = response.message();
      if (message != null) {
        sdkError = new SDKError(9999, message);
      } else {
        sdkError = new SDKError(9999);
      }
      return new SDKException(sdkError);
    }

    // Any other failing status is decoded through Retrofit's configured converter into an APIError
    // and wrapped in APIException. An IOException while reading falls back to HttpException with
    // the raw response.
    Converter<ResponseBody, APIError> errorConverter = retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
    try {
      APIError error = errorConverter.convert(response.errorBody());
      return new APIException(error);
    } catch (IOException e1) {
      // the error body could not be read, fall back to the plain HTTP exception
    }
    return new HttpException(response);
  }

  private void saveStationListHash() throws Exception {
    masterDataStatusRepository.setStationListHash(newStationListHash);
    Logger.d("Station list successfully updated");
  }

  protected MasterDataServiceDefinition createServiceDefinition(final Retrofit retrofit) {
    return retrofit.create(MasterDataServiceDefinition.class);
  }

  /**
   * @return the stored verbunde, or an empty list if none are stored.
   */
  @SuppressWarnings("PMD.ReturnEmptyCollectionRatherThanNull")
  public List<Verbund> getVerbunde() {
    List<Verbund> verbunde = new ArrayList<>();
    // Returns the repository's list when it is non-null, otherwise a fresh empty list, so callers
    // get an empty list instead of null when nothing is stored.
    return verbundRepository.getVerbunde() != null ? verbundRepository.getVerbunde() : verbunde;
  }

  /**
   * Loads stations and verbunde from the server and stores them.
   */
  @SuppressWarnings("PMD.NonThreadSafeSingleton")
  public Completable loadMasterData() {
    // andThen starts the verbund update only after the station update completes. A station failure
    // therefore ends the chain with that error and leaves the verbund list untouched. The work is
    // subscribed on the IO scheduler and the result is delivered on the main scheduler.
    return updateStationList().andThen(updateVerbundList()).observeOn(schedulerWrapper.getMainScheduler());
  }
}
