/*
 * Drives the game's web-view dialog through AndroidApi and checks the list that nativeCalls()
 * returns, which the expected strings show holds one entry per call into the game, tagged with the
 * web view's id. open() shows the short form and hands back the dialog. Each test then plays page
 * events, page-script calls, a close button, the back key or closeWebView against it. The last
 * test opens the positioned form and checks its window geometry.
 */
package com.brirolix.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirolix.py.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class WebViewTest extends AppTestBase {

    /**
     * The type is both the web view's id and part of the URL, so each test can tell its pages and
     * calls apart. idle() lets the posted work that builds and shows the dialog run before it is
     * looked up.
     */
    private MyWebView open(int type) {
        AndroidApi.openWebView(type, "http://127.0.0.1/page" + type, "反馈", 0xffffffff);
        idle();
        MyWebView dialog = (MyWebView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clears the Robolectric log so what is read from it afterwards starts from the shown
        // dialog.
        ShadowLog.clear();
        return dialog;
    }

    @Test
    public void shortFormLoadsThePageAndItsEventsAndCallsReachTheGame() {
        launch();
        MyWebView dialog = open(3);
        WebView webView = dialog.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/page3", shadowOf(webView).getLastLoadedUrl());
        assertEquals("反馈", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // The object registered for page script under this name is the dialog itself, so calls on
        // js are the calls a loaded page would make.
        MyWebView js = (MyWebView) shadowOf(webView).getJavascriptInterface("js_call_app_android");
        // the game hears of each as DZMsgHandler handles it, one after another
        for (Runnable event : Arrays.<Runnable>asList(
                () -> shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/page3", null),
                () -> shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page3"),
                () -> shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "意见反馈"),
                js::refreshUserInfo, js::clickedFeekBackHistoryBtn, js::webviewRecharge,
                () -> js.shareWeChat("标题", "内容", "微信标题", "微信内容", "http://127.0.0.1/img"),
                () -> js.shareWeChatWeb("标题", "内容", "微信标题", "微信内容", "http://127.0.0.1/img", "http://127.0.0.1/link",
                        "公告", "http://127.0.0.1/notice", "页面", "http://127.0.0.1/open"))) {
            event.run();
            idle();
        }
        // There are nine entries for eight events, because besides the page's own title, the title
        // given to open() ("反馈") is reported once. The two share entries carry 2 after the id.
        assertEquals(asList("startLoadWebView(3)", "setWebViewTitleText(3, 反馈)", "finishLoadWebView(3)",
                "setWebViewTitleText(3, 意见反馈)", "nativeWebSendRefreshUserInfo(3)", "handleWebViewEventMsg(3, 3)",
                "handleWebViewEventMsg(3, 5)",
                "handleWebViewWeChatShare(3, 2, 标题, 内容, 微信标题, 微信内容, http://127.0.0.1/img)",
                "handleWebViewWeChatShareWeb(3, 2, 标题, 内容, 微信标题, 微信内容, http://127.0.0.1/img, http://127.0.0.1/link, "
                        + "公告, http://127.0.0.1/notice, 页面, http://127.0.0.1/open)"), nativeCalls());
    }

    @Test
    public void closeButtonBackKeyAndCloseWebViewDismissTheDialogAndTellTheGame() {
        launch();
        MyWebView dialog = open(1);
        // A tap needs both a down and an up event at the same point. A lone down would not click
        // the button.
        dialog.findViewById(R.id.btnClose).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog.findViewById(R.id.btnClose).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("nativeWebViewClose(1)"), nativeCalls());

        dialog = open(2);
        // The back key goes straight to the dialog's onKeyDown rather than through the window.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("nativeWebViewClose(2)"), nativeCalls());

        dialog = open(4);
        // closeWebView finds the dialog by the id it was opened with, here 4.
        AndroidApi.closeWebView(4);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("nativeWebViewClose(4)"), nativeCalls());
    }

    @Test
    public void positionedFormOpensAtItsPositionAndSize() {
        launch();
        // The first four numbers become the window's x, y, width and height (10, 20, 300, 200), 40
        // becomes the height of webViewRelativeLayout, and 1 is the id that closeWebView(1) uses
        // at the end.
        AndroidApi.openWebView(10, 20, 300, 200, 40, 1, "http://127.0.0.1/mission", "任务", 0xffffffff);
        idle();
        MyWebView dialog = (MyWebView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/mission", shadowOf(webView).getLastLoadedUrl());
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        assertEquals(asList(10, 20, 300, 200), asList(attr.x, attr.y, attr.width, attr.height));
        assertEquals(40, dialog.findViewById(R.id.webViewRelativeLayout).getLayoutParams().height);
        AndroidApi.closeWebView(1);
        idle();
    }
}
