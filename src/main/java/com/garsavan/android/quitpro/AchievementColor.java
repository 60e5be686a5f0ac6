package com.garsavan.android.quitpro;

/**
 * Background colour of an achievement's icon. The lowercased name is the drawable drawn under the
 * type, e.g. QPAC_GOLD gives "qpac_gold".
 */
public enum AchievementColor
{
    QPAC_GREEN,
    QPAC_BLUE,
    QPAC_PINK,
    QPAC_PURPLE,
    QPAC_BRONZE,
    QPAC_SILVER,
    QPAC_GOLD,
    QPAC_PLATINUM
}
