/*
 * Carries the scene-device list for command 0x3d in both directions. decomposeOptContent parses an
 * incoming JSON array into sceneDevList and converts each entry's control info, and handleCmd
 * publishes the object through Params.observableAppCmd. composeOptContent turns sceneDevList back
 * into JSON bytes. The list is the shared state, set either by parsing or by setSceneDevList
 * before composing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 * 应答获取情景设备信息的指令
 * 
 */
public class AppCmd3D extends AppProtocal{

	public static final byte CommandCode = 0x3d;
	private static String TAG = "AppCmd3D";
	
	private ArrayList<ItemSceneDevices> sceneDevList;
	
	public AppCmd3D(){
		super();
		sceneDevList = new ArrayList<ItemSceneDevices>();
		CmdCode[0] = CommandCode;
	}
	
	public ArrayList<ItemSceneDevices> getSceneDevList() {
		return sceneDevList;
	}

	public void setSceneDevList(ArrayList<ItemSceneDevices> sceneDevList) {
		this.sceneDevList = sceneDevList;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		 Gson gson = new GsonBuilder()
		    .registerTypeAdapter(Devices.class, new DeserializerDevices())
		    .excludeFieldsWithoutExposeAnnotation()
		    .setPrettyPrinting()
		    .create();
		 // The TypeToken keeps ItemSceneDevices as the element type; a raw ArrayList.class would
		 // give Gson maps instead.
		 Type listType = new TypeToken<ArrayList<ItemSceneDevices>>(){}.getType();
		 String optJson = ByteUtils.getString(OptContent);
		 Lol.i(TAG, "反序列化前：" + optJson);
		 sceneDevList = gson.fromJson(optJson, listType); 
		 //对设备系统型的数据进行进一步的处理
		 for(ItemSceneDevices isd:sceneDevList)
		 {
			 // Entries without ctrlinfo are skipped rather than converted.
			 if(isd.getCtrlinfo() != null)
				 isd.getCtrlinfo().convertDataToAttr();
		 }
		 
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		// Only @Expose fields are written, and pretty printing adds line breaks and indents to the
		// text that is sent.
		Gson gson = new GsonBuilder()      //构建一个json序列化器
	    .excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
		 
		//使用此方法对ArrayList对象进行序列化才能得到固定格式的json串，[{"id":"xxx"},{"id":"xxx"}]
		Type listType = new TypeToken<ArrayList<ItemSceneDevices>>(){}.getType(); 
		String optJson = gson.toJson(sceneDevList,listType);
		Lol.i(TAG, "序列化前：" + optJson);
		return ByteUtils.putString(optJson);
	}

}
