/*
 * Premium features; PremiumFeatureAdapter skips None and lists the rest after the free ones.
 */
package com.garsavan.android.quitpro.activities;

public enum PremiumFeature {
    None,
    ExtraMotivation,
    RemoveAds,
    AllTriggers,
    Charity,
}
