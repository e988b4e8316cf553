// Stand-in for AppMetrica (io.appmetrica.analytics:analytics), not the real SDK.
package io.appmetrica.analytics;

/** The activation settings the app builds; the stand-in has no use for them. */
public final class AppMetricaConfig {

    private AppMetricaConfig() {
    }

    /**
     * Key is dropped; AppMetrica's builder keeps it.
     */
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder withLocationTracking(boolean enabled) {
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig();
        }
    }
}
