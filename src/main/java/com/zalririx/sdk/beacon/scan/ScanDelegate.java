package com.zalririx.sdk.beacon.scan;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.UUID;

/**
 * Starts beacon scanning, either in general or for a given list of UUIDs.
 */
public interface ScanDelegate {
  public abstract void startScanning();

  public abstract void startScanningFor(@NotNull List<UUID> uuids);
}
