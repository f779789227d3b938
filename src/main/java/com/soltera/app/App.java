/*
 * Sets up process-wide state when the application starts. It stores the application context,
 * records whether the camera supports autofocus, installs a crash handler unless debugging,
 * derives a key into Params, listens for connectivity changes and starts the network and camera
 * services on their own threads. Static fields hold default server endpoints for other classes to
 * read. A static list of activities lets exit and cleanact finish all of them.
 */
package com.soltera.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.talmelix.activity.R;
import com.hqkl.trys.CrashHandler;
import com.soltera.activity.LoginActivity;
import com.soltera.business.EncryVanhi;
import com.soltera.business.MyPreference;
import com.soltera.business.NetConnStateReceiver;
import com.soltera.network.CameraServices;
import com.soltera.network.NetServices;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;

import java.util.ArrayList;

public class App extends Application {

	public static Context 			mContext 	= null;
	public static Class<?>	 		initActivity= LoginActivity.class;
	public static boolean 			sDebug		= false;
	
	public static String 				oemNo 		= "%005";
	
	public static String				sosIP 		= "203.0.113.20";
	public static int 					sosPort 	= 220;
	public static int			 		devPort 	= 221;
	public static int 					sosISP 		= 0;
	/**
	 * These copy the sos values once, when the class is loaded; later changes to the sos fields do
	 * not reach them.
	 */
	public static int	 				srvISP 		= App.sosISP;
	public static int 					srvPort 	= App.sosPort;
	public static String 				srvIP 		= App.sosIP;
	public static int					udpPort 	= 50006;
	public static String				url4Update	= "http://203.0.113.20:223/com05/version.json";
	
	/**
	 * Activities are added and removed through addActivity and removeActivity, and exit and
	 * cleanact iterate over the list.
	 */
	public static ArrayList<Activity> 	activityList 	= new ArrayList<Activity>();
	private NetConnStateReceiver 		mNetStateReceiver;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		Params.hasFeatAutoFocus = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		
		// sDebug is false by default, so the crash handler is installed unless it is changed.
		if(!sDebug){

			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.setAddrTo("crash-report@mail.example");
			crashHandler.setHost("203.0.113.10");
			crashHandler.setUserName("crash-report@mail.example");
			crashHandler.setUserPass("YOUR_MAIL_PASSWORD");
			// Used when no default user is stored.
			String crashUser = "noname";
			ItemUserDropDown udd = MyPreference.getDefUser(getApplicationContext());
			if(udd != null){
				crashUser = udd.getUser();
			}
			crashHandler.setCrashUser(crashUser);
			crashHandler.setShowMsg(R.string.unexcept_handler_tips_note);
			// init runs after every setting has been applied.
			crashHandler.init(getApplicationContext());
			
		}
		
		// If the derivation throws, the exception is ignored and innerKey keeps whatever value it
		// already had.
		try {
			Params.innerKey = EncryVanhi.getMD5Array(EncryVanhi.innerStr);
		} catch (Exception e2) {
		}
		
		mNetStateReceiver = new NetConnStateReceiver(getApplicationContext());
		IntentFilter netConnFilter = new IntentFilter();
		netConnFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetStateReceiver, netConnFilter);
		
		Params.netServices = new NetServices();
		Thread tNetServices = new Thread(Params.netServices);
		tNetServices.setName("NetServices thread");
		tNetServices.start();
		
	
		// This depends on mContext, which is set at the start of onCreate.
		Params.camServices = new CameraServices(mContext);
		Thread thrdCam = new Thread(Params.camServices);
		thrdCam.start();
		
		
	}
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(mNetStateReceiver);
		System.exit(0);
	}
	
	public static void addActivity(Activity activity){
		activityList.add(activity);
	}
	public static void removeActivity(Activity activity){
		activityList.remove(activity);
	}
	
	public static void exit(){
		// Finishes every tracked activity and then ends the process, whereas cleanact only
		// finishes them.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}
	
	public static void cleanact(){
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
	

	
}
