package com.zalririx.sdk.api.services;

/**
 * Told when the position lies outside the area of the checked-in community.
 */
public interface OutOfCommunityListener {

  void onOutOfCommunity();
}
