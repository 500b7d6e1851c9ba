// Stand-in for the music service's player SDK: the player's connection settings. The stand-in
// player connects nowhere, so it keeps none of them.
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {

    public Config(Context context, String accessToken, String clientId) {
    }
}
