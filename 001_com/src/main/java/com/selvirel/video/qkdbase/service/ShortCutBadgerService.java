/*
 * Keeps the launcher icon badge in step with RedDotManager's count while the app is in the
 * background. Each start command replaces any running Timer with one that fires at once and then
 * every 60 seconds, and onDestroy cancels it. While the count is zero, refreshBadge stores when it
 * first saw it empty. Once 30 minutes have passed since then, it raises the count by one and
 * restarts that clock.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.manager.AppStateManager;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.RedDotManager;

import java.util.Timer;
import java.util.TimerTask;

public class ShortCutBadgerService extends Service
{
  public static final int UPDATE_INTERVAL_MS = 60000;
  private Timer timer;

  @Override
  @Nullable
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Cancelling first keeps repeated start commands from stacking several timers.
    if (this.timer != null)
      this.timer.cancel();
    this.timer = new Timer();
    this.timer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        if (!AppStateManager.isAppForeground())
          ShortCutBadgerService.this.refreshBadge();
      }
    }
    , 0L, 60000L);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy()
  {
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    super.onDestroy();
  }

  private void refreshBadge()
  {
    int redDotMount = RedDotManager.INSTANCE.getRedDotMount();
    // number of half-hour periods since the count was last seen empty
    long elapsedPeriods;
    if (redDotMount == 0)
    {
      // -1 means no empty time has been stored yet, so this run only starts the clock and shows no
      // badge.
      if (RedDotManager.INSTANCE.getRedDotEmptyTimeStamp() == -1L)
      {
        RedDotManager.INSTANCE.setRedDotEmptyTimeStamp();
        elapsedPeriods = 0L;
      }
      else
      {
        // 1800000 ms is 30 minutes. For example, 65 minutes after the stamp gives 3900000 /
        // 1800000 = 2, yet the count still rises only from 0 to 1 and the stamp resets.
        elapsedPeriods = (System.currentTimeMillis() - RedDotManager.INSTANCE.getRedDotEmptyTimeStamp()) / 1800000L;
        if (elapsedPeriods > 0L)
        {
          redDotMount++;
          RedDotManager.INSTANCE.setRedDotMount(redDotMount);
          RedDotManager.INSTANCE.setRedDotEmptyTimeStamp();
        }
      }
    }
    else
    {
      elapsedPeriods = 0L;
    }
    // The last argument is true only on the run that has just raised the count from zero.
    if (redDotMount != 0)
      BadgeUtil.showBadge(this, redDotMount, R.mipmap.ic_launcher, elapsedPeriods > 0L);
  }
}
