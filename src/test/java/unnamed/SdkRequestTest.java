package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest
{
    static SdkServer server;
    final Context context = RuntimeEnvironment.getApplication();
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
        code = Integer.MIN_VALUE;
        PaySdkManager.getInstance().setAccountCallback((c, m) -> {
            code = c;
            message = m;
        });
        SidManager.getInstance().requestSid(context, false);
        await(() -> code != Integer.MIN_VALUE);
    }

    @Test
    public void initGetsSiThenHostsAndEnablesTheSdk() throws Exception
    {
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
        init("http://127.0.0.1:1/");
        assertEquals(-100, code);
        assertTrue(((String) message).startsWith("初始化错误:"));
        assertTrue(((String) message).length() > "初始化错误:".length());
    }
}
