/*
 * Runs the in-game account SDK end to end. Launching the game starts OnlineService, which opens
 * the GameSdk login form, and the forms send requests to a local SdkServer whose URL comes from a
 * system property. The server starts once per class. Before each test a fresh activity is launched
 * and the login form is made the current scene again. The helpers act on real views: type fills
 * EditText fields in tree order, press clicks a Button by label, alert reads and dismisses the
 * latest dialog, and await polls a condition while draining the main looper.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.engine.core.EaMIDlet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The in-game SDK as the game starts it: MainMIDlet → OnlineService → GameSdk, its pages on the
 * platform forms, requests to the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSdkTest
{
    static SdkServer server;
    EaActivity activity;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new SdkServer(1800).start(0);
        // The property must hold the server's URL before the SDK reads it; the first test checks
        // that both ucidUrl and payUrl equal server.url().
        System.setProperty(ServerUrl.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
        // Clearing the property stops later test classes from picking up a server that has been
        // stopped.
        System.clearProperty(ServerUrl.SETTING);
    }

    @Before
    public void start() throws Exception
    {
        activity = Phone.launch();
        // The launch must have made either the login task or the OnlineService instance; if
        // neither exists, the game never started the service.
        if (GameSdk.getInstance().loginTask == null && OnlineService.getInstance() == null)
        {
            fail("MainMIDlet did not start OnlineService");
        }
        if (GameSdk.getInstance().loginTask == null)
        {
            // An earlier test class started the game without the server: start the service again.
            new OnlineService(EaMIDlet.getInstance()).start();
        }
        await(() -> GameSdk.getInstance().loginTask != null);
        // Each test has a new activity: the game shows its main screen and opens the login form.
        SceneManager.currentScene = null;
        SceneManager.attach(EaMIDlet.getInstance()).changeScene(MainFrame.instance);
        OnlineService.getInstance().login();
        // Each test starts once the login form is the current scene and pending work has run.
        await(() -> SceneManager.currentScene == GameSdk.getInstance().loginTask.getView());
        Phone.idle(0);
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms each time, and drains the main looper every round so
     * posted work can run; the final assertTrue fails the test if the condition never became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates an account by posting a "ucid.user.register" JSON request straight to the server,
     * without the forms, and returns the ucid from the reply's data object; tests use it to have
     * an account before logging in.
     */
    static long register(String nickName, String password) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream())
        {
            out.write(new JSONObject().put("id", 1).put("service", "ucid.user.register")
                    .put("data", new JSONObject().put("nickName", nickName).put("password", password)).toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getLong("ucid");
    }

    /**
     * Parent before children, in child order, so the list follows the view tree; type and
     * screenText rely on this order.
     */
    static void collect(View view, Class<?> type, List<View> found)
    {
        if (type.isInstance(view))
        {
            found.add(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Joins the text of every TextView, buttons and edit fields included since they are TextViews,
     * with '|' for contains checks and failure messages.
     */
    String screenText()
    {
        List<View> texts = new ArrayList<>();
        collect(activity.getContentView(), TextView.class, texts);
        StringBuilder sb = new StringBuilder();
        for (View v : texts)
        {
            sb.append(((TextView) v).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Sets the i-th EditText to the i-th value, so fields past the values given keep their text.
     */
    void type(String... values)
    {
        List<View> fields = new ArrayList<>();
        collect(activity.getContentView(), EditText.class, fields);
        for (int i = 0; i < values.length; i++)
        {
            ((EditText) fields.get(i)).setText(values[i]);
        }
    }

    /**
     * Idles before collecting so the screen is up to date, and after the click so its work runs;
     * if no button has the label, the failure message lists the screen's text.
     */
    void press(String label) throws Exception
    {
        Phone.idle(0);
        List<View> buttons = new ArrayList<>();
        collect(activity.getContentView(), Button.class, buttons);
        for (View b : buttons)
        {
            if (((Button) b).getText().toString().equals(label))
            {
                b.performClick();
                Phone.idle(0);
                return;
            }
        }
        fail("no button " + label + " on " + screenText());
    }

    /** Waits for a message alert, returns its text and closes it. */
    String alert() throws Exception
    {
        await(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<View> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        String title = shadowOf(dialog).getTitle().toString();
        // The result is the title, a colon, then the text of every non-button view that differs
        // from the title, so an untitled alert gives ":" and its message.
        StringBuilder sb = new StringBuilder(title).append(':');
        for (View v : texts)
        {
            if (!(v instanceof Button) && !((TextView) v).getText().toString().equals(title))
            {
                sb.append(((TextView) v).getText());
            }
        }
        // The positive button closes the alert so the next step sees the form again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
        return sb.toString();
    }


    @Test
    public void theGameStartsTheSdkWhichOpensItsLoginScreen()
    {
        assertNotNull(OnlineService.getInstance());
        assertEquals(server.url(), SdkController.getInstance().ucidUrl);
        assertEquals(server.url(), SdkController.getInstance().payUrl);
        assertTrue(screenText(), screenText().contains("UC号/手机号"));
    }

    @Test
    public void loginChecksItsFieldsShowsTheServersRefusalAndReportsTheAccountToTheGame() throws Exception
    {
        long ucid = register("alice", "secret1");
        // An empty account, then an empty password, then a five-character password each give an
        // input error alert. A six-character wrong password reaches the server, is refused, and
        // leaves the login form current.
        type("", "");
        press("登录");
        assertEquals("输入错误:帐号不能为空，请输入账号后再登录", alert());
        type("alice", "");
        press("登录");
        assertEquals("输入错误:密码不能为空，请输入密码后再登录", alert());
        type("alice", "short");
        press("登录");
        assertEquals("输入错误:密码至少6位，请输入密码后再登录", alert());

        type("alice", "wrong12");
        press("登录");
        assertEquals("登录失败:帐号或密码错误", alert());
        assertSame(GameSdk.getInstance().loginTask.getView(), SceneManager.currentScene);

        // Logging in with the numeric ucid from register succeeds: the login name given to the
        // game is that ucid, and the account's remark holds the nickname.
        type(String.valueOf(ucid), "secret1");
        press("登录");
        await(() -> String.valueOf(ucid).equals(OnlineService.getLoginName()));
        assertEquals(1, SdkAccount.currentLogin.status);
        assertEquals("alice", SdkAccount.currentLogin.remark);
    }

    @Test
    public void registerChecksItsFieldsThenShowsTheNewAccountWhoseLoginGoesToTheGame() throws Exception
    {
        press("注册UC号");
        // Both fields empty, a one-character nickname and a five-character password each give an
        // input error alert before any request is sent.
        type("", "");
        press("注册");
        assertEquals("注册输入出错:昵称或密码不能为空，请重新输入", alert());
        type("b", "secret2");
        press("注册");
        assertEquals("注册输入出错:昵称由2-20位字符、字母或数字组成，请重新输入", alert());
        type("bob", "12345");
        press("注册");
        assertEquals("注册输入出错:密码由6-20位字母或数字组成，请重新输入", alert());

        type("bob", "secret2");
        press("注册");
        await(() -> screenText().contains("恭喜您，成功注册UC号!"));
        // The success page lists the id, nickname and password on separate lines; the group
        // captures the new ucid.
        Matcher shown = Pattern.compile("UC号:(\\d+)\n昵称:bob\n密码:secret2").matcher(screenText());
        assertTrue(screenText(), shown.find());
        String ucid = shown.group(1);
        // Logging in from the success page reports the new ucid to the game and returns to
        // MainFrame.
        press("登录");
        await(() -> ucid.equals(OnlineService.getLoginName()));
        assertEquals(1, SdkAccount.currentLogin.status);
        assertNotNull(SdkAccount.currentLogin.title);
        assertSame(MainFrame.instance, SceneManager.currentScene);
    }

    @Test
    public void forgotPasswordShowsTheWaysBackThenReturns() throws Exception
    {
        press("找回密码");
        assertTrue(screenText(), screenText().contains("发送 04 到 1060000000001"));
        press("返回");
        assertSame(GameSdk.getInstance().loginTask.getView(), SceneManager.currentScene);
    }

    @Test
    public void rechargeFromTheGameNeedsALoginThenListsTheServersRechargeTypes() throws Exception
    {
        // With an empty PaymentInfo as the current login, recharge only writes a log message,
        // which is read back from ShadowLog.
        SdkAccount.currentLogin = new PaymentInfo();
        ShadowLog.clear();
        OnlineService.getInstance().recharge(new SdkSettings());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("uc充值失败尚未登录，请先登录")));

        long ucid = register("carol", "secret3");
        type(String.valueOf(ucid), "secret3");
        press("登录");
        await(() -> String.valueOf(ucid).equals(OnlineService.getLoginName()));
        OnlineService.getInstance().recharge(new SdkSettings());
        try
        {
            await(() -> screenText().contains("充值帐号:carol(" + ucid + ")"));
        }
        catch (AssertionError e)
        {
            // Wrapping the failure adds the screen's text to the message.
            throw new AssertionError(screenText(), e);
        }
        List<View> spinners = new ArrayList<>();
        // The spinner is polled until its adapter has 4 entries, because the recharge types can
        // arrive after the page shows.
        await(() -> {
            spinners.clear();
            collect(activity.getContentView(), Spinner.class, spinners);
            return spinners.size() == 1 && ((Spinner) spinners.get(0)).getAdapter().getCount() == 4;
        });
        assertEquals("U点", ((Spinner) spinners.get(0)).getAdapter().getItem(1));

        press("返回");
        assertSame(MainFrame.instance, SceneManager.currentScene);
    }

    @Test
    public void anUnreachableServerFailsTheLoginAndExitGoesBackToTheGameWithNoLogin() throws Exception
    {
        String ucidUrl = SdkController.getInstance().ucidUrl;
        // The URL is pointed at a loopback port the test expects to refuse connections; finally
        // restores it so later tests reach the server.
        SdkController.getInstance().ucidUrl = "http://127.0.0.1:1/";
        try
        {
            type("dave", "secret4");
            press("登录");
            assertEquals("登录失败:网络连接错误,请稍候再试", alert());
        }
        finally
        {
            SdkController.getInstance().ucidUrl = ucidUrl;
        }
        String before = OnlineService.getLoginName();
        // Exit returns to MainFrame and leaves the login name as it was before.
        press("退出");
        assertSame(MainFrame.instance, SceneManager.currentScene);
        assertEquals(before, OnlineService.getLoginName());
    }

    @Test
    public void repliesAreReadByTheirStateCodeAndId() throws Exception
    {
        // The reply covers a unicode escape, an escaped quote, a number beyond int range and an
        // array of mixed items. State code 1 gives success with errCode 0, and -5000000000 prints
        // back unchanged.
        SdkEvent ok = new SdkEvent(new JsonObject("{\"id\":7,\"state\":{\"code\":1,\"msg\":\"\\u597d\"},"
                + "\"data\":[{\"tpname\":\"a\\\"b\",\"way\":[1022,-5000000000]},true,null]}"), 7);
        assertTrue(ok.success);
        assertEquals(0, ok.errCode);
        assertEquals("好", ok.msg);
        JsonArray data = (JsonArray) ok.data;
        assertEquals("a\"b", data.getJsonObject(0).getString("tpname"));
        assertEquals("[1022,-5000000000]", data.getJsonObject(0).getJSONArray("way").toString());
        assertEquals(3, data.list.size());

        // Any other code, here 11, gives a failure whose errCode is that code, and the id is kept.
        SdkEvent expired = new SdkEvent(new JsonObject("{\"id\":8,\"state\":{\"code\":11,\"msg\":\"x\"},\"data\":{}}"), 8);
        assertFalse(expired.success);
        assertEquals(11, expired.errCode);
        assertEquals(8, expired.id);

        // With no reply at all, errCode is 3 and the request id is still kept.
        SdkEvent noReply = new SdkEvent(null, 9);
        assertEquals(3, noReply.errCode);
        assertEquals(9, noReply.id);

        // A register reply without the account's fields reaches the form as a failure.
        SdkEvent[] heard = new SdkEvent[1];
        new RegisterCallback("eve", "secret1", e -> heard[0] = e).onResult(
                new SdkEvent(new JsonObject("{\"id\":10,\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{}}"), 10));
        // The reply has code 1, but its empty data object still makes the event passed on fail.
        assertFalse(heard[0].success);
    }

    @Test
    public void choosingAnotherAccountWithNoHistorySaysSo() throws Exception
    {
        press("选择其它帐号");
        assertEquals(":无登录历史可供选择", alert());
        assertSame(GameSdk.getInstance().loginTask.getView(), SceneManager.currentScene);
    }
}
