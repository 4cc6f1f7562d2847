/*
 * Sorts the stored abos into those already expired and those expiring soon, measured against one
 * shared static reference day. validateAbos reads the wrapper from the repository and drops abos
 * with id 0, ids in the silent set, and abos that have a matching successor. It then runs the
 * expiry test and the reminder test on each remaining abo. Every date test first truncates times
 * to local midnight through cleanUpDate, so all comparisons work on calendar days.
 */
package ch.quaberen.mobile.android.sdk.abo;

import ch.quaberen.mobile.android.sdk.abo.model.AboExpirations;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponseWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import java.util.Objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AboValidityCheck {

    private static final int REMIND_DAYS_ABO_LONG = 7;
    private static final int REMIND_DAYS_ABO_SHORT = 2;
    /**
     * This is the reference day for all checks. It starts as the instant the class loads and is
     * only truncated once setDateNow is called, though each test truncates it again anyway.
     */
    private static Date dateNow = new Date();

    private static boolean aboExpiresSoon(AboResponse aboResponse, Date dateToValidate) throws ParseException {
        int appliedRemindDays;
        Date dateOfToValidate = cleanUpDate(dateToValidate);
        Date usableFrom = cleanUpDate(aboResponse.getUsableFrom());
        Date usableToDisplayValue = aboResponse.getUsableToDisplayValue();
        // When today is past the display day, isAboExpired is true instead, so the two result
        // lists never share an abo.
        boolean shouldShowAbo = dateOfToValidate.equals(usableToDisplayValue) || dateOfToValidate.before(usableToDisplayValue);

        if (shouldShowAbo) {
            // The reminder window depends on the period length. A period from day 0 to display day
            // 5 gets 2 reminder days. One from day 0 to display day 30 gets 7, so with today at
            // day 25 the gap of 5 is at most 7 and the method returns true.
            int days = daysBetween(usableFrom, usableToDisplayValue);
            appliedRemindDays = days <= REMIND_DAYS_ABO_LONG ? REMIND_DAYS_ABO_SHORT : REMIND_DAYS_ABO_LONG;
        } else {
            return false;
        }

        return daysBetween(dateOfToValidate, usableToDisplayValue) <= appliedRemindDays;
    }

    private static Date cleanUpDate(Date dateToClean) throws ParseException {
        SimpleDateFormat daysOfMonth = new SimpleDateFormat("dd/MM/yyyy");
        return daysOfMonth.parse(daysOfMonth.format(dateToClean));
    }

    private static int daysBetween(Date d1, Date d2) throws ParseException {
        d1 = cleanUpDate(d1);
        d2 = cleanUpDate(d2);
        // Divides the millisecond difference by one day in milliseconds, truncating toward zero;
        // the result is negative when d2 is earlier.
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    private static boolean isAboExpired(AboResponse aboResponse, Date dateToValidate) throws ParseException {
        return cleanUpDate(dateToValidate).after(aboResponse.getUsableToDisplayValue());
    }

    private static boolean isAboReplacement(AboResponse aboResponse, AboResponse usableAbo) {
        if (!Objects.equals(aboResponse.getVerbundId(), usableAbo.getVerbundId())) {
            return false;
        }

        if (!Objects.equals(aboResponse.getValidZonesSorted(), usableAbo.getValidZonesSorted())) {
            return false;
        }

        try {
            // The successor must start on the same calendar day the given abo ends; a date that
            // fails to reparse counts as no match.
            if (!isDateFollowing(aboResponse.getUsableTo(), usableAbo.getUsableFrom())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    private static boolean isDateFollowing(Date aboUsableToDate, Date usableFrom) throws ParseException {
        return cleanUpDate(aboUsableToDate).equals(cleanUpDate(usableFrom));
    }

    /**
     * payloadAboList includes aboResponse itself, which matches only when its usableTo and
     * usableFrom fall on the same day.
     */
    private static boolean replacementAboExists(AboResponse aboResponse, List<AboResponse> payloadAboList) {
        for (AboResponse aboResponseInPayload : payloadAboList) {
            if (isAboReplacement(aboResponse, aboResponseInPayload)) {
                return true;
            }
        }
        return false;
    }

    public static void setDateNow(Date dateNow) throws ParseException {
        AboValidityCheck.dateNow = cleanUpDate(dateNow);
    }

    public static AboExpirations validateAbos(AbonnementRepository abonnementRepository) {
        List<AboResponse> expiredAbos = new ArrayList<>();
        List<AboResponse> expiringAbos = new ArrayList<>();

        AboResponseWrapper abonnementModel = abonnementRepository.getAbonnementModel();
        for (AboResponse abo : abonnementModel.getAboResponseList()) {
            if (abo.getAboId() == 0 || abonnementModel.getSilentAboSet().contains(abo.getAboId()) || replacementAboExists(abo, abonnementModel.getAboResponseList())) {
                continue;
            }
            // A ParseException skips only the failing test for this abo, and the loop goes on with
            // the next one.
            try {
                if (isAboExpired(abo, dateNow)) {
                    expiredAbos.add(abo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                if (aboExpiresSoon(abo, dateNow)) {
                    expiringAbos.add(abo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return new AboExpirations(expiringAbos, expiredAbos);
    }
}
