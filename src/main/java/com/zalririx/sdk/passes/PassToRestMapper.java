/*
 * Converts domain passes back into REST models, the reverse direction of PassMapper. It uses the
 * domain Pass.Visitor, so each concrete pass type picks its own REST factory. Tariff identifiers
 * are read through tariffId2 for every type that has one; VvvCard and Swiss passes use their
 * number and ckmNumber instead. Unlike PassMapper there is no null branch: each of the seven visit
 * overloads returns the result of a REST factory call.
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
import com.zalririx.sdk.internal.adapters.json.VvvCardPassRest;
import com.zalririx.sdk.internal.adapters.json.ZonePassRest;
import com.zalririx.sdk.internal.adapters.json.ZvvNightSupplementPassRest;

public class PassToRestMapper {
  /**
   * Calls accept directly on the argument, so a null pass throws NullPointerException.
   */
  public static PassRest toPassRest(Pass pass) {
    return pass.accept(
        new Pass.Visitor<PassRest>() {
          @Override
          public PassRest visit(ZonePass pass) {
            return ZonePassRest.of(
                pass.id(),
                pass.tariffId2(),
                pass.classLevel(),
                pass.validFrom(),
                pass.validTo(),
                pass.zoneIds(),
                pass.createdAt());
          }

          @Override
          public PassRest visit(TariffPass pass) {
            return TariffPassRest.of(
                pass.id(),
                pass.tariffId2(),
                pass.classLevel(),
                pass.validFrom(),
                pass.validTo(),
                pass.createdAt());
          }

          @Override
          public PassRest visit(VvvCardPass pass) {
            // VvvCardPassRest.of takes dominoNames before createdAt, whereas
            // VvvCardPass.ofInternal takes createdAt first, so the two mappers cannot share one
            // argument order.
            return VvvCardPassRest.of(
                pass.id(),
                pass.number(),
                pass.classLevel(),
                pass.validFrom(),
                pass.validTo(),
                pass.dominoNames(),
                pass.createdAt(),
                pass.userImageId());
          }

          @Override
          public PassRest visit(ZvvNightSupplementPass pass) {
            return ZvvNightSupplementPassRest.of(
                pass.id(),
                pass.tariffId2(),
                pass.classLevel(),
                pass.validFrom(),
                pass.validTo(),
                pass.createdAt());
          }

          @Override
          public PassRest visit(GenericPass pass) {
            // GenericPassRest.of takes createdAt before metaId and displayName, the reverse of the
            // order GenericPass.ofInternal uses.
            return GenericPassRest.of(
                pass.id(),
                pass.tariffId2(),
                pass.classLevel(),
                pass.validFrom(),
                pass.validTo(),
                pass.createdAt(),
                pass.metaId(),
                pass.displayName());
          }

          @Override
          public PassRest visit(HalfFarePass pass) {
            // HalfFarePassRest.of puts classLevel last, matching HalfFarePass.ofInternal and not
            // the zone and tariff factories.
            return HalfFarePassRest.of(
                pass.id(),
                pass.tariffId2(),
                pass.validFrom(),
                pass.validTo(),
                pass.createdAt(),
                pass.classLevel());
          }

          @Override
          public PassRest visit(SwissPass pass) {
            // SwissPassRest.of also places classLevel last, after createdAt, whereas
            // SwissPass.ofInternal takes it right after ckmNumber.
            return SwissPassRest.of(
                pass.id(),
                pass.ckmNumber(),
                pass.validFrom(),
                pass.validTo(),
                pass.createdAt(),
                pass.classLevel());
          }
        });
  }
}
