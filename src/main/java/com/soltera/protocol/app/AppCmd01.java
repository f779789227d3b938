/*
 * Handles the server's login reply. decomposeOptContent turns the received JSON bytes into an
 * AppCmdJson01. handleCmd then copies the key and user IP into Params and resends the saved login.
 * On the first pass it also checks whether the current server suits the user's carrier, then
 * either marks that choice settled and stores the current server, or switches App's server address
 * and returns 1. composeOptContent does the reverse trip, from the held object to bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;
import com.soltera.objects.IspMapping;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.ServerInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson01;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * 业务命令1【APP<-服务器】：登录反馈
 */
public class AppCmd01 extends AppProtocal{	
	private static String TAG = "AppCmd01";
	public static final byte CommandCode = 0x01;
	private AppCmdJson01 appCmdJson01 = new AppCmdJson01();
	Gson gson=new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.setPrettyPrinting() // setPrettyPrinting表示格式化JSON输出
			.create();
	

	public AppCmdJson01 getAppCmdJson01() {
		return appCmdJson01;
	}

	public void setAppCmdJson01(AppCmdJson01 appCmdJson01) {
		this.appCmdJson01 = appCmdJson01;
	}

	public AppCmd01() {
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void decomposeOptContent() {
		//将接收到的json数据转换为实体类的对象
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		appCmdJson01 = gson.fromJson(jsonStr,AppCmdJson01.class);
	}	
	
	@Override
	public int handleCmd() {
		//收到服务器回馈后，根据反馈数据初始化参数
		Params.initKey = appCmdJson01.getKey();//登录秘钥
		Params.userIp = appCmdJson01.getIp();//用户IP地址
		ArrayList<ServerInfo> sis = appCmdJson01.getServers();//服务器列表
		boolean isValid = appCmdJson01.isIsvalid();
		
		Lol.i(TAG, "向服务器发送重新登录AppCmd02指令 : "
				+ new InetSocketAddress(App.srvIP, App.srvPort));
		
		//自动重新登录
    	ItemUserDropDown iu = MyPreference.getDefUser(App.mContext);
    	// The user, the password and the default entry itself must all be non-null. The login name
    	// sent is the stored user with App.oemNo appended.
    	if (iu != null && iu.getUser() != null && iu.getPass() != null) {
    		(new AppCmd02()).send(iu.getUser() + App.oemNo, iu.getPass());
    	}
    
        // Runs only while isIspReady is false; once set, later login replies just refresh the key,
        // the IP and the auto login. AppCmd02 has already gone to the current server before any
        // switch below.
        if(!Params.isIspReady) {
        	IspMapping myIspId = Utils.getMyIspInfo(Params.userIp);
        	Lol.e(TAG, "我的IP地址:" + Params.userIp + ", 运营商:" + myIspId.getIspName() + "," + myIspId.getIspID() );
        	// The current server is kept when the reply is valid and either its carrier equals the
        	// user's, or isSameIsp is not true so carrier matching is not required.
        	if(isValid && (App.srvISP==myIspId.getIspID() || Params.isSameIsp!=true)){
        		Params.isIspReady = true;
        		Params.timeReConn = 2000;
        		saveCurrServer();
        	}else{
        		// Otherwise a server for the user's carrier is taken from the reply's list. If it
        		// is the one already in use, the outcome matches the accepting branch above.
        		ServerInfo si = Utils.getServerFromList(myIspId.getIspID(), sis);
        		//更改服务器后，返回1以重新连接
        		if(!si.getIp().equals( App.srvIP )){
        			App.srvIP = si.getIp();
        			App.srvISP = si.getIsp();
        			App.srvPort = si.getAport();
        			return 1;
        		}else{
            		Params.isIspReady = true;
            		Params.timeReConn = 2000;
            		saveCurrServer();
        		}
        	}
        }
		return 0;
	}
	
	/**
	 * Stores App.srvISP, App.srvIP and the current debug state through MyPreference. It is reached
	 * only right after isIspReady has been set.
	 */
	private void saveCurrServer() {
		//获取當前正在用的服務器IP, 地址, 并保存
		MyPreference.setLastISP(App.mContext, App.srvISP );
		MyPreference.setLastIP(App.mContext, App.srvIP );
		MyPreference.setIfLastDebug(App.mContext, Utils.getAppDebugState());
		Lol.e(TAG, "保存当前服务器IP地址：" + App.srvIP);
		Lol.e(TAG, "保存当前Debug模式：" + Utils.getAppDebugState());				
	}	
	
	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson01, AppCmdJson01.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}	
	
	public void send() {
	}
	
}
