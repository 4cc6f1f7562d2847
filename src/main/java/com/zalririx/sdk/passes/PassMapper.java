/*
 * Converts REST pass models into domain passes by double dispatch: toPass hands a visitor to
 * PassRest.accept, and the visit overload for the concrete REST subtype copies its fields into
 * that pass type's domain factory. toPasses runs toPass over a list and keeps only non-null
 * results, so unrecognised pass kinds are dropped instead of failing the whole list. The field
 * order in each ofInternal call follows that factory's own parameter list, which differs between
 * pass types.
 */
package com.zalririx.sdk.passes;

import com.zalririx.sdk.api.domains.GenericPass;
import com.zalririx.sdk.api.domains.HalfFarePass;
import com.zalririx.sdk.api.domains.Pass;
import com.zalririx.sdk.api.domains.SwissPass;
import com.zalririx.sdk.api.domains.TariffPass;
import com.zalririx.sdk.api.domains.VvvCardPass;
import com.zalririx.sdk.api.domains.ZonePass;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPass;
import com.zalririx.sdk.internal.adapters.json.GenericPassRest;
import com.zalririx.sdk.internal.adapters.json.HalfFarePassRest;
import com.zalririx.sdk.internal.adapters.json.PassRest;
import com.zalririx.sdk.internal.adapters.json.SwissPassRest;
import com.zalririx.sdk.internal.adapters.json.TariffPassRest;
import com.zalririx.sdk.internal.adapters.json.UnknownPassRest;
import com.zalririx.sdk.internal.adapters.json.VvvCardPassRest;
import com.zalririx.sdk.internal.adapters.json.ZonePassRest;
import com.zalririx.sdk.internal.adapters.json.ZvvNightSupplementPassRest;

import java.util.ArrayList;
import java.util.List;

public class PassMapper {
  /**
   * Returns a new list in input order, and an empty input yields an empty list. Example: entries
   * of zone, unknown and Swiss kinds produce a two-element list, a ZonePass followed by a
   * SwissPass.
   */
  public static List<Pass> toPasses(List<PassRest> passRestList) {
    List<Pass> result = new ArrayList<>();
    for (PassRest passRest : passRestList) {
      Pass pass = toPass(passRest);
      if (pass != null) {
        result.add(pass);
      }
    }
    return result;
  }

  /**
   * Can return null, because the UnknownPassRest visit returns null directly; callers other than
   * toPasses must check for it.
   */
  public static Pass toPass(PassRest passRest) {
    return passRest.accept(
        new PassRest.Visitor<Pass>() {

          @Override
          public Pass visit(ZonePassRest zonePassRest) {
            return ZonePass.ofInternal(
                zonePassRest.id(),
                zonePassRest.tariffId(),
                zonePassRest.classLevel(),
                zonePassRest.validFrom(),
                zonePassRest.validTo(),
                zonePassRest.zoneIds(),
                zonePassRest.createdAt());
          }

          @Override
          public Pass visit(TariffPassRest tariffPassRest) {
            return TariffPass.ofInternal(
                tariffPassRest.id(),
                tariffPassRest.tariffId(),
                tariffPassRest.classLevel(),
                tariffPassRest.validFrom(),
                tariffPassRest.validTo(),
                tariffPassRest.createdAt());
          }

          @Override
          public Pass visit(HalfFarePassRest halfFarePassRest) {
            // HalfFarePass.ofInternal takes createdAt before classLevel, unlike the zone and
            // tariff factories, so this argument order must not be aligned with theirs.
            return HalfFarePass.ofInternal(
                halfFarePassRest.id(),
                halfFarePassRest.tariffId(),
                halfFarePassRest.validFrom(),
                halfFarePassRest.validTo(),
                halfFarePassRest.createdAt(),
                halfFarePassRest.classLevel());
          }

          @Override
          public Pass visit(GenericPassRest genericPassRest) {
            // GenericPass is the only type here that also maps a metaId and a displayName.
            return GenericPass.ofInternal(
                genericPassRest.id(),
                genericPassRest.tariffId(),
                genericPassRest.classLevel(),
                genericPassRest.validFrom(),
                genericPassRest.validTo(),
                genericPassRest.metaId(),
                genericPassRest.displayName(),
                genericPassRest.createdAt());
          }

          @Override
          public Pass visit(VvvCardPassRest vvvCardPassRest) {
            // VvvCard passes carry a card number instead of a tariff id, plus dominoNames and a
            // userImageId that no other pass type here maps.
            return VvvCardPass.ofInternal(
                vvvCardPassRest.id(),
                vvvCardPassRest.number(),
                vvvCardPassRest.classLevel(),
                vvvCardPassRest.validFrom(),
                vvvCardPassRest.validTo(),
                vvvCardPassRest.createdAt(),
                vvvCardPassRest.dominoNames(),
                vvvCardPassRest.userImageId());
          }

          @Override
          public Pass visit(ZvvNightSupplementPassRest zvvNightSupplementPassRest) {
            return ZvvNightSupplementPass.ofInternal(
                zvvNightSupplementPassRest.id(),
                zvvNightSupplementPassRest.tariffId(),
                zvvNightSupplementPassRest.classLevel(),
                zvvNightSupplementPassRest.validFrom(),
                zvvNightSupplementPassRest.validTo(),
                zvvNightSupplementPassRest.createdAt());
          }

          @Override
          public Pass visit(SwissPassRest swissPassRest) {
            // SwissPass is keyed by its ckmNumber instead of a tariff id.
            return SwissPass.ofInternal(
                swissPassRest.id(),
                swissPassRest.ckmNumber(),
                swissPassRest.classLevel(),
                swissPassRest.validFrom(),
                swissPassRest.validTo(),
                swissPassRest.createdAt());
          }

          @Override
          public Pass visit(UnknownPassRest unknownPassRest) {
            // Returning null here is what lets toPasses skip pass kinds this mapper does not
            // handle.
            return null;
          }
        });
  }
}
