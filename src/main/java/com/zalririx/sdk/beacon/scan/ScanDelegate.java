package com.zalririx.sdk.beacon.scan;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.UUID;

/**
 * Starts beacon scanning for a given list of UUIDs, and stops it.
 */
public interface ScanDelegate {
  public abstract void startScan(@NotNull List<UUID> uuids);

  public abstract void stopScan();
}
