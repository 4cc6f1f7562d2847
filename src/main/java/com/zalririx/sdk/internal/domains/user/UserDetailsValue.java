/*
 * Immutable snapshot of a user's details with twenty-one properties, of which the constructor
 * requires only language to be non-null. equals and hashCode walk every property in the same fixed
 * order, comparing against any UserDetailsImpl through its accessors and treating null as equal
 * only to null. The nested builder accumulates values in nullable fields and rejects a null
 * language as soon as it is set. On build it demands that language and insolvent were supplied
 * before passing all values to the AutoValue_UserDetailsImpl constructor.
 */
package com.zalririx.sdk.internal.domains.user;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

abstract class UserDetailsValue extends UserDetailsImpl {

    /**
     * Every argument except language is stored as passed, nulls included. The list and set
     * references are kept, not copied, so later changes a caller makes to them show through the
     * accessors, equals and hashCode.
     */
    UserDetailsValue(String firstName, String lastName, String originalCommunity, List<CommunityId> additionalCommunityIds,
                String phone, String email, String dateOfBirth, String language, String financeEmail, String paymentMethodReminder, String referralCode, ClassLevel defaultClassLevel,
                String id, String account, boolean insolvent, Boolean blocked, Boolean archived, Set<UserClientOption> clientOptions, List<String> extIds,
                AcceptedGtcs acceptedGtcs, AcceptedPp acceptedPp) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.originalCommunity = originalCommunity;
        this.additionalCommunityIds = additionalCommunityIds;
        this.phone = phone;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        // This is the only null check among the twenty-one arguments; equals and hashCode depend
        // on it by calling language's methods without a guard.
        if (language == null) {
            throw new NullPointerException("Null language");
        }
        this.language = language;
        this.financeEmail = financeEmail;
        this.paymentMethodReminder = paymentMethodReminder;
        this.referralCode = referralCode;
        this.defaultClassLevel = defaultClassLevel;
        this.id = id;
        this.account = account;
        this.insolvent = insolvent;
        this.blocked = blocked;
        this.archived = archived;
        this.clientOptions = clientOptions;
        this.extIds = extIds;
        this.acceptedGtcs = acceptedGtcs;
        this.acceptedPp = acceptedPp;
    }

    private final String firstName;
    private final String lastName;
    private final String originalCommunity;
    private final List<CommunityId> additionalCommunityIds;
    private final String phone;
    private final String email;
    private final String dateOfBirth;
    private final String language;
    private final String financeEmail;
    private final String paymentMethodReminder;
    private final String referralCode;
    private final ClassLevel defaultClassLevel;
    private final String id;
    private final String account;
    /**
     * Primitive, so it always has a value; the builder's boxed counterpart is what lets build
     * detect that it was never set.
     */
    private final boolean insolvent;
    /**
     * Unlike insolvent, blocked and archived are boxed, so each can be true, false or null. Null
     * is carried through equals, hashCode and toString as a state of its own.
     */
    private final Boolean blocked;
    private final Boolean archived;
    /**
     * clientOptions is a Set, so its equality ignores element order, while the two List fields
     * compare element by element in order.
     */
    private final Set<UserClientOption> clientOptions;
    private final List<String> extIds;
    private final AcceptedGtcs acceptedGtcs;
    private final AcceptedPp acceptedPp;

    @SerializedName("acceptedGtcs")
    @Override
    public AcceptedGtcs acceptedGtcs() {
        return acceptedGtcs;
    }

    @SerializedName("acceptedPp")
    @Override
    public AcceptedPp acceptedPp() {
        return acceptedPp;
    }

    @SerializedName("account")
    @Override
    public String account() {
        return account;
    }

    @SerializedName("additionalCommunityIds")
    @Override
    public List<CommunityId> additionalCommunityIds() {
        // Returns the stored list itself, so mutating the result changes this value and its hash.
        return additionalCommunityIds;
    }

    @SerializedName("archived")
    @Override
    public Boolean archived() {
        return archived;
    }

    @SerializedName("blocked")
    @Override
    public Boolean blocked() {
        return blocked;
    }

    @SerializedName("clientOptions")
    @Override
    public Set<UserClientOption> clientOptions() {
        return clientOptions;
    }

    @SerializedName("dateOfBirth")
    @Override
    public String dateOfBirth() {
        return dateOfBirth;
    }

    @SerializedName("defaultClassLevel")
    @Override
    public ClassLevel defaultClassLevel() {
        return defaultClassLevel;
    }

    @SerializedName("email")
    @Override
    public String email() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any UserDetailsImpl can match and is read through its accessors; fields are compared in
        // declaration order, and the && chain stops at the first difference.
        if (o instanceof UserDetailsImpl) {
            UserDetailsImpl that = (UserDetailsImpl) o;
            // Each nullable field follows the same pattern: null equals only null, otherwise
            // equals() decides. language skips the null branch because the constructor forbids
            // null, and insolvent uses == because it is primitive. For example, two users that are
            // identical except that one has blocked null and the other blocked false are not
            // equal.
            return (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
                    && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
                    && (this.originalCommunity == null ? that.originalCommunity() == null : this.originalCommunity.equals(that.originalCommunity()))
                    && (this.additionalCommunityIds == null ? that.additionalCommunityIds() == null : this.additionalCommunityIds.equals(that.additionalCommunityIds()))
                    && (this.phone == null ? that.phone() == null : this.phone.equals(that.phone()))
                    && (this.email == null ? that.email() == null : this.email.equals(that.email()))
                    && (this.dateOfBirth == null ? that.dateOfBirth() == null : this.dateOfBirth.equals(that.dateOfBirth()))
                    && (this.language.equals(that.language()))
                    && (this.financeEmail == null ? that.financeEmail() == null : this.financeEmail.equals(that.financeEmail()))
                    && (this.paymentMethodReminder == null ? that.paymentMethodReminder() == null : this.paymentMethodReminder.equals(that.paymentMethodReminder()))
                    && (this.referralCode == null ? that.referralCode() == null : this.referralCode.equals(that.referralCode()))
                    && (this.defaultClassLevel == null ? that.defaultClassLevel() == null : this.defaultClassLevel.equals(that.defaultClassLevel()))
                    && (this.id == null ? that.id() == null : this.id.equals(that.id()))
                    && (this.account == null ? that.account() == null : this.account.equals(that.account()))
                    && (this.insolvent == that.insolvent())
                    && (this.blocked == null ? that.blocked() == null : this.blocked.equals(that.blocked()))
                    && (this.archived == null ? that.archived() == null : this.archived.equals(that.archived()))
                    && (this.clientOptions == null ? that.clientOptions() == null : this.clientOptions.equals(that.clientOptions()))
                    && (this.extIds == null ? that.extIds() == null : this.extIds.equals(that.extIds()))
                    && (this.acceptedGtcs == null ? that.acceptedGtcs() == null : this.acceptedGtcs.equals(that.acceptedGtcs()))
                    && (this.acceptedPp == null ? that.acceptedPp() == null : this.acceptedPp.equals(that.acceptedPp()));
        }
        return false;
    }

    @SerializedName("extIds")
    @Override
    public List<String> extIds() {
        return extIds;
    }

    @SerializedName("financeEmail")
    @Override
    public String financeEmail() {
        return financeEmail;
    }

    @SerializedName("firstName")
    @Override
    public String firstName() {
        return firstName;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each of the 21 fields in declaration order multiplies by 1000003
        // and XORs in that field's hash, with null contributing 0. Because every later multiply by
        // an odd number and every XOR with an equal value can be undone, two users that differ
        // only in blocked null versus false, where Boolean.FALSE hashes to 1237, always end with
        // different hashes.
        int h = 1;
        h *= 1000003;
        h ^= (this.firstName == null) ? 0 : this.firstName.hashCode();
        h *= 1000003;
        h ^= (this.lastName == null) ? 0 : this.lastName.hashCode();
        h *= 1000003;
        h ^= (this.originalCommunity == null) ? 0 : this.originalCommunity.hashCode();
        h *= 1000003;
        h ^= (this.additionalCommunityIds == null) ? 0 : this.additionalCommunityIds.hashCode();
        h *= 1000003;
        h ^= (this.phone == null) ? 0 : this.phone.hashCode();
        h *= 1000003;
        h ^= (this.email == null) ? 0 : this.email.hashCode();
        h *= 1000003;
        h ^= (this.dateOfBirth == null) ? 0 : this.dateOfBirth.hashCode();
        h *= 1000003;
        h ^= this.language.hashCode();
        h *= 1000003;
        h ^= (this.financeEmail == null) ? 0 : this.financeEmail.hashCode();
        h *= 1000003;
        h ^= (this.paymentMethodReminder == null) ? 0 : this.paymentMethodReminder.hashCode();
        h *= 1000003;
        h ^= (this.referralCode == null) ? 0 : this.referralCode.hashCode();
        h *= 1000003;
        h ^= (this.defaultClassLevel == null) ? 0 : this.defaultClassLevel.hashCode();
        h *= 1000003;
        h ^= (this.id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (this.account == null) ? 0 : this.account.hashCode();
        h *= 1000003;
        // These are the same constants Boolean.hashCode uses, so the primitive insolvent and the
        // boxed blocked and archived map true and false to identical contributions.
        h ^= this.insolvent ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.blocked == null) ? 0 : this.blocked.hashCode();
        h *= 1000003;
        h ^= (this.archived == null) ? 0 : this.archived.hashCode();
        h *= 1000003;
        h ^= (this.clientOptions == null) ? 0 : this.clientOptions.hashCode();
        h *= 1000003;
        h ^= (this.extIds == null) ? 0 : this.extIds.hashCode();
        h *= 1000003;
        h ^= (this.acceptedGtcs == null) ? 0 : this.acceptedGtcs.hashCode();
        h *= 1000003;
        h ^= (this.acceptedPp == null) ? 0 : this.acceptedPp.hashCode();
        return h;
    }

    @SerializedName("id")
    @Override
    public String id() {
        return id;
    }

    @SerializedName("insolvent")
    @Override
    public boolean insolvent() {
        return insolvent;
    }

    @SerializedName("language")
    @Override
    public String language() {
        return language;
    }

    @SerializedName("lastName")
    @Override
    public String lastName() {
        return lastName;
    }

    @SerializedName("originalCommunity")
    @Override
    public String originalCommunity() {
        return originalCommunity;
    }

    @SerializedName("paymentMethodReminder")
    @Override
    public String paymentMethodReminder() {
        return paymentMethodReminder;
    }

    @SerializedName("phone")
    @Override
    public String phone() {
        return phone;
    }

    @SerializedName("referralCode")
    @Override
    public String referralCode() {
        return referralCode;
    }

    @Override
    public String toString() {
        // Prints every field, writing null values as "null" and collections through their own
        // toString. The label is "UserDetailsImpl" whatever the concrete class is.
        return "UserDetailsImpl{"
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "originalCommunity=" + originalCommunity + ", "
                + "additionalCommunityIds=" + additionalCommunityIds + ", "
                + "phone=" + phone + ", "
                + "email=" + email + ", "
                + "dateOfBirth=" + dateOfBirth + ", "
                + "language=" + language + ", "
                + "financeEmail=" + financeEmail + ", "
                + "paymentMethodReminder=" + paymentMethodReminder + ", "
                + "referralCode=" + referralCode + ", "
                + "defaultClassLevel=" + defaultClassLevel + ", "
                + "id=" + id + ", "
                + "account=" + account + ", "
                + "insolvent=" + insolvent + ", "
                + "blocked=" + blocked + ", "
                + "archived=" + archived + ", "
                + "clientOptions=" + clientOptions + ", "
                + "extIds=" + extIds + ", "
                + "acceptedGtcs=" + acceptedGtcs + ", "
                + "acceptedPp=" + acceptedPp
                + "}";
    }

    /**
     * Mutable builder whose fields all start null. Setters return this so calls can be chained in
     * any order, and a later call overwrites an earlier one.
     */
    static final class UserDetailsBuilder extends UserDetailsImpl.Builder {
        private String firstName;
        private String lastName;
        private String originalCommunity;
        private List<CommunityId> additionalCommunityIds;
        private String phone;
        private String email;
        private String dateOfBirth;
        /**
         * This field can become non-null only through setLanguage, which rejects null, so a null
         * here at build time means setLanguage was never called.
         */
        private String language;
        private String financeEmail;
        private String paymentMethodReminder;
        private String referralCode;
        private ClassLevel defaultClassLevel;
        private String id;
        private String account;
        /**
         * Boxed so build can tell a value that was never set from false.
         */
        private Boolean insolvent;
        private Boolean blocked;
        private Boolean archived;
        private Set<UserClientOption> clientOptions;
        private List<String> extIds;
        private AcceptedGtcs acceptedGtcs;
        private AcceptedPp acceptedPp;

        @Override
        public UserDetailsImpl build() {
            // Only language and insolvent are required; every other property may be left unset and
            // reaches the instance as null. For example, a builder on which only setLanguage was
            // called fails with "Missing required properties: insolvent", and one with neither set
            // lists " language insolvent" after the colon.
            String missing = "";
            if (this.language == null) {
                missing += " language";
            }
            if (this.insolvent == null) {
                missing += " insolvent";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }

            // insolvent is unboxed here into the constructor's boolean parameter, which cannot
            // throw because the check above guarantees it is non-null.
            return new AutoValue_UserDetailsImpl(
                    firstName, lastName, originalCommunity, additionalCommunityIds,
                    phone, email, dateOfBirth, language, financeEmail, paymentMethodReminder, referralCode, defaultClassLevel,
                    id, account, insolvent, blocked, archived, clientOptions, extIds, acceptedGtcs, acceptedPp);
        }

        @Override
        public UserDetailsImpl.Builder setAcceptedGtcs(AcceptedGtcs acceptedGtcs) {
            this.acceptedGtcs = acceptedGtcs;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setAcceptedPp(AcceptedPp acceptedPp) {
            this.acceptedPp = acceptedPp;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setAdditionalCommunityIds(List<CommunityId> additionalCommunityIds) {
            // Stores the caller's list reference without copying it.
            this.additionalCommunityIds = additionalCommunityIds;
            return this;
        }

        /**
         * Accepts null, which lets a caller clear a previously set archived back to the null
         * state.
         */
        @Override
        public UserDetailsImpl.Builder setArchived(Boolean archived) {
            this.archived = archived;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setBlocked(Boolean blocked) {
            this.blocked = blocked;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setClientOptions(Set<UserClientOption> clientOptions) {
            this.clientOptions = clientOptions;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setDefaultClassLevel(ClassLevel defaultClassLevel) {
            this.defaultClassLevel = defaultClassLevel;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setExtIds(List<String> extIds) {
            this.extIds = extIds;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setFinanceEmail(String financeEmail) {
            this.financeEmail = financeEmail;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setId(String id) {
            this.id = id;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setInsolvent(boolean insolvent) {
            this.insolvent = insolvent;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setLanguage(String language) {
            // Null is rejected when the setter is called rather than at build, so the
            // NullPointerException points at the offending call. Once set, language can only be
            // replaced by another non-null string.
            if (language == null) {
                throw new NullPointerException("Null language");
            }
            this.language = language;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setOriginalCommunity(String originalCommunity) {
            this.originalCommunity = originalCommunity;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setPaymentMethodReminder(String paymentMethodReminder) {
            this.paymentMethodReminder = paymentMethodReminder;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        @Override
        public UserDetailsImpl.Builder setReferralCode(String referralCode) {
            this.referralCode = referralCode;
            return this;
        }
    }
}
