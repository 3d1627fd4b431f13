/*
 * Shows web pages in a full-screen dialog over a Cocos2d-x activity, with a top bar scaled to
 * screen height that holds a back button, a close button and a title. LoadURL sets the title and
 * starts a page, and it needs onCreate to have run first, because onCreate creates the web view
 * and every listener. The WebViewClient counts loads and navigations to drive the progress bar,
 * the title and back handling, and hands payment and chat app links to other apps. Page script
 * calls the @JavascriptInterface methods, which fill public fields and then post a message code to
 * AndroidApi.handlerMsg, so whoever handles that code reads the fields.
 */
package com.brirolix.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Covers the anonymous Handler subclass built in onCreate and the call that enables JavaScript.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class MyWebView extends Dialog {
		
	// Codes put in m_iMsgEventType just before a message is posted to AndroidApi.handlerMsg, so
	// the receiver can tell which action was asked for.
	public static final int MSG_EVENT_TYPE_NONE	= -1;
	public static final int MSG_EVENT_TYPE_RETURN	= 0;
	public static final int MSG_EVENT_TYPE_ACTIVITY	= 1;
	public static final int MSG_EVENT_TYPE_WECHAT_SHARE 	= 2;
	public static final int MSG_EVENT_TYPE_FEEKBACK_HISTORY	= 3;
	public static final int MSG_EVENT_TYPE_RECHARGE	= 5;
	public static final int MSG_EVENT_TYPE_WECHAT_USER		= 6;
	
	
	// Codes for m_iWebViewType; LoadURL stores its first argument there and onCreate resets it to
	// WEB_VIEW_TYPE_NONE.
	public static final int WEB_VIEW_TYPE_NONE		= -1;
	public static final int WEB_VIEW_TYPE_ACTIVITY	= 0;
	public static final int WEB_VIEW_TYPE_MISSION	= 1;
	public static final int WEB_VIEW_TYPE_LANZUAN_INTRODUCE	= 2;
	public static final int WEB_VIEW_TYPE_FEEDBACK			= 3;	
	public static final int WEB_VIEW_TYPE_FEEDBACK_HISTORY	= 4;
	public static final int WEB_VIEW_TYPE_ALIPAY_RECHARGE	= 5;
	public static final int WEB_VIEW_TYPE_NEWYEAR_INTRO	    = 6;
	
	// Null until a script call or closeWebView first sets it.
	public Integer m_iMsgEventType;
	public Integer m_iWebViewType;
	
	public ProgressBar proBar = null;
	public String m_strNeedRotate = "";
	// Fallback title for pages with no title of their own. setTitleText overwrites it with
	// whatever is shown, so after page "A" shows its title, a later untitled page shows "A" rather
	// than the LoadURL title.
	public String m_strTitle="";
	// Latest title from onReceivedTitle, held until onPageFinished applies it if it arrives
	// mid-load.
	public String m_strTitleTmp="";
	// Latch set by closeWebView so its messages go out once; nothing in the class clears it, not
	// even onCreate.
	public boolean m_bQuitReqIsSend=false;

	 
	// False from onPageStarted until onPageFinished; onKeyBack stops a load while false, and
	// onReceivedTitle only applies titles at once while true.
	public boolean m_bPageIsLoaded=false;
	
	// Navigations made inside the dialog minus those undone by onKeyBack. Example: LoadURL A, tap
	// link to B (1), back to A (0), back again closes because the count is 0 even though the web
	// view may still have history.
	private Integer		m_iPageIndex=0;
	// Loads started minus loads finished, floored at zero in onPageFinished.
	private Integer		m_iPageLoadUrls=0;
	  
	// Share fields filled by shareWeChat and shareWeChatWeb; shareWeChat sets only the first five,
	// so the rest keep values from any earlier shareWeChatWeb call.
	public String m_strMsgBoxTitle=""; 
	public String m_strMsgboxText=""; 
	public String m_strWeChatTitle = "";
	public String m_strWeChatText = "";
	public String m_strWeChatUrl = "";
	public String m_strWeChatlinkurl = "";
	public String m_strWeChatNotice= "";
	public String m_strWeChatNotiUrl= "";
	public String m_strWeChatOpenPage= "";
	public String m_strWeChatOpenPageUrl= "";

	// The constructor's context, cast; used to start outside intents, read display metrics and own
	// the alert dialogs.
	private Cocos2dxActivity mainActivity = null;
	// Bound to the main looper so page callbacks and script calls can touch views: code 1 shows
	// the progress bar, 2 hides it, 3 shows msg.obj as an alert.
	public Handler handlerMsg = null;
	
	RelativeLayout layout_parent;	
	FrameLayout layout_webview;	
	
	private Button btnForward   = null;
	private Button btnClose   = null;
	private WebView webView = null;
	
	public MyWebView(Context context) { 
		// Full-screen theme with no system title bar, so the layout's own top bar is the only
		// header.
		super(context,android.R.style.Theme_NoTitleBar_Fullscreen);
		// Throws ClassCastException if the context is not a Cocos2dxActivity.
		this.mainActivity = (Cocos2dxActivity) context;
	}
	
	/**
	 * 加载网页方法
	 * @param strURL 要加载WEB页面的URl
	 */
	public void LoadURL(int iType, String strURL, String strTitle, String strNeedRotate, int color){
		// webView and the title view exist only after onCreate, so calling this before the dialog
		// is created fails with a NullPointerException.
		m_strNeedRotate = strNeedRotate;
		m_strTitle = strTitle;
		m_iWebViewType = iType;
		TextView textView = (TextView) this.findViewById(R.id.title);
		textView.setText(strTitle);
		
		webView.clearHistory();
		webView.setBackgroundColor(color);
		webView.loadUrl(strURL);
		System.out.println("MyWebView  LoadURL:" + strURL);
	}
	
	
	// Sends every download link to whichever app handles ACTION_VIEW for it rather than
	// downloading in the web view; startActivity throws ActivityNotFoundException if none does.
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        mainActivity.startActivity(intent);
		}
	} 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets load state each time the dialog is created; m_bQuitReqIsSend is left as it was.
		m_bPageIsLoaded = false;
		m_iPageIndex = 0;
		m_iPageLoadUrls=0;
		m_iWebViewType = WEB_VIEW_TYPE_NONE;
		// Must come before every findViewById below, which would return null otherwise.
		setContentView(R.layout.webview); 
		
		proBar = (ProgressBar) this.findViewById(R.id.loadingbar);
		proBar.setVisibility(View.GONE); // 默认是不显示进度条
		TextView textView = (TextView) this.findViewById(R.id.title);
		textView.setText("");
		
		btnForward = (Button) this.findViewById(R.id.btnForward);
		btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
		
		btnClose= (Button) this.findViewById(R.id.btnClose);
		btnClose.setBackgroundResource(AndroidApi.myWebViewResIdClose0);
		
		layout_parent = (RelativeLayout) this.findViewById(R.id.webViewRelativeLayout);   
        ViewTreeObserver vto = layout_parent.getViewTreeObserver();  
        
        layout_parent.setBackgroundResource(AndroidApi.myWebViewResIdBar);
        
        //改layout布局信息
        int iFrameHeight = 960;
        int iIniTop = 90;
        DisplayMetrics dm = new DisplayMetrics();  
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // Integer math, multiply before divide: on a 1920-pixel-tall screen the bar is 1920*90/960
        // = 180 pixels and the web frame gets the remaining 1740.
        int iTopHeight = dm.heightPixels * iIniTop/iFrameHeight; 
        layout_parent.getLayoutParams().height = iTopHeight;
        
        layout_webview = (FrameLayout) this.findViewById(R.id.webViewFrameLayout); 
        layout_webview.getLayoutParams().height = dm.heightPixels - iTopHeight;
        
        System.out.println("LoadURL:iTopHeight  " + iTopHeight + 
        		",screenH="+ dm.heightPixels+",screenW=" + dm.widthPixels );
        // Button and title sizes are applied after the first layout pass; the listener removes
        // itself first so the sizing runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override  
            public void onGlobalLayout() { 

            	layout_parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                DisplayMetrics dm = new DisplayMetrics();  
                mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
                int iFrameHeight = 960;
                
                //设置返回按钮
                int iBtnIniWidth = 120;
                int iBtnIniHeight = 70;
                int iBtnIniGapX = 20;
                int iBtnIniGapY = 10;
                
                // Each value scales by screen height over 960: at 1920 pixels, width 120 becomes
                // 240, height 70 becomes 140, gaps 20 and 10 become 40 and 20.
                int iBtnWidth = dm.heightPixels * iBtnIniWidth/iFrameHeight;
                int iBtnHeight = dm.heightPixels * iBtnIniHeight/iFrameHeight;
                int iBtnX = dm.heightPixels * iBtnIniGapX/iFrameHeight;
                int iBtnY = dm.heightPixels * iBtnIniGapY/iFrameHeight;
                System.out.println("iBtnWith=" + iBtnWidth + 
                		",iBtnHeight=" + iBtnHeight + 
                		",iBtnX=" + iBtnX + 
                		",iBtnY=" + iBtnY + 
                		",top=" + layout_parent.getLayoutParams().height);
                RelativeLayout.LayoutParams paramsForward = (RelativeLayout.LayoutParams) btnForward.getLayoutParams();  
                // Back button is inset from the left and top.
                paramsForward.setMargins(iBtnX, iBtnY , 0, 0);  
                paramsForward.width = iBtnWidth;  
                paramsForward.height = iBtnHeight;  
                btnForward.setLayoutParams(paramsForward);  
                
               
                //设置关闭按钮
                iBtnIniWidth = 120;
                iBtnIniHeight = 70;
                iBtnIniGapX = 20;
                iBtnIniGapY = 10;
                
                iBtnWidth = dm.heightPixels * iBtnIniWidth/iFrameHeight;
                iBtnHeight = dm.heightPixels * iBtnIniHeight/iFrameHeight;
                iBtnX = dm.heightPixels * iBtnIniGapX/iFrameHeight;
                iBtnY = dm.heightPixels * iBtnIniGapY/iFrameHeight;
                System.out.println("iBtnWith=" + iBtnWidth + 
                		",iBtnHeight=" + iBtnHeight + 
                		",iBtnX=" + iBtnX + 
                		",iBtnY=" + iBtnY + 
                		",top=" + layout_parent.getLayoutParams().height);
                RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();  
                // Close button mirrors it, inset from the right and top.
                paramsClose.setMargins(0, iBtnY , iBtnX, 0);  
                paramsClose.width = iBtnWidth;  
                paramsClose.height = iBtnHeight;  
                btnClose.setLayoutParams(paramsClose);  
                
                
              //设置标题
                TextView textView = (TextView) MyWebView.this.findViewById(R.id.title);
                // The float cast keeps the fraction; at 1920 pixels the title is 1920*32/960 = 64
                // pixels.
                float fTextSize = (float) (dm.heightPixels * 32)/iFrameHeight;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
                textView.setTextColor(0xfff2e2cb);
                
            }   
        });  
		handlerMsg = new Handler(getContext().getMainLooper()){
			
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					proBar.setVisibility(View.VISIBLE); // 显示进度条
				}else if(msg.what == 2){
					proBar.setVisibility(View.GONE);
				}
				else if(msg.what == 3){
					
					// The alert belongs to the activity, not to this dialog; its text comes from
					// onJsAlert.
					new AlertDialog.Builder(mainActivity)
					.setTitle("提示")
					.setMessage((String)msg.obj)
					.setPositiveButton("确定", null)
					.create().show();
				}
				
			}
		}; 
		 
		//设置HTML，供前端调用
		webView = (WebView) this.findViewById(R.id.webView);
		// Needed both for page script and for the interface registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.clearHistory();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			//4.2以下的系统上页面可经此对象反射调用任意方法，故只在4.2及以上提供，且只开放标注了@JavascriptInterface的方法
			webView.addJavascriptInterface(this, "js_call_app_android");
		}
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				//支付宝、微信链接交给对应客户端打开
	            if(url.startsWith("alipays:")|| url.startsWith("alipay")){
	                // If no app takes the scheme, startActivity throws and a dialog offers to open
	                // an install page in a browser.
	                try{
	                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	                }
	                catch(Exception e){
	                    new AlertDialog.Builder(mainActivity).setMessage("未检测到支付宝客户端，请安装后重试。")
	                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
	                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
	                                }
	                            }).setNegativeButton("取消", null).show();
	                }

	            }else if(url.startsWith("weixin:")|| url.startsWith("weixin")){
	                try{
	                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	                }
	                catch(Exception e){
	                    new AlertDialog.Builder(mainActivity).setMessage("未检测到微信客户端，请安装后重试。")
	                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    Uri weixinUrl = Uri.parse("http://weixin.qq.com/");
	                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
	                                }
	                            }).setNegativeButton("取消", null).show();
	                }

	            }else{
	            	// Other links load in this same view and count toward m_iPageIndex so
	            	// onKeyBack can undo them.
	            	view.loadUrl(url);
					m_iPageIndex++;
	            }
	            
	            // True for every URL, so the web view never loads it by itself; only the loadUrl
	            // call above does.
	            return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				m_bPageIsLoaded = false;
				handlerMsg.sendEmptyMessage(1);
				TextView textView = (TextView) findViewById(R.id.title);
				textView.setText("加载中...");
				// Tells AndroidApi about each page start, matching the finish notice sent from
				// onPageFinished.
				startLoadPage();
				m_iPageLoadUrls++;
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				m_bPageIsLoaded = true;
				// Applies any title that arrived while the page was still loading.
				setWebViewTitle(m_strTitleTmp);  
				
				finishLoadPage();
				m_iPageLoadUrls--;
				// Keeps the count from going negative when finishes outnumber starts.
				if(m_iPageLoadUrls < 0){
					m_iPageLoadUrls=0;
				}
				if(m_iPageLoadUrls == 0)
				{
					m_bPageIsLoaded = true;
				}
				handlerMsg.sendEmptyMessage(2); 
				// Loading about:blank leaves the web view's visibility as it was; any other page
				// makes it visible.
				if(!url.equalsIgnoreCase("about:blank") )
				{ 
					webView.setVisibility(View.VISIBLE);  
				}
				super.onPageFinished(view, url);   
				System.out.println("MyWebView:height=" + webView.getHeight() + 
						",con=" +webView.getContentHeight() + 
						",sclae="+webView.getScale());
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){ 
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				
				// Turns a script alert into a native dialog via code 3 and confirms at once, so
				// the script does not wait for the user to tap.
				Message msg = new Message();
				msg.what = 3;
				msg.obj = message;
				handlerMsg.sendMessage(msg);
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				m_strTitleTmp = title;
				// Mid-load titles wait in m_strTitleTmp for onPageFinished.
				if( m_bPageIsLoaded){					
					setWebViewTitle(m_strTitleTmp);  
				}
				
			} 
			

	    });
		webView.setDownloadListener(new MyWebViewDownLoadListener());// 下载链接交给系统处理
		
		//设置按钮
		btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
		// Swaps the back button image on press and release; only a release counts as a tap, and
		// returning false leaves the button's own touch handling running.
		btnForward.setOnTouchListener(new View.OnTouchListener()
		 { 
	        @Override
	        public boolean onTouch(View v, MotionEvent event) 
	        { 
	        	if (event.getAction() == MotionEvent.ACTION_DOWN) 
	            { 
	        		btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn1);
	            } 
	            else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_OUTSIDE||event.getAction() == MotionEvent.ACTION_CANCEL)
	            { 
	            	btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
					if(event.getAction() == MotionEvent.ACTION_UP){
						btnForward.setBackgroundResource(AndroidApi.myWebViewResIdReturn0);
						//回退
						onKeyBack();
					} 
	            } 
	            return false; 
	        } 
	    }); 

		//设置按钮
		btnClose.setBackgroundResource(AndroidApi.myWebViewResIdClose0);
		// Same press and release handling as the back button, but a tap posts the close messages.
		btnClose.setOnTouchListener(new View.OnTouchListener()
		 { 
	        @Override
	        public boolean onTouch(View v, MotionEvent event) 
	        { 
	        	if (event.getAction() == MotionEvent.ACTION_DOWN) 
	            { 
	        		btnClose.setBackgroundResource(AndroidApi.myWebViewResIdClose1);
	            } 
	            else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_OUTSIDE||event.getAction() == MotionEvent.ACTION_CANCEL)
	            { 
	            	btnClose.setBackgroundResource(AndroidApi.myWebViewResIdClose0);
					if(event.getAction() == MotionEvent.ACTION_UP){
						btnClose.setBackgroundResource(AndroidApi.myWebViewResIdClose0);
						closeWebView();
					} 
	            } 
	            return false; 
	        } 
	    });
		
	}  
	
	protected void onStop(){
		System.out.println("mywebview onStop");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key goes to onKeyBack; Dialog's default key handling is skipped for it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onKeyBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onKeyBack(){
		
		// Stops a load still in progress before deciding whether to go back or close.
		if( !m_bPageIsLoaded)
		{
			webView.stopLoading();
		}
		// Goes back only when the web view has history and m_iPageIndex counts an in-dialog
		// navigation; otherwise it closes.
		if(webView.canGoBack() && m_iPageIndex>0  ){
			m_iPageIndex--;
			webView.goBack();
		} else{
			closeWebView();
		}
	}
	
	public void setWebViewTitle(String strTitle){  
		TextView textView = (TextView) findViewById(R.id.title);
		// An empty page title falls back to m_strTitle; strTitle must not be null, or length()
		// throws.
		if(strTitle.length() > 0){
			textView.setText(strTitle);
		}else {
			textView.setText(m_strTitle);
		}
		
		// Copies the shown text into m_strTitle and notifies AndroidApi.
		this.setTitleText((String)textView.getText());
	}

	/*************************** 供页面js调用 ***********************/

	/**
	 * 刷新首页个人信息
	 */
	@JavascriptInterface
	public void refreshUserInfo(){
		// Called from page script, which runs on a thread other than the main one, so it only
		// posts a message.
		System.out.println("webview refreshUserInfo");
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_SEND_REFRESH_USER_INFO_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void startLoadPage(){
		// Also called from onPageStarted, so AndroidApi gets a notice for every page, and page
		// script can send extra ones.
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_START_LOAD_PAGE_INFO_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void finishLoadPage(){
		// Also called from onPageFinished, pairing with startLoadPage.
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_FINISH_LOAD_PAGE_INFO_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	private void setTitleText(String strTitleText){ 
		m_strTitle = strTitleText;
		// The message carries only its code; the title travels in m_strTitle.
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_SET_TITLE_TEXT;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void clickedFeekBackHistoryBtn(){
		System.out.println("webview clickedFeekBackHistoryBtn");
		// The field is set before posting so it already holds this code when the message is
		// handled.
		m_iMsgEventType = MSG_EVENT_TYPE_FEEKBACK_HISTORY;
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	/**
	 * 根参数设置分享选项（分享网址）
	 * @param strMsgBoxTitle	信息框标题
	 * @param strMsgBoxText	信息框文本
	 * @param strWeChatTitle	微信web标题	微信web页面"title"
	 * @param strWeChatText	微信web文本	微信web页面"content"
	 * @param strWeChatUrl		微信URL网址		微信web页面URL网址
	 */
	@JavascriptInterface
	public void shareWeChatWeb(String strMsgBoxTitle,
				String strMsgBoxText,
				String strWeChatTitle,
				String strWeChatText,
				String strWeChatUrl,
				String strlinkurl, 
				String strWeChatNotice, 
				String strWeChatNotiUrl, 
				String strWeChatOpenPage, 
				String strWeChatOpenPageUrl) {

		System.out.println("webview shareWeChat strMsgBoxTitle=" + strMsgBoxTitle +
				" strMsgBoxText=" + strMsgBoxText +
				" strWeChatTitle=" + strWeChatTitle +
				" strWeChatText=" + strWeChatText + 
				" strWeChatUrl" + strWeChatUrl + 
				"strlinkurl" + strlinkurl);
		// The fields are set before the message is posted, so the share data is in place when it
		// is handled.
		m_iMsgEventType = MSG_EVENT_TYPE_WECHAT_SHARE;
		m_strMsgBoxTitle = strMsgBoxTitle;
		m_strMsgboxText = strMsgBoxText;
		m_strWeChatTitle = strWeChatTitle;
		m_strWeChatText = strWeChatText;
		m_strWeChatUrl = strWeChatUrl;
		m_strWeChatlinkurl = strlinkurl;
		m_strWeChatNotice = strWeChatNotice;
		m_strWeChatNotiUrl = strWeChatNotiUrl;
		m_strWeChatOpenPage = strWeChatOpenPage;
		m_strWeChatOpenPageUrl = strWeChatOpenPageUrl;
		
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_HANDLE_WECHAT_SHARE;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	/**
	 * 根参数设置分享选项（分享网址）
	 * @param strMsgBoxTitle	信息框标题
	 * @param strMsgBoxText	信息框文本
	 * @param strWeChatTitle	微信web标题	微信web页面"title"
	 * @param strWeChatText	微信web文本	微信web页面"content"
	 * @param strWeChatUrl		微信URL网址		微信web页面URL网址
	 */
	@JavascriptInterface
	public void shareWeChat(String strMsgBoxTitle,
				String strMsgBoxText,
				String strWeChatTitle,
				String strWeChatText,
				String strWeChatUrl) {

		System.out.println("webview shareWeChat strMsgBoxTitle=" + strMsgBoxTitle +
				" strMsgBoxText=" + strMsgBoxText +
				" strWeChatTitle=" + strWeChatTitle +
				" strWeChatText=" + strWeChatText + 
				" strWeChatUrl" + strWeChatUrl);
		// Leaves the link, notice and open-page fields as they were.
		m_iMsgEventType = MSG_EVENT_TYPE_WECHAT_SHARE;
		m_strMsgBoxTitle = strMsgBoxTitle;
		m_strMsgboxText = strMsgBoxText;
		m_strWeChatTitle = strWeChatTitle;
		m_strWeChatText = strWeChatText;
		m_strWeChatUrl = strWeChatUrl;
		
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_HANDLE_WECHAT_SHARE;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	/**
	 * 跳转到充值页面
	 */
	@JavascriptInterface
	public void webviewRecharge(){
		System.out.println("webview webviewRecharge");
		// Uses the shared event message, told apart from others by m_iMsgEventType.
		m_iMsgEventType = MSG_EVENT_TYPE_RECHARGE;
		Message msg = new Message();
		msg.what = AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
	
	
	
	@JavascriptInterface
	public void closeWebView(){
		// Runs once per instance; later calls from back, the close button or script do nothing.
		// dismiss() is not called here, only the two messages below.
		if (!m_bQuitReqIsSend) {
			m_bQuitReqIsSend = true;
			Message msg = new Message();
			msg.what = AndroidApi.WEB_VIEW_QUIT_MSG;
			AndroidApi.handlerMsg.sendMessage(msg);
			
			
			// Posted after the quit message, with m_iMsgEventType set just before it.
			m_iMsgEventType = MSG_EVENT_TYPE_RETURN;
			Message msg1 = new Message();
			msg1.what = AndroidApi.WEB_VIEW_HANDLE_EVENT_MSG;
			AndroidApi.handlerMsg.sendMessage(msg1);
		}
	}
	
	
}
