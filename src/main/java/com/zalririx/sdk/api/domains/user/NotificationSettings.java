/*
 * Read-only view of four boolean notification flags, with a method that returns a
 * NotificationSettings for new flag values.
 */
package com.zalririx.sdk.api.domains.user;

public interface NotificationSettings {

    boolean receiptEmail();

    boolean newsletterEmail();

    boolean zalririxBonusIncentive();

    boolean zalririxBonusReward();

    /**
     * The parameter order differs from the getters: both bonus flags come first, then
     * newsletterEmail, then receiptEmail.
     */
    NotificationSettings withUpdatedNotificationSettings(boolean zalririxBonusIncentive,
                                                         boolean zalririxBonusReward,
                                                         boolean newsletterEmail,
                                                         boolean receiptEmail);
}
