/*
 * Runs as a started service that refreshes cached gift images and resource files in a fixed chain.
 * onStartCommand either clears the cache and reloads at once, or first checks the remote resource
 * version against the version saved in SharedPreferences. loadGiftList downloads one PNG for each
 * gift on a worker thread. It then posts back to the service's Handler to start
 * loadGroupResourceList, which downloads each car image and saves the new version. The isRunning
 * flag rejects overlapping starts, and the completion and failure branches shown reset it and call
 * stopSelf. The needupdate flag chosen at the start is passed unchanged to every
 * Utils.downloadFile call in the run.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {

	private final String TAG = DownLoadService.class.getName();
	
	public static final String GET_GIFT_LIST = "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist";
	/**
	 * Set when a run begins and cleared at its ends, so a start request that arrives mid-run is
	 * ignored along with its extras.
	 */
	private boolean isRunning;
	private File cache;
	/**
	 * Created with the service, so it is bound to the thread that constructs the service. Posting
	 * to it moves the next request off the parse thread.
	 */
	private Handler handler = new Handler();
	private long remoteGiftVersion;
	private long localGiftVersion;
	private boolean needupdate = false; 

	@Override
	public void onCreate() {
		super.onCreate();
		cache = Utils.getCachDir(this);
		isRunning  = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null)
			return super.onStartCommand(intent, flags, startId);
		if(isRunning)
			return super.onStartCommand(intent, flags, startId);
		SharedPreferences giftSharedPreferences = getSharedPreferences("gift_version", MODE_PRIVATE);
		// Defaults to 0 when no version has ever been saved, so any positive remote version counts
		// as newer.
		localGiftVersion = giftSharedPreferences.getLong("giftversion", 0);
		isRunning = true;
		// With isReload set, the version check is skipped. needupdate becomes true only if the
		// cache directory already holds a file whose name contains ".png".
		if(intent.getBooleanExtra("isReload", false)){	//已经有版本资源了  清空 并去下载
			if(isHavePng(Utils.getCachDir(this).getAbsolutePath())){
				needupdate = true;
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				if(Utils.getCachDir(this) != null)
					delAllFile(Utils.getCachDir(this).getAbsolutePath());
				loadGiftList();
			}else{
				//本地资源为空的状态
				needupdate = false;
				loadGiftList();
			}
		} else {
			getRemoteGiftVersion();
		}
		return super.onStartCommand(intent, flags, startId);
	}


	private void getRemoteGiftVersion() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		client.get("http://api.example/common/resourceversion", new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A null body skips the version comparison: gifts are downloaded with needupdate
				// false and no cache clearing.
				if(responseString != null){
					try {
						JSONObject json = new JSONObject(responseString);
						remoteGiftVersion = json.optLong("data");
						Logger.e("localGiftVersion",localGiftVersion+"");
						Logger.e("remoteGiftVersion",remoteGiftVersion+"");
						// Example: local 0 and remote 5 clear both image caches, empty the cache
						// directory and reload. Remote 5 against local 5 stops the service without
						// downloading.
						if(remoteGiftVersion > localGiftVersion){
							needupdate = true;
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiscCache();
							if(Utils.getCachDir(DownLoadService.this) != null)
								delAllFile(Utils.getCachDir(DownLoadService.this).getAbsolutePath());
							loadGiftList();
						} else {
							isRunning = false;
							stopSelf();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isRunning = false;
						stopSelf();
					}
				}else{
					needupdate = false;
					loadGiftList();
				}
			}

		});
	}



	private void loadGiftList() {
		final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", "1");
		client.get("http://api.example/index.php/common/getgiftlist", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Parsing and downloading run on a new thread; the HTTP callback only hands over
				// the response text.
				if(responseString != null){
					GiftParseThread parseThread = new GiftParseThread(responseString);
					parseThread.start();
				} else {
					isRunning = false;
					stopSelf();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}
		});
	}

	class GiftParseThread extends Thread{

		private String json;

		private int i = 0;

		public GiftParseThread(String json) {
			this.json = json;
		}

		@Override
		public void run() {
			try {
				JSONObject  jsonObject = new JSONObject(json);
				JSONArray array = jsonObject.getJSONArray("data");
				for (i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					GiftInfo info = parseGiftJson(object);
					// Only the gid of each parsed gift is used here: gid 12 gives the chat image
					// URL ending in mgift12.png, stored in the cache directory.
					Utils.downloadFile(cache, "http://img.example/resource/mobile/image/chat/mgift" + info.getGid() + ".png",needupdate);
				}

				Logger.e(TAG, "load gift json success");

				// Runs only if the whole gift array parsed without a JSONException; otherwise the
				// catch stops the service before resources load.
				handler.post(new Runnable() {

					@Override
					public void run() {
						loadGroupResourceList();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				isRunning = false;
				stopSelf();
			}
		}
	}

	private void loadGroupResourceList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		client.get("http://api.example/index.php/common/getresource", new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(responseString != null){
					GetGroupResourceThread thread = new GetGroupResourceThread(responseString);
					thread.start();
				}else{
					isRunning = false;
					stopSelf();
				}
			}
		});
	}

	class GetGroupResourceThread extends Thread{
		private String json;

		public GetGroupResourceThread(String json) {
			this.json = json;
		}

		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing "code" makes getInt throw, and the catch stops the run. A code other
				// than 200 also stops it, without saving the version.
				if(jsonObject.getInt("code") != 200){
					isRunning = false;
					stopSelf();
					return;
				}
				// Each carlist entry's "src" value is used as a full URL and downloaded as is.
				JSONArray array = jsonObject.optJSONObject("data").optJSONArray("carlist");
				String imgUrl = "";
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					imgUrl = object.getString("src");
					Utils.downloadFile(cache,imgUrl,needupdate);
				}
				Logger.e(TAG, "load group json success");
				// remoteGiftVersion is set only by getRemoteGiftVersion, so a reload-only run in a
				// new service leaves it 0 and the saved version unchanged. Because the version is
				// written only at this point, a run that fails earlier keeps the old local
				// version, and the next check sees the remote version as newer again.
				if(remoteGiftVersion != 0)	{
					SharedPreferences giftSharedPreferences = getSharedPreferences("gift_version", MODE_PRIVATE);
					SharedPreferences.Editor editor = giftSharedPreferences.edit();
					editor.putLong("giftversion", remoteGiftVersion);
					editor.commit();
				}
				isRunning = false;
				stopSelf();
			} catch (JSONException e) {
				e.printStackTrace();
				isRunning = false;
				stopSelf();
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A null object gives null. Missing keys become 0 or "" through the opt getters. restype 1
	 * points the resource at a PNG and 2 at a ZIP package; any other value leaves it unset.
	 */
	private GiftInfo parseGiftJson (JSONObject object){
		GiftInfo giftInfo = null;
		if(object != null){
			giftInfo = new GiftInfo();
			giftInfo.setGid(object.optInt("gid"));
			giftInfo.setName(object.optString("name"));
			giftInfo.setType(object.optInt("type"));
			giftInfo.setPrice(object.optInt("price"));
			giftInfo.setProfit(object.optInt("profit"));
			giftInfo.setTab(object.optInt("tab"));
			giftInfo.setNewtab(object.optInt("newtab"));
			giftInfo.setRestype(object.optInt("restype"));
			giftInfo.setIsshow(object.optInt("isshow"));
			giftInfo.setAddtime(object.optLong("addtime"));
			giftInfo.setDesc(object.optString("desc"));
			giftInfo.setStreamer_num(object.optInt("streamer_num"));
			giftInfo.setStreamer_level(object.optInt("streamer_level"));
			giftInfo.setX(object.optInt("x"));
			giftInfo.setY(object.optInt("y"));
			giftInfo.setTarget(object.optInt("target"));
			giftInfo.setUsemeans(object.optInt("usemeans"));
			giftInfo.setQuantity(object.optInt("quantity"));
			giftInfo.setPosition(object.optInt("position"));
			if(giftInfo.getRestype() == 1){
				giftInfo.setResource("http://img.example/resource/mobile/image/sendgift/mgift" + giftInfo.getGid() + ".png");
			} else if(giftInfo.getRestype() == 2){
				giftInfo.setResource("http://img.example/resource/mobile/Package/mgift" + giftInfo.getGid() + ".zip");
			}
		}
		return giftInfo;
	}

	/** 
	 * 删除指定文件夹下所有文件 
	 * @param path 文件夹完整绝对路径 
	 */  
	private boolean delAllFile(String path) {
		// Files are deleted directly, and subdirectories are emptied by recursion and then
		// removed. The result is true only if at least one subdirectory was found. Example: a
		// directory holding only a.png has that file deleted and returns false.
		boolean flag = false;  
		File file = new File(path);  
		if (!file.exists()) {
			return flag;  
		}  
		if (!file.isDirectory()) {  
			return flag;  
		}  
		String[] tempList = file.list();  
		File temp = null;  
		if(tempList == null) return flag;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {  
				temp = new File(path + tempList[i]);  
			} else {  
				temp = new File(path + File.separator + tempList[i]);  
			}  
			if (temp.isFile()) {  
				temp.delete();  
			}  
			if (temp.isDirectory()) {  
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件  
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹  
				flag = true;  
			}  
		}  
		return flag;  
	}  

	/** 
	 * 删除文件夹 
	 * @param folderPath 文件夹完整绝对路径 
	 */  
	private void delFolder(String folderPath) {  
		// File.delete removes only an empty directory, so the contents are cleared first.
		try {  
			delAllFile(folderPath);  
			String filePath = folderPath.toString();  
			File myFilePath = new File(filePath);  
			myFilePath.delete();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}

	/**
	 * Checks only the top level of the directory. Any name containing ".png" anywhere counts, so
	 * "a.png.tmp" returns true.
	 */
	private boolean isHavePng(String path){
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (!file.isDirectory()) {
			return false;
		}
		String[] tempList = file.list();
		if(tempList == null) return false;
		for (int i = 0; i < tempList.length; i++) {
			if(tempList[i].contains(".png"))
				return true;
		}
		return false;

	}
}
