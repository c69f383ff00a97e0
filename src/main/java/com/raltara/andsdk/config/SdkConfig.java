package com.raltara.andsdk.config;

import com.raltara.andsdk.utils.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK configuration holder
 * 
 * Stores the SDK configuration values as a lazily created singleton.
 */
public final class SdkConfig {
    // Singleton instance using volatile for proper double-checked locking
    public static volatile SdkConfig instance;

    /**
     * Gets the singleton instance of SdkConfig using double-checked locking
     * 
     * @return The SdkConfig singleton instance
     */
    public static SdkConfig getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one. The field is
        // volatile, so a thread never sees a partly built instance.
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    // ==================== Basic Configuration ====================
    
    public String userId;
    
    public String appId;
    
    public String channelId;
    
    public String language;
    
    public String googleLoginId;
    
    /** Defaults to 120 */
    public int onlineMinSecond = 120;
    
    /** Defaults to 180 */
    public int onlineMaxSecond = 180;
    
    public boolean debugMode;
    
    public boolean allowCustomEventReporting = false;
    
    /**
     * Starts as an empty string, not null, unlike the other string fields.
     */
    public String apiVersionCode = "";
    
    /**
     * This is a raw list with no initial value, so it stays null until assigned. allowAdjustEvents
     * below starts as an empty map instead.
     */
    public ArrayList allowCustomEvents;

    // ==================== App Configuration ====================
    
    public String preRegistrationProductId;
    
    public String region;

    // ==================== Feature Module Switches ====================
    
    public boolean loginEnabled;
    
    public boolean payEnabled;
    
    public boolean trackEnabled;
    
    public boolean updateEnabled;
    
    public boolean crashReportEnabled;

    // ==================== Vietnam Verification Configuration ====================
    
    /** Whether Vietnam user verification is required */
    public boolean vietnamVerifyRequired;
    
    public boolean enableSecureCapture;

    // ==================== Extended Configuration ====================
    
    public FloatingButtonConfig floatingButtonConfig;
    
    public boolean openQuickGuestLogin;
    
    public boolean facebookEnabled;
    
    public boolean showFloatingButton;
    
    public boolean huaweiEnabled;
    
    public boolean twitterEnabled;
    
    public boolean vkEnabled;
    
    public HashMap allowAdjustEvents = new HashMap<>();

    // ==================== Server Configuration (/start) ====================

    public String privacyUrl;

    public String termsUrl;

    public String fbId;

    public String adjustAppIdentifier;

    public String customEventReportingDomain;

    public boolean showDeletionEntrance;

    public boolean hideCloseBtnOnLoginPage;

    public boolean hideGuestLoginBtn;

    public boolean hideAccountBindBtn;

    public boolean naverLoginEnabled;

    public boolean googleLoginEnabled;

    /**
     * Checks if Vietnam user verification is required for a specific user
     * 
     * If the user ID is not set, returns the global verification requirement setting.
     * 
     * @param userId The user ID to check
     * @return true if verification is required, false otherwise
     */
    public final boolean isVietnamVerificationRequired(String userId) {
        // If userId is empty, return the global setting
        if (userId == null || userId.isBlank()) {
            // A null or blank ID falls back to the global flag without reading the cache.
            return this.vietnamVerifyRequired;
        }
        
        // With the global flag off no user needs verification, so the cache is not read.
        if (!this.vietnamVerifyRequired) {
            return false;
        }
        
        // Check cache for user-specific verification status
        CacheManager cacheManager = CacheManager.getInstance();
        // The key has the form "userId" + id + "_should_verify_vietnam", e.g.
        // "userId42_should_verify_vietnam". resetVietnamVerification writes the same key, so both
        // must change together.
        return cacheManager.getBoolean(true, 
            "userId" + userId + "_should_verify_vietnam");
    }
    
    /**
     * Clears the Vietnam verification requirement for a specific user in the cache
     * 
     * @param userId The user ID to reset verification for
     */
    public static void resetVietnamVerification(String userId) {
        // Null or blank IDs are ignored and nothing is written.
        if (userId != null && !userId.isBlank()) {
            CacheManager cacheManager = CacheManager.getInstance();
            // Stores false under the same key that isVietnamVerificationRequired reads for this
            // user.
            cacheManager.putBoolean(false, 
                "userId" + userId + "_should_verify_vietnam");
        }
    }
}
