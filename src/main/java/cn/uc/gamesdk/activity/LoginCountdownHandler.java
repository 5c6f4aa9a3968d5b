/*
 * Runs the auto-login countdown for LoginActivity: each message carries elapsed seconds in arg1.
 * At two or more seconds, with the worker thread running, it stops the loop, dismisses dialog 1
 * and clicks login; otherwise it shows the seconds left.
 */
package cn.uc.gamesdk.activity;

import android.os.Handler;
import android.os.Message;

final class LoginCountdownHandler
  extends Handler
{
  LoginCountdownHandler(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    int sec = msg.arg1;
    if ((sec >= 2) && (this.activity.workerThread.getRunning() != 0))
    {
      this.activity.workerThread.stopLoop(0);
      this.activity.dismissDialog(1);
      this.activity.loginButton.performClick();
      return;
    }
    // Seconds left are counted down from 2, so arg1 0 shows 2 and arg1 1 shows 1.
    int countdown = 2 - sec;
    this.activity.autoLoginDialog.setMessage("剩下" + countdown + "秒执行自动登录！");
  }
  
  final LoginActivity activity;
}
