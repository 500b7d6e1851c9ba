/*
 * Drives the player screen through its slider and transport buttons, then reads the results back
 * from the views and from the music player the activity holds in mPlayer. drag turns progress
 * values into touch points, so SeekArc's own angle maths produces those values. touch sends single
 * events through dispatchTouchEvent. state() and recordEvents() read the player's state and
 * playback events by callbacks. Before each test the app is started fresh and the main looper
 * idled.
 */
package com.galnetor.ifeelandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerNotificationCallback;
import com.spotify.sdk.android.player.PlayerNotificationCallback.EventType;
import com.spotify.sdk.android.player.PlayerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Each mood band's playlist id is appended to this prefix to form the expected track URI.
     */
    private static final String PLAYLIST = "spotify:user:spotify:playlist:";

    private ActivityController<CustomPlayer> controller;
    private CustomPlayer player;

    @Before
    public void start() throws Exception {
        controller = Launcher.start();
        player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensPlayerWithTitleSliderFaceAndMood() {
        assertEquals("I Feel", text(R.id.PlayerTitleText));
        assertTrue(player.findViewById(R.id.seekArc).isShown());
        assertFace(R.drawable.happy5);
        assertEquals("Excited", text(R.id.PlayerMoodtText));
    }

    @Test
    public void dragSetsFaceWordAndColour() {
        // Both values form one gesture, which ends at 60.
        drag(30, 60);
        SeekArc arc = player.findViewById(R.id.seekArc);
        // mProgress is private, so it is read by reflection.
        assertEquals(60, (int) ReflectionHelpers.getField(arc, "mProgress"));
        assertFace(R.drawable.smiling4);
        assertEquals("Confident", text(R.id.PlayerMoodtText));
        // At 60 blue falls below 0 and is clamped.
        assertTint(Color.rgb(63, 255, 0));
        // At 76 blue rises above 255 and is clamped.
        drag(76);
        assertTint(Color.rgb(0, 63, 255));
    }

    @Test
    public void bandEdgesPickTheWordAndThePlaylistTogether() {
        // 8 and 9 sit on either side of one band boundary, and 88 and 89 on another. 100 checks
        // that the top end stays in the last band.
        Object[][] edges = {
                {8, "Angry", "6XPx6OqVFxBm2i6PO4KJnY"}, {9, "Irritated", "4I6nB5yU0qxd1zkxXS4rj1"},
                {88, "Tired", "5eSMIpsnkXJhXEPyRQCTSc"}, {89, "Depressed", "5fj4EluA7UOpxIZBPKNhyi"},
                {100, "Depressed", "5fj4EluA7UOpxIZBPKNhyi"}};
        for (Object[] edge : edges) {
            drag((Integer) edge[0]);
            assertEquals(edge[1], text(R.id.PlayerMoodtText));
            assertEquals(PLAYLIST + edge[2], state().trackUri);
            // Shuffling must stay on after every band change.
            assertTrue(state().shuffling);
        }
    }

    @Test
    public void zeroPlaysNothingAndKeepsWordAndTint() {
        // At 0 no playlist starts: the track URI stays null and the icon gets no tint.
        drag(0);
        assertTrue(state().shuffling);
        assertNull(state().trackUri);
        ImageView icon = player.findViewById(R.id.PlayerIcon);
        assertNull(icon.getColorFilter());

        // Going from 9 back to 0 must keep the word and tint from 9: a magenta arc, with rgb(255,
        // 0, 111) on the icon and the text.
        drag(9);
        drag(0);
        assertEquals("Irritated", text(R.id.PlayerMoodtText));
        assertEquals(Color.MAGENTA, ((SeekArc) player.findViewById(R.id.seekArc)).mProgressPaint.getColor());
        assertEquals(filter(Color.rgb(255, 0, 111)), icon.getColorFilter());
        assertEquals(Color.rgb(255, 0, 111), ((TextView) player.findViewById(R.id.PlayerMoodtText)).getCurrentTextColor());
    }

    @Test
    public void transportButtonsTintWhilePressedAndDriveThePlayer() {
        List<EventType> events = recordEvents();
        int pressed = player.getResources().getColor(R.color.spotify_color);
        // Play is pressed twice, so that both the pause and the resume are recorded.
        for (int id : new int[] {R.id.FowardButton, R.id.BackwardButton, R.id.PlayButton, R.id.PlayButton}) {
            ImageButton button = player.findViewById(id);
            touch(button, MotionEvent.ACTION_DOWN, 1, 1);
            assertEquals(filter(pressed), button.getColorFilter());
            touch(button, MotionEvent.ACTION_UP, 1, 1);
            assertEquals(filter(Color.WHITE), button.getColorFilter());
        }
        // Skipping starts playback, so the first Play pauses and the second resumes.
        assertEquals(Arrays.asList(EventType.SKIP_NEXT, EventType.SKIP_PREV, EventType.PAUSE,
                EventType.PLAY), events);
    }

    @Test
    public void buttonsAndSliderDoNothingWhileThereIsNoPlayer() {
        // With no player, the test passes only if nothing throws and the slider still sets the
        // word.
        ReflectionHelpers.setField(player, "mPlayer", null);
        for (int id : new int[] {R.id.FowardButton, R.id.BackwardButton, R.id.PlayButton}) {
            touch(player.findViewById(id), MotionEvent.ACTION_DOWN, 1, 1);
            touch(player.findViewById(id), MotionEvent.ACTION_UP, 1, 1);
        }
        drag(60);
        assertEquals("Confident", text(R.id.PlayerMoodtText));
    }

    @Test
    public void rotationPutsBackSliderFaceColourAndListeners() {
        drag(60);
        View oldArc = player.findViewById(R.id.seekArc);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();

        SeekArc arc = player.findViewById(R.id.seekArc);
        // A different SeekArc after rotation proves that progress 60 was put back onto a new view,
        // not kept on the old one.
        assertNotSame(oldArc, arc);
        assertEquals(60, (int) ReflectionHelpers.getField(arc, "mProgress"));
        assertFace(R.drawable.smiling4);
        assertEquals("Confident", text(R.id.PlayerMoodtText));
        assertTint(Color.rgb(63, 255, 0));

        // The events are recorded after rotation, so they show that the new views' listeners reach
        // the same player.
        List<EventType> events = recordEvents();
        drag(76);
        assertEquals("Relaxed", text(R.id.PlayerMoodtText));
        assertEquals(PLAYLIST + "3InXOgDxJPeA05l6rQyDoe", state().trackUri);
        touch(player.findViewById(R.id.FowardButton), MotionEvent.ACTION_DOWN, 1, 1);
        touch(player.findViewById(R.id.FowardButton), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(EventType.SKIP_NEXT, events.get(events.size() - 1));
    }

    /** Touches the slider at each progress in turn, as one drag, and lifts the finger at the last. */
    private void drag(int... progresses) {
        SeekArc arc = player.findViewById(R.id.seekArc);
        // A quarter of the smaller side keeps every touch well inside the view.
        float radius = Math.min(arc.getWidth(), arc.getHeight()) / 4f;
        float x = 0;
        float y = 0;
        for (int i = 0; i < progresses.length; i++) {
            // 360 degrees would point straight up like 0, and map back to 0, so the angle is
            // capped at 359, which still rounds to 100. For progress 60 the angle is 216 degrees,
            // which puts the point left of and below the centre.
            double angle = Math.toRadians(Math.min(progresses[i] * 3.6, 359));
            x = arc.getWidth() / 2f + (float) (radius * Math.sin(angle));
            y = arc.getHeight() / 2f - (float) (radius * Math.cos(angle));
            touch(arc, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting at the last point repeats the same progress, so no extra change is reported
        // before tracking stops.
        touch(arc, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // to the views here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void assertFace(int drawable) {
        ImageView icon = player.findViewById(R.id.PlayerIcon);
        // The shadow reports which resource id the drawable was loaded from.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private void assertTint(int color) {
        assertEquals(color, ((SeekArc) player.findViewById(R.id.seekArc)).mProgressPaint.getColor());
        assertEquals(filter(color), ((ImageView) player.findViewById(R.id.PlayerIcon)).getColorFilter());
        assertEquals(color, ((TextView) player.findViewById(R.id.PlayerMoodtText)).getCurrentTextColor());
    }

    private static PorterDuffColorFilter filter(int color) {
        // SRC_ATOP is used so that assertEquals can compare this filter by value with the one the
        // app set.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private Player musicPlayer() {
        return ReflectionHelpers.getField(player, "mPlayer");
    }

    private PlayerState state() {
        PlayerState[] state = new PlayerState[1];
        // This only works if the callback runs before getPlayerState returns; otherwise the result
        // is null.
        musicPlayer().getPlayerState(playerState -> state[0] = playerState);
        return state[0];
    }

    private List<EventType> recordEvents() {
        List<EventType> events = new ArrayList<>();
        // The callback is added to the activity's own player, so the list fills as the screen
        // drives it.
        musicPlayer().addPlayerNotificationCallback(new PlayerNotificationCallback() {
            @Override
            public void onPlaybackEvent(EventType eventType, PlayerState playerState) {
                events.add(eventType);
            }

            @Override
            public void onPlaybackError(ErrorType errorType, String errorDetails) {
            }
        });
        return events;
    }
}
