/*
 * Example, not part of the program: a game calling the Android SDK (cn.uc.gamesdk.GameSdk) with
 * init, then login, getSid, pay (after a login that succeeded) and the user centre, printing each
 * result code it gets back. README.md shows how to
 * run it on the device stand-in (start example.SdkExample).
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.SdkException;

import unnamed.ChargeListener;
import unnamed.InitInfo;

public class SdkExample extends Activity implements InitInfo
{
    public int getGameId() { return 1001; }
    public int getCpId() { return 20; }
    public int getServerId() { return 1; }

    static class Payment implements ChargeListener
    {
        public String getCallbackInfo() { return "order of hero"; }
        public String getGrade() { return "12"; }
        public String getRoleId() { return "7"; }
        public String getRoleName() { return "hero"; }
        public int getServerId() { return 1; }
        public boolean isAllowContinuousPay() { return true; }
    }

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);
        try
        {
            GameSdk.getInstance().init(this, LogLevel.ERROR, false, this, (code, message) -> {
                System.out.println("init: " + code + " " + message);
                call(() -> GameSdk.login(this, (loginCode, text) -> {
                    System.out.println("login: " + loginCode + " " + text);
                    if (loginCode != 0)
                    {
                        return;
                    }
                    System.out.println("sid: " + GameSdk.getSid());
                    call(() -> GameSdk.pay(this, new Payment(), (payCode, order) -> {
                        System.out.println("pay: " + payCode + " " + order);
                        call(() -> GameSdk.enterUserCenter(this, (centreCode, m) -> System.out.println("usercentre: " + centreCode)));
                    }));
                }));
            });
        }
        catch (SdkException e)
        {
            System.out.println(e);
        }
    }

    interface SdkCall
    {
        void run() throws SdkException;
    }

    static void call(SdkCall call)
    {
        try
        {
            call.run();
        }
        catch (SdkException e)
        {
            System.out.println(e);
        }
    }
}
