/*
 * Drives the SDK's login and register screens under Robolectric against one local SdkServer shared
 * by every test. Each test first initialises the SDK, then opens the login screen through
 * GameSdk.login and builds that activity itself from the intent the SDK started. Results reach the
 * test through callbacks that store their code in a field. The await helper idles the main looper
 * until an expected code, toast or dialog appears. The code field starts at Integer.MIN_VALUE, and
 * a test sets it back to that before each further login, so an await only sees that login's
 * result.
 */
package cn.uc.gamesdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;

import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import unnamed.AccountManager;
import unnamed.AutoLoginDialog;
import unnamed.ErrorMessages;
import unnamed.InitInfo;
import unnamed.PayOrder;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    /**
     * Started once for the class, so accounts registered by one test stay on it for the others;
     * each test registers its own nickname for that reason.
     */
    static SdkServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Integer.MIN_VALUE means no callback has run yet; 0, -200 and -201 are the results the tests
     * expect.
     */
    int code = Integer.MIN_VALUE;
    Object message;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new SdkServer(300).start(0);
        // The alpha test below registers an account with this nickname and expects its login to
        // ask for a code.
        server.markAlpha("alpha");
        // The SDK finds the server through this system property, so it is set before the first
        // init in init().
        System.setProperty(ServerUrl.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException
    {
        // Polls every 10 ms for at most 20 seconds, then asserts, so a result that never comes
        // fails the test instead of hanging it.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
        {
            Thread.sleep(10);
            // SDK results posted to the main looper run only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void init() throws Exception
    {
        GameSdk.getInstance().init(app, LogLevel.ERROR, false, new InitInfo()
        {
            public int getGameId()
            {
                return 1;
            }

            public int getCpId()
            {
                return 2;
            }

            public int getServerId()
            {
                return 3;
            }
        }, (c, m) -> code = c);
        // Init reports 0 when it has finished; the field is then put back to the sentinel so the
        // test sees only its own login's result.
        await(() -> code == 0);
        code = Integer.MIN_VALUE;
    }

    /** GameSdk.login as the game calls it: the intent of the login screen it opens. */
    Intent loginIntent(Intent extras) throws Exception
    {
        GameSdk.login(app, (c, m) -> {
            code = c;
            message = m;
        });
        // Robolectric only records the started activity, so the test builds that activity itself
        // from the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        if (extras != null)
        {
            // Extras are merged before the activity is built; the game-account title extra is
            // given where a test uses the second entry of the account-type spinner.
            intent.putExtras(extras);
        }
        return intent;
    }

    LoginActivity login(Intent extras) throws Exception
    {
        // setup runs the activity through create, start and resume, so its views and any startup
        // dialog exist when it returns.
        return Robolectric.buildActivity(LoginActivity.class, loginIntent(extras)).setup().get();
    }

    static void type(Activity a, int id, String text)
    {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An account made on the server, as another phone would register it. */
    static long account(String nick, String password) throws Exception
    {
        // Registers directly on the server with a JSON request, bypassing the SDK, and returns the
        // ucid from the reply's data object; that ucid is then used as the login name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("service", "ucid.user.register")
                .put("data", new JSONObject().put("nickName", nick).put("password", password)).toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getLong("ucid");
    }

    /**
     * A saved-login record as AccountManager stores it: the order number holds the account name,
     * the user id the password, and the pay type the auto-login flag, as the tests' prefilled
     * fields and countdown show.
     */
    static PayOrder saved(String name, String password, int autoLogin)
    {
        PayOrder order = new PayOrder();
        order.setOrderNo(name);
        order.setUserId(password);
        order.setPayType(autoLogin);
        return order;
    }

    void submit(LoginActivity a, String name, String password)
    {
        // The fields are filled and the button clicked directly, so the screen's own checks run
        // exactly as on a tap.
        type(a, R.id.userLoginText, name);
        type(a, R.id.userPwdText, password);
        a.loginButton.performClick();
    }

    @Test
    public void loginWithARegisteredAccountGivesTheGame0() throws Exception
    {
        long ucid = account("player1", "secret1");
        LoginActivity a = login(null);
        submit(a, "" + ucid, "secret1");
        await(() -> code != Integer.MIN_VALUE);
        assertEquals(0, code);
        // The greeting is shown in a toast with a custom view, so its text is read from that
        // view's text field rather than from getTextOfLatestToast.
        assertEquals(ucid + ",欢迎回来!", text(ShadowToast.getLatestToast().getView(), R.id.text));
        assertTrue(a.isFinishing());
        // A successful login leaves a session id and saves the account in the store.
        assertFalse(GameSdk.getSid().isEmpty());
        assertEquals("" + ucid, new AccountManager(app, 0).getAccounts().get(0).getOrderNo());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception
    {
        long ucid = account("player2", "secret2");
        LoginActivity a = login(null);
        submit(a, "" + ucid, "wrong22");
        // The refusal arrives from the server asynchronously, so the toast is awaited; the screen
        // stays open, no callback runs and nothing is saved.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(Integer.MIN_VALUE, code);
        assertTrue(new AccountManager(app, 0).getAccounts().isEmpty());
    }

    @Test
    public void registerWithTheAgreementThenLogInWithTheNewAccount() throws Exception
    {
        LoginActivity a = login(null);
        a.findViewById(R.id.buttonRegister).performClick();
        // Register is started for a result; the test builds it itself and later passes its result
        // back by hand through receiveResult.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // The agreement link opens the agreement panel with a bundled asset page; agreeing returns
        // to the form with the agreement box checked.
        reg.findViewById(R.id.agreementDetailTextView).performClick();
        assertEquals(View.VISIBLE, reg.agreementLayout.getVisibility());
        assertEquals("file:///android_asset/xieyi1.html", shadowOf((WebView) reg.findViewById(R.id.webViewAgreement)).getLastLoadedUrl());
        reg.findViewById(R.id.buttonAgree).performClick();
        assertEquals(View.VISIBLE, reg.registerLayout.getVisibility());
        assertTrue(((CheckBox) reg.findViewById(R.id.agreementCheckBox)).isChecked());

        type(reg, R.id.nickEditText, "newbie");
        type(reg, R.id.pwdEditText, "secret3");
        reg.findViewById(R.id.buttonRegister).performClick();
        // userId stays 0 until the server's reply to the registration has been handled.
        await(() -> reg.userId != 0);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(text(done.getWindow().getDecorView(), R.id.introtext).startsWith("UC帐号:" + reg.userId + "\n昵称:newbie"));
        done.findViewById(R.id.btn1).performClick();
        // Handing the register screen's result back is what completes the login: code 0 arrives
        // without a separate login.
        shadowOf(a).receiveResult(intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(0, code);
        assertTrue(a.isFinishing());

        code = Integer.MIN_VALUE;
        LoginActivity again = login(null);
        // The new account is saved with its password, so the reopened form is prefilled and a
        // click alone logs in.
        assertEquals("" + reg.userId, again.userInput.getText().toString());
        again.loginButton.performClick();
        await(() -> code != Integer.MIN_VALUE);
        assertEquals(0, code);
    }

    @Test
    public void savedAccountsFillTheDropdownAndOneCanBeDeleted() throws Exception
    {
        AccountManager store = new AccountManager(app, 0);
        store.saveAccount(saved("111111", "pass111", 0), 0);
        // The pause keeps the two saves apart in time; the form then prefills the later one,
        // 222222, and lists it as row 0.
        Thread.sleep(5);
        store.saveAccount(saved("222222", "pass222", 0), 0);
        LoginActivity a = login(null);
        assertEquals("222222", a.userInput.getText().toString());

        a.findViewById(R.id.imageView1).performClick();
        ListView list = a.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the earlier account; picking it fills both fields and closes the list.
        list.performItemClick(null, 1, 0);
        assertEquals("111111", a.userInput.getText().toString());
        assertEquals("pass111", a.pwdInput.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        a.findViewById(R.id.imageView1).performClick();
        // The delete icon in row 0 removes 222222 from the list and from the store, leaving 111111
        // as the only saved account.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageDelView1).performClick();
        assertEquals("登录历史 222222 已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("111111", new AccountManager(app, 0).getAccounts().get(0).getOrderNo());
    }

    @Test
    public void autoLoginCountsDownAndCanBeCancelled() throws Exception
    {
        long ucid = account("player5", "secret5");
        // Auto-login flag 1 makes the login screen open a countdown dialog that logs in by itself
        // when it runs out.
        new AccountManager(app, 0).saveAccount(saved("" + ucid, "secret5", 1), 0);
        LoginActivity a = login(null);
        Dialog countdown = a.autoLoginDialog;
        // The hint text changes as the countdown runs; the login and code 0 follow with no click.
        await(() -> text(countdown.getWindow().getDecorView(), R.id.hinttext).startsWith("剩下"));
        await(() -> code != Integer.MIN_VALUE);
        assertEquals(0, code);
        assertTrue(a.isFinishing());

        // Cancelled at the first tick, before the countdown ends: no login.
        code = Integer.MIN_VALUE;
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class, loginIntent(null)).create().start().postCreate(null).get();
        Dialog second = b.autoLoginDialog;
        await(() -> text(second.getWindow().getDecorView(), R.id.hinttext).startsWith("剩下"));
        // Cancelling at the first tick closes the dialog; the looper is then idled for about three
        // seconds, and still no login callback arrives.
        second.findViewById(R.id.btn1).performClick();
        assertFalse(second.isShowing());
        for (int i = 0; i < 30; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.MIN_VALUE, code);
        assertFalse(b.isFinishing());
    }

    @Test
    public void anAlphaAccountMustGiveACodeThatTheServerRefusesAndCancelGivesMinus201() throws Exception
    {
        long ucid = account("alpha", "secret6");
        LoginActivity a = login(null);
        submit(a, "" + ucid, "secret6");
        await(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        Dialog alpha = ShadowDialog.getLatestDialog();
        EditText field = (EditText) alpha.findViewById(R.id.alphacodetext);

        // Too short a code is refused on the spot with message -131: the toast is checked at once,
        // without awaiting a server reply.
        field.setText("12");
        alpha.findViewById(R.id.btn1).performClick();
        assertEquals(ErrorMessages.messages.get(-131), ShadowToast.getTextOfLatestToast());

        // A well-formed code goes to the server, which refuses it; the dialog stays open and no
        // callback runs.
        field.setText("abc123");
        alpha.findViewById(R.id.btn1).performClick();
        await(() -> "内测码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alpha.isShowing());
        assertEquals(Integer.MIN_VALUE, code);

        // An expired session (code 11) asks for a new login.
        SdkConfig.getInstance().getSidModel().updateSid("expired", 300);
        alpha.findViewById(R.id.btn1).performClick();
        await(() -> ErrorMessages.messages.get(-3).equals(ShadowToast.getTextOfLatestToast()));

        // The second button abandons the login: the game gets -201 and the screen finishes.
        alpha.findViewById(R.id.btn2).performClick();
        assertEquals(-201, code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAndExitGiveMinus200() throws Exception
    {
        LoginActivity a = login(null);
        // The back key and the exit button both give the game -200.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(-200, code);

        code = Integer.MIN_VALUE;
        LoginActivity b = login(null);
        b.findViewById(R.id.buttonExit).performClick();
        assertEquals(-200, code);
        assertTrue(b.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception
    {
        LoginActivity a = login(null);
        a.findViewById(R.id.textViewLostPWD).performClick();
        // The lost-password link asks first in a dialog; its second button opens the reset page as
        // a VIEW intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://reg.home.example/index.php?m=Act&do=PassReset", page.getDataString());
    }

    @Test
    public void aGameAccountIsBoundWithItsPasswordAndAnotherPasswordIsRefused() throws Exception
    {
        Intent extras = new Intent().putExtra("cn.uc.gamesdk.gameaccount.title", "游戏帐号");
        LoginActivity a = login(extras);
        ((Spinner) a.findViewById(R.id.typeSpinner)).setSelection(1);
        // Idling lets the spinner's selection callback run before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        submit(a, "hero", "sword1");
        await(() -> code != Integer.MIN_VALUE);
        assertEquals(0, code);
        // After a game-account login, SdkConfig's timestamp holds the bound account's ucid; the
        // greeting toast and getSdkUrl carry the same number, and getApiLevel reports 1.
        long ucid = SdkConfig.getInstance().getTimestamp();
        assertEquals("hero,欢迎回来!\n今后您还可以使用" + ucid + "登录", text(ShadowToast.getLatestToast().getView(), R.id.text));
        assertEquals(1, SdkConfig.getInstance().getApiLevel());
        assertEquals("" + ucid, SdkConfig.getInstance().getSdkUrl());
        assertFalse(SdkConfig.getInstance().getNotifyUrl().isEmpty());

        // The form opens again on the game account type: another password is refused with the
        // server's message; the bound one logs in as the same account.
        code = Integer.MIN_VALUE;
        LoginActivity b = login(extras);
        // The form remembers the account type last used for a login.
        assertEquals(1, b.getSelectedAccountType());
        submit(b, "hero", "sword2");
        await(() -> "游戏帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.MIN_VALUE, code);
        assertFalse(b.isFinishing());
        submit(b, "hero", "sword1");
        await(() -> code != Integer.MIN_VALUE);
        assertEquals(0, code);
        // The correct password logs in again as the same bound ucid.
        assertEquals(ucid, SdkConfig.getInstance().getTimestamp());
    }

    @Test
    public void loginChecksTheFieldsBeforeSending() throws Exception
    {
        LoginActivity a = login(new Intent().putExtra("cn.uc.gamesdk.gameaccount.title", "游戏帐号"));
        // On the first type the name must be a uid or phone number, so "abc" is refused; "12345"
        // is refused as too short a password.
        submit(a, "abc", "secret");
        assertEquals("请输入正确的uid/手机号", ShadowToast.getTextOfLatestToast());
        submit(a, "123456", "12345");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.typeSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // On the game account type an empty name or an empty password is refused.
        submit(a, "", "secret");
        assertEquals("请输入正确的帐号", ShadowToast.getTextOfLatestToast());
        submit(a, "hero", "");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so every refusal came from the form's own checks before
        // anything was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerChecksTheFormAndShowsTheServersRefusal() throws Exception
    {
        account("taken", "secret7");
        LoginActivity a = login(null);
        a.findViewById(R.id.buttonRegister).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        reg.findViewById(R.id.agreementDetailTextView).performClick();
        // Disagreeing leaves the box unchecked, so the first case fails on the agreement alone.
        reg.findViewById(R.id.buttonDisagree).performClick();
        String[][] cases = {
                {"nick", "secret", "注册需要同意用户协议！"},
                {"", "secret", "昵称或者密码不能为空!"},
                {"a", "secret", "昵称为2-20位,不包含*,@,&等非法字符"},
                {"a@b", "secret", "昵称为2-20位,不包含*,@,&等非法字符"},
                {"nick", "12345", "密码为6-20位,不包含*,@,&等非法字符"},
                {"nick", "secret&1", "密码为6-20位,不包含*,@,&等非法字符"}};
        for (String[] c : cases)
        {
            type(reg, R.id.nickEditText, c[0]);
            type(reg, R.id.pwdEditText, c[1]);
            reg.findViewById(R.id.buttonRegister).performClick();
            // On failure the message names the case as nick/password.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            ((CheckBox) reg.findViewById(R.id.agreementCheckBox)).setChecked(true);
        }
        // "taken" was registered at the start of this test, so the server refuses it; the progress
        // dialog is closed and the screen stays open.
        type(reg, R.id.nickEditText, "taken");
        type(reg, R.id.pwdEditText, "secret8");
        reg.findViewById(R.id.buttonRegister).performClick();
        await(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aScreenRecreatedFromItsSavedStateCloses() throws Exception
    {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent(null)).setup();
        // Both screens finish themselves when they are recreated from saved state instead of
        // restoring it.
        login.recreate();
        assertTrue(login.get().isFinishing());
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        register.recreate();
        assertTrue(register.get().isFinishing());
    }
}
