package com.garsavan.android.quitpro;

/**
 * What an achievement counts. With a stage, the name forms the achievement's key, e.g.
 * QPA_CIG_RESISTED and 10 give "QPA_CIG_RESISTED_10" (see Achievement.buildKey).
 */
public enum AchievementId
{
    QPA_DAYS_NOT_SMOKED,
    QPA_CIG_RESISTED,
    QPA_CIG_RESISTED_ONE_PACK,
    QPA_MONEY_SAVED,
    QPA_MONEY_SAVED_100_PREMIUM,
    QPA_PURCHASED_PREMIUM,
    QPA_HOURS_LIFE_GAINED,
    QPA_APP_LAUNCH_DAY_IN_A_ROW,
    QPA_SHARE_PROGRESS,
    QPA_SHARE_MOTIVATION,
    QPA_CIG_SMOKED,
    QPA_MOTIVATION_READ,
    QPA_MOTIVATION_READ_ALL,
    QPA_APP_LAUNCH_ONE_DAY,
    QPA_STATS_CHECKED_ONE_DAY
}
