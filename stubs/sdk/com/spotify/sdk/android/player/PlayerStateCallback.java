// Stand-in for the music service's player SDK: answers a request for the player's state.
package com.spotify.sdk.android.player;

public interface PlayerStateCallback {

    void onPlayerState(PlayerState playerState);
}
