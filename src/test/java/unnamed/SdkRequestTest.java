/*
 * Runs a game SDK client against a local SdkServer started once for the class and checks four
 * areas. These are init results, register and login requests, session-id refresh, and error-log
 * upload. Results from SDK callbacks land in the code and message fields through result, and each
 * test polls for them with await while draining the main looper. init must run before the other
 * calls, since login and pay answer -10 without it. The server URL comes from a system property
 * set before each init.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.LogLevel;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest
{
    static SdkServer server;
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Integer.MIN_VALUE marks "no callback yet"; real answers such as 0, -10 and -100 all differ
     * from it.
     */
    int code = Integer.MIN_VALUE;
    Object message;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new SdkServer(300).start(0);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep followed by running the main looper's queued tasks, so
     * callbacks posted there get delivered; after about 5 s of sleeping the final assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void init(String url) throws Exception
    {
        System.setProperty(ServerUrl.SETTING, url);
        // Reset so await waits for this init's answer, not one left by an earlier call.
        code = Integer.MIN_VALUE;
        GameSdk.getInstance().init(context, LogLevel.ERROR, false, new InitInfo()
        {
            // The game id 1001 shows up later as the channel name "game 1001".
            public int getGameId() { return 1001; }
            public int getCpId() { return 20; }
            public int getServerId() { return 1; }
        }, this::result);
        await(() -> code != Integer.MIN_VALUE);
    }

    void result(int c, Object m)
    {
        code = c;
        message = m;
    }

    @Test
    public void loginAndPayBeforeInitAnswerMinus10() throws Exception
    {
        // Clearing the config puts the SDK back to uninitialised; login and pay then answer -10 at
        // once, with no await needed, and code is set to 0 in between so the second -10 must come
        // from pay.
        SdkConfig.setInstance(null);
        GameSdk.login(context, this::result);
        assertEquals(-10, code);
        code = 0;
        GameSdk.pay(context, null, this::result);
        assertEquals(-10, code);
    }

    @Test
    public void initGetsSiThenHostsAndEnablesTheSdk() throws Exception
    {
        // A successful init answers 0 and stores the server's address as both the ucid and the pay
        // host.
        init(server.url());
        assertEquals(0, code);
        assertTrue(SdkConfig.getInstance().enabled);
        assertNotNull(SdkPrefs.getSi(context));
        assertEquals(server.url(), ServerUrl.getUcidUrl(context));
        assertEquals(server.url(), ServerUrl.getPayUrl(context));
    }

    @Test
    public void initWithNoServerReportsMinus100WithTheMessage() throws Exception
    {
        // Nothing answers on port 1, so init reports -100 with a message of the fixed prefix
        // followed by some detail, which the length check requires.
        init("http://127.0.0.1:1/");
        assertEquals(-100, code);
        assertTrue(((String) message).startsWith("初始化错误:"));
        assertTrue(((String) message).length() > "初始化错误:".length());
    }

    /** Sends one request as the SDK's screens do and waits for the callback. */
    StatusInfo send(String service, JsonPayload data, BiFunction<String, Context, StatusInfo> parser) throws Exception
    {
        // One-element arrays let the anonymous callback hand values back to this method.
        StatusInfo[] result = new StatusInfo[1];
        boolean[] done = new boolean[1];
        RequestParams params = new RequestParams(context, service);
        params.setData(data);
        // parseResponse records the parsed status; either outcome sets done, so await returns on
        // failure too, and result stays null if no response was parsed.
        new AsyncRequestTask(context, new PayCallback()
        {
            public StatusInfo parseResponse(int tag, String response)
            {
                return result[0] = parser.apply(response, context);
            }

            public void onSuccess(int tag, StatusInfo status)
            {
                done[0] = true;
            }

            public void onFailure(int tag, StatusInfo status)
            {
                done[0] = true;
            }
        }, 303).execute(ServerUrl.getUcidUrl(context), params);
        await(() -> done[0]);
        return result[0];
    }

    /** Registers and logs in a new account; returns its ucid. */
    long login(String nickName) throws Exception
    {
        init(server.url());
        RegisterData account = new RegisterData();
        account.setNickName(nickName);
        account.setPassword("secret1");
        // The register response parses to a PayStatusTimed whose timestamp carries the new
        // account's ucid; login then uses that ucid as the name.
        long ucid = ((PayStatusTimed) send("ucid.user.register", account, (r, c) -> RegisterResponseParser.handleRegisterResponse(r, c, nickName))).getTimestamp();
        LoginData data = new LoginData();
        data.setName(String.valueOf(ucid));
        data.setPassword("secret1");
        assertTrue(send("ucid.user.login", data, LoginResponseParser::handleLogin).isSuccess());
        return ucid;
    }

    @Test
    public void theSidOfALoginIsKeptUntilTheSessionRefreshReplacesIt() throws Exception
    {
        login("refresher");
        assertEquals("game 1001", SdkConfig.getInstance().getChannelName());
        String sid = GameSdk.getSid();
        // A logged-in sid is 32 characters long.
        assertEquals(32, sid.length());

        // Sessions of 300 s are within ten minutes of their end, so the first pass refreshes.
        SidManager.getInstance().startRefreshThread(context);
        // Each thread whose stack currently includes a SidRefreshTask frame is interrupted; the
        // test then waits for the refresh to replace the sid.
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            for (StackTraceElement e : t.getStackTrace())
            {
                if (e.getClassName().equals(SidRefreshTask.class.getName()))
                {
                    t.interrupt();
                }
            }
        }
        await(() -> !sid.equals(GameSdk.getSid()));
        assertEquals(32, GameSdk.getSid().length());
        // The sid is cleared so later tests do not start with this session.
        SdkConfig.getInstance().getSidModel().clearSid();
    }

    @Test
    public void aRefreshTheServerRefusesWithCode11ClearsTheSid() throws Exception
    {
        login("stale");
        // Planting a sid the server does not know; the refresh callback must clear it when the
        // server refuses.
        SdkConfig.getInstance().getSidModel().updateSid("unknown", 300);
        RefreshSidData data = new RefreshSidData();
        data.setSid("unknown");
        RequestParams params = new RequestParams(context, "ucid.user.refreshLogin");
        params.setData(data);
        new AsyncRequestTask(context, new SidUpdateCallback(SidManager.getInstance(), context), 308).execute(ServerUrl.getUcidUrl(context), params);
        await(() -> SdkConfig.getInstance().getSidModel().getSid().isEmpty());
    }

    @Test
    public void errorLogsAreUploadedWhenSystemConfigEnablesItAndThenDeleted() throws Exception
    {
        init(server.url());
        Logger.writeErrorLog("test", "first error", context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_NETWORK);
        // The first error triggers an upload; waiting until it ends lets the next error start a
        // fresh upload that picks up the file written below.
        await(() -> !LogUploader.uploading);
        File log = new File(context.getFilesDir(), "20240101_errorlog.txt");
        try (FileWriter out = new FileWriter(log))
        {
            // Fields are separated by backticks; the server's logged line is compared without the
            // trailing CRLF.
            out.write("20240101`100001`2`network@wifi`no reply\r\n");
        }
        Logger.writeErrorLog("test", "second error", context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_NETWORK);
        await(() -> server.logLines().contains("20240101`100001`2`network@wifi`no reply"));
        // Once its lines reach the server, the dated log file is deleted.
        await(() -> !log.exists());
    }
}
