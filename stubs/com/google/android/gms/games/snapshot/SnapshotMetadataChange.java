// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games.snapshot;

/** A change to a snapshot's metadata; the app commits an empty one. */
public abstract class SnapshotMetadataChange {

    SnapshotMetadataChange() {
    }

    public static final class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange() {
            };
        }
    }
}
