/*
 * Stand-in for the game's native library (the C++ side, not part of this repository), which
 * implements AndroidApi's native methods. A Robolectric shadow, named in robolectric.properties:
 * each call is logged under the tag "native" as name(arg, ...), so runs and tests see what
 * reached the game.
 */
package com.brirolix.common;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidApi.class)
public class ShadowAndroidApi {
    public static final String TAG = "native";

    /**
     * Unlike the native library, which receives these arguments, this shadow only writes them to
     * the log, and String.join shows any null argument as the word null.
     */
    private static void call(String name, String... args) {
        Log.d(TAG, name + "(" + String.join(", ", args) + ")");
    }

    @Implementation
    protected static void nativeSetCommandLine(String strCommandLine) {
        call("nativeSetCommandLine", strCommandLine);
    }

    @Implementation
    protected static void nativeReadcmd(String strCmd) {
        call("nativeReadcmd", strCmd);
    }

    @Implementation
    protected static void nativeWebViewClose(String strType) {
        call("nativeWebViewClose", strType);
    }

    @Implementation
    protected static void nativeWebSendRefreshUserInfo(String strType) {
        call("nativeWebSendRefreshUserInfo", strType);
    }

    @Implementation
    protected static void startLoadWebView(String strType) {
        call("startLoadWebView", strType);
    }

    @Implementation
    protected static void finishLoadWebView(String strType) {
        call("finishLoadWebView", strType);
    }

    @Implementation
    protected static void setWebViewTitleText(String strType, String strTitle) {
        call("setWebViewTitleText", strType, strTitle);
    }

    @Implementation
    protected static void handleWebViewEventMsg(String strType, String strEvent) {
        call("handleWebViewEventMsg", strType, strEvent);
    }

    @Implementation
    protected static void handleWebViewWeChatShare(String strType, String strEvent, String strTitle, String strMessage,
                                                   String imgTitle, String imgText, String imgUrl) {
        call("handleWebViewWeChatShare", strType, strEvent, strTitle, strMessage, imgTitle, imgText, imgUrl);
    }

    @Implementation
    protected static void handleWebViewWeChatShareWeb(String strType, String strEvent, String strTitle, String strMessage,
                                                      String imgTitle, String imgText, String imgUrl, String linkUrl,
                                                      String strNotice, String strOpenPage, String strLinkUrl,
                                                      String strOpenPageUrl) {
        call("handleWebViewWeChatShareWeb", strType, strEvent, strTitle, strMessage, imgTitle, imgText, imgUrl, linkUrl,
                strNotice, strOpenPage, strLinkUrl, strOpenPageUrl);
    }

    @Implementation
    protected static void nativeDownloadGameSuccess(String strVersionCode) {
        call("nativeDownloadGameSuccess", strVersionCode);
    }

    @Implementation
    protected static void nativeDownloadInstanllGameFailed(String strVersionCode) {
        call("nativeDownloadInstanllGameFailed", strVersionCode);
    }

    @Implementation
    protected static void nativeWebviewRecharge(String strParam) {
        call("nativeWebviewRecharge", strParam);
    }

    @Implementation
    protected static void nativeConfigurationChanged(String strIsLand) {
        call("nativeConfigurationChanged", strIsLand);
    }
}
