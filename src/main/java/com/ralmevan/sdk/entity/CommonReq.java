package com.ralmevan.sdk.entity;

/**
 * 
 * @类功能说明:请求信息基类
 */
public class CommonReq {

}
