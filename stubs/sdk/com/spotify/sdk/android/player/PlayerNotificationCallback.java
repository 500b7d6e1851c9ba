// Stand-in for the music service's player SDK: the player's playback events and errors.
package com.spotify.sdk.android.player;

public interface PlayerNotificationCallback {

    enum EventType {
        PLAY, PAUSE, SKIP_NEXT, SKIP_PREV, SHUFFLE_ENABLED, SHUFFLE_DISABLED, TRACK_START
    }

    /** The stand-in player reports no playback errors. */
    enum ErrorType {
    }

    void onPlaybackEvent(EventType eventType, PlayerState playerState);

    void onPlaybackError(ErrorType errorType, String errorDetails);
}
