// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved games kept in memory for this run: open() hands out a copy of what was last committed under
 * the name (empty when nothing was), commitAndClose() keeps the snapshot's contents.
 */
public class SnapshotsClient {
    private static final Map<String, byte[]> committed = new HashMap<>();

    SnapshotsClient() {
    }

    static void clear() {
        synchronized (committed) {
            committed.clear();
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        if (!GamesSignInClient.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        byte[] data;
        synchronized (committed) {
            data = committed.get(fileName);
        }
        Snapshot snapshot = new StandInSnapshot(fileName, data == null ? new byte[0] : data.clone());
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        StandInSnapshot s = (StandInSnapshot) snapshot;
        synchronized (committed) {
            committed.put(s.name, s.contents.data.clone());
        }
        return Tasks.forResult(s);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private static final class StandInSnapshot implements Snapshot, SnapshotMetadata {
        private final String name;
        private final StandInContents contents;

        StandInSnapshot(String name, byte[] data) {
            this.name = name;
            this.contents = new StandInContents(data);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }
    }

    private static final class StandInContents implements SnapshotContents {
        private byte[] data;

        StandInContents(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] readFully() {
            return data.clone();
        }

        @Override
        public boolean writeBytes(byte[] content) {
            data = content.clone();
            return true;
        }
    }
}
