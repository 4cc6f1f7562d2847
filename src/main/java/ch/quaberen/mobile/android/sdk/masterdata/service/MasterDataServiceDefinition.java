package ch.quaberen.mobile.android.sdk.masterdata.service;

import ch.quaberen.mobile.android.sdk.masterdata.model.Verbund;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Retrofit API definition for the master data endpoints.
 */
public interface MasterDataServiceDefinition {

  /**
   * Gets a list of all stations.
   *
   * @return the list of all stations
   */
  @GET("masterdata/stations")
  Observable<Response<List<StationDAO>>> getStations(@Header("X-Masterdata-Hash") final String hash);

  /**
   * Gets a list of all verbunde.
   *
   * @return the list of all verbunde
   */
  @GET("masterdata/verbunde")
  Observable<Response<List<Verbund>>> getVerbunde(@Header("X-Masterdata-Hash") final String hash);
}
