/*
 * Gson target for every NetworkApi reply; only code 200 counts as success.
 */
package com.zenrotor.sdkmaster.https;

/**
 * 服务器统一返回格式 {"code":200,"msg":"...","data":...}
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
