package app.dialog;

import app.analytics.AnalyticsHub;

/**
 * Sets the injected fields of HostFragment.
 */
public abstract class HostFragmentInjector {
    /**
     * The AnalyticsHub goes into the field named wrapper, which must stay visible to this package.
     */
    public static void injectAnalyticsHub(HostFragment instance, AnalyticsHub wrapper) {
        instance.wrapper = wrapper;
    }
}
