// Stand-in for Play Core in-app updates (com.google.android.play:app-update), not the real SDK.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    private AppUpdateOptions() {
    }

    public static Builder newBuilder(int appUpdateType) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        public AppUpdateOptions build() {
            return new AppUpdateOptions();
        }
    }
}
