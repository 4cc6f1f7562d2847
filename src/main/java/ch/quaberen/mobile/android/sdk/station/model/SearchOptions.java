package ch.quaberen.mobile.android.sdk.station.model;

/**
 * Options of StationService.searchStations: the name to look for, whether to sort by distance
 * from the latest position, and how many stations to keep (0 keeps all).
 */
public class SearchOptions {
    public String searchText;
    public boolean orderByDistance;
    public int maxResults;
}
