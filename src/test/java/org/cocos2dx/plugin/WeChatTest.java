/*
 * Tests the WeChat share, pay and login plug-ins without WeChat present. A dynamic proxy stands in
 * for IWXAPI and is put in DZWXEntryActivity.apiIWX or DZWXPayEntryActivity.apiIWX, where null
 * plays an uninstalled WeChat. Each call starts an entry activity, which the test creates from the
 * recorded intent so its onCreate does the sending. Requests reach the list sent, answers are fed
 * to the activity's onResp, and results are read from the "SocialWrapper" or "IAPWrapper" log.
 */
package org.cocos2dx.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.brirolix.common.AppTestBase;
import com.brirolix.py.wxapi.WXEntryActivity;
import com.brirolix.py.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

public class WeChatTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list, filled in
     * send order.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /** WeChat's side as the SDK reaches it, installed. */
    private IWXAPI installedWeChat() {
        // Reports WeChat as installed with a fixed support level, and sendReq records the request
        // and answers true. Any other boolean method answers false, and the rest answer null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "getWXAppSupportAPI":
                            return 0x22010003;
                        case "sendReq":
                            return sent.add((BaseReq) args[0]);
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /** Starts the activity that the plug-in started, as the system would. */
    private <T extends android.app.Activity> T startedActivity(Class<T> type) {
        // Fails if the next started activity is of another class. Creating it with the started
        // intent is what makes the plug-in's work happen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).create().get();
    }

    /** WeChat answers OK, user cancel, auth denied and another error, in that order. */
    private static void answerEachWay(IWXAPIEventHandler entry, Supplier<BaseResp> resp) {
        // Clearing first leaves exactly the four results in the log. The supplier gives a fresh
        // response each time, so only errCode differs.
        ShadowLog.clear();
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM}) {
            BaseResp answer = resp.get();
            answer.errCode = errCode;
            entry.onResp(answer);
        }
    }

    /**
     * As the tests use it, ("1", "2", no image) shares a web page to the timeline, and ("0", "0",
     * an image path) shares the image to a chat.
     */
    private static Hashtable<String, String> share(String mode, String shareType, String img) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("weixinMode", mode);
        info.put("weixinShareType", shareType);
        info.put("weixinTitle", "牌局");
        info.put("weixinShareText", "快来一起玩");
        info.put("weixinURL", "http://127.0.0.1/share");
        info.put("weixinImg", img);
        return info;
    }

    private static Hashtable<String, String> order(String appid) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("appid", appid);
        info.put("partnerid", "p1");
        info.put("prepayid", "pre1");
        info.put("noncestr", "n1");
        info.put("timestamp", "1700000000");
        info.put("package", "Sign=WXPay");
        info.put("sign", "s1");
        return info;
    }

    @Test
    public void shareReachesWeChatAsAWebPageOrAnImageAndItsAnswerReachesTheGame() throws Exception {
        launch();
        SocialWeChat social = new SocialWeChat(activity);

        // Without an API the entry activity reports 4 未安装微信 and sends nothing.
        DZWXEntryActivity.apiIWX = null;
        social.doSocialMode(share("0", "0", ""));
        startedActivity(WXEntryActivity.class);
        assertEquals(asList("onShareResult SocialWeChat 4 未安装微信"), logs("SocialWrapper"));

        DZWXEntryActivity.apiIWX = installedWeChat();
        social.doSocialMode(share("1", "2", ""));
        startedActivity(WXEntryActivity.class);
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("牌局", page.message.title);
        assertEquals("快来一起玩", page.message.description);
        assertEquals("http://127.0.0.1/share", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        // A thumbnail is attached even though no image path was given.
        assertTrue(page.message.thumbData.length > 0);

        // A real 40×30 PNG in the cache directory gives the plug-in a file it can decode.
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        social.doSocialMode(share("0", "0", png.getPath()));
        DZWXEntryActivity entry = startedActivity(WXEntryActivity.class);
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);

        answerEachWay(entry, SendMessageToWX.Resp::new);
        // OK gives 0, user cancel gives 2, auth denied gives 1 分享被拒绝, and any other error gives 1
        // 分享失败.
        assertEquals(asList("onShareResult SocialWeChat 0 分享成功", "onShareResult SocialWeChat 2 分享取消",
                "onShareResult SocialWeChat 1 分享被拒绝", "onShareResult SocialWeChat 1 分享失败"), logs("SocialWrapper"));

        // an image that can't be read (the platform decodes nothing from it) is a failed share, and nothing reaches WeChat
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowLog.clear();
        social.doSocialMode(share("0", "0", new File(app.getCacheDir(), "missing.png").getPath()));
        startedActivity(WXEntryActivity.class);
        // Still only the two earlier requests.
        assertEquals(2, sent.size());
        assertEquals(asList("onShareResult SocialWeChat 1 分享失败"), logs("SocialWrapper"));
    }

    @Test
    public void payReachesWeChatAsAPayReqAndItsAnswerReachesTheGame() {
        launch();
        IAPWeChat pay = new IAPWeChat(activity);

        DZWXPayEntryActivity.apiIWX = null;
        pay.payForProduct(order("wxapp1"));
        startedActivity(WXPayEntryActivity.class);
        assertEquals(asList("onPayResult IAPWeChat 4 未安装微信"), logs("IAPWrapper"));

        ShadowLog.clear();
        DZWXPayEntryActivity.apiIWX = installedWeChat();
        pay.payForProduct(order("wxapp1"));
        startedActivity(WXPayEntryActivity.class);
        PayReq req = (PayReq) sent.get(0);
        // Each PayReq field is copied from the order entry of the same meaning.
        assertEquals(asList("wxapp1", "p1", "pre1", "n1", "1700000000", "Sign=WXPay", "s1"), asList(req.appId,
                req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
        // Sending a pay request logs no result. The result comes only with WeChat's answer.
        assertEquals(asList(), logs("IAPWrapper"));

        // An empty appid sends nothing and logs 5 已安装微信.
        pay.payForProduct(order(""));
        DZWXPayEntryActivity entry = startedActivity(WXPayEntryActivity.class);
        assertEquals(1, sent.size());
        assertEquals(asList("onPayResult IAPWeChat 5 已安装微信"), logs("IAPWrapper"));

        answerEachWay(entry, PayResp::new);
        // The same error codes map to pay results, with "denied" worded 支付被拒绝.
        assertEquals(asList("onPayResult IAPWeChat 0 支付成功", "onPayResult IAPWeChat 2 支付取消",
                "onPayResult IAPWeChat 1 支付被拒绝", "onPayResult IAPWeChat 1 支付失败"), logs("IAPWrapper"));
    }

    @Test
    public void userPluginAsWrittenCountsAsLoggedInWithAnEmptySession() {
        launch();
        UserWeChat user = new UserWeChat(activity);
        // The constructor stores the new instance in the static s_userWeChat. login marks the user
        // logged in with an empty session id, and logout leaves isLogined true.
        assertSame(user, UserWeChat.s_userWeChat);
        user.login();
        assertEquals(asList(true, ""), asList(user.isLogined(), user.getSessionID()));
        user.logout();
        assertTrue(user.isLogined());
    }
}
