/*
 * Downloads and sets up the contact base data in the background, then marks it ready and stops
 * itself. onStartCommand loads the session user, app version code and database schema version, and
 * registers a network receiver. When a connectivity change finds the network available and no load
 * running or finished, the receiver calls getBasicData, which picks an incremental update or a
 * full load. A full-load reply is either parsed inline by DataThreadNew or names a zip that
 * DownloadUtil fetches and that is unzipped into the app's databases directory. Completion paths
 * end in mHandler, which stores progress in shared preferences, broadcasts ".finish", reloads the
 * unit and group trees and stops the service.
 */
package cn.com.pellaro.cbb.contact.bis.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.com.pellaro.api.contact.impl.ContactBisService;
import cn.com.pellaro.cbb.contact.basic.event.ContactSuccessEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.access.DataThreadNew;
import cn.com.pellaro.cbb.contact.bis.utils.ZipUtil;
import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.inter.SimpleEventCallBack;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.util.NetUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.example.contact_core.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地服务。下载初始化基础数据
 */
public class BasicDataService extends Service implements SimpleEventCallBack {

	private DbUtils fb;
	/**
	 * Schema version read in onStartCommand; it is stored as "nowDBVersion" after a successful
	 * load and compared with that value in isInitDB.
	 */
	private int version;
	/**
	 * Last update time sent with the incremental request; empty means no earlier load is known.
	 */
	private String udate;
	private UserInfo userInfo;
	private WiFiReceiver wifiReceiver;
	/**
	 * Static, so it outlives one instance; it lets onChange unzip data.zip only once until
	 * onDestroy resets it.
	 */
	private static boolean isDownload = false;
	private DownLoadFileInfo downLoadFile;// 所要下到本地的文件信息
	private int versionCode;
	/**
	 * Becomes true once a load completes; from then on the network receiver starts no new load.
	 */
	public boolean isInitSuccess = false;
	/**
	 * Set when a request is sent and cleared on failure, empty reply or download failure, so a
	 * later connectivity change can retry.
	 */
	private boolean isLoading = false;// 基础数据加载中
	/**
	 * Assigned in onStartCommand, so getInstance returns null until the service has received a
	 * start command.
	 */
	private static BasicDataService service;
    /**
     * Read from the "isBigData" extra on each start command, defaulting to 1; 1 selects
     * initContact for a full load, and any other value a type-31 getBasicInfo request.
     */
    private int isBigData=1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            isBigData = intent.getIntExtra("isBigData",1);
        }
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
        registWifiReceiver();
        // The database has to be opened through the helper before getDB is read on the next line.
        ContactCbbDBHelper.getSingle().getDbInstance(this);

        fb = ContactCbbDBHelper.getSingle().getDB();
        version = fb.getDaoConfig().getDbVersion();
        service = this;
        return super.onStartCommand(intent,flags,startId);
    }

    /**
	 * 注册wifi广播接收器
	 */
	private void registWifiReceiver() {
		// A repeated start command would otherwise register a second receiver, so the earlier one
		// is unregistered first; failures are only logged.
		try {
			if (wifiReceiver != null)
				unregisterReceiver(wifiReceiver);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			wifiReceiver = new WiFiReceiver();
			IntentFilter filter = new IntentFilter();
			// WiFiReceiver acts only on CONNECTIVITY_ACTION; the two Wi-Fi actions are delivered
			// but ignored.
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断网络连接情况动态初始化数据
	 */
	private void getBasicData() {
		// A "udate" left in preferences is a pending update time. If the database is already
		// marked present, it is written into the database and cleared, and the time is then reread
		// from the database, so the database value wins.
		udate = (String) SharedPreferencesUtil.getPreferenceData(this,
				"udate", "");
		if (isDBExsit()) {
			if (!"".equals(udate)) {
				try {
					ContactCbbDBHelper.getSingle().updateDbTime(this, udate);
					SharedPreferencesUtil.setPreferenceData(this, "udate", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			udate = ContactCbbDBHelper.getSingle().getUpdateTime(this);
		}
		// Without a logged-in user whose company id is positive, nothing is requested and
		// isLoading stays false.
		if (null != userInfo && userInfo.getCompanyId() > 0) {
			isLoading = true;
			// isInitDB runs only when udate is non-empty, because && skips it otherwise, and it
			// can drop tables. Example: udate non-empty, stored nowDBVersion 2, current version 3
			// → tables dropped, true returned, full-load branch taken.
			if (!"".equals(udate) && !isInitDB()) {// 不是第一次
				ContactBisService.getBasicInfo(getApplicationContext(), null,
						updateCallBack, userInfo, udate, 3);
			} else {// 第一次 表明或者版本号不对
				// The ".start" broadcast tells listeners that a full load is beginning.
				Intent intent = new Intent();
				intent.setAction(".start");
				sendBroadcast(intent);
                if(1==isBigData){
                    ContactBisService.initContact(this, null, initCallBack, userInfo);
                }else{
                    ContactBisService.getBasicInfo(getApplicationContext(),null,updateCallBack,userInfo,udate,31);
                }

			}
		}
	}

	/**
	 * 数据库版本升级时删除旧的基础数据表
	 *
	 * @return 是否需要重新初始化
	 */
	private boolean isInitDB() {
        // A stored "nowDBVersion" below the current schema version (a missing key reads as 0)
        // means the old base data is stale, so the three tables are dropped and true forces a full
        // load; an equal or higher value returns false and leaves the tables.
        boolean initDone = false;
		TLog.i("BasicDataService", "isInitDB..." );
		int nowVersion = SharedPreferencesUtil.getPreferenceIntData(this,
				"nowDBVersion", 0);
		if (nowVersion < version) {// 之前版本低于当前版本的基础数据是无效的了
			fb.getDatabase().execSQL("drop table if exists user_list");
			fb.getDatabase().execSQL("drop table if exists group_list");
			fb.getDatabase().execSQL("drop table if exists db_update_time");
			TLog.i("BasicDataService", "drop table end." );
			initDone = true;
		}
		return initDone;
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception, such as when no receiver is registered, is only logged.
			unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resetting the static flag lets a later instance unzip a newly downloaded file.
		isDownload = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}

	/**
	 * 获取本服务实例
	 */
	public static BasicDataService getInstance() {
		return service;
	}

	/**
	 * 判断数据库是否存在
	 */
	private boolean isDBExsit() {
		// The database counts as present only when preference "data" is "1", which message 0 and 2
		// handling write after a load.
		String value = (String) SharedPreferencesUtil.getPreferenceData(this,
				"data", "");
		return "1".equals(value);
	}

	/**
	 * 下载事件监听回调
	 */
	@Override
	public void onChange(Event event, DownLoadFileInfo downLoadFileInfo,
			String msg) {
		// Only a successful download named data.zip is handled, and only the first one while
		// isDownload is false; its file is unzipped if it exists. A failure of any download posts
		// message 5 so the toast and the isLoading reset run on the handler.
		if (event == Event.onSuccess && downLoadFileInfo != null
				&& "data.zip".equals(downLoadFileInfo.getFileName())) {
			if (!isDownload) {
				isDownload = true;
				String path = downLoadFileInfo.getRealFilePath();
				boolean isExists = (new File(path)).exists();
				if (isExists) {
					unZipDbFile(path);
				}
			}
		} else if (event == Event.onFail) {
			Looper.prepare();
			mHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * 解压文件
	 *
	 * @param path
	 */
	private void unZipDbFile(String path) {
        // Unpacks into the app's databases directory, passing "data" to ZipUtil; message 2 is
        // posted only when unZip reports success, otherwise isLoading stays true.
        boolean isUnzipDone = false;
		new ZipUtil(this);
		isUnzipDone = ZipUtil.unZip(path, "/data/data/"
				+ getPackageName() + "/databases/", "data");
		if (true == isUnzipDone)
			mHandler.sendEmptyMessage(2);
	}

	/**
	 * 下载文件
	 *
	 * @param map
	 */
	private void downloadFile(final Map<String, Object> map) {
		// Runs on its own thread; map must hold the download URL under "result", or toString
		// throws a NullPointerException.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				Looper.prepare();
				initDownload(map.get("result").toString());
				// With external storage mounted, the zip is saved at the external storage root;
				// otherwise any existing databases/data file is deleted and the zip is saved into
				// the databases directory.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					downLoadFile.setSavePath(Environment
							.getExternalStorageDirectory().getAbsolutePath());
				} else {
					File file = new File("/data/data/" + getPackageName()
							+ "/databases/data");
					if (file.exists()) {
						file.delete();
					}
					downLoadFile.setSavePath("/data/data/" + getPackageName()
							+ "/databases/");
				}
				DownloadUtil.getSimpleInstance(BasicDataService.this)
						.downNewFile(downLoadFile, false, null);
			}
		});
		t.start();
	}

	/**
	 * 创建一个下载文件
	 *
	 * @param url
	 */
	private void initDownload(String url) {
		// onChange matches on the fixed name data.zip, so renaming it here would stop the unzip
		// step; no download notification is shown.
		downLoadFile = new DownLoadFileInfo();
		downLoadFile.setUrl(url);
		downLoadFile.setFileName("data.zip");
		downLoadFile.setShowNotification(false);
	}

	/**
	 * Parsing runs on a DataThreadNew, which is given mHandler.
	 */
	private void jsonInit(String jsonString) {
		DataThreadNew dt = new DataThreadNew(jsonString, this, this.mHandler);
		dt.start();
	}

	/**
	 * 网络广播接收器
	 */
	private class WiFiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With the network available and no finished load, a load starts unless one is already
			// running; when the network is unavailable the no-network toast is shown.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {//网络状态改变的时候
                NetUtil netUtil = NetUtil.getSingleInstance(context);
				if (netUtil.isAvailable() && !isInitSuccess) {// 网络可用且尚未初始化
					if (!isLoading) {
						getBasicData();// 初始化基础数据
					}
				} else {
					ToastUtil.showToast(context.getResources().getString(
							R.string.cbb_contact_core_not_net));
				}
			}
		}
	}

	/**
	 * Handles the full-load reply, whose retValue is JSON with a "type": "1" means the data is
	 * inline and goes to jsonInit; any other type means a zip whose URL is under "result" and is
	 * downloaded. Failure, empty and error replies clear isLoading; an error also broadcasts
	 * ".fail" and toasts the server message.
	 */
	ApiCallBack<APIProtocolFrame<String>> initCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			isLoading = false;
		}

		@Override
		public void onProtocolSuccessData(final APIProtocolFrame<String> data) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> map1 = JSON.parseObject(data.getRetValue(), map
					.getClass());
			// A reply without "type" makes get return null and toString throw.
			String typeStr = map1.get("type").toString();
			if ("1".equals(typeStr)) {
				jsonInit(data.getRetValue());

			} else {
				downloadFile(map1);

			}

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {
			isLoading = false;
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {
			isLoading = false;
			Intent intent = new Intent(".fail");
			sendBroadcast(intent);
			ToastUtil.showToast(data.getErrMessage());
		}

	};

	/**
	 * Handles incremental (type 3) and type-31 replies: any success is parsed on a DataThreadNew
	 * with mHandler. An error reply broadcasts ".fail" and still reloads both trees.
	 */
	ApiCallBack<APIProtocolFrame<String>> updateCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			isLoading = false;
		}

		@Override
		public void onProtocolSuccessData(final APIProtocolFrame<String> data) {
            DataThreadNew dt = new DataThreadNew(data.getRetValue(),BasicDataService.this,mHandler);
            dt.start();
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {
			isLoading = false;
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {
			isLoading = false;
			Intent intent = new Intent(".fail");
			sendBroadcast(intent);
            UnitTreeService.getSingleTon().initUnitTree(getApplicationContext());
            GroupTreeService.getSingleTon().initUnitTree(getApplicationContext());
        }

	};

	/**
	 * 操作的回调
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 下载之后完成
				// Names and numbers are paired by index, so the resource array may hold at most
				// four entries, the length of phoneArray, or the loop throws
				// ArrayIndexOutOfBoundsException; a number that already exists as a contact is
				// skipped.
				String[] phoneNames = getResources().getStringArray(
						R.array.localphoneName);
				String[] phoneArray = {"125561618","125561616","0125561618","0125561616"};
				for (int i = 0; i < phoneNames.length; i++) {
					String tempPhone = phoneArray[i];
					if (!StringUtils.isNullOrEmpty(tempPhone)) {
						if (!ContactService.isContactExists(tempPhone)) {
							String[] columns = new String[]{null, null, "2",
									phoneArray[i], null};
							try {
								ContactService.insertContact(getContentResolver(), null, null,
										phoneNames[i], columns);

							} catch (RemoteException e) {
								e.printStackTrace();
							} catch (OperationApplicationException e) {
								e.printStackTrace();
							}
						}
					}
				}

				ContactService.addPerson(BasicDataService.this);

				// Storing the version code, schema version and "data" = "1" sends later runs down
				// the incremental path and lets isInitDB keep the tables.
				try {
					SharedPreferencesUtil.setPreferenceIntData(
                            BasicDataService.this, "dbUpdateCode", versionCode);
					SharedPreferencesUtil.setPreferenceIntData(
                            BasicDataService.this, "nowDBVersion", version);
					SharedPreferencesUtil.setPreferenceData(
                            BasicDataService.this, "data", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(".finish");
				sendBroadcast(intent);
                EventBus.getDefault().post(new ContactSuccessEvent());
                UnitTreeService.getSingleTon().initUnitTree(getApplicationContext());
                GroupTreeService.getSingleTon().initUnitTree(getApplicationContext());
                // From here on the receiver starts no further loads.
                isInitSuccess = true;
                try{
                    ContactCbbDBHelper.getSingle().updateUserPY(BasicDataService.this);
                }catch (DbException e){
                    e.printStackTrace();
                }
                BasicDataService.this.stopSelf();
			} else if (msg.what == 1) {//直接初始化完成了
				ContactService.addPerson(BasicDataService.this);
				// Message 4 broadcasts ".finish", reloads the trees and stops the service; on this
				// path neither isInitSuccess nor the preferences change.
				sendEmptyMessage(4);//队列中发送一个消息，传递过去
			} else if (msg.what == 2) {// 下载文件解压完成
				try {
					// Message 3 is only queued here and runs after this handler returns, so the
					// file deletion and the "data" flag below come first.
					mHandler.sendEmptyMessage(3);
					if (null != downLoadFile) {
						File file = new File(downLoadFile.getSavePath());
						file.delete();
					}
					SharedPreferencesUtil.setPreferenceData(
							BasicDataService.this, "data", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				ContactService.addPerson(BasicDataService.this);
				try {
					// Unlike message 0, this path also sets "initing" to 1.
					SharedPreferencesUtil.setPreferenceIntData(BasicDataService.this,"initing",1);
					SharedPreferencesUtil.setPreferenceIntData(
							BasicDataService.this, "dbUpdateCode", versionCode);
					SharedPreferencesUtil
							.setPreferenceIntData(BasicDataService.this,
									"nowDBVersion", version);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(".finish");
				sendBroadcast(intent);
                EventBus.getDefault().post(new ContactSuccessEvent());
                isInitSuccess = true;
				UnitTreeService.getSingleTon().initUnitTree(getApplicationContext());
                GroupTreeService.getSingleTon().initUnitTree(getApplicationContext());
                BasicDataService.this.stopSelf();
			} else if (msg.what == 4) {
				Intent intent = new Intent(".finish");
				sendBroadcast(intent);
                UnitTreeService.getSingleTon().initUnitTree(getApplicationContext());
                GroupTreeService.getSingleTon().initUnitTree(getApplicationContext());
                BasicDataService.this.stopSelf();
			} else if (msg.what == 5) {// 下载失败
				// Clearing isLoading lets the next connectivity change retry the load.
				isLoading = false;
				ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_contact_core_data_download_fail));
			}
		};
	};
}
