/*
 * Keeps a registry of milestone awards, one object per preference key, with each award's unlocked
 * and viewed flags stored as booleans in the default shared preferences. loadAchievements builds
 * the static map once, reading each flag in the constructor, and then counts unlocked entries
 * through updateUnlocked. checkAchievements compares live counters from ProgressFragment and
 * several preference counts against fixed thresholds, unlocks each met stage, then recounts and
 * refreshes the main drawer. Icons are composed from a color drawable and a type drawable whose
 * resource names come from lowercased enum names, and a cached question-mark bitmap is shown for
 * locked entries. reset drops the static map and key list so the next load rebuilds them from
 * preferences.
 */
package com.garsavan.android.quitpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import com.garsavan.android.quitpro.activities.MainActivity;
import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.SettingsActivity;
import com.garsavan.android.quitpro.fragments.ProgressFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Achievement
{
    /**
     * Number of keys that updateUnlocked found unlocked but not yet viewed when it first added
     * them to unlockedKeys; it is zeroed only when unlockedKeys is recreated, and markViewed does
     * not lower it.
     */
    public static int unlockedCount;

    /**
     * Set by loadAchievements before any Achievement is built; the constructor, unlock, markViewed
     * and checkAchievements all read it, so none of them can run before the first load.
     */
    private static SharedPreferences prefs;
    /**
     * Built once from qpac_none on the first getUnknownIcon call and reused afterwards; reset does
     * not clear it.
     */
    private static Drawable unknownIcon;

    /**
     * Maps each buildKey result to the Achievement created with that same key; null means not
     * loaded yet.
     */
    private static HashMap<String, Achievement> achievements;
    /**
     * Keys already counted into unlockedCount, so repeated updateUnlocked calls add each key at
     * most once.
     */
    private static ArrayList<String> unlockedKeys;

    private AchievementType type;
    private AchievementColor color;
    private Context c;

    private final String key;
    private boolean unlocked;
    private boolean viewed;

    /**
     * Requires prefs to be set, which loadAchievements does before building the entries. The key
     * is also the preference name for the unlocked flag, and key plus "_viewed" holds the viewed
     * flag; both default to false when absent.
     */
    public Achievement(Context c, String key, AchievementType type, AchievementColor color)
    {
        this.c = c;
        this.key = key;
        this.type = type;
        this.color = color;

        unlocked = prefs.getBoolean(key, false);
        viewed = prefs.getBoolean(key + "_viewed", false);
    }

    /**
     * On the first call, copies the qpac_none bitmap into a mutable ARGB_8888 bitmap so it can be
     * drawn on, and paints a centered bold white "?" onto it. Every call wraps the cached drawable
     * in a fresh pressed/normal state list.
     */
    public static Drawable getUnknownIcon(Context c)
    {
        if (unknownIcon == null)
        {
            Bitmap b = BitmapFactory.decodeResource(c.getResources(), R.drawable.qpac_none);

            Bitmap bmp = b.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(MainActivity.dpToPx(50));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            // x is half the width and the baseline y is three quarters of the width, so a 200 px
            // wide image gets the mark drawn at (100, 150); the height is not used.
            canvas.drawText("?", b.getWidth() / 2, (b.getWidth() * 3) / 4, paint);
            unknownIcon = new BitmapDrawable(c.getResources(), bmp);
        }

        return createPressableDrawable(c, unknownIcon.mutate());
    }

    /**
     * The pressed state shows the icon with the button_pressed_achievement drawable layered over
     * it, and all other states show the bare icon.
     */
    private static Drawable createPressableDrawable(Context c, Drawable icon)
    {
        Drawable[] layers = new Drawable[2];
        layers[0] = icon;
        layers[1] = c.getResources().getDrawable(R.drawable.button_pressed_achievement);

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        // An empty state set matches every state, and StateListDrawable picks the first matching
        // entry, so this fallback must be added after the pressed entry or the overlay would never
        // show.
        d.addState(new int[]{}, icon);

        return d;
    }

    /**
     * Stages above zero are appended after an underscore, for example QPA_CIG_RESISTED with 10
     * gives "QPA_CIG_RESISTED_10"; a stage of 0 or below gives the bare enum name, which the
     * single-stage entries use. The result serves as the map key, the preference key and,
     * lowercased, the base of the string resource names.
     */
    public static String buildKey(AchievementId achievement, int stage)
    {
        if (stage > 0)
        {
            return achievement.name() + "_" + stage;
        }
        else
        {
            return achievement.name();
        }
    }

    /**
     * Builds the map only when it is null, so later calls return the same instances whatever
     * Context is passed, and each entry keeps the Context from the first call.
     */
    public static HashMap<String, Achievement> loadAchievements(Context c)
    {
        if (achievements == null)
        {
            // Must be assigned before the constructors below run, because each constructor reads
            // its flags from prefs.
            prefs = PreferenceManager.getDefaultSharedPreferences(c);
            achievements = new HashMap<>();

            // The stages registered here must match the buildKey calls in checkAchievements
            // exactly, since a key looked up there but missing here makes get return null and the
            // unlock call throw a NullPointerException.
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 1), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 1), AchievementType.QPAT_SIMPLE_MACARON, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 2), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 2), AchievementType.QPAT_MACARON, AchievementColor.QPAC_BLUE));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 5), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 5), AchievementType.QPAT_WHEAT, AchievementColor.QPAC_PINK));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 7), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 7), AchievementType.QPAT_SIMPLE_MEDAL, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 10), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 10), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_BRONZE));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 14), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 14), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 30), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 30), AchievementType.QPAT_STAR, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 91), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 91), AchievementType.QPAT_CUP, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 182), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 182), AchievementType.QPAT_CUP, AchievementColor.QPAC_BLUE));
            achievements.put(buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 365), new Achievement(c, buildKey(AchievementId.QPA_DAYS_NOT_SMOKED, 365), AchievementType.QPAT_CROWN_THREE, AchievementColor.QPAC_GOLD));

            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 1), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 1), AchievementType.QPAT_SIDE_MACARON, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 10), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 10), AchievementType.QPAT_WHEAT_MEDAL, AchievementColor.QPAC_PURPLE));
            // Registered with stage 0, so its key is the bare enum name with no stage suffix.
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED_ONE_PACK, 0), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED_ONE_PACK, 0), AchievementType.QPAT_TIARA, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 100), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 100), AchievementType.QPAT_SIMPLE_MACARON, AchievementColor.QPAC_BRONZE));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 200), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 200), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_PLATINUM));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 500), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 500), AchievementType.QPAT_CUP, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 1000), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 1000), AchievementType.QPAT_TIARA, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 10000), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 10000), AchievementType.QPAT_CROWN_THREE, AchievementColor.QPAC_PLATINUM));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 50000), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 50000), AchievementType.QPAT_THREE_STARS, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_CIG_RESISTED, 100000), new Achievement(c, buildKey(AchievementId.QPA_CIG_RESISTED, 100000), AchievementType.QPAT_CROWN_FIVE, AchievementColor.QPAC_PLATINUM));

            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 20), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 20), AchievementType.QPAT_SIMPLE_MACARON, AchievementColor.QPAC_PINK));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 50), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 50), AchievementType.QPAT_MACARON, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 80), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 80), AchievementType.QPAT_WHEAT, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 150), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 150), AchievementType.QPAT_WHEAT_MEDAL, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 200), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 200), AchievementType.QPAT_STAR, AchievementColor.QPAC_PINK));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 500), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 500), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_PLATINUM));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 1000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 1000), AchievementType.QPAT_CUP, AchievementColor.QPAC_BRONZE));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 2000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 2000), AchievementType.QPAT_CUP, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 5000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 5000), AchievementType.QPAT_TIARA, AchievementColor.QPAC_BRONZE));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 10000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 10000), AchievementType.QPAT_TIARA, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 50000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 50000), AchievementType.QPAT_CROWN_THREE, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED, 100000), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED, 100000), AchievementType.QPAT_CROWN_QUEEN, AchievementColor.QPAC_PLATINUM));
            // Also stage 0; getLongName chooses between two string resources for this key instead
            // of appending "_long".
            achievements.put(buildKey(AchievementId.QPA_MONEY_SAVED_100_PREMIUM, 0), new Achievement(c, buildKey(AchievementId.QPA_MONEY_SAVED_100_PREMIUM, 0), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_PURCHASED_PREMIUM, 0), new Achievement(c, buildKey(AchievementId.QPA_PURCHASED_PREMIUM, 0), AchievementType.QPAT_MACARON, AchievementColor.QPAC_GOLD));

            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 1), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 1), AchievementType.QPAT_SIDE_MACARON, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 24), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 24), AchievementType.QPAT_MACARON, AchievementColor.QPAC_PINK));
            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 168), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 168), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_PLATINUM));
            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 720), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 720), AchievementType.QPAT_WHEAT_MEDAL, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 4320), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 4320), AchievementType.QPAT_STAR, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 8760), new Achievement(c, buildKey(AchievementId.QPA_HOURS_LIFE_GAINED, 8760), AchievementType.QPAT_PODIUM, AchievementColor.QPAC_GOLD));

            achievements.put(buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 7), new Achievement(c, buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 7), AchievementType.QPAT_THREE_STARS, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 15), new Achievement(c, buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 15), AchievementType.QPAT_PODIUM, AchievementColor.QPAC_PINK));
            achievements.put(buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 30), new Achievement(c, buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 30), AchievementType.QPAT_SIMPLE_CROWN_FIVE, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 90), new Achievement(c, buildKey(AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW, 90), AchievementType.QPAT_CROWN_FIVE, AchievementColor.QPAC_GOLD));

            achievements.put(buildKey(AchievementId.QPA_SHARE_PROGRESS, 1), new Achievement(c, buildKey(AchievementId.QPA_SHARE_PROGRESS, 1), AchievementType.QPAT_SIMPLE_MACARON, AchievementColor.QPAC_PURPLE));
            achievements.put(buildKey(AchievementId.QPA_SHARE_MOTIVATION, 1), new Achievement(c, buildKey(AchievementId.QPA_SHARE_MOTIVATION, 1), AchievementType.QPAT_WHEAT_MEDAL, AchievementColor.QPAC_PINK));

            achievements.put(buildKey(AchievementId.QPA_CIG_SMOKED, 1), new Achievement(c, buildKey(AchievementId.QPA_CIG_SMOKED, 1), AchievementType.QPAT_SIMPLE_MACARON, AchievementColor.QPAC_BLUE));
            achievements.put(buildKey(AchievementId.QPA_CIG_SMOKED, 5), new Achievement(c, buildKey(AchievementId.QPA_CIG_SMOKED, 5), AchievementType.QPAT_WHEAT_MEDAL, AchievementColor.QPAC_GOLD));
            achievements.put(buildKey(AchievementId.QPA_CIG_SMOKED, 10), new Achievement(c, buildKey(AchievementId.QPA_CIG_SMOKED, 10), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_GREEN));
            achievements.put(buildKey(AchievementId.QPA_CIG_SMOKED, 100), new Achievement(c, buildKey(AchievementId.QPA_CIG_SMOKED, 100), AchievementType.QPAT_THREE_STARS, AchievementColor.QPAC_PLATINUM));

            achievements.put(buildKey(AchievementId.QPA_MOTIVATION_READ, 5), new Achievement(c, buildKey(AchievementId.QPA_MOTIVATION_READ, 5), AchievementType.QPAT_SIMPLE_MEDAL, AchievementColor.QPAC_BRONZE));
            achievements.put(buildKey(AchievementId.QPA_MOTIVATION_READ, 15), new Achievement(c, buildKey(AchievementId.QPA_MOTIVATION_READ, 15), AchievementType.QPAT_MEDAL, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_MOTIVATION_READ, 50), new Achievement(c, buildKey(AchievementId.QPA_MOTIVATION_READ, 50), AchievementType.QPAT_CUP, AchievementColor.QPAC_BLUE));
            achievements.put(buildKey(AchievementId.QPA_MOTIVATION_READ, 100), new Achievement(c, buildKey(AchievementId.QPA_MOTIVATION_READ, 100), AchievementType.QPAT_THREE_STARS, AchievementColor.QPAC_BLUE));
            achievements.put(buildKey(AchievementId.QPA_MOTIVATION_READ_ALL, 0), new Achievement(c, buildKey(AchievementId.QPA_MOTIVATION_READ_ALL, 0), AchievementType.QPAT_CROWN_THREE, AchievementColor.QPAC_GOLD));

            // Each of the two one-day entries has a single stage, registered under the same number
            // that checkAchievements uses as its threshold.
            achievements.put(buildKey(AchievementId.QPA_APP_LAUNCH_ONE_DAY, 10), new Achievement(c, buildKey(AchievementId.QPA_APP_LAUNCH_ONE_DAY, 10), AchievementType.QPAT_PODIUM, AchievementColor.QPAC_SILVER));
            achievements.put(buildKey(AchievementId.QPA_STATS_CHECKED_ONE_DAY, 20), new Achievement(c, buildKey(AchievementId.QPA_STATS_CHECKED_ONE_DAY, 20), AchievementType.QPAT_CUP, AchievementColor.QPAC_PLATINUM));

            // Counts the entries already unlocked in preferences; it also refreshes the drawer, so
            // the Context passed here is subject to the cast rule in updateUnlocked.
            updateUnlocked(c);
        }

        return achievements;
    }

    /**
     * Compares current progress with every stage threshold and unlocks each one met; stages
     * already unlocked are set and written again. Thresholds within a group are separate ifs, so
     * one call can unlock several stages, e.g. 12 resisted cigarettes unlocks stages 1 and 10
     * together.
     */
    public static void checkAchievements(Context c)
    {
        // While this static flag is set, nothing is unlocked or recounted, so no flags are written
        // back during that period.
        if (SettingsActivity.resetting)
        {
            return;
        }

        // Loads on demand so the map lookups below never run against a null map.
        if (achievements == null)
        {
            loadAchievements(c);
        }

        AchievementId id;
        long value;

        // days not smoked
        id = AchievementId.QPA_DAYS_NOT_SMOKED;
        // Integer division on a whole-number counter rounds down to whole days, for example 172799
        // seconds gives 1 day, so stage 2 waits until 172800.
        value = ProgressFragment.secondsSinceLastSmoke / 3600 / 24;
        if (value >= 1)
        {
            achievements.get(buildKey(id, 1)).unlock();
        }
        if (value >= 2)
        {
            achievements.get(buildKey(id, 2)).unlock();
        }
        if (value >= 5)
        {
            achievements.get(buildKey(id, 5)).unlock();
        }
        if (value >= 7)
        {
            achievements.get(buildKey(id, 7)).unlock();
        }
        if (value >= 10)
        {
            achievements.get(buildKey(id, 10)).unlock();
        }
        if (value >= 14)
        {
            achievements.get(buildKey(id, 14)).unlock();
        }
        if (value >= 30)
        {
            achievements.get(buildKey(id, 30)).unlock();
        }
        if (value >= 91)
        {
            achievements.get(buildKey(id, 91)).unlock();
        }
        if (value >= 182)
        {
            achievements.get(buildKey(id, 182)).unlock();
        }
        if (value >= 365)
        {
            achievements.get(buildKey(id, 365)).unlock();
        }

        // cigarettes resisted
        id = AchievementId.QPA_CIG_RESISTED;
        value = ProgressFragment.cigarettesResisted;
        if (value >= 1)
        {
            achievements.get(buildKey(id, 1)).unlock();
        }
        if (value >= 10)
        {
            achievements.get(buildKey(id, 10)).unlock();
        }
        if (value >= 100)
        {
            achievements.get(buildKey(id, 100)).unlock();
        }
        if (value >= 200)
        {
            achievements.get(buildKey(id, 200)).unlock();
        }
        if (value >= 500)
        {
            achievements.get(buildKey(id, 500)).unlock();
        }
        if (value >= 1000)
        {
            achievements.get(buildKey(id, 1000)).unlock();
        }
        if (value >= 10000)
        {
            achievements.get(buildKey(id, 10000)).unlock();
        }
        if (value >= 50000)
        {
            achievements.get(buildKey(id, 50000)).unlock();
        }
        if (value >= 100000)
        {
            achievements.get(buildKey(id, 100000)).unlock();
        }

        // The pack size is stored as a string preference with a default of "20"; a stored value
        // that is not an integer makes Integer.valueOf throw NumberFormatException. With the
        // default, 20 resisted cigarettes unlocks this entry.
        if (value >= Integer.valueOf(prefs.getString("cigs_per_pack", "20")))
        {
            achievements.get(buildKey(AchievementId.QPA_CIG_RESISTED_ONE_PACK, 0)).unlock();
        }

        id = AchievementId.QPA_CIG_SMOKED;
        // The counter is read straight from ProgressFragment, so the thresholds count single
        // cigarettes.
        value = ProgressFragment.cigarettesSmoked;
        if (value >= 1)
        {
            achievements.get(buildKey(id, 1)).unlock();
        }
        if (value >= 5)
        {
            achievements.get(buildKey(id, 5)).unlock();
        }
        if (value >= 10)
        {
            achievements.get(buildKey(id, 10)).unlock();
        }
        if (value >= 100)
        {
            achievements.get(buildKey(id, 100)).unlock();
        }

        // money saved
        id = AchievementId.QPA_MONEY_SAVED;
        // The money stages below, and the premium check after them, are compared against
        // the money saved.
        value = (long) ProgressFragment.moneySaved;
        if (value >= 20)
        {
            achievements.get(buildKey(id, 20)).unlock();
        }
        if (value >= 50)
        {
            achievements.get(buildKey(id, 50)).unlock();
        }
        if (value >= 80)
        {
            achievements.get(buildKey(id, 80)).unlock();
        }
        if (value >= 150)
        {
            achievements.get(buildKey(id, 150)).unlock();
        }
        if (value >= 200)
        {
            achievements.get(buildKey(id, 200)).unlock();
        }
        if (value >= 500)
        {
            achievements.get(buildKey(id, 500)).unlock();
        }
        if (value >= 1000)
        {
            achievements.get(buildKey(id, 1000)).unlock();
        }
        if (value >= 2000)
        {
            achievements.get(buildKey(id, 2000)).unlock();
        }
        if (value >= 5000)
        {
            achievements.get(buildKey(id, 5000)).unlock();
        }
        if (value >= 10000)
        {
            achievements.get(buildKey(id, 10000)).unlock();
        }
        if (value >= 50000)
        {
            achievements.get(buildKey(id, 50000)).unlock();
        }
        if (value >= 100000)
        {
            achievements.get(buildKey(id, 100000)).unlock();
        }

        // The long is widened to float for the comparison; with the default price of 4.56 the bar
        // is 456, so a truncated value of 455 fails and 456 passes.
        if (value >= 100 * prefs.getFloat("premium_price", 4.56f))
        {
            achievements.get(buildKey(AchievementId.QPA_MONEY_SAVED_100_PREMIUM, 0)).unlock();
        }

        id = AchievementId.QPA_HOURS_LIFE_GAINED;
        // Integer division gives whole hours, for example 119 minutes gives 1 hour, so the 1 hour
        // stage is met and the 24 hour stage is not.
        value = ProgressFragment.lifeMinutesGained / 60;
        if (value >= 1)
        {
            achievements.get(buildKey(id, 1)).unlock();
        }
        if (value >= 24)
        {
            achievements.get(buildKey(id, 24)).unlock();
        }
        if (value >= 168)
        {
            achievements.get(buildKey(id, 168)).unlock();
        }
        if (value >= 720)
        {
            achievements.get(buildKey(id, 720)).unlock();
        }
        if (value >= 4320)
        {
            achievements.get(buildKey(id, 4320)).unlock();
        }
        if (value >= 8760)
        {
            achievements.get(buildKey(id, 8760)).unlock();
        }

        id = AchievementId.QPA_MOTIVATION_READ;
        // The same read count feeds the staged checks below and the single check for reading them
        // all.
        value = prefs.getInt("motivation_read_count", 0);
        if (value >= 5)
        {
            achievements.get(buildKey(id, 5)).unlock();
        }
        if (value >= 15)
        {
            achievements.get(buildKey(id, 15)).unlock();
        }
        if (value >= 50)
        {
            achievements.get(buildKey(id, 50)).unlock();
        }
        if (value >= 100)
        {
            achievements.get(buildKey(id, 100)).unlock();
        }

        // This is an equality test rather than a threshold, so the entry unlocks only on a call
        // made while the stored count is exactly 170.
        if (value == 170)
        {
            achievements.get(buildKey(AchievementId.QPA_MOTIVATION_READ_ALL, 0)).unlock();
        }

        id = AchievementId.QPA_APP_LAUNCH_DAY_IN_A_ROW;
        // The count comes from the preference with no further processing, and a missing preference
        // reads as 0, so none of these stages unlock.
        value = prefs.getInt("app_launch_day_in_row", 0);
        if (value >= 7)
        {
            achievements.get(buildKey(id, 7)).unlock();
        }
        if (value >= 15)
        {
            achievements.get(buildKey(id, 15)).unlock();
        }
        if (value >= 30)
        {
            achievements.get(buildKey(id, 30)).unlock();
        }
        if (value >= 90)
        {
            achievements.get(buildKey(id, 90)).unlock();
        }

        // The unlock is stored permanently, so it stays unlocked even after this daily count
        // changes.
        value = prefs.getInt("app_launched_in_one_day", 0);
        if (value >= 10)
        {
            achievements.get(buildKey(AchievementId.QPA_APP_LAUNCH_ONE_DAY, 10)).unlock();
        }

        value = prefs.getInt("stats_checked_in_one_day", 0);
        if (value >= 20)
        {
            achievements.get(buildKey(AchievementId.QPA_STATS_CHECKED_ONE_DAY, 20)).unlock();
        }

        value = prefs.getInt("motivation_share_count", 0);
        if (value >= 1)
        {
            achievements.get(buildKey(AchievementId.QPA_SHARE_MOTIVATION, 1)).unlock();
        }

        value = prefs.getInt("progress_share_count", 0);
        if (value >= 1)
        {
            achievements.get(buildKey(AchievementId.QPA_SHARE_PROGRESS, 1)).unlock();
        }

        // Unlocks whenever PremiumActivity reports premium at the time of the check, independent
        // of the money thresholds.
        if (PremiumActivity.isPremium(c))
        {
            achievements.get(buildKey(AchievementId.QPA_PURCHASED_PREMIUM, 0)).unlock();
        }

        // Runs after all unlocks so newly unlocked keys are counted in the same call.
        updateUnlocked(c);
    }

    /**
     * Creates the key list and zeroes the counter only when the list is null, which happens on the
     * first load and after reset. The loop adds each newly unlocked key once and increments
     * unlockedCount only when that entry has not yet been viewed.
     */
    private static void updateUnlocked(Context c)
    {
        if (unlockedKeys == null)
        {
            unlockedKeys = new ArrayList<>();
            unlockedCount = 0;
        }

        for (String key : achievements.keySet())
        {
            Achievement a = achievements.get(key);
            if (a.isUnlocked())
            {
                // The contains check makes the method safe to call repeatedly; without it each
                // call would count the same unlocked keys again.
                if (!unlockedKeys.contains(key))
                {
                    unlockedKeys.add(key);
                    if (!a.isViewed())
                    {
                        unlockedCount++;
                    }
                }
            }
        }

        // Any Context other than a PreferenceActivity is cast to ActionBarActivity, so callers
        // must pass one of the two; another Context type makes the cast throw ClassCastException.
        if (!(c instanceof PreferenceActivity))
        {
            MainActivity.refreshDrawer((ActionBarActivity) c);
        }
    }

    /**
     * Clears only the in-memory state, not the stored flags, prefs or the cached unknown icon. The
     * next loadAchievements rebuilds the map from whatever is stored then, and updateUnlocked
     * zeroes unlockedCount because the list is null again.
     */
    public static void reset()
    {
        unlockedKeys = null;
        achievements = null;
    }

    /**
     * Looks up a drawable whose name is the lowercased type enum name. getIdentifier returns 0
     * when no such drawable exists, and getDrawable then throws Resources.NotFoundException.
     */
    private Drawable getTypeIcon()
    {
        int id = c.getResources().getIdentifier(type.name().toLowerCase(), "drawable", c.getPackageName());
        return c.getResources().getDrawable(id);
    }

    /**
     * Uses the same lookup as getTypeIcon with the color enum name, for example QPAC_GOLD resolves
     * to the drawable named qpac_gold.
     */
    private Drawable getColorIcon()
    {
        int id = c.getResources().getIdentifier(color.name().toLowerCase(), "drawable", c.getPackageName());
        return c.getResources().getDrawable(id);
    }

    /**
     * Sets the in-memory flag immediately; apply commits to the in-memory preferences at once and
     * writes to disk asynchronously. Calling it on an entry that is already unlocked leaves it
     * unlocked.
     */
    public void unlock()
    {
        unlocked = true;
        prefs.edit().putBoolean(key, true).apply();
    }

    public boolean isUnlocked()
    {
        return unlocked;
    }

    /**
     * Only persists the viewed flag; unlockedCount is not changed here, so code that shows a
     * pending count has to adjust it separately.
     */
    public void markViewed()
    {
        viewed = true;
        prefs.edit().putBoolean(key + "_viewed", true).apply();
    }

    public boolean isViewed()
    {
        return viewed;
    }

    /**
     * The resource name is the lowercased key plus "_short", e.g. "qpa_days_not_smoked_7_short".
     * Money keys get "$" as the format argument; the prefix test also matches
     * QPA_MONEY_SAVED_100_PREMIUM, so that entry gets the argument as well.
     */
    public String getShortName()
    {
        int id = c.getResources().getIdentifier(key.toLowerCase() + "_short", "string", c.getPackageName());
        if (key.startsWith(AchievementId.QPA_MONEY_SAVED.name()))
        {
            return c.getString(id, "$");
        }

        return c.getString(id);
    }

    public String getLongName()
    {
        // The local variable shadows the field so the suffix can be changed without touching the
        // stored key.
        String key = this.key;
        if (key.startsWith(AchievementId.QPA_MONEY_SAVED_100_PREMIUM.name()))
        {
            // The premium money entry picks one of two fixed resource names by current premium
            // status, so its text can change when that status changes while the key stays the
            // same.
            key = PremiumActivity.isPremium(c) ? "qpa_money_saved_100_premium_paid_long" : "qpa_money_saved_100_premium_free_long";
        }
        else
        {
            key += "_long";
        }

        // An unknown name gives id 0, which makes getString throw Resources.NotFoundException.
        int id = c.getResources().getIdentifier(key.toLowerCase(), "string", c.getPackageName());

        return c.getString(id);
    }

    /**
     * Chosen anew on each call, so an entry unlocked since the previous call gets its real icon
     * without being reloaded.
     */
    public Drawable getIcon()
    {
        return isUnlocked() ? getUnlockedIcon() : getUnknownIcon(c);
    }

    /**
     * The color drawable is the bottom layer and the type drawable is drawn over it; the pair is
     * then wrapped with the same pressed overlay as the unknown icon.
     */
    public Drawable getUnlockedIcon()
    {
        Drawable[] layers = new Drawable[2];
        layers[0] = getColorIcon();
        layers[1] = getTypeIcon();

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        return createPressableDrawable(c, layerDrawable);
    }
}
