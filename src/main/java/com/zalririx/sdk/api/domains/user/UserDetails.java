/*
 * Describes a user's profile through read-only accessors, from names and contact data to
 * AcceptedGtcs and AcceptedPp records, the default class level and client options. Changes are
 * requested through the withUpdated methods, each of which returns a UserDetails rather than
 * nothing.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

public interface UserDetails {
	/**
	 * This is the only accessor that names its JSON key explicitly.
	 */
	@SerializedName("additionalCommunityIds")
	List<CommunityId> additionalCommunityIds();

	String account();

	AcceptedGtcs acceptedGtcs();

	AcceptedPp acceptedPp();

	String dateOfBirth();

	String firstName();

	String financeEmail();

	String language();

	String lastName();

	String originalCommunity();

	String paymentMethodReminder();

	String phone();

	ClassLevel defaultClassLevel();

	String referralCode();

	Set<UserClientOption> clientOptions();

	UserDetails withUpdatedAcceptedGtcsAndPp(AcceptedGtcs acceptedGtcs, AcceptedPp acceptedPp);
	UserDetails withUpdatedDefaultClassLevel(ClassLevel classLevel);
	UserDetails withUpdatedFinancialEmail(String financialEmail);
	UserDetails withUpdatedPersonalInfo(String firstName, String lastName, String dateOfBirth);
	UserDetails withUpdatedLanguage(String language);
}
