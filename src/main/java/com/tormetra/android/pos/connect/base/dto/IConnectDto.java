package com.tormetra.android.pos.connect.base.dto;

/**
 * Type of every DTO that crosses a connection.
 */
public interface IConnectDto {
}
