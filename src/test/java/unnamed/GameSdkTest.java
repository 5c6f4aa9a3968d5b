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
import android.widget.TextView;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.engine.core.EaMIDlet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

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
        System.setProperty(ServerUrl.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
        System.clearProperty(ServerUrl.SETTING);
    }

    @Before
    public void start() throws Exception
    {
        activity = Phone.launch();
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
        // Each test has a new activity: show the login form on it.
        SceneManager.currentScene = null;
        GameSdk.getInstance().loginTask.show();
        await(() -> SceneManager.currentScene == GameSdk.getInstance().loginTask.getView());
        Phone.idle(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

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

    void type(String... values)
    {
        List<View> fields = new ArrayList<>();
        collect(activity.getContentView(), EditText.class, fields);
        for (int i = 0; i < values.length; i++)
        {
            ((EditText) fields.get(i)).setText(values[i]);
        }
    }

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
        StringBuilder sb = new StringBuilder(title).append(':');
        for (View v : texts)
        {
            if (!(v instanceof Button) && !((TextView) v).getText().toString().equals(title))
            {
                sb.append(((TextView) v).getText());
            }
        }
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

        type(String.valueOf(ucid), "secret1");
        press("登录");
        await(() -> String.valueOf(ucid).equals(OnlineService.getLoginName()));
        assertEquals(1, SdkAccount.currentLogin.status);
        assertEquals("alice", SdkAccount.currentLogin.remark);
    }
}
