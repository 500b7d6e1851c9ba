/*
 * Checks the remove-ads purchase and the interstitial timer of the player screen under
 * Robolectric. Each test starts the app through Launcher and clicks the remove-ads button, which
 * starts the purchase screen for a result. It then feeds a chosen answer back through the
 * activity's result path. assertAdsOn checks that the button's enabled state and the banner's
 * visibility are both on or both off. Interstitials are counted by the log lines their show method
 * writes, while the main looper's clock is advanced by hand.
 */
package com.galnetor.ifeelandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The SKU that the purchase request carries, and that a successful answer must name for the
     * ads to be removed.
     */
    private static final String SKU = "ifeelandroid.removeads";

    private ActivityController<CustomPlayer> controller;
    private CustomPlayer player;

    @Before
    public void start() throws Exception {
        controller = Launcher.start();
        player = controller.get();
    }

    @Test
    public void unpaidLeavesTheAdsOn() {
        IntentForResult request = removeAds();
        assertEquals(SKU, request.intent.getStringExtra(IabHelper.RESPONSE_SKU));
        // A cancelled result makes the helper read response 1, so the purchase fails and the ads
        // stay.
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertAdsOn(player, true);
    }

    @Test
    public void paidForTheSkuTurnsTheAdsOffNowAndAtTheNextStart() throws Exception {
        // Response 0 with the right SKU is a purchase. The test then reads the stored flag and
        // starts a fresh app to see that the ads stay off.
        shadowOf(player).receiveResult(removeAds().intent, Activity.RESULT_OK, answer(0, SKU));
        assertAdsOn(player, false);
        assertTrue(player.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .getBoolean("isRemoveAdPurchased", false));
        assertAdsOn(Launcher.start().get(), false);
    }

    @Test
    public void alreadyOwnedTurnsTheAdsOff() {
        // Response 7 is not 0, so the helper reports a failure with no purchase, and the player
        // must still turn the ads off for this code.
        shadowOf(player).receiveResult(removeAds().intent, Activity.RESULT_OK, answer(7, null));
        assertAdsOn(player, false);
    }

    @Test
    public void successForAnotherSkuLeavesTheAdsOn() {
        // A success that names a different SKU must not count as the remove-ads purchase.
        shadowOf(player).receiveResult(removeAds().intent, Activity.RESULT_OK, answer(0, "other.sku"));
        assertAdsOn(player, true);
    }

    @Test
    public void rotationKeepsTheRemoveAdsButtonAndItsResult() {
        // The first rotation rebuilds the activity, so the button found afterwards must still
        // start the flow. The second rotation checks that the off state survives.
        rotate();
        shadowOf(player).receiveResult(removeAds().intent, Activity.RESULT_OK, answer(0, SKU));
        rotate();
        assertAdsOn(player, false);
    }

    @Test
    public void theHelperClaimsOnlyItsOwnResult() {
        IntentForResult request = removeAds();
        // The helper compares the request code with the one it stored, so an answer one code off
        // is left unclaimed and the ads stay on.
        player.onActivityResult(request.requestCode + 1, Activity.RESULT_OK, answer(0, SKU));
        assertAdsOn(player, true);
        player.onActivityResult(request.requestCode, Activity.RESULT_OK, answer(0, SKU));
        assertAdsOn(player, false);
    }

    @Test
    public void anInterstitialShowsEvery45SecondsAndIsRequestedAgain() {
        // 46 seconds covers one 45-second period. Because show() uses up the loaded ad, the second
        // count at 91 seconds only rises if the ad was loaded again.
        idleFor(46);
        assertEquals(1, shown());
        idleFor(45);
        assertEquals(2, shown());
    }

    @Test
    public void noInterstitialShowsOnceTheAdsAreRemoved() {
        shadowOf(player).receiveResult(removeAds().intent, Activity.RESULT_OK, answer(0, SKU));
        idleFor(91);
        assertEquals(0, shown());
    }

    @Test
    public void noInterstitialShowsOnceThePlayerIsClosed() {
        // Destroying the activity must also stop the timer, or shows would still be logged.
        controller.pause().stop().destroy();
        idleFor(91);
        assertEquals(0, shown());
    }

    private void rotate() {
        // "+land" adds landscape to the current qualifiers, and configurationChange recreates the
        // activity with them.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
    }

    private IntentForResult removeAds() {
        player.findViewById(R.id.player_remove_ads).performClick();
        return shadowOf(player).getNextStartedActivityForResult();
    }

    private static Intent answer(int response, String sku) {
        return new Intent().putExtra(IabHelper.RESPONSE_CODE, response).putExtra(IabHelper.RESPONSE_SKU, sku);
    }

    private static void assertAdsOn(CustomPlayer player, boolean on) {
        assertEquals(on, player.findViewById(R.id.player_remove_ads).isEnabled());
        assertEquals(on ? View.VISIBLE : View.GONE, player.findViewById(R.id.adView).getVisibility());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long shown() {
        // Each show writes exactly one info line under this tag.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
