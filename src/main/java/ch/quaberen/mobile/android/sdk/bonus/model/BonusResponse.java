package ch.quaberen.mobile.android.sdk.bonus.model;

/**
 * Reply of bonus/track/{trackId}. No caller reads a field of it yet, so it holds none.
 */
public class BonusResponse {
}
