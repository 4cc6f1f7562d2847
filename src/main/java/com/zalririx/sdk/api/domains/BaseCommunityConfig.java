/*
 * An immutable value holder for a community's configuration: seven requirement objects, a
 * showClassLevel flag and an optional campaign amount. The constructor refuses null for all seven
 * requirement values, so mgmCampaignAmount is the only reference that may be null. equals,
 * hashCode and toString all cover the same nine values in the same order. equals accepts any
 * CommunityConfig and reads it through its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

abstract class BaseCommunityConfig extends CommunityConfig {

    private final ConfigRequirement firstName;
    private final ConfigRequirement lastName;
    private final ConfigRequirement dateOfBirth;
    private final ConfigRequirement financeEmail;
    private final DailyReceiptConfigRequirement dailyReceipt;
    private final FareTypeConfigRequirement fareType;
    private final ClassLevelConfigRequirement classLevel;
    private final boolean showClassLevel;
    private final MgmCampaignAmount mgmCampaignAmount;

    BaseCommunityConfig(
            ConfigRequirement firstName,
            ConfigRequirement lastName,
            ConfigRequirement dateOfBirth,
            ConfigRequirement financeEmail,
            DailyReceiptConfigRequirement dailyReceipt,
            FareTypeConfigRequirement fareType,
            ClassLevelConfigRequirement classLevel,
            boolean showClassLevel,
            MgmCampaignAmount mgmCampaignAmount) {
        // The checks run in parameter order, so when several arguments are null the message names
        // the first one. With both lastName and fareType null, the message reads "Null lastName".
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        if (dateOfBirth == null) {
            throw new NullPointerException("Null dateOfBirth");
        }
        this.dateOfBirth = dateOfBirth;
        if (financeEmail == null) {
            throw new NullPointerException("Null financeEmail");
        }
        this.financeEmail = financeEmail;
        if (dailyReceipt == null) {
            throw new NullPointerException("Null dailyReceipt");
        }
        this.dailyReceipt = dailyReceipt;
        if (fareType == null) {
            throw new NullPointerException("Null fareType");
        }
        this.fareType = fareType;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        // showClassLevel is primitive and cannot be null. mgmCampaignAmount is stored as given,
        // null allowed.
        this.showClassLevel = showClassLevel;
        this.mgmCampaignAmount = mgmCampaignAmount;
    }

    @Override
    @SerializedName("classLevel")
    public ClassLevelConfigRequirement classLevel() {
        return classLevel;
    }

    @Override
    @SerializedName("dailyReceipt")
    public DailyReceiptConfigRequirement dailyReceipt() {
        return dailyReceipt;
    }

    @Override
    @SerializedName("dateOfBirth")
    public ConfigRequirement dateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CommunityConfig) {
            CommunityConfig that = (CommunityConfig) o;
            // The seven requirement values are compared with a plain equals because the
            // constructor guarantees they are non-null. The flag is compared with ==, and only the
            // campaign amount needs the null-safe form.
            return this.firstName.equals(that.firstName())
                    && this.lastName.equals(that.lastName())
                    && this.dateOfBirth.equals(that.dateOfBirth())
                    && this.financeEmail.equals(that.financeEmail())
                    && this.dailyReceipt.equals(that.dailyReceipt())
                    && this.fareType.equals(that.fareType())
                    && this.classLevel.equals(that.classLevel())
                    && this.showClassLevel == that.showClassLevel()
                    && (this.mgmCampaignAmount == null ? that.mgmCampaignAmount() == null : this.mgmCampaignAmount.equals(that.mgmCampaignAmount()));
        }
        return false;
    }

    @Override
    @SerializedName("fareType")
    public FareTypeConfigRequirement fareType() {
        return fareType;
    }

    @Override
    @SerializedName("financeEmail")
    public ConfigRequirement financeEmail() {
        return financeEmail;
    }

    @Override
    @SerializedName("firstName")
    public ConfigRequirement firstName() {
        return firstName;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each step multiplies the running value by 1000003 and XORs in the next field's hash. The
        // field order must stay the same as in equals for the two to stay consistent.
        h$ *= 1000003;
        h$ ^= this.firstName.hashCode();
        h$ *= 1000003;
        h$ ^= this.lastName.hashCode();
        h$ *= 1000003;
        h$ ^= this.dateOfBirth.hashCode();
        h$ *= 1000003;
        h$ ^= this.financeEmail.hashCode();
        h$ *= 1000003;
        h$ ^= this.dailyReceipt.hashCode();
        h$ *= 1000003;
        h$ ^= this.fareType.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the flag
        // hashes as a Boolean would.
        h$ ^= this.showClassLevel ? 1231 : 1237;
        h$ *= 1000003;
        // A null campaign amount contributes 0 here. A config with no amount can therefore share a
        // hash with one whose amount hashes to 0, but equals still tells them apart.
        h$ ^= (this.mgmCampaignAmount == null) ? 0 : this.mgmCampaignAmount.hashCode();
        return h$;
    }

    @Override
    @SerializedName("lastName")
    public ConfigRequirement lastName() {
        return lastName;
    }

    @Override
    @SerializedName("mgmCampaignAmount")
    public MgmCampaignAmount mgmCampaignAmount() {
        return mgmCampaignAmount;
    }

    @Override
    @SerializedName("showClassLevel")
    public boolean showClassLevel() {
        return showClassLevel;
    }

    @Override
    public String toString() {
        // Every field is printed, including the flag as true or false and a missing campaign
        // amount as "null".
        return "CommunityConfig{"
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "dateOfBirth=" + dateOfBirth + ", "
                + "financeEmail=" + financeEmail + ", "
                + "dailyReceipt=" + dailyReceipt + ", "
                + "fareType=" + fareType + ", "
                + "classLevel=" + classLevel + ", "
                + "showClassLevel=" + showClassLevel + ", "
                + "mgmCampaignAmount=" + mgmCampaignAmount
                + "}";
    }

}
