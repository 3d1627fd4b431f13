package com.brirolix.common;

import android.os.Message;

class CoutionDlgMsg {
    public String                strTitle;
    public String                strMsg;
    public String                strBtnConfirm;

    public CoutionDlgMsg(String title, String msg, String btnConfirm)
    {
        strTitle = title;
        strMsg = msg;
        strBtnConfirm = btnConfirm;
    }

    static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm)
    {
        Message msg = new Message();
        // The caution dialog is shown by DZMsgHandler on its looper thread, so any thread may call this.
        msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
        msg.obj  = new CoutionDlgMsg(strTitle, strMsg, strBtnConfirm);
        AndroidApi.handlerMsg.sendMessage(msg);
    }
}
