/*
 * Tests InterstitialHelperBase through ReadyAd, a subclass whose timing and readiness are fixed at
 * construction, and counts how often the action given to showInterstitial runs. The timing decides
 * whether the action runs before or after showing, or waits for onAdCompleted or onAdFailed.
 * Without a ready ad the action runs at once and showInterstitial returns false. Another test
 * drives AudioServiceReceiver directly and checks the static audioPaused and lastAudioItem fields.
 * The @After clears those fields because they outlive each test.
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An ad network whose ad is ready or not, with the timing the test names. */
    private static final class ReadyAd extends InterstitialHelperBase {
        final int timing;
        final boolean ready;

        ReadyAd(int timing, boolean ready) {
            this.timing = timing;
            this.ready = ready;
        }

        @Override
        protected int getAdState() {
            return timing;
        }

        /**
         * All three readiness hooks answer the same flag, so an ad is either fully ready or not at
         * all.
         */
        @Override
        protected boolean isAdLoaded() {
            return ready;
        }

        @Override
        protected boolean canShowAd(Activity activity) {
            return ready;
        }

        @Override
        protected boolean isAdReady() {
            return ready;
        }
    }

    /**
     * The action increments this counter. JUnit creates a fresh instance for each test, so each
     * test starts counting from zero.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    @After
    public void clearAudioState() {
        InterstitialHelperBase.audioPaused = false;
        InterstitialHelperBase.lastAudioItem = null;
    }

    @Test
    public void theActionRunsOnceAtTheTimingTheHelperNames() {
        ReadyAd before = new ReadyAd(ActionTiming.BEFORE_SHOW, true);
        assertTrue(before.showInterstitial(action));
        assertEquals(1, runs);
        // With BEFORE_SHOW the action has already run, and a later completion does not run it
        // again.
        before.onAdCompleted();
        assertEquals(1, runs);

        assertTrue(new ReadyAd(ActionTiming.AFTER_SHOW, true).showInterstitial(action));
        assertEquals(2, runs);

        ReadyAd onComplete = new ReadyAd(ActionTiming.ON_COMPLETE, true);
        onComplete.showInterstitial(action);
        // With ON_COMPLETE a failure leaves the action waiting. Only the first completion runs it,
        // taking runs from 2 to 3, and a second completion is ignored.
        onComplete.onAdFailed();
        assertEquals(2, runs);
        onComplete.onAdCompleted();
        assertEquals(3, runs);
        onComplete.onAdCompleted();
        assertEquals(3, runs);

        ReadyAd onCompleteOrFail = new ReadyAd(ActionTiming.ON_COMPLETE_OR_FAIL, true);
        // ON_COMPLETE_OR_FAIL waits past showing and then runs the action on failure, taking runs
        // from 3 to 4.
        onCompleteOrFail.showInterstitial(action);
        assertEquals(3, runs);
        onCompleteOrFail.onAdFailed();
        assertEquals(4, runs);
    }

    @Test
    public void withoutAReadyAdTheActionRunsAtOnce() {
        // Even with ON_COMPLETE timing, an unready ad makes showInterstitial run the action
        // immediately and return false.
        assertFalse(new ReadyAd(ActionTiming.ON_COMPLETE, false).showInterstitial(action));
        assertEquals(1, runs);
    }

    @Test
    public void theReceiverRecordsThePausedItemOnlyWhileAsked() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.lastAudioItem = earlier;
        // The broadcast carries the Paused state's name under the empty extra key.
        Intent paused = new Intent("").putExtra("", AudioService.State.Paused.name());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // While audioPaused is false, the receiver leaves lastAudioItem as it was.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPaused = true;
        // A broadcast with a different action leaves the flag set.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertTrue(InterstitialHelperBase.audioPaused);
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // The state and the item share the one extra key that the code names, so this broadcast
        // carries no AudioItem and the recorded item becomes null.
        assertNull(InterstitialHelperBase.lastAudioItem);
        // Handling the Paused broadcast also resets audioPaused, so a later Paused broadcast is
        // ignored again.
        assertFalse(InterstitialHelperBase.audioPaused);
    }
}
