// Stand-in for Play Core in-app updates (com.google.android.play:app-update), not the real SDK.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
