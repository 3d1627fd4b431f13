/*
 * Starts one WeChat payment from order fields the caller left in static fields of IAPWeChat, and
 * reports the outcome through IAPWrapper. onCreate creates the shared IWXAPI once and checks that
 * WeChat is installed. It passes the launching intent to the SDK, sends a PayReq if
 * IAPWeChat.bNeedSendReq is set, and then finishes. Payment replies reach onResp through
 * handleIntent and are mapped to numeric results.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DZWXPayEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler{

    /**
     * Kept apart from the share activity's handle. It is static, so it is created once per process
     * and must already exist when onNewIntent runs.
     */
    public static IWXAPI apiIWX = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("DZWXPayEntryActivity  in----- appid  " +IAPWeChat.strWeChatAppId +"  " + IAPWeChat.bNeedSendReq);
		
        if(apiIWX == null){
        	apiIWX = WXAPIFactory.createWXAPI(getApplicationContext(), IAPWeChat.strWeChatAppId);
        	apiIWX.registerApp(IAPWeChat.strWeChatAppId);
        	IAPWeChat.bAppInstalled = apiIWX.isWXAppInstalled();
        }
		
        // A missing app reports 4 and clears the pending flag so nothing is sent.
        if (!apiIWX.isWXAppInstalled()) { 
        	payResult(4, "未安装微信");
        	IAPWeChat.bNeedSendReq  = false;
        } else if (!IAPWeChat.bNeedSendReq) {
        	// Reports 5 on every launch where WeChat is installed but no payment is pending,
        	// including launches that only carry a reply. Because this runs before handleIntent,
        	// callers receive 5 ahead of that launch's pay result.
        	payResult(5, "已安装微信");
        }
        apiIWX.handleIntent(getIntent(), this);
        if(IAPWeChat.bNeedSendReq)
        {
        	// Cleared before sending so that a later launch carrying the reply does not send the
        	// payment again.
        	IAPWeChat.bNeedSendReq = false;
            // Every PayReq field is copied unchanged from IAPWeChat statics, which the caller must
            // fill before starting this activity.
            PayReq reqPay = new PayReq();
            reqPay.appId = IAPWeChat.strAppId;
            reqPay.partnerId = IAPWeChat.strPartnerId;
            reqPay.prepayId = IAPWeChat.strPrepayId;
            reqPay.nonceStr = IAPWeChat.strNonceStr;
            reqPay.timeStamp = IAPWeChat.strTimeStamp;
            reqPay.packageValue = IAPWeChat.strPackage;
            reqPay.sign = IAPWeChat.strSign;
            
            boolean bSendOk = apiIWX.sendReq(reqPay); 
            System.out.println("bSendOk="+bSendOk);
            // Finishes without waiting; the payment outcome arrives later through onResp.
            finish();
        } else {
        	finish();
        }
        System.out.println("DZWXPayEntryActivity  out----- ");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("DZWXPayEntryActivity  onNewIntent----- ");
        setIntent(intent);
		apiIWX.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests only show a toast; no pay result is reported.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			Toast.makeText(getApplicationContext(), "onReq支付回调", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), "onReq回调", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("DZWXPayEntryActivity   onResp  resp.errCode=" + resp.errCode);
		// Only pay replies produce a result: 0 for success, 2 for cancel, 1 for denied or any
		// other code. Every reply finishes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode)
	    	{
		        case BaseResp.ErrCode.ERR_OK:
		        	payResult( 0, "支付成功");
		            break;
		        			            
		        case BaseResp.ErrCode.ERR_USER_CANCEL:
		            payResult( 2, "支付取消");
		            break;
		            
		        case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        	payResult( 1, "支付被拒绝");
		        	break;
		        default:
		        	payResult( 1, "支付失败");
			    	break; 	
	    	}
		}
		
		finish();
	}
	
	/**
	 * Always reports against the IAPWeChat.s_iapWeChat instance.
	 */
	public static void payResult(int ret, String msg){
		System.out.println("pay result : " + ret + " msg : " + msg);
    	IAPWrapper.onPayResult(IAPWeChat.s_iapWeChat, ret, msg);
    }
	
	/**
	 * Scales to exactly 96x96 when either side is over 96, ignoring the aspect ratio. Smaller
	 * bitmaps are returned as the same object.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap)
	{
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int newWidth = 96;
		int newHeight = 96;
		// 仅在超过目标尺寸时缩小
		if (newWidth < width || newHeight < height) {
			// 计算压缩的比率
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 获取想要缩放的matrix
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 获取新的bitmap
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		}
		return bitMap;
	} 
	/**
	 * Converts the requested size into per-axis scale factors on the whole source bitmap; 200x100
	 * with targets 100 and 50 scales both axes by 0.5.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  
	   double newHeight) {  
	  // 获取这个图片的宽和高  
	  float width = bgimage.getWidth();  
	  float height = bgimage.getHeight();  
	  // 创建操作图片用的matrix对象  
	  Matrix matrix = new Matrix();  
	  // 计算宽高缩放率  
	  float scaleWidth = ((float) newWidth) / width;  
	  float scaleHeight = ((float) newHeight) / height;  
	  // 缩放图片动作  
	  matrix.postScale(scaleWidth, scaleHeight);  
	  Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
	    (int) height, matrix, true);  
	  return bitmap;  
	 } 

}
