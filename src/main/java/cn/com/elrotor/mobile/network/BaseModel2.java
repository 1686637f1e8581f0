package cn.com.elrotor.mobile.network;

/**
 * Json返回结构体的基类
 */

public class BaseModel2 {

}
