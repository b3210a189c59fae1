/*
 * Base class for interstitial-ad helpers. It runs a caller's action at a point set by the
 * subclass's getAdState: before showing, after showing, on completion, or on completion or
 * failure. showInterstitial stores the action, and runPendingAction runs it at most once by
 * clearing it afterwards, with a banner refresh after each run. Static fields hold audio state
 * that all helpers share with the nested receiver.
 */
package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
  static Context appContext = null;
  static AudioItem lastAudioItem;
  static AudioServiceReceiver audioReceiver;
  static boolean audioPaused = false;
  boolean interstitialsEnabled = true;

  private Runnable pendingAction = null;

  private void runPendingAction()
  {
    if (this.pendingAction != null)
    {
      this.pendingAction.run();
      this.pendingAction = null;
    }
  }

  protected final void onAdCompleted()
  {
    if ((getAdState() == ActionTiming.ON_COMPLETE) || (getAdState() == ActionTiming.ON_COMPLETE_OR_FAIL))
      runPendingAction();
    AdBanner.refresh();
  }

  protected final void onAdFailed()
  {
    if (getAdState() == ActionTiming.ON_COMPLETE_OR_FAIL)
      runPendingAction();
    AdBanner.refresh();
  }

  protected void onActivityAttached(Activity activity)
  {
  }

  /**
   * Returns isAdReady. With BEFORE_SHOW the action runs first. If no ad is ready the action runs
   * now in any state, so the caller never waits. Otherwise, with either ON_COMPLETE state, it
   * waits for onAdCompleted or onAdFailed.
   */
  public final boolean showInterstitial(Runnable runnableFinishedAction)
  {
    this.pendingAction = runnableFinishedAction;
    if (getAdState() == ActionTiming.BEFORE_SHOW)
    {
      runPendingAction();
      AdBanner.refresh();
    }
    boolean showAd = isAdReady();
    if (!showAd || (getAdState() == ActionTiming.AFTER_SHOW))
    {
      runPendingAction();
      AdBanner.refresh();
    }
    return showAd;
  }

  protected abstract int getAdState();

  protected abstract boolean isAdLoaded();

  protected abstract boolean canShowAd(Activity activity);

  protected abstract boolean isAdReady();

  /**
   * Acts only on a Paused state while audioPaused is set: it stores the broadcast's parcelable
   * audio item and clears the flag. Other states are ignored.
   */
  public static class AudioServiceReceiver extends BroadcastReceiver
  {
    public void onReceive(Context context, Intent intent)
    {
      if ((intent != null) && ("".equals(intent.getAction())))
      {
        switch (AudioService.State.valueOf(intent.getStringExtra("")))
        {
          default:
            break;
          case Paused:
            if (!InterstitialHelperBase.audioPaused)
              break;
            InterstitialHelperBase.lastAudioItem = intent.getParcelableExtra("");
            InterstitialHelperBase.audioPaused = false;
        }
      }
    }
  }
}
