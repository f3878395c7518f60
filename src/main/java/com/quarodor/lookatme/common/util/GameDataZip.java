/*
 * Names each downloadable game data archive and maps it to a zip file inside the GameData folder.
 * For some entries it picks a Korean or English title from the device locale. The no-argument
 * methods use the static mContext, which must be set before they are called.
 */
package com.quarodor.lookatme.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public enum GameDataZip {
    FOLLOW_ME_SMALL,
    LETS_LINE_THEM_UP,
    READ_THE_MOOD,
    WHO_WAS_IT,
    WHO_WAS_IT_BACKGROUND,
    YOU_CAN_ACT_TOO,
    ANIMATIONS2,
    SOUND;

    /**
     * Shared by every constant; only the no-argument getters read it.
     */
    public static Context mContext;

    public File getZipFile() {
        return getZipFile(mContext);
    }

    public File getZipFile(Context context) {
        // For READ_THE_MOOD this gives <GameData folder>/read the mood.zip.
        return new File(DataFileUtil.getGameDataFolder(), getFileName(context));
    }

    public String getFileName() {
        return getFileName(mContext);
    }

    public String getFileName(Context context) {
        return getFileTitle(context) + ".zip";
    }

    public String getFileTitle() {
        return getFileTitle(mContext);
    }

    public static final String FOLLOW_ME_SMALL_EN = "follow me small";
    public static final String LETS_LINE_THEM_UP_EN = "let's line them up";
    public static final String READ_THE_MOOD_EN = "read the mood";
    public static final String WHO_WAS_IT_EN = "who was it";
    public static final String WHO_WAS_IT_BACKGROUND_EN = "who was it_background";
    public static final String YOU_CAN_ACT_TOO_KR = "you can act too ko";
    public static final String YOU_CAN_ACT_TOO_EN = "you can act too";

    public String getFileTitle(Context context) {
        // This is an exact match on Locale.KOREA, so Korean with another region, or with no
        // region, counts as not Korean.
        boolean isKor = context.getResources().getConfiguration().locale.equals(Locale.KOREA);
        Log.d("LOG", context.getResources().getConfiguration().locale.toString());
        String title = null;
        // Only YOU_CAN_ACT_TOO and SOUND vary with the locale; e.g. SOUND on a ko_KR device gives
        // sound_ko, and on any other locale sound_en.
        switch (this) {
            case FOLLOW_ME_SMALL:
                title = FOLLOW_ME_SMALL_EN;
                break;
            case LETS_LINE_THEM_UP:
                title = LETS_LINE_THEM_UP_EN;
                break;
            case READ_THE_MOOD:
                title = READ_THE_MOOD_EN;
                break;
            case WHO_WAS_IT:
                title = WHO_WAS_IT_EN;
                break;
            case WHO_WAS_IT_BACKGROUND:
                title = WHO_WAS_IT_BACKGROUND_EN;
                break;
            case YOU_CAN_ACT_TOO:
                title = isKor ? YOU_CAN_ACT_TOO_KR : YOU_CAN_ACT_TOO_EN;
                break;
            case ANIMATIONS2:
                // ANIMATIONS2 maps to the title animations, without the 2.
                title = "animations";
                break;
            case SOUND:
                title = isKor ? "sound_ko" : "sound_en";
                break;
        }
        return title;
    }
}
