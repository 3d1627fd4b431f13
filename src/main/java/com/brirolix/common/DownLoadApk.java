/*
 * Downloads an APK over HTTP into external storage behind a progress dialog, then opens the system
 * installer; it also records package add and replace broadcasts, reads installed version names and
 * starts uninstalls. Download hands the network work to a background thread, which reports its
 * outcome by posting DOWNLOAD_GAME_SUCCESS or DOWNLOAD_INSTANLL_GAME_FAILED, with arg1 set to
 * isCurGame, to AndroidApi.handlerMsg. Static fields are shared between the calling thread, the
 * dialog's cancel button and the download thread. GetAppVersion must run before GetAppVersionRt,
 * which only returns the value GetAppVersion cached.
 */
package com.brirolix.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAndroidApi;

/**
 * As a BroadcastReceiver it only reacts to package broadcasts; every other member is static and
 * used without an instance.
 */
public class DownLoadApk extends BroadcastReceiver {
	private static ProgressDialog progressDialog = null;
	private static Thread threadDownload = null;
	/**
	 * Volatile because the cancel button writes it on the UI thread while the download loop reads
	 * it on the worker thread.
	 */
	private static volatile boolean bStopDownload = false;
	private static String strDownloadURL = "";
	private static String strDownloadAppName = "";
	private static Cocos2dxActivity mainActivity = null;
	/**
	 * Set just before the worker starts, and cleared on each exit path inside run, so a second
	 * Download call returns at once while a download is in progress.
	 */
	private static volatile boolean bIsDownLoading = false;
	public static String m_strAppversion = "";
	/**
	 * Holds the package name from the latest add or replace broadcast; removals leave it
	 * unchanged.
	 */
	public static String m_strLastInstallApp = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
		{
	        Uri uri = intent.getData();
	        // Package broadcasts carry a URI such as "package:com.example.game", so the
	        // scheme-specific part is the bare package name "com.example.game".
	        m_strLastInstallApp = uri.getSchemeSpecificPart();
	        System.out.println("GetAppVersion add:" + uri + ",part=" + uri.getSchemeSpecificPart());  
	    }    
	    else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
	    {
	        Uri uri = intent.getData();
	    	System.out.println("GetAppVersion remove:" + uri + ",part=" + uri.getSchemeSpecificPart());  
	    }
	    else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))
	    {
	        Uri uri = intent.getData();
	    	m_strLastInstallApp = uri.getSchemeSpecificPart();
	    	System.out.println("GetAppVersion replace:" + uri + ",part=" + uri.getSchemeSpecificPart());  
	    }
	}
	
	public static void Download(String strUrl, final Integer iVersionCode,final Integer isCurGame, String strTitle, Cocos2dxActivity mainActivityIn) {
		if(bIsDownLoading){
			return;
		}
		mainActivity = mainActivityIn;
		if(iVersionCode > 0) {
			strDownloadURL = strUrl + "_v" + iVersionCode + ".apk";
		} else {
			strDownloadURL = strUrl + ".apk";
		}
		
		// Without mounted external storage the URL goes to a browsable viewer; in that case no
		// dialog is shown, no handler message is posted and bIsDownLoading stays unchanged.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//没有SD卡时交给浏览器下载
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
	        intent.setDataAndType(Uri.parse(strDownloadURL), "application/vnd.android.package-archive");
	        mainActivity.startActivity(intent);
			
		} else {
			// The last path segment, for example "game", names the saved file and is also the
			// pattern used to find and delete older downloads.
			strDownloadAppName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
			
			final String strAppFileName;
			if(iVersionCode > 0) {
				strAppFileName = strDownloadAppName + "_v" + iVersionCode + ".apk";
			} else {
				strAppFileName = strDownloadAppName + ".apk";
			}
			
			progressDialog=new ProgressDialog(mainActivity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			
			progressDialog.setTitle(strTitle);
			progressDialog.setMessage("正在下载" + strAppFileName +"，请稍候，完成后会自动跳转到安装界面");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The failure message is posted here, on the UI thread; the worker only
					// notices bStopDownload at the top of its read loop and then exits without
					// posting a second message.
					progressDialog.cancel();
					if(threadDownload != null  && threadDownload.isAlive())
					{
						progressDialog.setMessage("正在中止下载,请稍候");
						Message msg = new Message();
						msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
						msg.arg1 = isCurGame;
						AndroidApi.handlerMsg.sendMessage(msg);
						bStopDownload = true;
					}
				}
			});
			
			progressDialog.show();
			
			threadDownload = new Thread() {
				@Override
				public void run() {
					try{
						
						URL url;
						long iTotalLen, iHaveReadLen = 0, iLocalFileLen = 0;
						File fileStorageDirectory = Environment.getExternalStorageDirectory();
						if(!fileStorageDirectory.exists() || !fileStorageDirectory.canWrite()) {
							bIsDownLoading = false;
							progressDialog.cancel();
							CoutionDlgMsg.ShowCoutionDlg("错误", "SD卡无法使用，请确认SD卡可用后重试", "确定");
							Message msg = new Message();
							msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
							msg.arg1 = isCurGame;
							AndroidApi.handlerMsg.sendMessage(msg);
							return;
						}
						
						//获取安装包大小
						url = new URL(strDownloadURL);
						// This first connection is used only to read Content-Length;
						// getContentLength returns -1 when the server sends none, which the check
						// below treats as a failure.
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestMethod("GET"); 
						conn.setReadTimeout(10000);
						iTotalLen = conn.getContentLength();
						conn.disconnect();
						
						if(iTotalLen <= 0) {
							bIsDownLoading = false;
							progressDialog.cancel();
							CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，无法获取安装包大小 ，请检查您的网络稍候再试", "确定");
							Message msg = new Message();
							msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
							msg.arg1 = isCurGame;
							AndroidApi.handlerMsg.sendMessage(msg);
							return;
						}
						
						{
							//删除以前下载的安装包
							List<File> listFiles = Cocos2dxAndroidApi.searchFile(strDownloadAppName, fileStorageDirectory.getPath());
							if(listFiles.size() > 0) {
								for (final File file : listFiles) {
									file.delete();
								}
							}
						}
						
						// The version check applies only when updating the running game with an
						// explicit version code.
						if(iVersionCode > 0 && isCurGame > 0) {
							{
								//当前游戏不需要更新到相同或更低的版本
								int iSelfVersionCode = 0;
								PackageManager manager;
			                    PackageInfo info;
			                    manager = mainActivity.getPackageManager();
			                    try {
			                        info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
			                        String appVersionName = info.versionName; 
			                        iSelfVersionCode = info.versionCode;
			                        System.out.println(iSelfVersionCode + " " + appVersionName);  
			                    } catch (PackageManager.NameNotFoundException e) {
			                        e.printStackTrace();
			                    }
								
								// Example: installed versionCode 5 with requested 5 or 4 stops
								// here; requested 6 continues to the download.
								if(iVersionCode <= iSelfVersionCode) {
									bIsDownLoading = false;
									progressDialog.cancel();
									CoutionDlgMsg.ShowCoutionDlg("错误", "当前已经是最新版本！", "确定");
									Message msg = new Message();
									msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
									msg.arg1 = isCurGame;
									AndroidApi.handlerMsg.sendMessage(msg);
									return;
								}
							}
						}
						
						File fileLocal = new File(fileStorageDirectory, strAppFileName);
						
						{
							if(iTotalLen != iLocalFileLen) {
								// A second GET fetches the body, because the first connection was
								// already disconnected.
								conn = (HttpURLConnection) url.openConnection();
								conn.setConnectTimeout(5 * 1000);
								conn.setRequestMethod("GET"); 
								conn.setReadTimeout(10000);
								InputStream inStream = conn.getInputStream();
								
								if(inStream == null) {
									bIsDownLoading = false;
									progressDialog.cancel();
									CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，无法获取数据请检查您的网络稍候再试", "确定");
									Message msg = new Message();
									msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
									msg.arg1 = isCurGame;
									AndroidApi.handlerMsg.sendMessage(msg);
									return;
								} else {
									long lEachBufLen = 1024;
									int iReadLen = -1;
									// Progress is counted in 1 KiB blocks, so a 5,242,880-byte
									// package gives a maximum of 5120; the casts to int limit the
									// range the dialog can show.
									progressDialog.setMax((int) (iTotalLen / lEachBufLen));
									progressDialog.setProgress((int) (iLocalFileLen / lEachBufLen));
									byte[] buf = new byte[1024];
									int offset = 0;
									// Opening with append set to false truncates any existing file
									// of the same name before writing.
									FileOutputStream outputStream  = new FileOutputStream(fileLocal, false);
									
									//本地已有部分数据时跳过已下载的部分
									boolean bSkipLocalData = false;
									if(iLocalFileLen > 0) {
										bSkipLocalData = true;
									}
									while(true) {
										// The stop request is checked once per buffer, so a cancel
										// takes effect after at most one more blocking read.
										if(bStopDownload) {
											bStopDownload = false;
											bIsDownLoading = false;
											progressDialog.cancel();
											outputStream.close();
											inStream.close();
											return;
										}
										iReadLen = inStream.read(buf);
										// read returns -1 at end of stream, which ends the loop;
										// timeouts surface as exceptions instead.
										if(iReadLen <= 0) {
											break;
										}
										offset = 0;
										if(bSkipLocalData) {
											if(iHaveReadLen > iLocalFileLen) {
												bSkipLocalData = false;
												offset = (int) (iLocalFileLen - (iHaveReadLen - lEachBufLen));
												outputStream.write(buf, offset, (int) (iHaveReadLen - iLocalFileLen));
											}
										} else {
											outputStream.write(buf, offset, iReadLen);
										}
										// This running byte count is compared with Content-Length
										// afterwards to decide whether the download is complete.
										iHaveReadLen += iReadLen;
										progressDialog.setProgress((int) (iHaveReadLen / lEachBufLen));
									}
									inStream.close();
									outputStream.close();
								}
							}
						}
						
						{
							//下载完成后跳转到安装界面
							if(iHaveReadLen == iTotalLen) {
								bIsDownLoading = false;
								progressDialog.cancel();
								Message msg = new Message();
								msg.what = AndroidApi.DOWNLOAD_GAME_SUCCESS;
								msg.arg1 = isCurGame;
								AndroidApi.handlerMsg.sendMessage(msg);
								
								openInstaller(new File(fileStorageDirectory, strAppFileName), mainActivity);
								
							} else {
								bIsDownLoading = false;
								progressDialog.cancel();
								CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，请检查您的网络并重试", "确定");
								Message msg = new Message();
								msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
								msg.arg1 = isCurGame;
								AndroidApi.handlerMsg.sendMessage(msg);
								return;
							}
						}
					}catch(Exception e) {
						// Any network or file error ends with the same cleanup as the other
						// failure paths: the flag is cleared, the dialog is cancelled, a notice is
						// shown and a failure message is posted.
						e.printStackTrace();
						bIsDownLoading = false;
						progressDialog.cancel();
						CoutionDlgMsg.ShowCoutionDlg("错误", "更新出现异常，请稍后再试", "确定");
						Message msg = new Message();
						msg.what = AndroidApi.DOWNLOAD_INSTANLL_GAME_FAILED;
						msg.arg1 = isCurGame;
						AndroidApi.handlerMsg.sendMessage(msg);
						return;
					}
					
				}
			};
			// Both flags are reset before the thread starts, so a stop request left over from an
			// earlier cancel cannot abort the new download.
			bStopDownload = false;
			bIsDownLoading = true;
			threadDownload.start();
		}
		
	}
	
	/**
	 * Installs the first file found for the game's name, trying a pm install first and falling
	 * back to the installer screen when that does not report success; if nothing is found, nothing
	 * happens.
	 */
	public static void InstallGame(String strGameName, Cocos2dxActivity mainActivityIn)
	{
		//找到 Download 保存的安装包（文件名含游戏名）
		String strAppName = strGameName.substring(strGameName.lastIndexOf("/") + 1);
		List<File> listFiles = Cocos2dxAndroidApi.searchFile(strAppName, Environment.getExternalStorageDirectory().getPath());
		System.out.println("InstallGame:" + strAppName + ",found=" + listFiles.size());
		if(listFiles.size() > 0) {
			File file = listFiles.get(0);
			if(!silentInstall(file)) {
				openInstaller(file, mainActivityIn);
			}
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the viewer start from the worker thread's call path and run in
	 * its own task.
	 */
	private static void openInstaller(File file, Cocos2dxActivity mainActivityIn)
	{
		Intent intent = new Intent();           
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);   
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mainActivityIn.startActivity(intent);
	}
	
	public static void DeleteGame(String strGameName, Cocos2dxActivity mainActivityIn)
	{
		// ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that package;
		// the user still confirms it.
		Uri packageURI = Uri.parse("package:"+strGameName);
		System.out.println("DeleteGame uri=" + packageURI);
		   Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);    
		   mainActivityIn.startActivity(uninstallIntent);    
	}
	
	public static void GetAppVersion(Context context, String strGameName)
	{
		// The value is cleared first, so a package that is not installed, which raises
		// NameNotFoundException, leaves an empty version name for GetAppVersionRt.
		m_strAppversion = "";
		try {
	        PackageManager pm = context.getPackageManager();  
	        System.out.println("GetAppVersion:self apkName=" + context.getPackageName() + ",strGameName=" + strGameName);
	    	PackageInfo pi = pm.getPackageInfo(strGameName, 0);  
	    	m_strAppversion = pi.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	    System.out.println("GetAppVersion:strGameName" + strGameName + ",versionName=" + m_strAppversion);
	}
	
	public static String GetAppVersionRt()
	{
	    return m_strAppversion;
	}
	
	public static boolean silentInstall(File file) {
	    // "-r" asks pm to replace an installed package; the call counts as successful only if the
	    // combined output contains "Success", and an exec failure returns "", which gives false.
	    String[] args = { "pm", "install", "-r", file.getPath() };
	    return exec(args).contains("Success");
    }
	
	/**
	 * Runs the command to completion and returns everything it printed as one string, decoded with
	 * the platform default charset; any exception yields "" instead of propagating.
	 */
	public static String exec(String[] command) {
	    String result = "";
	    ProcessBuilder pb = new ProcessBuilder(command);
	    pb.redirectErrorStream(true);
	    Process p = null;
	    InputStream inputErrorStream = null;
	    InputStream inputStream = null;
	    ByteArrayOutputStream byteArrayOutputStream = null;
	    try {

	        byteArrayOutputStream = new ByteArrayOutputStream();
	        p = pb.start();
	        //错误输出已并入标准输出，一并收集
	        inputErrorStream = p.getErrorStream();
	        int read = 0;
	        while ((read = inputErrorStream.read()) != -1) {
	            byteArrayOutputStream.write(read);
	        }
	        // A newline separates the two collected streams in the buffer.
	        byteArrayOutputStream.write('\n');
	        inputStream = p.getInputStream();
	        while ((read = inputStream.read()) != -1) {
	            byteArrayOutputStream.write(read);
	        }
	        byte[] data = byteArrayOutputStream.toByteArray();
	        result = new String(data);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (inputErrorStream != null) {
	                inputErrorStream.close();
	            }
	            if (inputStream != null) {
	                inputStream.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        if (p != null) {
	            // The process is destroyed in finally so it does not outlive the call on either
	            // the success or the error path.
	            p.destroy();
	        }
	    }
	    return result;
	}

}
