package com.galnetor.ifeelandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Launcher: keeps itself in {@link #activity}, whose files the player deletes the token from, and
 * opens the player.
 */
public class MainActivity extends Activity {

    public static MainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        startActivity(new Intent(this, CustomPlayer.class));
    }

    /**
     * Deletes a file from the app's files and returns whether it went; throws when there is no
     * such file.
     */
    static boolean deleteFileWithName(String name, MainActivity activity) throws FileNotFoundException {
        File file = new File(activity.getFilesDir(), name);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file.delete();
    }
}
