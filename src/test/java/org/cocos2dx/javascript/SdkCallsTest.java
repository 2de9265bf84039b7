/*
 * Tests the static calls the JS layer makes on SdkClass. Each test first runs Host.start, then
 * judges the effects from outside: lines logged under the "LYSDK" tag, JS strings recorded as
 * evaluated, JSON reports caught by the loopback log server, activities the shadow records as
 * started, and toasts.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Host.evaluated;
import static org.cocos2dx.javascript.Host.logged;
import static org.cocos2dx.javascript.Host.nextReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ly.sdk.ShareParams;
import com.soldetix.supersdk.CSSuperSDKUpdate;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * Shared role JSON; its fields reappear under other keys in the SDK's maps, e.g. role_id r1 as
     * roleId or roleID and money_num 50 as coinNum.
     */
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_level\":3,\"role_name\":\"Hero\",\"server_id\":\"s1\","
            + "\"server_name\":\"S1\",\"vip\":\"2\",\"money_num\":50}";

    @Test
    public void signInReportsAccountAndSignOutTellsJs() throws Exception {
        Host.start();
        // Sends the startup reports and discards them, so nextReport below sees only the reports
        // from sign-in.
        Host.settle();
        SdkClass.sdkGetServiceMessage();
        // Before sign-in, the service message query answers with failure code -1.
        assertTrue(logged("LYSDK", "onFailed code: -1, msg: not signed in"));
        SdkClass.sdkLogin();
        // Sign-in must send three reports in this order: pull_up_login_SDK, start_game_page, and
        // sdk_login_notification.
        assertEquals("pull_up_login_SDK", nextReport().getString("event"));
        // A positive decimal with no leading zero.
        assertTrue(SdkClass.sdkGetUID().matches("[1-9][0-9]*"));
        assertNotNull(SdkClass.sdkGetToken());
        assertTrue(evaluated("G_PlatformProxy.jsLogin();"));
        assertEquals("start_game_page", nextReport().getString("event"));
        JSONObject notification = nextReport();
        assertEquals("sdk_login_notification", notification.getString("event"));
        // The notification's value is itself a JSON string and is parsed a second time here.
        JSONObject account = new JSONObject(notification.getString("value"));
        assertEquals(SdkClass.sdkGetUID(), account.getString("account_id"));
        // account_num is the UID with "1_" in front, e.g. a UID of 42 gives 1_42.
        assertEquals("1_" + SdkClass.sdkGetUID(), account.getString("account_num"));
        // phone must be present as JSON null, not left out.
        assertTrue(account.has("phone") && account.isNull("phone"));
        assertTrue(new JSONObject(SdkClass.sdkGetPublicData()).has("account_id"));
        SdkClass.sdkGetServiceMessage();
        assertTrue(logged("LYSDK", "onSuccess code: 0, msg: no new message"));

        // Sign-out must call jsLoginOut in JS and remove account_id from the public data.
        SdkClass.sdkLogout();
        assertTrue(evaluated("G_PlatformProxy.jsLoginOut();"));
        assertFalse(new JSONObject(SdkClass.sdkGetPublicData()).has("account_id"));
    }

    @Test
    public void payBuildsParamsFromRoleAndProductAndStaysUnpaid() throws Exception {
        Host.start();
        SdkClass.sdkPay(ROLE, "{\"customData\":\"c\",\"account\":6,\"productId\":\"p1\",\"productName\":\"Gems\",\"productDecs\":\"60 gems\"}");
        // The account of 6 becomes price=600, i.e. account times 100; the input key productDecs
        // comes out as productDesc, and gameOrderId takes the productId p1.
        assertTrue(logged("LYSDK", "pay {buyNum=1, extension=c, price=600, gameOrderId=p1, productId=p1, productName=Gems,"
                + " productDesc=60 gems, roleId=r1, roleLevel=3, roleName=Hero, serverId=s1, serverName=S1, vip=2, coinNum=50}"));
        // The SDK answers code 11 "not paid", and the test expects no further handling of the
        // order.
        assertTrue(logged("LYSDK", "onPayResult result.code:11;msg:not paid"));
        SdkClass.sdkPay(ROLE, "{\"customData\":\"c\",\"account\":6,\"productId\":\"p1\"}");
        // When productName and productDecs are absent, their keys are left out of the map rather
        // than sent empty.
        assertTrue(logged("LYSDK", "pay {buyNum=1, extension=c, price=600, gameOrderId=p1, productId=p1}"));
    }

    @Test
    public void exitFinishesActivityAndEndsProcess() throws Exception {
        AppActivity activity = Host.start().get();
        // exitStatus traps System.exit; sdkExit must exit with status 0 and also finish the
        // activity.
        assertEquals(Integer.valueOf(0), Host.exitStatus(SdkClass::sdkExit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkScreensShowWithRole() throws Exception {
        Host.start();
        assertTrue(SdkClass.sdkIsCanShowServicer() && SdkClass.sdkIsCanShowProtocol()
                && SdkClass.sdkIsCanShowPrivacySetting() && SdkClass.sdkIsCanShowAccountCenter());
        SdkClass.sdkShowServicer(ROLE);
        // The servicer map spells its IDs roleID and serverID and carries no coinNum, unlike the
        // pay map.
        assertTrue(logged("LYSDK", "showServicer {roleID=r1, roleLevel=3, roleName=Hero, serverID=s1, serverName=S1, vip=2}"));
        SdkClass.sdkShowProtocol();
        SdkClass.sdkShowPrivacySetting();
        SdkClass.sdkShowAccountCenter();
        assertTrue(logged("LYSDK", "showPrivacySetting") && logged("LYSDK", "showAccountCenter"));
    }

    @Test
    public void reviewPageOpensHykbWhenResolvedElseWebPage() throws Exception {
        AppActivity activity = Host.start().get();
        assertTrue(SdkClass.sdkIsSupportTaptapView());
        SdkClass.sdkOpenTaptapView();
        // With nothing resolving the app scheme, the review is opened as a web page Uri.
        assertEquals(Uri.parse("https://www.3839.com/a/100001.htm?from=hykb"), shadowOf(activity).getNextStartedActivity().getData());

        Intent scheme = new Intent(Intent.ACTION_VIEW, Uri.parse("hykb://openTopic?type=gamedetail&gameId=100001"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.hykb.app";
        app.activityInfo.name = "Detail";
        // Once the package manager resolves the app scheme intent, the call must start that Uri
        // instead and show no toast.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scheme, app);
        SdkClass.sdkOpenTaptapView();
        assertEquals(scheme.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void idsChannelAndNetwork() throws Exception {
        Host.start();
        String uuid = SdkClass.sdkGetUUID();
        // The UUID is stable across calls.
        assertEquals(uuid, SdkClass.sdkGetUUID());
        // The device info is the MSA_OAID field of the OAID params, and the session ID matches the
        // one inside the public data.
        assertEquals(new JSONObject(SdkClass.sdkGetOAIDParams()).getString("MSA_OAID"), SdkClass.sdkGetDeviceInfo());
        assertEquals(new JSONObject(SdkClass.sdkGetPublicData()).getString("session_id"), SdkClass.sdkGetSessionID());
        assertNotNull(SdkClass.sdkGetSessionID());
        assertEquals(2, SdkClass.sdkGetNetworkType());
        assertEquals("1", SdkClass.sdkGetChannelID());
        assertEquals("2", SdkClass.sdkGetChannelSortId());
        // Removing LY_CHANNEL_SORT_ID from the meta-data changes the answer from 2 to 1, the same
        // value as the channel ID.
        Host.metaData().remove("LY_CHANNEL_SORT_ID");
        assertEquals("1", SdkClass.sdkGetChannelSortId());
    }

    @Test
    public void signatureIsFullSha256OfCertificate() throws Exception {
        Host.start();
        // %064X keeps leading zeros: a digest that starts with byte 0x0A gives "0A…" in all 64
        // uppercase digits, where BigInteger.toString(16) would drop the zero.
        String expected = String.format("%064X", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(Host.CERTIFICATE)));
        assertEquals(expected, SdkClass.sdkGetSignature());
    }

    @Test
    public void webPagesUrlsToastsAndShare() throws Exception {
        AppActivity activity = Host.start().get();
        SdkClass.sdkShowWebViewWithUrl("https://help.example/faq");
        assertEquals(Uri.parse("https://help.example/faq"), shadowOf(activity).getNextStartedActivity().getData());
        // A scheme other than a web address is refused with a toast saying the channel does not
        // support the feature.
        SdkClass.sdkShowWebViewWithUrl("weixin://faq");
        assertEquals("渠道不支持该功能", ShadowToast.getTextOfLatestToast());
        SdkClass.sdkOpenUrl("{\"url\":\"https://download.example/game.apk\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://download.example/game.apk"), opened.getData());
        // The URL is read from a JSON "url" field and opened with FLAG_ACTIVITY_NEW_TASK; JSON
        // without that field starts nothing.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SdkClass.sdkOpenUrl("{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        SdkClass.sdkToastMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Sharing with empty ShareParams must not throw.
        SdkClass.getInstance().sdkWxShare(new ShareParams());
        assertTrue(SdkClass.getInstance().sdkIsPluginInited());
    }

    @Test
    public void updateNeededWhenStoredVersionAboveVersionCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.start();
        // On the first start no update version is stored, so updateGame is not called.
        assertFalse(logged("LYSDK", "updateGame call done"));
        context.getSharedPreferences("sp_announcement", Context.MODE_PRIVATE).edit()
                .putInt(CSSuperSDKUpdate.UPDATE_GAME_VERSION, 2).commit();
        Host.start();
        assertTrue(logged("LYSDK", "updateGame call done"));
        // dp2px multiplies by the display density, e.g. 16 dp at density 2 gives 32 px.
        assertEquals(16 * context.getResources().getDisplayMetrics().density, CSSuperSDKUpdate.dp2px(context, 16), 0.001);
    }
}
