/*
 * Each level carries an integer weight exposed through getWeight, with HIGH at 10 and BALANCED at
 * 5; Gson uses the lowercase names.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Indicates the desired positioning accuracy.
 */
public enum PositioningAccuracyLevel {
    @SerializedName("high")
    HIGH(10),

    @SerializedName("balanced")
    BALANCED(5);

    final int weight;

    PositioningAccuracyLevel(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
