package com.pelrivex.waktusolatbrunei;

import android.app.Activity;
import android.content.Intent;

/**
 * Applies the app's theme: the one chosen in the settings (PrefsMenu.getTheme, a
 * CariMasjidConstants.THEME_* index) or the night theme (8) that SolatMainActivity.checkNight
 * switches to.
 */
public class ThemeManager {
    /** The theme in force; 8 (THEME_NIGHT) stays until changeToTheme sets another. */
    public static int sTheme = CariMasjidConstants.THEME_DEFAULT;

    /**
     * Stores the theme and restarts the activity so that it is applied.
     */
    public static void changeToTheme(Activity activity, int theme) {
        // Static, so it is shared by every activity and goes back to THEME_DEFAULT when the
        // process restarts.
        sTheme = theme;
        // The old instance goes, and the new one applies sTheme in its creation.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /**
     * Sets the theme on an activity being created, before its views are made. Outside night the
     * chosen theme is read afresh, so a change in the settings shows on the next start.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        // Night sticks: while it is in force the saved choice is not read, so only changeToTheme
        // ends it.
        if (sTheme != CariMasjidConstants.THEME_NIGHT)
            sTheme = PrefsMenu.getTheme(activity);
        switch (sTheme) {
            case CariMasjidConstants.THEME_BLUE:
                activity.setTheme(R.style.AppThemeBlue);
                break;
            case CariMasjidConstants.THEME_YELLOW:
                activity.setTheme(R.style.AppThemeYellow);
                break;
            case CariMasjidConstants.THEME_GREY:
                activity.setTheme(R.style.AppThemeGrey);
                break;
            case CariMasjidConstants.THEME_ORANGE:
                activity.setTheme(R.style.AppThemeOrange);
                break;
            case CariMasjidConstants.THEME_PURPLE:
                activity.setTheme(R.style.AppThemePurple);
                break;
            case CariMasjidConstants.THEME_PINK:
                activity.setTheme(R.style.AppThemePink);
                break;
            case CariMasjidConstants.THEME_RED:
                activity.setTheme(R.style.AppThemeRed);
                break;
            case CariMasjidConstants.THEME_NIGHT:
                activity.setTheme(R.style.AppThemeNight);
                break;
            // Any index not listed falls back to AppTheme.
            default:
                activity.setTheme(R.style.AppTheme);
                break;
        }
    }
}
