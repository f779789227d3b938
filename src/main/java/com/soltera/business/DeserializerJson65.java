/*
 * Gson deserializer for AppCmdJson65. It reads the logid and act strings, then parses the "json"
 * member twice. The first pass reads it as App65JsonBase to learn the device id, and the second
 * reads it as that device's row class, whose data is attached to the first result.
 */
package com.soltera.business;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.Devices;
import com.soltera.objects.App5FRowBase;
import com.soltera.objects.App65JsonBase;
import com.soltera.objects.HistoryDataBase;
import com.soltera.protocol.json.AppCmdJson65;

import java.lang.reflect.Type;

public class DeserializerJson65 implements JsonDeserializer<AppCmdJson65> { 

    @Override
    public AppCmdJson65 deserialize(JsonElement json, Type typeOfT, 
            JsonDeserializationContext ctx) throws JsonParseException { 
        AppCmdJson65 result = new AppCmdJson65(); 
        JsonObject jsonObject = json.getAsJsonObject();
        
        //得到第一个属性
        JsonElement jsonLogid = jsonObject.get("logid"); 
        // Both logid and act must be present; a missing member gives a null element and
        // getAsString then fails.
        String logid = jsonLogid.getAsString();
        result.setLogid(logid);
        
        //得到第二个属性
        JsonElement jsonAct = jsonObject.get("act"); 
        String act = jsonAct.getAsString();
        result.setAct(act);

        //---------------信息----------------
        JsonElement jsonJson = jsonObject.get("json"); 
        App65JsonBase myjson = ctx.deserialize(jsonJson, App65JsonBase.class);
        // myjson is null when "json" is absent or JSON null, and the result then carries only
        // logid and act.
        if (myjson == null) {
        	return result;
        } else {
        	result.setJson(myjson);
        	String devid = myjson.getId();
        	Devices clone = SynListDevs.getDevCloneById(devid);
        	// For an unknown device the result keeps the base json without data.
        	if (clone == null) {
        		return result;
        	}
        	// hisDataClass is a row class (App5FRowBase): its data is what json carries
        	HistoryDataBase data = ((App5FRowBase) ctx.deserialize(jsonJson, clone.getHisDataClass())).getData();
        	myjson.setData(data);
        }

        return result; 
    } 
}
