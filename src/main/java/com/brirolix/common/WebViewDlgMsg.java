/*
 * Packs web view dialog settings into a WebViewDlgMsg and queues it on AndroidApi.handlerMsg, with
 * the object set as the Message's obj. The object is built there, the handler reads its fields
 * later, and there are two variants: the plain one uses SHOW_MY_WEB_VIEW_MSG, and the positioned
 * one uses SHOW_WEB_VIEW_MSG.
 */
package com.brirolix.common;

import android.os.Message;

class WebViewDlgMsg {
    public int                   color;
    public int                   iHeight;
    public int                   iPosX;
    public int                   iPosY;
    public int                   iTitleBarHeight;
    public int                   iType;
    public int                   iWidth;
    public String                strNeedRotate;
    public String                strTitle;
    public String                strUrl;

    /**
     * Position, size and title bar height stay at their default of 0, so 0 here does not mean a
     * caller set them.
     */
    public WebViewDlgMsg(int type, String title, String url, String needRotate, int color)
    {
        iType = type;
        strTitle = title;
        strUrl = url;
        strNeedRotate = needRotate;
        this.color = color;
    }

    public WebViewDlgMsg(int posX, int posY, int width, int height, int navHeight,  int type,
                         String title, String url, String needRotate, int color) {
        iPosX = posX;
        iPosY = posY;
        iWidth = width;
        iHeight = height;
        iTitleBarHeight = navHeight;
        iType = type;
        strTitle = title;
        strUrl = url;
        strNeedRotate = needRotate;
        this.color = color;
    }

    /**
     * sendMessage only queues the message, so this returns before the handler reads any of the
     * fields.
     */
    static void ShowWebViewDlg(int iType, String strTitle, String strUrl, String strNeedRotate, int color)
    {
        Message msg = new Message();
        msg.what = AndroidApi.SHOW_MY_WEB_VIEW_MSG;
        msg.obj  = new WebViewDlgMsg(iType, strTitle, strUrl, strNeedRotate, color);
        AndroidApi.handlerMsg.sendMessage(msg);
    }

    static void ShowWebViewDlg(int iPosX, int iPosY, int iWidth, int iHeight, int iTitleBarHeight, int iType, 
    		String strTitle, String strUrl, String strNeedRotate, int color)
    {
        Message msg = new Message();
        // The what code lets the handler tell that the geometry fields were filled in, unlike the
        // SHOW_MY_WEB_VIEW_MSG case.
        msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
        msg.obj = new WebViewDlgMsg(iPosX, iPosY, iWidth, iHeight, iTitleBarHeight, iType, strTitle, strUrl, strNeedRotate, color);
        AndroidApi.handlerMsg.sendMessage(msg);
    }
}
