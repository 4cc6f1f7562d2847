/*
 * Holds a tariff's id, name and list of PassMeta entries, and makes two Tariff objects equal when
 * all three match.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of Tariff and compares its values by them.
 */
abstract class TariffBase extends Tariff {

    private final String id;
    private final String name;
    private final List<PassMeta> passMetas;

    TariffBase(String id, String name, List<PassMeta> passMetas) {
        this.id = id;
        this.name = name;
        this.passMetas = passMetas;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<PassMeta> passMetas() {
        return passMetas;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Tariff)) {
            return false;
        }
        Tariff that = (Tariff) o;
        // Lists compare element by element in order through each PassMeta's equals(), so the same
        // pass kinds listed in another order give unequal tariffs.
        return Objects.equals(id, that.id())
                && Objects.equals(name, that.name())
                && Objects.equals(passMetas, that.passMetas());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals().
        return Objects.hash(id, name, passMetas);
    }
}
