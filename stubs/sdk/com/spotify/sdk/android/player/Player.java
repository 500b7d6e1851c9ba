// Stand-in for the music service's streaming player: it plays no sound, but keeps the playback
// state, changes it on each call and tells the notification callbacks of each change by an event.
// TRACK_START comes only from the service, so a test or run calls onPlaybackEvent with it itself.
package com.spotify.sdk.android.player;

import com.spotify.sdk.android.player.PlayerNotificationCallback.EventType;

import java.util.ArrayList;
import java.util.List;

public class Player {

    public interface InitializationObserver {

        void onInitialized(Player player);

        void onError(Throwable throwable);
    }

    private final List<PlayerNotificationCallback> mNotificationCallbacks = new ArrayList<>();
    private boolean mPlaying;
    private boolean mShuffling;
    private String mUri;

    /** The stand-in is logged in from the start, and says so. */
    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        callback.onLoggedIn();
    }

    public void addPlayerNotificationCallback(PlayerNotificationCallback callback) {
        mNotificationCallbacks.add(callback);
    }

    public void play(String uri) {
        mUri = uri;
        mPlaying = true;
        tell(EventType.PLAY);
    }

    public void pause() {
        mPlaying = false;
        tell(EventType.PAUSE);
    }

    public void resume() {
        mPlaying = true;
        tell(EventType.PLAY);
    }

    public void skipToNext() {
        mPlaying = true;
        tell(EventType.SKIP_NEXT);
    }

    public void skipToPrevious() {
        mPlaying = true;
        tell(EventType.SKIP_PREV);
    }

    public void setShuffle(boolean enabled) {
        mShuffling = enabled;
        tell(enabled ? EventType.SHUFFLE_ENABLED : EventType.SHUFFLE_DISABLED);
    }

    public void getPlayerState(PlayerStateCallback callback) {
        callback.onPlayerState(state());
    }

    private PlayerState state() {
        PlayerState state = new PlayerState();
        state.playing = mPlaying;
        state.shuffling = mShuffling;
        state.trackUri = mUri;
        return state;
    }

    private void tell(EventType eventType) {
        for (PlayerNotificationCallback callback : mNotificationCallbacks) {
            callback.onPlaybackEvent(eventType, state());
        }
    }
}
