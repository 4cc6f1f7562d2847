/*
 * Holds four immutable notification flags and gives them value semantics: equals compares against
 * any NotificationSettingsImpl through its accessors, hashCode folds the same four flags in the
 * same order, and toString lists them. The nested builder keeps each flag in a nullable box so
 * build can tell a flag that was never set from one set to false. It refuses to construct an
 * AutoValue_NotificationSettingsImpl until all four have been supplied.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class NotificationSettingsValue extends NotificationSettingsImpl {

    /**
     * Primitive parameters cannot be null, so no checks are needed here; whether each flag was
     * supplied is enforced by the builder instead.
     */
    NotificationSettingsValue(boolean zalririxBonusIncentive, boolean zalririxBonusReward, boolean receiptEmail, boolean newsletterEmail) {
        this.zalririxBonusIncentive = zalririxBonusIncentive;
        this.zalririxBonusReward = zalririxBonusReward;
        this.receiptEmail = receiptEmail;
        this.newsletterEmail = newsletterEmail;
    }

    private final boolean zalririxBonusIncentive;
    private final boolean zalririxBonusReward;
    private final boolean receiptEmail;
    private final boolean newsletterEmail;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any NotificationSettingsImpl, not only this class, and reads the other side
        // through its accessors, so a different implementation holding the same four flags
        // compares equal.
        if (o instanceof NotificationSettingsImpl) {
            NotificationSettingsImpl that = (NotificationSettingsImpl) o;
            return (this.zalririxBonusIncentive == that.zalririxBonusIncentive())
                    && (this.zalririxBonusReward == that.zalririxBonusReward())
                    && (this.receiptEmail == that.receiptEmail())
                    && (this.newsletterEmail == that.newsletterEmail());
        }
        return false;
    }

    @Override
    @SerializedName("zalririxBonusIncentive")
    public boolean zalririxBonusIncentive() {
        return zalririxBonusIncentive;
    }

    @Override
    @SerializedName("zalririxBonusReward")
    public boolean zalririxBonusReward() {
        return zalririxBonusReward;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each flag in declaration order, multiplies by 1000003 and then XORs
        // in 1231 for true or 1237 for false. For example, with zalririxBonusIncentive true the
        // value after the first step is 1000003 ^ 1231 = 1001100. Reordering the steps changes the
        // resulting values.
        int h = 1;
        h *= 1000003;
        h ^= this.zalririxBonusIncentive ? 1231 : 1237;
        h *= 1000003;
        h ^= this.zalririxBonusReward ? 1231 : 1237;
        h *= 1000003;
        h ^= this.receiptEmail ? 1231 : 1237;
        h *= 1000003;
        h ^= this.newsletterEmail ? 1231 : 1237;
        return h;
    }

    @Override
    @SerializedName("newsletterEmail")
    public boolean newsletterEmail() {
        return newsletterEmail;
    }

    @Override
    @SerializedName("receiptEmail")
    public boolean receiptEmail() {
        return receiptEmail;
    }

    @Override
    public String toString() {
        return "NotificationSettingsImpl{"
                + "zalririxBonusIncentive=" + zalririxBonusIncentive + ", "
                + "zalririxBonusReward=" + zalririxBonusReward + ", "
                + "receiptEmail=" + receiptEmail + ", "
                + "newsletterEmail=" + newsletterEmail
                + "}";
    }

    static final class NotificationSettingsBuilder extends NotificationSettingsImpl.Builder {
        /**
         * Boxed so that null means the setter was never called, which build relies on.
         */
        private Boolean zalririxBonusIncentive;
        private Boolean zalririxBonusReward;
        private Boolean receiptEmail;
        private Boolean newsletterEmail;

        @Override
        public NotificationSettingsImpl build() {
            // Each missing name is appended with a leading space, so if only receiptEmail was set
            // the message is "Missing required properties: zalririxBonusIncentive
            // zalririxBonusReward newsletterEmail".
            String missing = "";
            if (this.zalririxBonusIncentive == null) {
                missing += " zalririxBonusIncentive";
            }
            if (this.zalririxBonusReward == null) {
                missing += " zalririxBonusReward";
            }
            if (this.receiptEmail == null) {
                missing += " receiptEmail";
            }
            if (this.newsletterEmail == null) {
                missing += " newsletterEmail";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }

            // Reached only when all four boxes are non-null, so unboxing them into the boolean
            // constructor parameters cannot throw.
            return new AutoValue_NotificationSettingsImpl(zalririxBonusIncentive, zalririxBonusReward, receiptEmail, newsletterEmail);
        }

        @Override
        public NotificationSettingsImpl.Builder setZalririxBonusIncentive(boolean zalririxBonusIncentive) {
            this.zalririxBonusIncentive = zalririxBonusIncentive;
            return this;
        }

        @Override
        public NotificationSettingsImpl.Builder setZalririxBonusReward(boolean zalririxBonusReward) {
            this.zalririxBonusReward = zalririxBonusReward;
            return this;
        }

        @Override
        public NotificationSettingsImpl.Builder setNewsletterEmail(boolean newsletterEmail) {
            this.newsletterEmail = newsletterEmail;
            return this;
        }

        @Override
        public NotificationSettingsImpl.Builder setReceiptEmail(boolean receiptEmail) {
            this.receiptEmail = receiptEmail;
            return this;
        }
    }
}
