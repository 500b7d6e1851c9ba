// Stand-in for the music service's player SDK: what the player reports of its connection.
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {

    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(Throwable error);

    void onTemporaryError();

    void onConnectionMessage(String message);
}
