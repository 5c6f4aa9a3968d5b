/*
 * Checks the user centre that GameSdk.enterUserCenter opens, against a local SdkServer. Before
 * each test a session is requested, an account is registered through AsyncRequestTask and it is
 * logged in through LoginActivity's form. Each test opens the options page, taps rows that start
 * further UserMgrActivity pages, and checks toasts, alert titles and what the server stores. code
 * keeps the last callback result and ucid the registered account's number, and await() pumps the
 * main looper so asynchronous answers arrive.
 */
package cn.uc.gamesdk.usermgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.LoginActivity;
import cn.uc.gamesdk.activity.UserMgrActivity;

import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import unnamed.AccountManager;
import unnamed.AsyncRequestTask;
import unnamed.ErrorMessages;
import unnamed.JsonPayload;
import unnamed.LoginData;
import unnamed.LoginResponseParser;
import unnamed.PayCallback;
import unnamed.PaySdkManager;
import unnamed.PayStatusTimed;
import unnamed.RegisterData;
import unnamed.RegisterResponseParser;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;
import unnamed.SidManager;
import unnamed.StatusInfo;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest
{
    static SdkServer server;
    final Application app = RuntimeEnvironment.getApplication();
    int code = Integer.MIN_VALUE;
    long ucid;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new SdkServer(300).start(0);
        // Set once for the class, so every request in every test goes to this server.
        System.setProperty(ServerUrl.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException
    {
        // Gives up 20 seconds after the start. Each pass sleeps 10 ms and then idles the main
        // looper so posted results are delivered, and the final assert fails the test on a
        // timeout.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends one request as the SDK does and waits for its parsed answer. */
    StatusInfo send(String service, JsonPayload data, BiFunction<String, android.content.Context, StatusInfo> parser) throws Exception
    {
        // A one-element array lets the anonymous callback hand the status back to this method.
        StatusInfo[] result = new StatusInfo[1];
        RequestParams params = new RequestParams(app, service);
        params.setData(data);
        // Success and failure both store the status, so the wait ends either way and callers
        // decide through isSuccess. The given parser turns the raw response into the status.
        new AsyncRequestTask(app, new PayCallback()
        {
            public StatusInfo parseResponse(int tag, String response)
            {
                return parser.apply(response, app);
            }

            public void onSuccess(int tag, StatusInfo status)
            {
                result[0] = status;
            }

            public void onFailure(int tag, StatusInfo status)
            {
                result[0] = status;
            }
        }, 303).execute(ServerUrl.getUcidUrl(app), params);
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Tries the account's number with a password and reports only whether the server accepted it,
     * which shows which password is currently valid.
     */
    boolean login(String password) throws Exception
    {
        LoginData data = new LoginData();
        data.setName(String.valueOf(ucid));
        data.setPassword(password);
        return send("ucid.user.login", data, LoginResponseParser::handleLogin).isSuccess();
    }

    /** Init, then a new account registered and logged in on the login screen. */
    @Before
    public void loggedIn() throws Exception
    {
        // The account callback answers the session request, and code 0 means the SDK has a session
        // to register with.
        PaySdkManager.getInstance().setAccountCallback((c, m) -> code = c);
        SidManager.getInstance().requestSid(app, false);
        await(() -> code == 0);
        // The nanoTime remainder stays below 100000, for example "user4821", so each test usually
        // registers a new nickname.
        String nick = "user" + System.nanoTime() % 100000;
        RegisterData account = new RegisterData();
        account.setNickName(nick);
        account.setPassword("secret1");
        // The register answer is a PayStatusTimed, and its timestamp is the account number later
        // typed as the login name.
        ucid = ((PayStatusTimed) send("ucid.user.register", account, (r, c) -> RegisterResponseParser.handleRegisterResponse(r, c, nick))).getTimestamp();
        // The login callback must be in place before the button press, and code is reset so the
        // wait below sees only this login.
        PaySdkManager.getInstance().setLoginCallback((c, m) -> code = c);
        code = Integer.MIN_VALUE;
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.userLoginText)).setText(String.valueOf(ucid));
        ((TextView) screen.findViewById(R.id.userPwdText)).setText("secret1");
        screen.findViewById(R.id.buttonLogin).performClick();
        await(() -> code == 0);
        // Reset so each test sees only its own callback results.
        code = Integer.MIN_VALUE;
    }

    /** The user centre as the game opens it; the page a tap on an options row opens. */
    UserMgrActivity open() throws Exception
    {
        GameSdk.enterUserCenter(app, (c, m) -> code = c);
        return next(app);
    }

    /**
     * A page started from an activity is recorded on that activity's shadow, and one started from
     * the application on the application's shadow, so the right shadow is picked by type.
     */
    static UserMgrActivity next(android.content.Context from)
    {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertEquals(UserMgrActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserMgrActivity.class, intent).setup().get();
    }

    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title of the alert on screen, or null. */
    static String alertTitle()
    {
        // Counts only a dialog that is still showing and has a title view, so a dismissed alert
        // gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        View title = d != null && d.isShowing() ? d.findViewById(R.id.titletext) : null;
        return title != null ? ((TextView) title).getText().toString() : null;
    }

    /**
     * Looks the view up from the decor view so the same helper also serves list rows.
     */
    static String text(Activity page, int id)
    {
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void theGameOpensTheUserCentreAndLeavingItReportsZero() throws Exception
    {
        UserMgrActivity options = open();
        assertEquals("个人管理", text(options, R.id.textTitle));
        // The account line is the short name followed by the account number in parentheses.
        assertEquals(SdkConfig.getInstance().getShortName() + "(" + ucid + ")", text(options, R.id.accountname));

        // Leaving through the exit button reports 0 and finishes the page.
        options.findViewById(R.id.buttonExit).performClick();
        assertEquals(0, code);
        assertTrue(options.isFinishing());

        // Back on the options page says the same.
        code = Integer.MIN_VALUE;
        options = open();
        // The back key on the options page reports 0 as well.
        options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, code);
    }

    @Test
    public void beforeInitTheUserCentreAnswersMinus10() throws Exception
    {
        // With the SDK marked as not enabled, the call answers -10 at once and opens no page.
        SdkConfig.getInstance().enabled = false;
        GameSdk.enterUserCenter(app, (c, m) -> code = c);
        assertEquals(-10, code);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception
    {
        UserMgrActivity options = open();
        options.findViewById(R.id.upPwd).performClick();
        UserMgrActivity page = next(options);
        assertEquals("修改UC号密码", text(page, R.id.textTitle));

        // A new password too short is refused before any request.
        ((TextView) page.findViewById(R.id.oldpwd)).setText("secret1");
        ((TextView) page.findViewById(R.id.newpwd)).setText("abc");
        page.findViewById(R.id.buttonUpdatePwd).performClick();
        // "abc" is too short, so the message stored for -112 shows before any request.
        assertEquals(ErrorMessages.messages.get(-112), ShadowToast.getTextOfLatestToast());

        // A wrong old password: the server's refusal shows.
        ((TextView) page.findViewById(R.id.oldpwd)).setText("wrong12");
        ((TextView) page.findViewById(R.id.newpwd)).setText("secret2");
        page.findViewById(R.id.buttonUpdatePwd).performClick();
        // Waits for the toast because the refusal arrives only after the server answers.
        await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) page.findViewById(R.id.oldpwd)).setText("secret1");
        page.findViewById(R.id.buttonUpdatePwd).performClick();
        await(() -> "修改成功".equals(alertTitle()));
        // After the change, the old password fails and the new one logs in.
        assertFalse(login("secret1"));
        assertTrue(login("secret2"));

        // The auto-login box on the same options page keeps the saved account's new password.
        options.findViewById(R.id.checkBoxAutoLogin).performClick();
        String key = String.valueOf(SdkConfig.getInstance().getTimestamp());
        assertTrue(new AccountManager(app, 0).getAccounts().stream()
            .anyMatch(saved -> key.equals(saved.getOrderNo()) && "secret2".equals(saved.getUserId())));
    }

    @Test
    public void payHistoryShowsTheOrdersOfEachTabPagedBy25() throws Exception
    {
        String sid = SdkConfig.getInstance().getSidModel().getSid();
        // Places 30 card orders of 10 to 39 through the same request path and never pays them, so
        // they all count as pending.
        for (int i = 0; i < 30; i++)
        {
            int amount = 10 + i;
            send("pay.charge.card.pay", () -> {
                try
                {
                    return new JSONObject().put("sid", sid).put("payAmount", amount).put("payWay", 1);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }, (r, c) -> new unnamed.PayStatus(c));
        }
        UserMgrActivity options = open();
        options.findViewById(R.id.payHistory).performClick();
        UserMgrActivity page = next(options);
        // The history view is the second child of mainid, and its items and moreButton are read
        // directly.
        PayHistoryView history = (PayHistoryView) ((android.view.ViewGroup) page.findViewById(R.id.mainid)).getChildAt(1);

        // The success tab opens first: nothing was paid.
        await(() -> "没有查到对应的记录".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = page.findViewById(R.id.listviewrecord);
        assertEquals(0, history.items.size());

        // Pending: the 30 unpaid orders, 25 at first, then the rest with "more".
        page.findViewById(R.id.buttonQueryProcess).performClick();
        // The pending tab loads a first page of 25 of the 30 orders and shows the more button.
        await(() -> history.items.size() == 25);
        assertEquals(View.VISIBLE, history.moreButton.getVisibility());
        history.moreButton.performClick();
        // Idling runs the posted load of the remaining 5, after which the more button is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, history.items.size());
        assertEquals(View.GONE, history.moreButton.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // The first row is the first order, placed with i = 0 and amount 10 + 0, shown as "10.0元".
        assertEquals("10.0元", text(row, R.id.payamount));
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception
    {
        UserMgrActivity options = open();
        options.findViewById(R.id.feedback).performClick();
        UserMgrActivity page = next(options);

        // An empty text gives the -123 message, and text made only of spaces and a newline gives
        // the -124 message.
        page.findViewById(R.id.buttonFeedback).performClick();
        assertEquals(ErrorMessages.messages.get(-123), ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.feedbackcontent)).setText(" \n ");
        page.findViewById(R.id.buttonFeedback).performClick();
        assertEquals(ErrorMessages.messages.get(-124), ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.feedbackcontent)).setText("地图太暗");
        ((TextView) page.findViewById(R.id.feedbacknumber)).setText("12a");
        // The contact number "12a" contains a letter and gets the -122 message.
        page.findViewById(R.id.buttonFeedback).performClick();
        assertEquals(ErrorMessages.messages.get(-122), ShadowToast.getTextOfLatestToast());

        ((TextView) page.findViewById(R.id.feedbacknumber)).setText("13800000000");
        // With valid content and number, the feedback is sent and the success alert appears.
        page.findViewById(R.id.buttonFeedback).performClick();
        await(() -> "提交成功".equals(alertTitle()));
    }

    @Test
    public void aboutAndTheAutoLoginBox() throws Exception
    {
        UserMgrActivity options = open();
        options.findViewById(R.id.aboutus).performClick();
        UserMgrActivity about = next(options);
        assertEquals("关于我们", text(about, R.id.textTitle));
        // The about page's back button only finishes that page.
        about.findViewById(R.id.buttonBack1).performClick();
        assertTrue(about.isFinishing());

        CheckBox box = options.findViewById(R.id.checkBoxAutoLogin);
        String key = String.valueOf(SdkConfig.getInstance().getSdkUrl());
        // The state is read before the click, so the check holds whichever way the box started.
        boolean before = new AccountManager(app, 0).isAutoLoginAccount(key);
        box.performClick();
        assertEquals(!before, new AccountManager(app, 0).isAutoLoginAccount(key));
    }
}
