// Stand-in for the music service's player SDK: a snapshot of the stand-in player's state.
package com.spotify.sdk.android.player;

public class PlayerState {

    public boolean playing;
    public boolean shuffling;
    /** The URI last played. */
    public String trackUri;
}
