package com.raltara.andsdk.module.callback;

/**
 * 模块标记接口
 * <p>
 * ModuleManager 会以此接口为键单独登记实现它的模块。
 */
public interface ModuleMarker {

}
