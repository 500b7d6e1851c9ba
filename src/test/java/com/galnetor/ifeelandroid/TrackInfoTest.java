/*
 * Checks that a track start makes the player look the track up and fill the music and artist
 * texts. A separate Java process serving stubs/webapi/tracks.txt with a TLS keystore from target
 * is started once for the class. The class waits for its "ready" line and destroys it after the
 * last test. Each test reports a track start to the player directly. It then polls with waitFor,
 * because the reply arrives on another thread.
 */
package com.galnetor.ifeelandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.spotify.sdk.android.player.PlayerNotificationCallback.EventType;
import com.spotify.sdk.android.player.PlayerState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Looks tracks up through android-async-http on the Web API stand-in, run as a process of its own. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

    private static Process server;

    private ActivityController<CustomPlayer> controller;
    private CustomPlayer player;

    @BeforeClass
    public static void startServer() throws Exception {
        // The child runs on the same Java runtime as the tests. redirectErrorStream merges its
        // error output, so a startup error becomes the first line read and fails the ready check.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djavax.net.ssl.keyStore=target/webapi.p12", "-Djavax.net.ssl.keyStorePassword=changeit",
                "-cp", "target/test-classes", "WebApiServer", "stubs/webapi/tracks.txt")
                .redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line.
        assertEquals("ready", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void start() throws Exception {
        controller = Launcher.start();
        player = controller.get();
    }

    @Test
    public void aKnownTrackShowsItsArtistAndAlbumAlsoAfterRotation() {
        trackStarts("4uLU6hMCjMI75M1A2tKUQC");
        // The texts fill asynchronously, so the test waits for the title before it checks the
        // artist.
        waitFor(() -> text(R.id.PlayerMusicText).equals("Open Roads"));
        assertEquals("The Lanterns", text(R.id.PlayerArtistText));

        // The assertions after rotation neither wait nor idle, so the texts must come back from
        // the recreated activity without a new lookup.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("Open Roads", text(R.id.PlayerMusicText));
        assertEquals("The Lanterns", text(R.id.PlayerArtistText));
    }

    @Test
    public void anUnknownTrackShowsTheStatusAndLeavesTheTexts() {
        trackStarts("unknown");
        // For an unknown id the only sign of the reply is a toast, so the test waits for it. Then
        // it checks that the texts stayed empty.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: 404 "));
        assertEquals("", text(R.id.PlayerMusicText));
        assertEquals("", text(R.id.PlayerArtistText));
    }

    @Test
    public void aTrackWithoutArtistsChangesOnlyTheMusicText() {
        trackStarts("4uLU6hMCjMI75M1A2tKUQC");
        waitFor(() -> text(R.id.PlayerMusicText).equals("Open Roads"));
        // The second track has no artists, so the artist text must keep the first track's value.
        trackStarts("0nLiNeS1Ng13Tr4ck0000");
        waitFor(() -> text(R.id.PlayerMusicText).equals("Quiet Places"));
        assertEquals("The Lanterns", text(R.id.PlayerArtistText));
    }

    /** Plays the music service, which reports each track that starts. */
    private void trackStarts(String id) {
        // The player receives the same event shape it gets from the music player, with the id
        // placed in a track URI.
        PlayerState state = new PlayerState();
        state.playing = true;
        state.trackUri = "spotify:track:" + id;
        player.onPlaybackEvent(EventType.TRACK_START, state);
    }

    private static void waitFor(BooleanSupplier done) {
        // The 20-second deadline bounds the wait. Each round idles the main looper so that posted
        // replies can run, then sleeps 50 ms to give the network thread time. The final assert
        // turns a timeout into a test failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
