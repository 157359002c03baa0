// Stand-in for Play Games saved games (play-services-games), which no registry serves.
// The bytes of an opened saved game (reached through Snapshot). Never produced by the stand-in.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);
}
