package com.raltara.andsdk.network;

/**
 * 链路追踪结果处理器的标记接口。
 */
public interface TraceMarker {

}
