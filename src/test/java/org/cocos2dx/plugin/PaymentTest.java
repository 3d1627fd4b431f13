/*
 * Tests the PayEco and China Unicom payment plug-ins, reading each outcome from the "IAPWrapper"
 * log as "onPayResult plugin code message". The expected lines show code 0 for success, 1 for
 * failure and 2 for cancel. For PayEco, the order XML in the product info becomes a JSON request
 * that starts PayecoPluginLoadingActivity, and answers come back through the plug-in's broadcast
 * receiver. For UniPay, an order is first posted to the CUCCOrderURL server, and a "Y" reply leads
 * on to billing, logged under "UnicomUtils".
 */
package org.cocos2dx.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirolix.common.AppTestBase;
import com.brirolix.common.LoopbackServer;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PaymentTest extends AppTestBase {

    /**
     * productPayecoResponse is only used by PayEco, and UniPay tests pass an empty one.
     */
    private static Hashtable<String, String> product(String payecoResponse) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("productPrice", "600");
        info.put("productUserID", "u1");
        info.put("productUserToken", "t1");
        info.put("productUserName", "neo");
        info.put("productPayCode", "code001");
        info.put("productPayCodeCustom", "90001");
        info.put("productPayecoResponse", payecoResponse);
        return info;
    }

    @Test
    public void payEcoOrderStartsThePluginAndItsAnswerReachesTheGame() throws Exception {
        launch();
        IAPPayEco payEco = new IAPPayEco(activity);
        String order = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><MerchantOrderId>m100</MerchantOrderId>"
                + "<MerchantId>502</MerchantId><MerchantOrderAmt>6.00</MerchantOrderAmt>"
                + "<MerchantOrderTime>20261217101010</MerchantOrderTime><OrderId>o77</OrderId><Sign>abc</Sign></response>";
        // The plug-in takes the order as URL-encoded XML.
        payEco.payForProduct(product(URLEncoder.encode(order, "UTF-8")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PayecoPluginLoadingActivity.class.getName(), started.getComponent().getClassName());
        JSONObject req = new JSONObject(started.getStringExtra("upPay.Req"));
        // The XML elements are renamed in the request: MerchantOrderId becomes MerchOrderId,
        // MerchantOrderAmt becomes Amount, and MerchantOrderTime becomes TradeTime.
        assertEquals(asList("m100", "502", "6.00", "20261217101010", "o77", "abc"), asList(req.getString("MerchOrderId"),
                req.getString("MerchantId"), req.getString("Amount"), req.getString("TradeTime"),
                req.getString("OrderId"), req.getString("Sign")));
        // Creating the plug-in activity from the started intent runs its onCreate. Here that
        // answers with a respCode other than "0000", which the game hears as 1 支付异常.
        Robolectric.buildActivity(PayecoPluginLoadingActivity.class, started).create();
        idle();
        assertEquals(asList("onPayResult IAPPayEco 1 支付异常"), logs("IAPWrapper"));

        ShadowLog.clear();
        IAPPayEco.PayecoBroadcastReceiver receiver = payEco.new PayecoBroadcastReceiver();
        // The receiver is called directly. W101 gives 2 支付取消, and 0000 with Status 02 gives 0
        // 支付成功.
        receiver.onReceive(app, new Intent().putExtra("upPay.Rsp", "{\"respCode\":\"W101\"}"));
        receiver.onReceive(app, new Intent().putExtra("upPay.Rsp",
                "{\"respCode\":\"0000\",\"OrderId\":\"o77\",\"Amount\":\"6.00\",\"Status\":\"02\"}"));
        // An empty PayEco response gives 1 服务器繁忙请稍候再尝试[2]. After network(null), the next order
        // fails at once with 1 网络不可用.
        payEco.payForProduct(product(""));
        network(null);
        payEco.payForProduct(product(""));
        assertEquals(asList("onPayResult IAPPayEco 2 支付取消", "onPayResult IAPPayEco 0 支付成功",
                "onPayResult IAPPayEco 1 服务器繁忙请稍候再尝试[2]", "onPayResult IAPPayEco 1 网络不可用"), logs("IAPWrapper"));
    }

    @Test
    public void uniPayOrderGoesToTheOrderServerThenToUnicomBilling() throws Exception {
        launch();
        IAPUniPay uniPay = new IAPUniPay(activity);
        try (LoopbackServer server = new LoopbackServer()) {
            Hashtable<String, String> cpInfo = new Hashtable<>();
            cpInfo.put("CUCCOrderURL", server.url("/order"));
            cpInfo.put("CUCCAppID", "app1");
            cpInfo.put("GameID", "g9");
            uniPay.configDeveloperInfo(cpInfo);

            server.reply("{\"result\":\"Y\",\"message\":\"ok\",\"orderId\":\"u555\"}");
            uniPay.payForProduct(product(""));
            // next() waits up to ten seconds for the order request. idle() afterwards lets the
            // reply's handling, posted to the main thread, run.
            String request = server.next();
            // The query carries the user name, token, user id and GameID. The XML body takes appid
            // from CUCCAppID, appname from GameID, payfee from productPrice (600) and serviceid
            // from productPayCode.
            assertTrue(request, request.startsWith("POST /order?tokenUserName=neo&token=t1&tokenId=u1&gameId=g9&"));
            assertTrue(request, request.contains("<appid>app1</appid><appname>g9</appname>"));
            assertTrue(request, request.contains("<payfee>600</payfee><serviceid>code001</serviceid>"));
            idle();
            // A "Y" reply passes the returned orderId (u555) on to billing, which reports failure
            // in this setup.
            assertEquals(asList("payOnline 001 u555"), logs("UnicomUtils"));
            assertEquals(asList("onPayResult IAPUniPay 1 支付失败"), logs("IAPWrapper"));

            ShadowLog.clear();
            // An "N" reply passes its message through to the game. A reply that is not JSON
            // ("busy") gives 生成订单失败，稍候重试.
            server.reply("{\"result\":\"N\",\"message\":\"余额不足\"}");
            uniPay.payForProduct(product(""));
            server.reply("busy");
            uniPay.payForProduct(product(""));
            IAPUniPay.PayResultListener listener = uniPay.new PayResultListener();
            // Billing code 1 becomes 0 支付成功, and code 3 becomes 2 支付取消.
            listener.PayResult("001", 1, 0, "");
            listener.PayResult("001", 3, 0, "");
            network(null);
            uniPay.payForProduct(product(""));
            assertEquals(asList("onPayResult IAPUniPay 1 余额不足", "onPayResult IAPUniPay 1 生成订单失败，稍候重试",
                    "onPayResult IAPUniPay 0 支付成功", "onPayResult IAPUniPay 2 支付取消",
                    "onPayResult IAPUniPay 1 网络不可用"), logs("IAPWrapper"));
        }
    }
}
