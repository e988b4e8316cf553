package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.db.CrossDatabase;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;

import app.zenvadex.AdsManager;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;

/**
 * Sets the injected fields of SelectLevelFragment, HintsFragment and OptionsDialog directly. They are package-private for this
 * reason, so these setters must stay in the same package.
 */
public abstract class FragmentFieldInjector {
    public static void setAnalytics(SelectLevelFragment instance, AnalyticsHub analytics) {
        instance.analytics = analytics;
    }

    public static void setDatabase(SelectLevelFragment instance, CrossDatabase database) {
        instance.database = database;
    }

    public static void setGeneratorUnlock(SelectLevelFragment instance, SyncPreferences generatorUnlock) {
        instance.generatorUnlock = generatorUnlock;
    }

    public static void setProgress(SelectLevelFragment instance, PrefsGameSettings progress) {
        instance.progress = progress;
    }

    public static void setPreferences(SelectLevelFragment instance, RemoteConfigManager preferences) {
        instance.preferences = preferences;
    }

    public static void setHintsManager(HintsFragment instance, RemoteConfigManager hintsManager) {
        instance.hintsManager = hintsManager;
    }

    public static void setGameSettings(HintsFragment instance, PrefsGameSettings gameSettings) {
        instance.gameSettings = gameSettings;
    }

    public static void setAdTimer(HintsFragment instance, AdsManager adTimer) {
        instance.adTimer = adTimer;
    }

    public static void setGameSettings(OptionsDialog instance, PrefsGameSettings gameSettings) {
        instance.gameSettings = gameSettings;
    }

    public static void setColorHelper(OptionsDialog instance, GridColors colorHelper) {
        instance.colorHelper = colorHelper;
    }
}
