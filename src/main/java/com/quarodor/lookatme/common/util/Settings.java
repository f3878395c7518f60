/*
 * Wraps the app's default shared preferences with typed getters and setters, and each setter
 * writes synchronously with commit. Besides plain flags, it keeps a per-game how-to screen state
 * that hides the screen for a week. It also stores millisecond timeouts as seconds, and keeps a
 * once-per-day random game index keyed by the cached daily mission date string.
 */
package com.quarodor.lookatme.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quarodor.lookatme.common.music.SoundService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Settings {
    /**
     * Day-resolution pattern used for the daily mission key, so the key changes once per calendar
     * day.
     */
    public final static SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Removes every stored preference, including the how-to and daily follow entries.
     */
    static public void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().clear().commit();
    }

    /**
     * Keys use the 1-based P number, so gameId 0 is stored under P1_HOWTO_SCREEN.
     */
    static public void setHowToScreenVisible(Context context, int gameId, boolean bVisible) {
        // -1 marks the screen as visible; the same value is the default when the key is absent.
        if (bVisible) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putLong(String.format(Locale.getDefault(), "P%d_HOWTO_SCREEN", gameId + 1), -1).commit();
        } else {
            Calendar cal = Calendar.getInstance();
            // Truncating to local midnight makes the seven-day count in isHowToScreenVisible run
            // from the start of the day the screen was hidden.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putLong(String.format(Locale.getDefault(), "P%d_HOWTO_SCREEN", gameId + 1), cal.getTimeInMillis()).commit();
        }
    }

    static public boolean isHowToScreenVisible(Context context, int gameId) {
        boolean bVisible = true;
        long time = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(String.format(Locale.getDefault(), "P%d_HOWTO_SCREEN", gameId + 1), -1);
        if (time >= 0) {
            bVisible = false;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            Calendar now = Calendar.getInstance();
            long diff = now.getTimeInMillis() - cal.getTimeInMillis();
            // Integer division floors to whole days: 6 days 23 hours after the stored midnight
            // gives 6 and the screen stays hidden, while 7 days gives 7.
            diff = diff / (24 * 3600 * 1000);
            if (diff >= 7) {
                // Removing the key makes later reads fall back to the -1 default, so the screen
                // shows until it is hidden again.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().remove(String.format(Locale.getDefault(), "P%d_HOWTO_SCREEN", gameId + 1)).commit();
                return true;
            }
        }
        return bVisible;
    }

    static public int getP2TimeOut(Context context, int defaultValue) {
        // The value is stored in seconds and returned in milliseconds: a stored 5 returns 5000,
        // and when nothing is stored a default of 30000 reads as 30 and returns 30000. Defaults
        // are truncated to whole seconds, so 1500 returns 1000 when absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("P2_timeout", defaultValue / 1000) * 1000;
    }

    static public int getP2WatingTime(Context context, int defaultValue) {
        // Uses the same seconds-to-milliseconds conversion as getP2TimeOut, under its own key.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("P2_wating_time", defaultValue / 1000) * 1000;
    }

    /**
     * The key is cached until clearDailyMissionKey runs, so a process still alive past midnight
     * keeps the earlier day's key.
     */
    static String sDailyMissionKey = null;

    static public void clearDailyMissionKey() {
        sDailyMissionKey = null;
    }

    static public String getDailyMissionKey() {
        if (sDailyMissionKey != null) {
            return sDailyMissionKey;
        }
        Calendar cal = Calendar.getInstance();
        sDailyMissionKey = formatter2.format(cal.getTime());
        return sDailyMissionKey;
    }

    static public void setVolume(Context context, int type, int vol) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt("volume_" + type, vol).commit();
    }

    static public int getVolume(Context context, int type) {
        // Voice defaults to full volume 100 and every other type to 50; keys are volume_ followed
        // by the type number.
        int defaultVal = 50;
        if (type == SoundService.TYPE_VOICE) {
            defaultVal = 100;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("volume_" + type, defaultVal);
    }

    static private void setGameFollowIndex(Context context, int idx) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("GameFollowInfo", getDailyMissionKey() + "," + idx).commit();
    }

    static private int getGameFollowIndex(Context context) {
        int idx = -1;
        String info = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("GameFollowInfo", null);
        if (info != null) {
            String[] infos = info.split(",");
            // An entry from another day fails this check and yields -1, which makes
            // generateGameFollowIndex pick a new index.
            if (getDailyMissionKey().equals(infos[0])) {
                idx = Integer.parseInt(infos[1]);
            }
        }
        return idx;
    }

    static public int generateGameFollowIndex(Context context, int randCount) {
        int idx = getGameFollowIndex(context);
        if (idx < 0) {
            // Yields 0 to randCount - 1; with randCount 4 and Math.random returning 0.8, the index
            // is 3, and it is kept for the rest of that day.
            idx = (int)(Math.random() * randCount);
            setGameFollowIndex(context, idx);
        }
        return idx;
    }


    static public boolean isIntroSkip(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("intro_skip", false);
    }

    static public void setIntroSkip(Context context, boolean bIntroSkip) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("intro_skip", bIntroSkip).commit();
    }

    static public boolean isBatchMode(Context context) {
        // Batch mode is on unless it has been explicitly turned off.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("BatchMode", true);
    }

    static public void setBatchMode(Context context, boolean bBatchMode) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("BatchMode", bBatchMode).commit();
    }

    static public boolean isBackKeyForce(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("BackKeyForce", false);
    }

    static public void setBackKeyForce(Context context, boolean bForce) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("BackKeyForce", bForce).commit();
    }

    static public boolean isSyncEnabled(Context context) {
        // Both sync flags default to off when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SyncEnabled", false);
    }

    static public void setSyncEnabled(Context context, boolean bEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("SyncEnabled", bEnabled).commit();
    }

    static public boolean isSyncMessageEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SyncMessageEnabled", false);
    }

    static public void setSyncMessageEnabled(Context context, boolean bEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("SyncMessageEnabled", bEnabled).commit();
    }


    static public int getGameWhoSuggestionLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("GameWhoSuggestionLevel", 17);
    }

    static public void setGameWhoSuggestionLevel(Context context, int suggestionLevel) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt("GameWhoSuggestionLevel", suggestionLevel).commit();
    }

    static public boolean isGameWhoSuggestionLevelDebug(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("GameWhoSuggestionLevelDebug", false);
    }

    static public void setGameWhoSuggestionLevelDebug(Context context, boolean bDebug) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("GameWhoSuggestionLevelDebug", bDebug).commit();
    }

    static public int getLanguage(Context context) {
        // Language 0 is the default when no value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("Language", 0);
    }

    static public void setLanguage(Context context, int language) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt("Language", language).commit();
    }

    static public boolean isSkipNoti(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("skip_noti", false);
    }

    static public void setSkipNoti(Context context, boolean bSkip) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("skip_noti", bSkip).commit();
    }

    static public boolean isStorageErrorEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("StorageErrorEnabled", false);
    }

    static public void setStorageErrorEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("StorageErrorEnabled", enabled).commit();
    }
}
