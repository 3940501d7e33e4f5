package com.minetia.core.http;

/**
 * Retrofit接口返回的结果，由Gson填充
 */
public class BasicResponse<T> {
}
