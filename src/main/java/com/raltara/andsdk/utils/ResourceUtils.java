/*
 * Looks up resource identifiers and values by name in the host application's package, using the
 * app context from AppContextHolder. Each id lookup goes through Resources.getIdentifier, which
 * returns 0 when no resource of that name and type exists. getLocalizedString first repairs a
 * default locale whose language part contains a hyphen. It applies the repaired locale to the
 * application's resources and, if it is still alive, to the current Activity's resources, and then
 * resolves the string.
 */
package com.raltara.andsdk.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.raltara.andsdk.internal.AppContextHolder;

import java.util.Locale;

/**
 * 资源工具类
 */
public abstract class ResourceUtils {

    /**
     * 根据资源名称获取资源drawable的id
     * @param name 资源文件名，不包括后缀
     * @return -
     */
    public static int getDrawableId(String name){
        // Example: name "icon" resolves to the id of drawable/icon in the host package, or 0 if
        // there is none.
        return AppContextHolder.getAppContext().getResources().getIdentifier(name, "drawable", AppContextHolder.getAppContext().getPackageName());
    }

    /**
     * 根据资源名称获取资源id
     * @param name 资源文件名，不包括后缀
     * @return -
     */
    public static int getViewId(String name){
        return AppContextHolder.getAppContext().getResources().getIdentifier(name, "id", AppContextHolder.getAppContext().getPackageName());
    }

    /**
     * 根据资源名称获取资源layout的id
     * @param name 资源文件名，不包括后缀
     * @return -
     */
    public static int getLayoutId(String name){
        return AppContextHolder.getAppContext().getResources().getIdentifier(name, "layout", AppContextHolder.getAppContext().getPackageName());
    }

    public static String getLocalizedString(String name) {
        String lang = Locale.getDefault().getLanguage();
        // getLanguage normally holds only a language code; a hyphen means a full tag was stored as
        // the language, e.g. "zh-CN", which forLanguageTag splits into language zh and region CN.
        if (lang.contains("-")) {
            Locale legal = Locale.forLanguageTag(lang);
            // Changing the JVM default makes later Locale.getDefault calls return the repaired
            // locale, so later calls skip this branch.
            Locale.setDefault(legal);

            // 1. 更新 ApplicationContext resources
            Resources appRes = AppContextHolder.getAppContext().getResources();
            // The configuration is copied before the locale is set, so the live Configuration
            // object of the Resources is not changed in place.
            Configuration appConfig = new Configuration(appRes.getConfiguration());
            appConfig.setLocale(legal);
            appRes.updateConfiguration(appConfig, appRes.getDisplayMetrics());

            // 2. 如果有 current activity 且可用，也更新其 resources
            if (AppContextHolder.getCurrentActivity() != null &&
                    !AppContextHolder.getCurrentActivity().isFinishing() &&
                    !AppContextHolder.getCurrentActivity().isDestroyed()) {

                Resources actRes = AppContextHolder.getCurrentActivity().getResources();
                Configuration actConfig = new Configuration(actRes.getConfiguration());
                actConfig.setLocale(legal);
                actRes.updateConfiguration(actConfig, actRes.getDisplayMetrics());
            }

            Log.w("RaltaraSDK", "Fixed illegal Unity locale: " + lang + " → " + legal.toLanguageTag());
        }
        // getString throws Resources.NotFoundException when getStringId returns 0 for an unknown
        // name.
        return AppContextHolder.getAppContext().getString(getStringId(name));
    }

    /**
     * 根据资源名称获取资源string的id
     * @param name 资源文件名，不包括后缀
     * @return -
     */
    public static int getStringId(String name){
        return AppContextHolder.getAppContext().getResources().getIdentifier(name, "string", AppContextHolder.getAppContext().getPackageName());
    }

    public static int getAgreementHighlightColor() {
        int colorId = AppContextHolder.getAppContext().getResources().getIdentifier("agreementHighlightTextColor", "color", AppContextHolder.getAppContext().getPackageName());
        // The color resource agreementHighlightTextColor must exist in the host app; an id of 0
        // makes getColor throw Resources.NotFoundException.
        return ContextCompat.getColor(AppContextHolder.getAppContext(), colorId);
    }
}
