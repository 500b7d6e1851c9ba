// Stand-in for the music service's player SDK: hands a new stand-in Player to the observer.
package com.spotify.sdk.android.player;

public class Spotify {

    public static Player getPlayer(Config config, Object owner, Player.InitializationObserver observer) {
        Player player = new Player();
        observer.onInitialized(player);
        return player;
    }
}
