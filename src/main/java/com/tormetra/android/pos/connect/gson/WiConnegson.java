/*
 * Serialises a DTO with the shared Gson, the same instance DtoUtil uses to read it back.
 */
package com.tormetra.android.pos.connect.gson;

import com.tormetra.android.json.gson.WiGson;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * JSON of the DTOs that cross a connection.
 */
public class WiConnegson {

    public static String toDtoJson(IConnectDto dto) {
        return WiGson.getGson().toJson(dto);
    }
}
