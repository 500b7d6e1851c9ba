/*
 * Checks the login error path of the player. onLoginFailed must delete token.txt from the app's
 * files and show one alert with MESSAGE, and pressing its positive button must close the player.
 * The second test covers a missing token, where deleteFileWithName throws. It checks that a
 * temporary error followed by a login failure still leaves exactly one shown dialog.
 */
package com.galnetor.ifeelandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

    private static final String MESSAGE = "Log in Error: Please Log in again";

    @Test
    public void loginFailureDeletesTheTokenAndAcceptClosesThePlayer() throws Exception {
        File token = new File(RuntimeEnvironment.getApplication().getFilesDir(), "token.txt");
        // The token must exist before the app starts, so that its deletion is what the test sees.
        Files.write(token.toPath(), "stored-token".getBytes());
        CustomPlayer player = Launcher.start().get();

        player.onLoginFailed(new Exception("login refused"));

        assertFalse(token.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MESSAGE, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the dismissal and finish happen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutATokenTheErrorStillShowsOneDialog() throws Exception {
        CustomPlayer player = Launcher.start().get();
        // Proves there is no token, so the later login failure meets the throwing path of the
        // delete.
        assertThrows(FileNotFoundException.class,
                () -> MainActivity.deleteFileWithName("token.txt", MainActivity.activity));

        player.onTemporaryError();
        assertEquals(MESSAGE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        player.onLoginFailed(new Exception("login refused"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
