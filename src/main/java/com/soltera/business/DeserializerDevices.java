/*
 * Gson deserializer for the Devices base type. It reads only "id" and "subtype", picks a concrete
 * instance through Devices.getObjById, and hands the same JSON back to the context to be parsed as
 * that instance's class.
 */
package com.soltera.business;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.soltera.devices.Devices;

import java.lang.reflect.Type;

/**
 * Makes each device of a reply the right DevTypeXX: the type is the id's first two hex characters
 * (as Devices.getObjByStr reads it) and the class also depends on "subtype". An id that is
 * missing, short or not hex gives type 0.
 */
public class DeserializerDevices implements JsonDeserializer<Devices> {

	@Override
	public Devices deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext ctx) throws JsonParseException {
		if (json == null || json.isJsonNull()) {
			// A JSON null gives a null entry instead of a device.
			return null;
		}
		// A value that is not a JSON object makes getAsJsonObject throw IllegalStateException.
		JsonObject jsonObject = json.getAsJsonObject();
		JsonElement jsonId = jsonObject.get("id");
		JsonElement jsonSubtype = jsonObject.get("subtype");
		String id = (jsonId == null || jsonId.isJsonNull()) ? null : jsonId.getAsString();
		int subtype = (jsonSubtype == null || jsonSubtype.isJsonNull()) ? 0 : jsonSubtype.getAsInt();

		int projId = 0;
		if (id != null && id.length() > 1) {
			try {
				// Example: id "1F3A…" gives projId 0x1F = 31; "zz…" fails to parse and stays 0.
				projId = Integer.valueOf(id.substring(0, 2), 16);
			} catch (NumberFormatException e) {
				projId = 0;
			}
		}
		Devices obj = Devices.getObjById(projId, subtype);
		// getObjById must return a subclass, because deserializing as Devices itself would come
		// back to this method.
		return ctx.deserialize(json, obj.getClass());
	}
}
