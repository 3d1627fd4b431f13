/*
 * Runs one WeChat share request, using settings the caller left in static fields of SocialWeChat,
 * and reports the outcome through SocialWrapper. onCreate creates the shared IWXAPI on first use
 * and rejects the request if WeChat is missing or too old for timeline sharing. It then passes the
 * launching intent to the SDK. If SocialWeChat.bNeedSendReq is still set, it sends either an image
 * message built from a file path or a webpage message with a resource thumbnail, then finishes.
 * WeChat's reply reaches onResp through handleIntent, in onCreate or onNewIntent, and is mapped to
 * a numeric result. Thumbnails go through imageZoom, which keeps shrinking a bitmap while its PNG
 * size is over a kilobyte limit.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.brirolix.common.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DZWXEntryActivity extends Cocos2dxActivity implements IWXAPIEventHandler{

    /**
     * The lowest value getWXAppSupportAPI may return when a timeline share is requested; onCreate
     * compares against it.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x22010003;
    /**
     * Static, so the SDK handle is created and registered once per process and reused by every
     * later instance; onNewIntent relies on it already being non-null.
     */
    public static IWXAPI apiIWX = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("WXEntryActivity  in----- appid  " +SocialWeChat.strWeChatAppId +"  " + SocialWeChat.bNeedSendReq);
		
        // Runs only on the first entry, so bAppInstalled records the install state as it was then;
        // the check below queries the SDK again on every entry.
        if(apiIWX == null){
        	apiIWX = WXAPIFactory.createWXAPI(getApplicationContext(), SocialWeChat.strWeChatAppId);
        	apiIWX.registerApp(SocialWeChat.strWeChatAppId);
        	SocialWeChat.bAppInstalled = apiIWX.isWXAppInstalled();
        }
		
        // Both rejections report code 4 and clear bNeedSendReq, so the send branch is skipped and
        // the activity finishes; handleIntent still runs in between.
        if (!apiIWX.isWXAppInstalled()) { 
        	shareResult(4, "未安装微信");
        	SocialWeChat.bNeedSendReq  = false;
        } else if (SocialWeChat.SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS == SocialWeChat.iWeChatType && apiIWX.getWXAppSupportAPI() <  TIMELINE_SUPPORTED_VERSION) {
        	// Only the timeline (friends) share type is held to the version check; chat-session
        	// shares go ahead on any installed version.
        	shareResult(4, "微信版本过低,不支持朋友圈分享");
        	SocialWeChat.bNeedSendReq  = false;
        }
        // Lets the SDK dispatch an intent that carries a WeChat request or response to onReq or
        // onResp before any new request is sent.
        apiIWX.handleIntent(getIntent(), this);
        if(SocialWeChat.bNeedSendReq)
        {
        	// Cleared before sending so that a later launch of this activity, such as the one that
        	// delivers the reply, does not send the same share again.
        	SocialWeChat.bNeedSendReq = false;
			System.out.println("WXEntryActivityXXX  in----- appid  " +SocialWeChat.strImg);
    		// A non-empty strImg selects an image share from that file path. A null or empty
    		// strImg selects a webpage share built from strUrl, strTitle and strSharedText.
    		if (SocialWeChat.strImg != null && !SocialWeChat.strImg.isEmpty()) {

        		// 设置分享位图
       	 		Bitmap bmpImage = BitmapFactory.decodeFile( SocialWeChat.strImg );
       	 		// An unreadable or undecodable file is reported as failure (1), and the activity
       	 		// finishes without sending anything.
       	 		if (bmpImage == null) {
       	 			shareResult(1, "分享失败");
       	 			finish();
       	 			return;
       	 		}
       	 		
		        WXImageObject imgObj = new WXImageObject(bmpImage);
		        
		        //发送消息的文档
		        WXMediaMessage msg = new WXMediaMessage();
		        //设置多媒体对象 为刚才设置的对象
		        msg.mediaObject = imgObj;
		        //设置多媒体消息所用的缩略图
		        msg.thumbData = Util.bmpToByteArray(imageZoom(bmpImage, 30), true);
		        
		        
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        // The transaction is the type prefix followed by the current time in milliseconds,
		        // for example "img" plus the millisecond count.
		        req.transaction = buildTransaction("img");
		     	req.message = msg;
		     	// The friends share type is sent to the timeline scene; every other type goes to a
		     	// chat session. The webpage branch uses the same rule.
		     	req.scene = SocialWeChat.SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS == SocialWeChat.iWeChatType ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	
		     	apiIWX.sendReq(req);
        	}
        	else{
        		System.out.println("WXEntryActivityXXX  in----- appid  " +SocialWeChat.strImg);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = SocialWeChat.strUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = SocialWeChat.strTitle;
                msg.description = SocialWeChat.strSharedText;
                Bitmap thumb;
                // The thumbnail icon depends on iWeChatShareType; any type not listed falls back
                // to the package-phonecell icon.
                if(SocialWeChat.iWeChatShareType==SocialWeChat.WECHAT_SHARE_TYPE_PACKAGE_PHONECELL){
                	thumb = BitmapFactory.decodeResource(getResources(), SocialWeChat.iIconWxPackagePhonecell);
                }else if(SocialWeChat.WECHAT_SHARE_TYPE_WEBVIEW_PHONECELL==SocialWeChat.iWeChatShareType){
                	thumb = BitmapFactory.decodeResource(getResources(), SocialWeChat.iIconWxWebviewPhonecell);
                }else if(SocialWeChat.WECHAT_SHARE_TYPE_IM_RECOMMEND==SocialWeChat.iWeChatShareType){
                	thumb = BitmapFactory.decodeResource(getResources(), SocialWeChat.iIconWxIMRecommend);
                }else if(SocialWeChat.WECHAT_SHARE_TYPE_DONGBEI_TITLE==SocialWeChat.iWeChatShareType){
                	thumb = BitmapFactory.decodeResource(getResources(), SocialWeChat.iIconWXDongBeiTitle);
                }else{
                	thumb = BitmapFactory.decodeResource(getResources(), SocialWeChat.iIconWxPackagePhonecell);
                }
                // The resource thumbnail is held to the same 30 KB limit as the image branch.
                msg.thumbData = Util.bmpToByteArray(imageZoom(thumb, 30), true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SocialWeChat.SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS == SocialWeChat.iWeChatType ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                boolean bSendOk = apiIWX.sendReq(req);
                System.out.println("bSendOk="+bSendOk);
        	}
        	// Finishes without waiting; the outcome is reported only when a reply intent later
        	// reaches handleIntent and onResp runs.
        	finish();
        } else {
        	finish();
        }
        System.out.println("WXEntryActivity  out----- ");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("WXEntryActivity  onNewIntent----- ");
        setIntent(intent);
		// Replaces the stored intent first, so getIntent matches what the SDK is handling.
		apiIWX.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests from WeChat are only logged; no result is reported for them.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			System.out.println("WXEntryActivity  COMMAND_GETMESSAGE_FROM_WX-----");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			System.out.println("WXEntryActivity  COMMAND_SHOWMESSAGE_FROM_WX-----");
			break;
		default:
			System.out.println("WXEntryActivity  onReq(BaseReq req)  unknow type -----"+req.getType());
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WXEntryActivity   onResp  resp.errCode=" + resp.errCode);
		// Only replies to a send-message request produce a result: 0 for success, 2 for cancel, 1
		// for denied or any other code. Every reply finishes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			switch (resp.errCode)
	    	{
		        case BaseResp.ErrCode.ERR_OK:
		            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
		        	shareResult( 0, "分享成功");
		            break;
		        			            
		        case BaseResp.ErrCode.ERR_USER_CANCEL:
		            Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
		            shareResult( 2, "分享取消");
		            break;
		            
		        case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        	Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
		        	shareResult( 1, "分享被拒绝");
		        	break;
		        default:
		            
			    	Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
		        	shareResult( 1, "分享失败");
			    	break; 	
	    	}
		}
		
		finish();
	}
	
	/**
	 * Static, so it can be called before any reply arrives. It always reports against the
	 * SocialWeChat.s_socialWeChat instance.
	 */
	public static void shareResult(int ret, String msg){
		System.out.println("WeChat result : " + ret + " msg : " + msg);
    	SocialWrapper.onShareResult(SocialWeChat.s_socialWeChat, ret, msg);
    }
	/**
	 * Scales the bitmap to exactly 96x96 when either side is over 96, without keeping the aspect
	 * ratio. For example, 192x96 gets scales 0.5 and 1.0. A bitmap already within 96x96 is
	 * returned as the same object.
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
	 * Measures the PNG encoding in whole KB; b.length/1024 is integer division, so 31,000 bytes
	 * counts as 30 and passes a 30 limit. When the size is over maxSize, each side is divided by
	 * the square root of size/maxSize, so the area shrinks by that ratio: at 120 KB against 30, i
	 * is 4 and both sides are halved. The size is then measured again through Util.bmpToByteArray
	 * and the loop repeats.
	 */
	private Bitmap imageZoom(Bitmap bitMap,double maxSize) {
		//将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		
		//将字节换成KB
		double mid = b.length/1024;
		//判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
		System.out.println("imageZoom:mid[%d]="+mid+",maxSize[%d]"+maxSize);
		  while (mid > maxSize) {
		   //获取bitmap大小 是允许最大大小的多少倍
		   double i =  mid / maxSize;
		   //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
		   bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),bitMap.getHeight() / Math.sqrt(i));
		   //压缩好后重新获取 byte字节大小
		   mid = Util.bmpToByteArray(bitMap, false).length/1024;
		  }
		  return bitMap;
	}
	
	 /**
	  * Turns the target size into per-axis scale factors on the full source bitmap, with
	  * filtering. For example, 200x100 with targets 100 and 50 gives 0.5 on both axes.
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

	private String buildTransaction(String type){
		// A null type gives the bare millisecond time; otherwise the type is put in front of it.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

}
