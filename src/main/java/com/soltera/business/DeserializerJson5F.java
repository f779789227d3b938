/*
 * Gson deserializer that builds AppCmdJson5F from a reply object. It reads the nested query and
 * the total, then finds the device named by the query's id and deserializes each row into that
 * device's own history row class. The query must be parsed first because it decides the type of
 * the rows.
 */
package com.soltera.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.Devices;
import com.soltera.objects.App5FRowBase;
import com.soltera.protocol.json.AppCmdJson5E;
import com.soltera.protocol.json.AppCmdJson5F;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DeserializerJson5F implements JsonDeserializer<AppCmdJson5F> { 

    @Override
    public AppCmdJson5F deserialize(JsonElement json, Type typeOfT, 
            JsonDeserializationContext ctx) throws JsonParseException { 
        AppCmdJson5F result = new AppCmdJson5F(); 
        JsonObject jsonObject = json.getAsJsonObject();
        
        //得到第一个属性
        JsonElement jsonQuery = jsonObject.get("query"); 
        AppCmdJson5E query = ctx.deserialize(jsonQuery, AppCmdJson5E.class);
        result.setQuery(query);
        
        //得到第二个属性
        JsonElement jsonTotal = jsonObject.get("total"); 
        // A missing "total" member makes jsonTotal null, and getAsInt is then called on it.
        int total  = jsonTotal.getAsInt();
        result.setTotal(total);

        //数据行
        JsonElement jsonHistory = jsonObject.get("rows"); 
        // An absent "rows" and an explicit JSON null are handled alike: the result keeps its query
        // and total and has no rows set.
        JsonArray ja = jsonHistory == null || jsonHistory.isJsonNull() ? null : jsonHistory.getAsJsonArray();
        if (ja == null) {
        	return result;
        } else {
        	String devid = query.getId();
        	Devices clone = SynListDevs.getDevCloneById(devid);
        	// Rows for a device unknown to SynListDevs are dropped, because no class is known for
        	// them.
        	if (clone == null) {
        		return result;
        	}
        	
        	ArrayList<App5FRowBase> rows = new ArrayList<App5FRowBase>();
        	for(JsonElement je : ja) {
        		// Each element is built as getHisDataClass and held through App5FRowBase, so that
        		// class must extend it.
        		App5FRowBase r = ctx.deserialize(je, clone.getHisDataClass());
        		rows.add(r);
        	}
        	result.setRows(rows);
        }

        return result; 
    } 
}
