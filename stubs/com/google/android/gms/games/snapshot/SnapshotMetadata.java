// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games.snapshot;

/** What commitAndClose completes with; the app reads nothing from it. */
public interface SnapshotMetadata {
}
