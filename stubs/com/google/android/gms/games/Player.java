// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getPlayerId();

    Uri getIconImageUri();
}
