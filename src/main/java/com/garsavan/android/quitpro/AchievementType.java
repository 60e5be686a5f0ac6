package com.garsavan.android.quitpro;

/**
 * Shape of an achievement's icon. The lowercased name is the drawable drawn on top of the colour,
 * e.g. QPAT_CUP gives "qpat_cup".
 */
public enum AchievementType
{
    QPAT_SIMPLE_MACARON,
    QPAT_MACARON,
    QPAT_SIDE_MACARON,
    QPAT_WHEAT,
    QPAT_WHEAT_MEDAL,
    QPAT_SIMPLE_MEDAL,
    QPAT_MEDAL,
    QPAT_STAR,
    QPAT_THREE_STARS,
    QPAT_CUP,
    QPAT_TIARA,
    QPAT_PODIUM,
    QPAT_CROWN_THREE,
    QPAT_CROWN_FIVE,
    QPAT_SIMPLE_CROWN_FIVE,
    QPAT_CROWN_QUEEN
}
