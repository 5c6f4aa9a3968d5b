/*
 * Drives the pay flow of GameSdk.pay end to end against a local SdkServer. Before each test, init
 * and an account registration run through the same calls the SDK screens use. Each test then
 * follows the PayActivity screens as they start one another: pay() opens the channel list,
 * choose() presses a channel's button, and next() builds whichever PayActivity the last screen
 * started. The shared fields code and result keep what the game's callbacks last received, and
 * await() pumps the main looper while it polls, so asynchronous loads and server answers reach the
 * UI.
 */
package cn.uc.gamesdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;

import java.util.function.BooleanSupplier;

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
import unnamed.ChargeListener;
import unnamed.ChargeOrder;
import unnamed.HttpSender;
import unnamed.InitInfo;
import unnamed.RegisterData;
import unnamed.RegisterResponseParser;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

/**
 * GameSdk.pay as a player meets it: each test logs in on the SDK server stand-in, opens the pay
 * screen through GameSdk.pay and goes from page to page as the screens start each other.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Started once for the whole class and shared by every test; its url() is where the SDK gets
     * pointed before init.
     */
    static SdkServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Integer.MIN_VALUE marks that no callback has answered yet, because 0 and negative codes such
     * as -500 are real results the tests assert.
     */
    int code = Integer.MIN_VALUE;
    Object result;

    /**
     * Supplies the role and order details that GameSdk.pay reads for each charge in these tests.
     */
    static final class Info implements ChargeListener {
        public String getCallbackInfo() { return "order-7"; }
        public String getGrade() { return "12"; }
        public String getRoleId() { return "r1"; }
        public String getRoleName() { return "hero"; }
        public int getServerId() { return 3; }
        public boolean isAllowContinuousPay() { return true; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(600).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 500 rounds of a 10 ms sleep, so roughly 5 seconds plus idling time. After
     * each sleep it idles the main looper so callbacks posted by background requests run, and then
     * it asserts, so a timeout fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Init, then an account registered and logged in as RegisterActivity does it. */
    @Before
    public void initAndLogIn() throws Exception {
        // Points the SDK at the local server before init reads its settings.
        System.setProperty(ServerUrl.SETTING, server.url());
        GameSdk.getInstance().init(app, LogLevel.DEBUG, false, new InitInfo() {
            public int getGameId() { return 7; }
            public int getCpId() { return 2; }
            public int getServerId() { return 1; }
        }, (c, m) -> code = c);
        // Init answers through its callback, so the test waits for code 0 before it registers.
        await(() -> code == 0);
        // The nanoTime remainder is between 0 and 999999, for example "p123456", so each test
        // usually registers a fresh nickname.
        String nick = "p" + System.nanoTime() % 1000000;
        RegisterData data = new RegisterData();
        data.setNickName(nick);
        data.setPassword("secret1");
        RequestParams request = new RequestParams(app, "ucid.user.register");
        request.setData(data);
        // Sends the register request synchronously and lets the parser store the new account,
        // leaving the SDK logged in for the pay screens.
        assertTrue(RegisterResponseParser.handleRegisterResponse(
                HttpSender.send(app, ServerUrl.getUrl(app), request), app, nick).isSuccess());
        // Clears the static channel list so no test starts with a list left behind by an earlier
        // one.
        PayActivity.channelList = null;
        // Reset so that later checks see only what this test's pay callback reports.
        code = Integer.MIN_VALUE;
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void select(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.detailSpinner)).setSelection(position);
    }

    /**
     * Every pay screen is a PayActivity that differs only by its intent, so the test asserts the
     * target class and then builds the activity with the intent the app recorded as started.
     */
    PayActivity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the page's loading starts just as it
        // does on a device.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** GameSdk.pay, then the channel list once the pay ways are loaded. */
    PayActivity pay() throws Exception {
        GameSdk.pay(app, new Info(), (c, r) -> {
            code = c;
            result = r;
        });
        PayActivity list = next();
        ListView channels = list.findViewById(R.id.channelList);
        // The pay ways load asynchronously, so the list counts as ready only when its adapter
        // exists and has at least one row.
        await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        return list;
    }

    /** Presses the channel's button in the list and opens the page it starts. */
    PayActivity choose(PayActivity list, String name) throws Exception {
        ListView channels = list.findViewById(R.id.channelList);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, whose button label is then
            // matched against the channel name.
            Button row = channels.getAdapter().getView(i, null, channels).findViewById(R.id.channelChargeListBtn);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                // Choosing a channel finishes the list page before the channel's own page starts.
                assertTrue(list.isFinishing());
                return next();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The card form of the first card way, once its detail is loaded. */
    PayActivity cardPage() throws Exception {
        PayActivity card = choose(pay(), "移动充值卡");
        assertEquals("充值金额选择", text(card, R.id.textTitle));
        // The charge button appears only after the card way's detail has loaded.
        await(() -> visible(card, R.id.buttonCharge));
        return card;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void payShowsTheChannelListWithUPointAndWapPayFirst() throws Exception {
        PayActivity list = pay();
        assertEquals("游戏充值", text(list, R.id.textTitle));
        // The uid line must end with the SDK's stored timestamp in parentheses.
        assertTrue(text(list, R.id.textViewUid).endsWith("(" + SdkConfig.getInstance().getTimestamp() + ")"));
        ListView channels = list.findViewById(R.id.channelList);
        String[] names = new String[channels.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) channels.getAdapter().getView(i, null, channels)
                    .findViewById(R.id.channelChargeListBtn)).getText().toString();
        }
        // The list order is checked exactly: U point and web pay come first, then the two card
        // ways and the phone bill.
        assertArrayEquals(new String[] {"U点", "网页支付", "移动充值卡", "联通充值卡", "手机话费"}, names);
    }

    @Test
    public void cardChargeIsSubmittedAndTheGameGetsTheOrderThenContinueOpensTheList() throws Exception {
        PayActivity card = cardPage();
        assertEquals("请选择面额并输入卡号和密码", text(card, R.id.detailHeadHintTextView));
        // A 15-digit number and an 18-digit password, lengths the validation accepts.
        type(card, R.id.detailCardNoEditText, "123456789012345");
        type(card, R.id.detailCardPwdEditText, "123456789012345678");
        // Spinner position 1 is the face value that shows up as 20 on the result page and as the
        // order amount 20.
        select(card, 1);
        click(card, R.id.buttonCharge);
        // The card page finishes only after the server has accepted the charge.
        await(() -> card.isFinishing());
        PayActivity done = next();
        assertEquals("充值提交成功", text(done, R.id.textTitle));
        assertEquals("20元", text(done, R.id.textViewGameAmount));
        assertEquals("移动充值卡", text(done, R.id.textViewGameChannel));
        // The game callback has already answered with code 0 and a ChargeOrder before the result
        // page is read.
        assertEquals(0, code);
        assertEquals(20f, ((ChargeOrder) result).getAmount(), 0f);
        // Continue is allowed here, and it starts the channel list again.
        click(done, R.id.btnContinueCharge);
        assertEquals("游戏充值", text(next(), R.id.textTitle));
    }

    @Test
    public void wrongOrEmptyCardFieldsAreRefusedBeforeAnyRequest() throws Exception {
        PayActivity card = cardPage();
        // Checks run in order: the number length first, so empty fields fail on the number.
        click(card, R.id.buttonCharge);
        assertEquals("您输入的卡号应该为15位、17位、19位", ShadowToast.getTextOfLatestToast());
        type(card, R.id.detailCardNoEditText, "123456789012345");
        type(card, R.id.detailCardPwdEditText, "1234");
        click(card, R.id.buttonCharge);
        assertEquals("您输入的密码应该为18位、19位、21位", ShadowToast.getTextOfLatestToast());
        // Right length, but the letter x fails the digit check with its own message.
        type(card, R.id.detailCardNoEditText, "12345678901234x");
        type(card, R.id.detailCardPwdEditText, "123456789012345678");
        click(card, R.id.buttonCharge);
        assertEquals("输入卡号有误", ShadowToast.getTextOfLatestToast());
        // None of the refusals finished the page or started another, so no request was sent.
        assertFalse(card.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uPointChargeWithAZeroBalanceShowsTheLowBalanceDialog() throws Exception {
        PayActivity upoint = choose(pay(), "U点");
        assertEquals("U点充值", text(upoint, R.id.textTitle));
        // The balance loads asynchronously, and a freshly registered account shows 0.
        await(() -> text(upoint, R.id.upointbalance).equals("0"));
        // "1o0" has the letter o in the middle, so it is not a valid number.
        type(upoint, R.id.upointamount, "1o0");
        click(upoint, R.id.buttonCharge);
        assertEquals("请输入正确的U点数量", ShadowToast.getTextOfLatestToast());
        type(upoint, R.id.upointamount, "100");
        click(upoint, R.id.buttonCharge);
        // A valid amount above the zero balance opens the low-balance dialog instead of a request.
        Dialog low = ShadowDialog.getLatestDialog();
        assertEquals("U点余额不足", ((TextView) low.findViewById(R.id.titletext)).getText().toString());
        // btn2 only closes the dialog and leaves the player on the U point page.
        low.findViewById(R.id.btn2).performClick();
        assertFalse(low.isShowing());
        click(upoint, R.id.buttonBack1);
        assertEquals("游戏充值", text(next(), R.id.textTitle));
    }

    @Test
    public void wapPayOpensTheOrdersPageThroughThePlatformThenReturnCloses() throws Exception {
        PayActivity wap = choose(pay(), "网页支付");
        await(() -> text(wap, R.id.hintText).equals("提交后在网页中完成支付"));
        // A decimal amount such as 10.55 is refused, and a whole number such as 30 is accepted.
        type(wap, R.id.aliamount, "10.55");
        click(wap, R.id.buttonCharge);
        assertEquals("请输入正确的充值数量", ShadowToast.getTextOfLatestToast());
        type(wap, R.id.aliamount, "30");
        click(wap, R.id.buttonCharge);
        await(() -> wap.isFinishing());
        PayActivity done = next();
        assertTrue(visible(done, R.id.btnGotoAlipay));
        assertTrue(visible(done, R.id.alihint));
        // The pay button hands the order page to the platform through an ACTION_VIEW intent whose
        // address lies under the server's wap/ path.
        click(done, R.id.btnGotoAlipay);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(server.url() + "wap/"));
        click(done, R.id.btnReturn);
        assertTrue(done.isFinishing());
    }

    @Test
    public void mobileBillChargeGoesThroughTheGatewayToASubmittedOrder() throws Exception {
        // The shadow phone reports a line number and subscriber ID, which the phone bill way needs
        // in order to submit.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("13800138000");
        shadowOf(phone).setSubscriberId("460001234567890");
        PayActivity cmwap = choose(pay(), "手机话费");
        assertEquals("手机话费充值", text(cmwap, R.id.textTitle));
        // Here spinner position 2 is the option that the result page shows as 20.
        select(cmwap, 2);
        click(cmwap, R.id.buttonCharge);
        await(() -> cmwap.isFinishing());
        PayActivity done = next();
        assertEquals("充值提交成功", text(done, R.id.textTitle));
        assertEquals("20元", text(done, R.id.textViewGameAmount));
        assertTrue(visible(done, R.id.cmwaphintresulttext));
        // The order passed to the game carries this pay way code.
        assertEquals(1021, ((ChargeOrder) result).getPayWay());
    }

    @Test
    public void aSimWithoutItsNumberLeavesTheMobileBillChargePending() throws Exception {
        // No line number is set on the shadow phone, so the charge ends on the pending page rather
        // than a submitted order.
        PayActivity cmwap = choose(pay(), "手机话费");
        click(cmwap, R.id.buttonCharge);
        await(() -> cmwap.isFinishing());
        PayActivity done = next();
        assertEquals("充值中", text(done, R.id.textTitle));
        assertTrue(text(done, R.id.textViewErrorDesc).startsWith("充值过程可能需要1-2分钟"));
        assertFalse(visible(done, R.id.btnContinueCharge));
    }

    @Test
    public void anUnreachableServerLeavesTheChannelListEmptyWithARetryToast() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every request the pay screens send
        // fails.
        ServerUrl.setUcidUrl("http://127.0.0.1:1/", app);
        GameSdk.pay(app, new Info(), (c, r) -> code = c);
        next();
        await(() -> "加载数据失败,请返回重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anExpiredSessionSendsThePlayerToLogInThenTheChargeGoesOn() throws Exception {
        PayActivity card = cardPage();
        // Replaces the session with one the server does not know, so the charge request is refused
        // and the SDK sends the player to log in.
        SdkConfig.getInstance().getSidModel().updateSid("expired", 600);
        type(card, R.id.detailCardNoEditText, "123456789012345");
        type(card, R.id.detailCardPwdEditText, "123456789012345678");
        click(card, R.id.buttonCharge);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        // Logs in with the stored timestamp as the account name, the same value the uid line
        // shows.
        type(login, R.id.userLoginText, String.valueOf(SdkConfig.getInstance().getTimestamp()));
        type(login, R.id.userPwdText, "secret1");
        click(login, R.id.buttonLogin);
        await(() -> login.isFinishing());
        // Back on the card page, it is built once again, not stacked on the old one.
        int panels = ((ViewGroup) card.findViewById(R.id.mainid)).getChildCount();
        // Running onResume again must rebuild the page in place, so the child count of mainid
        // stays the same.
        card.onResume();
        assertEquals(panels, ((ViewGroup) card.findViewById(R.id.mainid)).getChildCount());
        // The retried charge goes through with the new session and reaches the result page.
        click(card, R.id.buttonCharge);
        await(() -> card.isFinishing());
        assertEquals("充值提交成功", text(next(), R.id.textTitle));
    }

    @Test
    public void closeGivesTheGameMinus500() throws Exception {
        PayActivity list = pay();
        // Cancelling reports -500 with a null result and finishes the list.
        click(list, R.id.buttonCancel1);
        assertEquals(-500, code);
        assertNull(result);
        assertTrue(list.isFinishing());
    }
}
