/*
 * Holds the parameters for a check-in together with the data gathered to choose its start station:
 * the proposed station, the recently collected positions and the station source. The constructor
 * passes the shared values up to CheckInParams and also keeps its own copies, which the overridden
 * getters return, so reads here never reach the superclass state. equals, hashCode and toString
 * are built over all eight values, so two instances are equal exactly when every one of them
 * matches.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

import java.util.LinkedList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CheckInParamsWithPositions extends CheckInParams {
    private final AbstractCheckInStationSource checkInStationSource;
    /**
     * Stored as passed, without a copy, so later changes the caller makes to this list show up in
     * getRecentPositions, equals and hashCode.
     */
    private final LinkedList<PositionEvent> collectedRecentPositions;
    private final Station proposedStartStation;
    private final CommunityId communityId2;
    private final boolean beOutEnabled2;
    /**
     * The one reference field that may hold null, since the constructor does not check it; equals
     * and hashCode both tolerate that.
     */
    private final Map<String, String> externalData2;
    private final Station selectedStartStation2;
    private final TicketSettings ticketSettings2;


    public CheckInParamsWithPositions(CommunityId communityId2, Station selectedStartStation2,
                                      Station proposedStartStation, TicketSettings ticketSettings2,
                                      LinkedList<PositionEvent> collectedRecentPositions,
                                      AbstractCheckInStationSource checkInStationSource, boolean beOutEnabled2,
                                      Map<String, String> externalData2) {
        // super runs first; fields are assigned only after the checkNotNullParameter calls. externalData2 is the
        // only reference argument not passed to checkNotNullParameter.
        super(communityId2, selectedStartStation2, ticketSettings2, beOutEnabled2, externalData2);

        // Each check throws if its argument is null, and the message uses the name without the 2
        // suffix, e.g. "communityId".
        Intrinsics.checkNotNullParameter(communityId2, "communityId");
        Intrinsics.checkNotNullParameter(selectedStartStation2, "selectedStartStation");
        Intrinsics.checkNotNullParameter(proposedStartStation, "proposedStartStation");
        Intrinsics.checkNotNullParameter(ticketSettings2, "ticketSettings");
        Intrinsics.checkNotNullParameter(collectedRecentPositions, "collectedRecentPositions");
        Intrinsics.checkNotNullParameter(checkInStationSource, "checkInStationSource");

        this.communityId2 = communityId2;
        this.selectedStartStation2 = selectedStartStation2;
        this.proposedStartStation = proposedStartStation;
        this.ticketSettings2 = ticketSettings2;
        this.collectedRecentPositions = collectedRecentPositions;
        this.checkInStationSource = checkInStationSource;
        this.beOutEnabled2 = beOutEnabled2;
        this.externalData2 = externalData2;
    }

    /**
     * Never null, because the constructor rejects a null source.
     */
    public final AbstractCheckInStationSource getCheckInStationSource() {
        return checkInStationSource;
    }

    /**
     * Returns the same LinkedList the constructor received, so a caller that modifies it also
     * changes this object's equality and hash.
     */
    public final LinkedList<PositionEvent> getRecentPositions() {
        return collectedRecentPositions;
    }

    public final Station getProposedStartStation() {
        return proposedStartStation;
    }

    @Override
    public boolean getBeOutEnabled() {
        return beOutEnabled2;
    }

    @Override
    public CommunityId getCommunityId() {
        return communityId2;
    }

    @Override
    public Map<String, String> getExternalData() {
        return externalData2;
    }

    @Override
    public Station getSelectedStartStation() {
        return selectedStartStation2;
    }

    @Override
    public TicketSettings getTicketSettings() {
        return ticketSettings2;
    }

    /**
     * Only another CheckInParamsWithPositions can be equal, so a plain CheckInParams with the same
     * shared values is not; Intrinsics.areEqual treats two nulls as equal and otherwise calls
     * equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CheckInParamsWithPositions)) {
            return false;
        } else {
            CheckInParamsWithPositions that = (CheckInParamsWithPositions) other;
            if (!Intrinsics.areEqual(this.getCommunityId(), that.getCommunityId())) {
                return false;
            } else if (!Intrinsics.areEqual(this.getSelectedStartStation(), that.getSelectedStartStation())) {
                return false;
            } else if (!Intrinsics.areEqual(this.proposedStartStation, that.proposedStartStation)) {
                return false;
            } else if (!Intrinsics.areEqual(this.getTicketSettings(), that.getTicketSettings())) {
                return false;
            } else if (!Intrinsics.areEqual(this.collectedRecentPositions, that.collectedRecentPositions)) {
                return false;
            } else if (!Intrinsics.areEqual(this.checkInStationSource, that.checkInStationSource)) {
                return false;
            } else if (!(this.getBeOutEnabled() == that.getBeOutEnabled())) {
                return false;
            } else {
                return Intrinsics.areEqual(this.getExternalData(), that.getExternalData());
            }
        }
    }

    /**
     * Uses the usual 31-multiplier chain in the same field order as equals, with null counting as
     * 0 and true as 1; e.g. if every reference hashed to 0 and beOutEnabled were true, the running
     * value stays 0 through checkInStationSource, becomes (0 + 1) * 31 = 31, and 31 + 0 = 31 is
     * returned.
     */
    @Override
    public int hashCode() {
        CommunityId communityId = this.getCommunityId();
        int communityHash = (communityId != null ? communityId.hashCode() : 0) * 31;
        Station station = this.getSelectedStartStation();
        int result = (communityHash + (station != null ? station.hashCode() : 0)) * 31;
        station = this.proposedStartStation;
        result = (result + (station != null ? station.hashCode() : 0)) * 31;
        TicketSettings ticketSettings = this.getTicketSettings();
        result = (result + (ticketSettings != null ? ticketSettings.hashCode() : 0)) * 31;
        LinkedList<PositionEvent> positions = this.collectedRecentPositions;
        result = (result + (positions != null ? positions.hashCode() : 0)) * 31;
        AbstractCheckInStationSource source = this.checkInStationSource;
        result = (result + (source != null ? source.hashCode() : 0)) * 31;
        int beOutEnabled = this.getBeOutEnabled() ? 1 : 0;

        result = (result + beOutEnabled) * 31;
        Map<String, String> externalData = this.getExternalData();
        return result + (externalData != null ? externalData.hashCode() : 0);
    }

    /**
     * Lists all eight values in constructor order, under the names without the 2 suffix.
     */
    @Override
    public String toString() {
        return "CheckInParamsWithPositions(communityId=" + this.getCommunityId() + ", selectedStartStation=" + this.getSelectedStartStation() + ", proposedStartStation=" + this.proposedStartStation + ", ticketSettings=" + this.getTicketSettings() + ", collectedRecentPositions=" + this.collectedRecentPositions + ", checkInStationSource=" + this.checkInStationSource + ", beOutEnabled=" + this.getBeOutEnabled() + ", externalData=" + this.getExternalData() + ")";
    }
}
