/*
 * Free features; PremiumFeatureAdapter shows one row per value, in declaration order.
 */
package com.garsavan.android.quitpro.activities;

public enum FreeFeature {
    TrackProgress,
    CommonTriggers,
    Motivation,
}
