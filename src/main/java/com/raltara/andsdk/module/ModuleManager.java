/*
 * Loads SDK modules by class name through reflection and indexes them for lookup. registerModule
 * builds each SdkModule with its no-argument constructor and keeps it in moduleList. It then files
 * the object returned by getModule by capability: DataCallback implementers go to a list,
 * LoginModule implementers to a map keyed by login type, and every object goes into modulesByClass
 * under its module class and, for ModuleMarker implementers, also under ModuleMarker itself.
 * loginWith passes the matching login module to a callback. getPaymentModule returns null while
 * initialized is false.
 */
package com.raltara.andsdk.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.raltara.andsdk.module.callback.DataCallback;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.module.callback.ModuleMarker;
import com.raltara.andsdk.module.callback.SdkModule;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块管理器，用于加载和管理所有已注册的SDK模块。
 * 支持模块注册、登录模块管理以及标记模块获取。
 */
public final class ModuleManager {

    // 单例实例
    public static final ModuleManager instance = new ModuleManager();

    // 是否已经初始化
    public boolean initialized;

    // 上下文对象，用于传递给模块初始化方法
    public Context context;

    // 存储模块的Map结构：
    // Class<?> 作为 key，对应类型的 Object 实例作为 value
    public final HashMap modulesByClass;

    // 所有已注册的模块列表（SdkModule 类型）
    public final ArrayList moduleList;

    // 所有实现了 DataCallback 接口的模块列表
    public final ArrayList callbackModules;

    // 已注册的登录模块，按登录类型索引
    public final HashMap loginModules;

    /**
     * 构造函数，初始化所有集合容器
     */
    public ModuleManager() {
        // The instance starts uninitialized, so getPaymentModule returns null until initialized is
        // set to true.
        this.initialized = false;
        this.modulesByClass = new HashMap();
        this.moduleList = new ArrayList();
        this.callbackModules = new ArrayList();
        this.loginModules = new HashMap();
    }

    /**
     * 模块注册及初始化
     * 根据类路径反射创建模块并分类存储
     *
     * @param modulePath 模块类的完全限定名（如："com.example.ModuleA"）
     */
    public final void registerModule(@NonNull String modulePath) {
        // 提取模块类名（用于日志输出和调试）
        int lastDotIndex = modulePath.lastIndexOf('.');
        String moduleName = "";
        if (lastDotIndex + 1 > modulePath.length()) {
            SdkUtils.logFormatted("Invalid module path: %s", new Object[]{modulePath});
            return;
        }

        // For "com.example.ModuleA" lastDotIndex is 11, so moduleName is "ModuleA". With no dot,
        // lastDotIndex is -1 and the whole path is used.
        moduleName = modulePath.substring(lastDotIndex + 1);

        try {
            // 通过类路径加载模块类
            Class moduleClass = Class.forName(modulePath);

            // 使用无参构造函数创建模块实例
            SdkModule sdkModule = (SdkModule) moduleClass.getDeclaredConstructor().newInstance();

            // The module is added here before getModule runs. If getModule returns null or a later
            // step throws, the module stays in moduleList but appears in none of the indexes.
            moduleList.add(sdkModule);

            // 对模块进行分类存储
            Object actualModule = sdkModule.getModule();
            // The capability checks are independent, so one object can appear in several indexes
            // at once.
            if (DataCallback.class.isAssignableFrom(actualModule.getClass())) {
                callbackModules.add((DataCallback) actualModule);
            }

            if (LoginModule.class.isAssignableFrom(actualModule.getClass())) {
                LoginModule loginModule = (LoginModule) actualModule;
                // A later login module with the same login type replaces the earlier one in the
                // map.
                loginModules.put(loginModule.getLoginType(), loginModule);
            }

            if (ModuleMarker.class.isAssignableFrom(actualModule.getClass())) {
                ModuleMarker marker = (ModuleMarker) actualModule;
                // Each ModuleMarker registration overwrites this key, so the key holds the last
                // marker registered.
                modulesByClass.put(ModuleMarker.class, marker);
            }

            // 存储该模块的 Class 与实例的映射
            modulesByClass.put(moduleClass, actualModule);

            // 记录注册成功日志
            SdkUtils.logFormatted("Registered module: " + moduleName, new Object[]{});

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // 模块未找到或无法访问时捕获异常
            SdkUtils.logFormatted("Module not available: " + moduleName, new Object[]{});
        } catch (Exception e) {
            // 其他运行时异常
            SdkUtils.logFormatted("Failed to register module: " + moduleName + ", error: " + e.getMessage(), new Object[]{});
        }
    }

    /**
     * 执行登录操作
     * 根据登录类型查找对应模块并触发登录流程
     *
     * @param loginType 登录类型（如 LoginType.Google）
     * @param callback  接收对应登录模块的回调
     */
    public final void loginWith(@NonNull LoginType loginType, Callback callback) {
        // When a module is found, the callback runs synchronously with it. When none is
        // registered, only a log line is written and the callback is never invoked.
        LoginModule loginModule = (LoginModule) loginModules.get(loginType);
        if (loginModule != null) {
            callback.accept(loginModule);
            return;
        }

        SdkUtils.logFormatted("Login module not found for type: %s", new Object[]{loginType.name()});
    }

    /**
     * 获取首个实现 ModuleMarker 的已注册模块
     *
     * @return 模块实例（ModuleMarker 类型），未初始化或未找到时为 null
     */
    public final ModuleMarker getPaymentModule() {
        ModuleMarker targetModule = null;
        if (initialized) {
            // HashMap iteration order is unspecified. With several marker modules the result is
            // not fixed, and the ModuleMarker.class key itself passes isAssignableFrom, so its
            // entry can also match.
            Iterator iterator = modulesByClass.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (ModuleMarker.class.isAssignableFrom((Class) entry.getKey())) {
                    targetModule = (ModuleMarker) entry.getValue();
                    break;
                }
            }
        } else {
            // Calls made before initialization return null after this log line.
            SdkUtils.logFormatted("ModuleManager not initialized", new Object[]{});
        }
        return targetModule;
    }
}
