/*
 * Turns a DTO into UTF-8 JSON bytes that name its class, and turns such bytes back into an
 * instance of that class. marshall and unmarshall must agree on the keys "type" and "dto", and
 * both go through the one shared Gson, so the field mapping is the same in each direction.
 */
package com.tormetra.android.pos.connect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormetra.android.json.gson.WiGson;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Marshalls DTOs to the bytes that cross a connection: UTF-8 JSON {"type": class name, "dto": the DTO}.
 */
public class DtoUtil {

    public static byte[] marshall(IConnectDto dto) {
        JsonObject json = new JsonObject();
        json.addProperty("type", dto.getClass().getName());
        // The DTO's JSON is parsed back into a tree so it nests as an object under "dto", not as
        // an escaped string.
        json.add("dto", JsonParser.parseString(WiConnegson.toDtoJson(dto)));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static IConnectDto unmarshall(byte[] message) throws IOException {
        try {
            JsonObject json = JsonParser.parseString(new String(message, StandardCharsets.UTF_8)).getAsJsonObject();
            Class<?> type = Class.forName(json.get("type").getAsString());
            JsonElement dto = json.get("dto");
            // The class check runs before Gson, so a message naming any class that is not an
            // IConnectDto is refused.
            if (!IConnectDto.class.isAssignableFrom(type) || dto == null) {
                throw new IOException("no IConnectDto: " + type.getName());
            }
            return (IConnectDto) WiGson.getGson().fromJson(dto, type);
        } catch (RuntimeException | ClassNotFoundException e) {
            throw new IOException("no IConnectDto message", e);
        }
    }
}
