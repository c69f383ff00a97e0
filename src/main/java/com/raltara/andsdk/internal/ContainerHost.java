package com.raltara.andsdk.internal;

/**
 * 语义标记接口。
 * <p>
 * 不定义任何方法或常量，仅用于类型识别。
 * {@link DialogBroadcaster} 持有实现者的弱引用，并向其分发消息弹窗。
 * </p>
 */
public interface ContainerHost {

}
