/*
 * Handles command 0x25, the reply that lists scheduled tasks. decomposeOptContent reads OptContent
 * as a JSON array into schedTaskList and converts each task's control info into attributes.
 * handleCmd then publishes this object through Params.observableAppCmd, where listeners read it
 * via getSchedTaskList.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 * 获取定时任务的应答指令
 * 
 */
public class AppCmd25 extends AppProtocal{
	
	public static final byte CommandCode = 0x25;
	private static String TAG = "AppCmd25";
	private ArrayList<ItemScheduleTask> schedTaskList; 
	
	public AppCmd25(){
		super();
		schedTaskList = new ArrayList<ItemScheduleTask>();
		CmdCode[0] = CommandCode;
	}

	public ArrayList<ItemScheduleTask> getSchedTaskList() {
		return schedTaskList;
	}

	public void setSchedTaskList(ArrayList<ItemScheduleTask> schedTaskList) {
		this.schedTaskList = schedTaskList;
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
		 // The TypeToken keeps the element type, which erasure would drop; with a plain
		 // ArrayList.class, Gson would build maps instead of ItemScheduleTask objects.
		 Type listType = new TypeToken<ArrayList<ItemScheduleTask>>(){}.getType();
		 String optJson = ByteUtils.getString(OptContent);
		 Lol.i(TAG, "反序列化前：" + optJson);
		 schedTaskList = gson.fromJson(optJson, listType); 
		 //对设备系统型的数据进行进一步的处理
		 for(ItemScheduleTask ist:schedTaskList)
		 {
			 // Each task's control info is converted in list order; an empty array leaves nothing
			 // to convert.
			 ist.getCtrlinfo().convertDataToAttr();
		 }
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

}
