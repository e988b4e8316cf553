/*
 * Static setters assign each given dependency straight into one field: the five @Inject fields of
 * SelectLevelFragment and the feedbackSender of ReportErrorDialog. They do no checks, so a null
 * argument is stored as is.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.db.CrossDatabase;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;

import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;

/**
 * Sets the injected fields of SelectLevelFragment and ReportErrorDialog directly. They are package-private for this
 * reason, so these setters must stay in the same package.
 */
public abstract class FragmentFieldInjector {
    /**
     * SelectLevelFragment.onCreate runs its own injection over these fields. A value set before
     * onCreate is overwritten, and a value set after onCreate stays.
     */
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

    public static void setFeedbackSender(ReportErrorDialog instance, AnalyticsHub feedbackSender) {
        instance.feedbackSender = feedbackSender;
    }
}
