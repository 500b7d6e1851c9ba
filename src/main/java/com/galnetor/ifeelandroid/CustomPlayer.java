/*
 * Runs a mood-picker music screen: a circular slider chooses a mood, which sets a face icon, a
 * tint colour and, when the finger lifts, a Spotify playlist to play shuffled. Playback goes
 * through a Spotify SDK player built from a token read from app-private storage. Each track start
 * triggers a Web API lookup whose artist and album names fill the labels. An AdMob banner and a
 * timed AdMob interstitial run until a one-time in-app purchase, kept in shared preferences, turns
 * them off. Slider position and track names live in fields so configLayout can rebuild the same
 * screen after a configuration change.
 */
package com.galnetor.ifeelandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerNotificationCallback;
import com.spotify.sdk.android.player.PlayerState;
import com.spotify.sdk.android.player.PlayerStateCallback;
import com.spotify.sdk.android.player.Spotify;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the screen and as the player's connection and playback listener; the player registers
 * it inside onInitialized, so the callback methods below can only fire after that point.
 */
public class CustomPlayer extends Activity implements
        PlayerNotificationCallback, ConnectionStateCallback {


    private static final String TAG = "com.galnetor.ifeelandroid";

    /**
     * Passed with the stored access token into the player Config built in onCreate.
     */
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    /**
     * Product identifier sent to the purchase flow and compared with the SKU of a returned
     * purchase before ads are removed.
     */
    private static final String ITEM_SKU = "ifeelandroid.removeads";

    private Player mPlayer;
    Button adsButton;
    private View.OnClickListener removeAdsListener;
    IabHelper mHelper;
    /**
     * Last value reported by onProgressChanged. onStopTrackingTouch turns it into a playlist, and
     * configLayout restores the slider, face and colour from it after the views are rebuilt.
     */
    private int currentProgress;

    private SeekArc Slider;
    private TextView MoodText;
    private TextView MusicTx;
    private TextView ArtistTx;
    private ImageView playerIcon;
    private ProgressDialog progress;

    private static final String QUERY_URL = "https://api.spotify.com/v1/tracks/";
    /**
     * Album name and artist name from the last lookup, kept so configLayout can put them back into
     * freshly inflated labels.
     */
    private String songNameSave;
    private String artistNameSave;


    /**
     * Set by each error dialog. onLoginFailed and onTemporaryError build a dialog only while this
     * is null, so at most one of theirs appears per activity instance, and none after
     * showErrorMessage has run.
     */
    private AlertDialog.Builder builder1;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd intersitialF;


    private FacebookAdapter adapter;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * In-memory copy of the purchase flag. It is read from preferences at start and after each
     * rebuild, set by removeADS, and checked by the ad timer before it shows an interstitial.
     */
    private Boolean isRemoveAdPurchased = false;
    private CountDownTimer adTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        // Views are bound first; the purchase check near the end of onCreate may call removeADS,
        // which needs mAdView already found.
        configLayout();
        Log.d("Player", "Opening Player");

        // readFromFile returns an empty string when token.txt is missing or unreadable, and that
        // value is still passed to Config.
        String token = readFromFile("token.txt");
        // Set the connection parameters
        Config playerConfig = new Config(this, token, CLIENT_ID);

        // mPlayer stays null until onInitialized runs, and for good if initialization fails; while
        // it is null the transport and playlist methods do nothing.
        Spotify.getPlayer(playerConfig, this, new Player.InitializationObserver() {
            @Override
            public void onInitialized(Player player) {
                mPlayer = player;
                // From here on, this activity receives the connection and playback callbacks.
                mPlayer.addConnectionStateCallback(CustomPlayer.this);
                mPlayer.addPlayerNotificationCallback(CustomPlayer.this);
                Log.d("Player", "Playing");
            }

            @Override
            public void onError(Throwable throwable) {
                showErrorMessage();
                // Could not initialize player - display an error message.
                Log.e("MainActivity", "Could not initialize player: " + throwable.getMessage());
            }
        });

        // Interstitial shown by the 45-second timer; its listener reloads it after every close so
        // a loaded ad can be ready for the next cycle.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        intersitialF = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // Set the adListener
        intersitialF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

        });
        intersitialF.loadAd();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // A fresh load after each close keeps the timer from finding only the ad that was
                // already shown.
                requestNewInterstitial();
            }


        });
        // First load; the timer's first show attempt comes 45 seconds later.
        requestNewInterstitial();
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("Android ID", android_id);
        // Restarts itself every 45 seconds and shows the interstitial if it is loaded
        adTimer = new CountDownTimer(45000, 1000) {

            // Ticks arrive every second but carry no work; only onFinish acts.
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {

                Log.d("Timer ", "Show Ad");
                // The timer restarts before the show check, so the cycle keeps running whether or
                // not an ad is loaded or ads have been removed.
                start();
                if (mInterstitialAd.isLoaded()) {
                    if (!isRemoveAdPurchased) {
                        mInterstitialAd.show();
                    }


                    Log.d("Advertising", " Show Intersitial");


                } else {
                    Log.d("Advertising", " Not Loaded Intersitial");
                }


            }
        }.start();

        adsButton = findViewById(R.id.player_remove_ads);
        // The listener is kept in removeAdsListener so onConfigurationChanged can attach the same
        // one to the new button.
        adsButton.setOnClickListener(removeAdsListener = new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("In App", "Remove ads");

                try {
                    // Request code 1001 returns through onActivityResult, which hands it to
                    // mHelper; the last string goes to the helper as the purchase's extra data.
                    // mHelper itself is created at the end of onCreate, before any click can be
                    // handled.
                    mHelper.launchPurchaseFlow(CustomPlayer.this, ITEM_SKU, 1001, new IabHelper.OnIabPurchaseFinishedListener() {

                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {

                            Log.d("Purchase Finished", "Finished");

                            Log.d("IN APP PURCHASE", "listener");

                            // A failure carrying the already-owned code still unlocks ad removal,
                            // then falls through to the failure logs and returns.
                            if (result.isFailure()) {
                                // Response 7: item already owned
                                if (result.getResponse() == 7) {
                                    Log.d("IN APP PURCHASE", "ALREADY OWNED");
                                    Log.d("IN APP PURCHASE", "PURCHASE IS SUCCESSFULL");
                                    removeADS();
                                }
                                Log.d("IN APP PURCHASE", "FAIL");
                                Log.d("IN APP PURCHASE", result.getMessage());
                                return;
                            }
                            // On success, ads are removed only when the returned purchase is for
                            // ITEM_SKU.
                            if (info.getSku().equals(ITEM_SKU)){

                                removeADS();
                                Log.d("IN APP PURCHASE", "PURCHASE IS SUCCESSFULL");


                            }


                        }
                    }, "Remove Advertising");
                } catch (Exception e) {
                    // Any exception from launching the flow is logged, and the click does nothing
                    // more.
                    Log.d("InApp", "Fail");
                    e.printStackTrace();
                }
            }
        });


        checkIfAlreadyPurchasedRemoveAds();


        initiatateAbHelper();


    }

    /**
     * Copies the persisted flag into isRemoveAdPurchased and, when it is true, hides the ads on
     * the current views. It runs from onCreate and after each layout rebuild, so adsButton and
     * mAdView must already be bound.
     */
    private void checkIfAlreadyPurchasedRemoveAds() {
        //Get the sharedPrefereces instance
        SharedPreferences preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        isRemoveAdPurchased = preferences.getBoolean("isRemoveAdPurchased", false);
        if (isRemoveAdPurchased) {
            removeADS();
        }
    }

    /**
     * Disables the purchase button, hides the banner, and records the purchase both in memory and
     * in shared preferences. Repeated calls only reapply the same settings.
     */
    private void removeADS() {

        adsButton.setEnabled(false);
        mAdView.setVisibility(View.GONE);
        isRemoveAdPurchased = true;
        SharedPreferences preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isRemoveAdPurchased", true);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();

    }

    /**
     * Creates the billing helper with the app's license key and starts its asynchronous setup; the
     * outcome is only logged.
     */
    private void initiatateAbHelper() {
        Log.d("In-app", "Initiate");
        String base64EncodedPublicKey = "YOUR_LICENSE_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("In-app Fail", result.getMessage());


                } else {
                    Log.d("In-app OK", "OK");
                }
            }
        });
        mHelper.enableDebugLogging(true, "IN APP PURCHASE");
    }

    @Override
    protected void onDestroy() {
        // The ad timer restarts itself, so it is stopped with the screen.
        adTimer.cancel();
        super.onDestroy();
    }

    /**
     * Lets the billing helper consume results for its purchase request. Any result it does not
     * handle goes to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!mHelper.handleActivityResult(requestCode,
                resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Builds a request that marks one device as a test device and loads it into the interstitial.
     * It is called once from onCreate and again after every close.
     */
    private void requestNewInterstitial() {
        Log.d("Advertising", " Loading Intersitial");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations inflate the same layout. setContentView replaces every view, so all
        // view fields and listeners have to be bound again, in configLayout and below.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.player);
            configLayout();
        } else {
            setContentView(R.layout.player);
            configLayout();
        }
        // The old button went away with the old layout, so the saved purchase listener is attached
        // to the new one and the purchase state is applied to the new views.
        adsButton = findViewById(R.id.player_remove_ads);
        adsButton.setOnClickListener(removeAdsListener);
        checkIfAlreadyPurchasedRemoveAds();
    }


    /**
     * Binds every view of the player layout and restores its state from fields. It loads the
     * banner, sets fonts, refills the track labels, puts the slider back at currentProgress, and
     * wires the three transport buttons. It runs in onCreate and after every setContentView in
     * onConfigurationChanged.
     */
    private void configLayout() {

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

        TextView mainTx = findViewById(R.id.PlayerTitleText);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        mainTx.setTypeface(custom_font);

        TextView subtitleTx = findViewById(R.id.PlayerSubTitleText);
        Typeface custom_font_subtitle = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        subtitleTx.setTypeface(custom_font_subtitle);

        MoodText = findViewById(R.id.PlayerMoodtText);
        MoodText.setTypeface(custom_font_subtitle);

        MusicTx = findViewById(R.id.PlayerMusicText);
        MusicTx.setTypeface(custom_font_subtitle);
        // Before any lookup the saved name is null, which leaves the label empty; afterwards the
        // last found name is restored.
        MusicTx.setText(songNameSave);

        ArtistTx = findViewById(R.id.PlayerArtistText);
        ArtistTx.setTypeface(custom_font_subtitle);
        ArtistTx.setText(artistNameSave);

        playerIcon = findViewById(R.id.PlayerIcon);
        Slider = findViewById(R.id.seekArc);
        Slider.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The playlist changes only when the finger lifts, using the value
                // onProgressChanged stored last, not on every intermediate step.
                changePlayerPlaylist(currentProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress,
                                          boolean fromUser) {


                // Stored so onStopTrackingTouch and a later layout rebuild both see the latest
                // position.
                currentProgress = progress;

                changeColorSlider(progress);

                changeFaces(progress);

            }
        });
        Slider.setProgress(currentProgress);
        // Face and colour are applied directly too, so the new icon and label match
        // currentProgress right after a rebuild.
        changeFaces(currentProgress);
        changeColorSlider(currentProgress);


        final ImageButton fowardButton = findViewById(R.id.FowardButton);

        // All three transport buttons share this pattern. ACTION_DOWN tints the button with the
        // spotify colour, and ACTION_UP turns it white again and performs its action. Both return
        // true, consuming the event so the button's own touch handling does not run. Any other
        // action returns false.
        fowardButton.setOnTouchListener(new Button.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("yoyo", "yolo");


                        fowardButton.setColorFilter(getResources().getColor(R.color.spotify_color), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:
                        fowardButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                        nextSong();

                        Log.d("yoyo", "yoloCaust");
                        return true;
                }

                return false;
            }
        });

        final ImageButton backwardButton = findViewById(R.id.BackwardButton);

        // Same touch pattern as the forward button; ACTION_UP steps back one track.
        backwardButton.setOnTouchListener(new Button.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("yoyo", "yolo");


                        backwardButton.setColorFilter(getResources().getColor(R.color.spotify_color), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:
                        backwardButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                        backSong();

                        Log.d("yoyo", "yoloCaust");
                        return true;
                }

                return false;
            }
        });

        final ImageButton playButton = findViewById(R.id.PlayButton);

        // Same touch pattern again; ACTION_UP toggles between pause and resume.
        playButton.setOnTouchListener(new Button.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("yoyo", "yolo");


                        playButton.setColorFilter(getResources().getColor(R.color.spotify_color), PorterDuff.Mode.SRC_ATOP);
                        return true;
                    case MotionEvent.ACTION_UP:
                        playButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                        pauseAndPlay();

                        Log.d("yoyo", "yoloCaust");
                        return true;
                }

                return false;
            }
        });

    }

    /**
     * Moves to the next track of whatever the player is currently playing.
     */
    private void nextSong() {

        if (mPlayer == null) return;
        mPlayer.skipToNext();
    }

    private void backSong() {

        if (mPlayer == null) return;
        mPlayer.skipToPrevious();
    }

    private void pauseAndPlay() {
        if (mPlayer == null) return;
        // The state arrives asynchronously. The callback pauses if the player is playing and
        // resumes otherwise, so one button serves both.
        mPlayer.getPlayerState(new PlayerStateCallback() {
            @Override
            public void onPlayerState(PlayerState playerState) {
                if (playerState.playing) {
                    mPlayer.pause();

                } else {
                    mPlayer.resume();
                }
            }
        });
    }


    /**
     * Reads a file from the app's private storage and joins its lines with no separator, so a
     * token saved with a trailing newline comes back without it. It returns an empty string when
     * the file is missing or reading fails.
     */
    private String readFromFile(String filename) {

        String ret = "";

        try {
            InputStream inputStream = openFileInput(filename);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Writes data to a private file, replacing any earlier content under that name; failures are
     * only logged.
     */
    private void writeToFile(String data, String name) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(name, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    // Maps the slider value onto a colour gradient, in steps of 16
    private void changeColorSlider(int currentValue) {

        // Six bands of 16 cover 0 to 95. Within a band, x runs from 0 up to 15/16, each channel is
        // a linear blend of x, and the clamps keep every channel within 0 to 255. For 40, x = 0.5,
        // green 0.75 gives 191 and blue 0.25 gives 63, so the colour is rgb(255, 191, 63). At 0
        // the colour is rgb(255, 0, 255). Values of 96 or more match no band, and the paint keeps
        // its last colour.
        float newVal = currentValue;


        if (newVal < 16) {
            float x = newVal / 16f;
            float red_percent = 1f;
            float blue_percent = 1f - x;
            float green_percent = 0f;
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));
            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);

            Slider.mProgressPaint.setColor(color);


        } else if (newVal < 32) {
            float x = (newVal - 16f) / 16f;
            float red_percent = 1f;
            float green_percent = x * 0.5f;
            float blue_percent = x * 0.25f;
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));
            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);

            Slider.mProgressPaint.setColor(color);

        } else if (newVal < 48) {
            float x = (newVal - 32f) / 16f;
            float red_percent = 1f;
            float green_percent = (0.5f + (x * 0.5f));
            float blue_percent = x * 0.5f;
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));
            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);

            Slider.mProgressPaint.setColor(color);

        } else if (newVal < 64) {
            // In this band blue_percent goes negative once x passes 0.5. For 60, x = 0.75 gives
            // red 63, green 255 and blue -63, which is clamped to 0.
            float x = (newVal - 48f) / 16f;
            float red_percent = (1f - x);
            float green_percent = 1f;
            float blue_percent = (0.5f - x);
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));

            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);

            Slider.mProgressPaint.setColor(color);
        } else if (newVal < 80) {
            float x = (newVal - 64f) / 16f;
            float red_percent = 0f;
            float green_percent = (1f - x);
            float blue_percent = (0.5f + x);
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));

            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);

            Slider.mProgressPaint.setColor(color);
        } else if (newVal < 96) {
            float x = (newVal - 80f) / 16f;
            float red_percent = x;
            float green_percent = 0f;
            float blue_percent = 1f;
            int red = (int) ((red_percent * 255));
            int blue = (int) ((blue_percent * 255));
            int green = (int) ((green_percent * 255));

            if (red <= 0) red = 0;
            if (blue <= 0) blue = 0;
            if (green <= 0) green = 0;
            if (red >= 255) red = 255;
            if (blue >= 255) blue = 255;
            if (green >= 255) green = 255;
            int color = Color.rgb(red, green, blue);
            Slider.mProgressPaint.setColor(color);
        }
        // At 0 the icon and mood label keep their previous tint, even though the slider paint has
        // changed.
        if (newVal != 0) {
            playerIcon.setColorFilter(Slider.mProgressPaint.getColor(), PorterDuff.Mode.SRC_ATOP);
            MoodText.setTextColor(Slider.mProgressPaint.getColor());
        }


    }

    /**
     * Picks a face and mood label in bands of 8, each including its upper bound, so 8 is Angry and
     * 9 is Irritated. The happy5 face is the default. At 0, or outside 1 to 100, no band matches:
     * the default face is shown and the label keeps its previous text.
     */
    private void changeFaces(int currentValue) {


        float newVal = currentValue;

        Drawable currentFace = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };


        currentFace = getResources().getDrawable(R.drawable.happy5);

        if (newVal <= 8 && newVal > 0) {
            currentFace = getResources().getDrawable(R.drawable.angry26);
            MoodText.setText("Angry");
        }
        if (newVal <= 16 && newVal > 8) {
            currentFace = getResources().getDrawable(R.drawable.very7);
            MoodText.setText("Irritated");
        }
        if (newVal <= 24 && newVal > 16) {
            currentFace = getResources().getDrawable(R.drawable.confused);
            MoodText.setText("Confused");
        }
        if (newVal <= 32 && newVal > 24) {
            currentFace = getResources().getDrawable(R.drawable.scared);
            MoodText.setText("Insecure");
        }
        if (newVal <= 40 && newVal > 32) {
            currentFace = getResources().getDrawable(R.drawable.happy5);
            MoodText.setText("Excited");
        }
        if (newVal <= 48 && newVal > 40) {
            currentFace = getResources().getDrawable(R.drawable.happy6);
            MoodText.setText("Cheerful");
        }
        if (newVal <= 56 && newVal > 48) {
            currentFace = getResources().getDrawable(R.drawable.happy40);
            MoodText.setText("Surprised");
        }

        if (newVal <= 64 && newVal > 56) {
            currentFace = getResources().getDrawable(R.drawable.smiling4);
            MoodText.setText("Confident");
        }
        if (newVal <= 72 && newVal > 64) {
            currentFace = getResources().getDrawable(R.drawable.emoticon120);
            MoodText.setText("Serene");
        }
        if (newVal <= 80 && newVal > 72) {
            currentFace = getResources().getDrawable(R.drawable.happy47);
            MoodText.setText("Relaxed");
        }
        if (newVal <= 88 && newVal > 80) {
            currentFace = getResources().getDrawable(R.drawable.sad70);
            MoodText.setText("Tired");
        }
        if (newVal <= 100 && newVal > 88) {
            currentFace = getResources().getDrawable(R.drawable.weep);
            MoodText.setText("Depressed");
        }


        // Every call sets the icon, so the default face replaces an earlier one whenever no band
        // matched.
        playerIcon.setImageDrawable(currentFace);

    }

    /**
     * Uses the same bands of 8 as changeFaces, so each mood label has its own playlist; 0, or a
     * value over 100, starts nothing. It returns at once while the player is not initialized.
     */
    private void changePlayerPlaylist(int currentValue) {

        float newVal = currentValue;
        if (mPlayer == null) return;

        try {
            // Shuffle is turned on before any play call. If setting it throws, the error dialog
            // opens, but the method still goes on to the play calls.
            mPlayer.setShuffle(true);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage();
        }


        if (newVal <= 8 && newVal > 0) {
            mPlayer.play("spotify:user:spotify:playlist:6XPx6OqVFxBm2i6PO4KJnY");

        }
        if (newVal <= 16 && newVal > 8) {
            mPlayer.play("spotify:user:spotify:playlist:4I6nB5yU0qxd1zkxXS4rj1");
        }
        if (newVal <= 24 && newVal > 16) {
            mPlayer.play("spotify:user:spotify_my:playlist:5iosvW6J2utSyjncfmTHv4");
        }
        if (newVal <= 32 && newVal > 24) {
            mPlayer.play("spotify:user:spotify:playlist:7MPXsjQGsXcLdNz7UxVuVl");
        }
        if (newVal <= 40 && newVal > 32) {
            mPlayer.play("spotify:user:spotify__sverige:playlist:0Oe8qYtPy71tBRLE76zOLC");
        }
        if (newVal <= 48 && newVal > 40) {

            mPlayer.play("spotify:user:spotify:playlist:3xgbBiNc7mh3erYsCl8Fwg");

        }
        if (newVal <= 56 && newVal > 48) {

            mPlayer.play("spotify:user:spotify:playlist:0186RkeoJsHWEQy0ssDAus");


        }

        if (newVal <= 64 && newVal > 56) {

            mPlayer.play("spotify:user:spotify:playlist:0Vib1QAMtMaiywa3QSEq40");

        }
        if (newVal <= 72 && newVal > 64) {

            mPlayer.play("spotify:user:spotify:playlist:1rg0arh9uWqGOYH7gEtQ6a");

        }
        if (newVal <= 80 && newVal > 72) {

            mPlayer.play("spotify:user:spotify:playlist:3InXOgDxJPeA05l6rQyDoe");

        }
        if (newVal <= 88 && newVal > 80) {

            mPlayer.play("spotify:user:spotify:playlist:5eSMIpsnkXJhXEPyRQCTSc");

        }
        if (newVal <= 100 && newVal > 88) {

            mPlayer.play("spotify:user:spotify:playlist:5fj4EluA7UOpxIZBPKNhyi");

        }


    }


    /**
     * Looks up one track id on the Web API tracks endpoint and fills the labels from the JSON. The
     * first artist's name goes to the artist label and the album's name to the music label, and
     * both are saved for rebuilds. Each part is parsed in its own try block, so a missing artists
     * array does not stop the album name from being set.
     */
    private void queryTrack(String searchString) {


        Log.d("Searching", QUERY_URL + searchString);

        String urlString = "";


// encode the query to be inserted in a URL
        try {
            // If encoding fails, urlString stays empty and the request goes to the bare endpoint.
            urlString = URLEncoder.encode(searchString, "UTF-8");
        } catch (UnsupportedEncodingException e) {

// if this fails for some reason, let the user know why
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

// create a client to perform networking
        AsyncHttpClient client = new AsyncHttpClient();

// have the client send a JSON request to the appropriate URL
// and use an anonymous class to define a response handler

        client.get(QUERY_URL + urlString,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONArray artistArray;
                        try {
                            artistArray = jsonObject.getJSONArray("artists");
                            // An empty artists array leaves the previous artist on screen.
                            if (artistArray.length() > 0) {
                                String artistName = artistArray.getJSONObject(0).getString("name");
                                artistNameSave = artistName;
                                ArtistTx.setText(artistName);
                            }
                        } catch (JSONException e) {
                            Log.d("Search", "JSON FAIL");
                            e.printStackTrace();
                        }
                        JSONObject albumObject;

                        try {
                            albumObject = jsonObject.getJSONObject("album");

                            String albumName = albumObject.getString("name");
                            songNameSave = albumName;
                            MusicTx.setText(albumName);
                        } catch (JSONException e) {
                            Log.d("Search", "JSON FAIL");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject error) {
                        // Failures show a toast with the status code and message; the labels keep
                        // their earlier text.
                        Toast.makeText(getApplicationContext(), "Error: " + statusCode + " " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("omg android", statusCode + " " + throwable.getMessage());
                    }
                }
        );
    }


    /**
     * On each track start, the id is cut from the track URI and looked up. For a URI of the form
     * spotify:track:ID, the split yields spotify, track and ID, and index 2 is the id. Other event
     * types are only logged.
     */
    @Override
    public void onPlaybackEvent(EventType eventType, PlayerState playerState) {

        Log.d("Player State", eventType.name());

        if (eventType == EventType.TRACK_START) {
            Log.d("Player State", "IS PLAYING");
            String trackId = playerState.trackUri.split(":")[2];
            queryTrack(trackId);
        }
    }

    @Override
    public void onPlaybackError(ErrorType errorType, String s) {
        // Playback errors are only logged.
        Log.d("Player", "Playback Error");

    }

    @Override
    public void onLoggedIn() {
        Log.d("Player", "Logged In");
    }

    @Override
    public void onLoggedOut() {
        Log.d("Player", "Logged Out");
    }

    /**
     * Asks MainActivity's deleteFileWithName to remove the stored token and logs the boolean it
     * returns. Then, if no dialog has been built yet, it shows one whose Accept button closes this
     * screen.
     */
    @Override
    public void onLoginFailed(Throwable throwable) {

        Log.d("Player", "Login Failed");
        try {
            Log.d("Token Deleted", Boolean.toString(MainActivity.deleteFileWithName("token.txt", MainActivity.activity)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        if (builder1 == null) {
            builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Log in Error: Please Log in again");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Accept",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            CustomPlayer.this.finish();
                        }
                    });


            AlertDialog alert11 = builder1.create();
            alert11.show();
        }


    }

    /**
     * Handled like a failed login: the token is deleted and the same dialog is shown, unless
     * builder1 is already set.
     */
    @Override
    public void onTemporaryError() {
        Log.d("Player", "Temporary Error");
        Log.d("Token Deleting", "Deleting");
        try {
            Log.d("Token Deleted", Boolean.toString(MainActivity.deleteFileWithName("token.txt", MainActivity.activity)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }


        if (builder1 == null) {
            builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Log in Error: Please Log in again");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Accept",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            CustomPlayer.this.finish();
                        }
                    });


            AlertDialog alert11 = builder1.create();
            alert11.show();
        }



    }

    /**
     * Any connection message dismisses the progress dialog, if one is set.
     */
    @Override
    public void onConnectionMessage(String s) {
        Log.d("PLAYER", "CONNECTION MESSAGE");
        if (progress != null) {
            progress.dismiss();
        }

    }


    /**
     * Always builds and shows a new dialog, without the builder1 check, and leaves builder1 set so
     * later login callbacks skip theirs. It is reached from a failed player initialization and
     * from a failed shuffle call. Accept cancels the dialog and finishes the activity.
     */
    private void showErrorMessage() {
        builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Log in Error: Please Log in again");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Accept",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        CustomPlayer.this.finish();
                    }
                });


        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
