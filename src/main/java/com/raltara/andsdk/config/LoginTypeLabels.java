package com.raltara.andsdk.config;

import java.util.Map;

/**
 * Maps login types to their label resource names.
 */
public abstract class LoginTypeLabels {

    /**
     * Map.of accepts at most ten pairs and this uses all ten, so another label needs
     * Map.ofEntries. The map is immutable and rejects duplicate keys when the class loads.
     */
    public static final Map<String, String> labels = Map.of("email", "email_text", // Email login
            "token", "token_text", // token login
            "guest", "guest_text", // guest login
            "facebook", "facebook_text", // Facebook login
            "google", "google_text", // Google login
            "naver", "naver_text", // Naver login
            "apple", "apple_text", // Apple login
            "twitter", "twitter_text", // Twitter login
            "huawei", "huawei_text", // Huawei login
            "vkontakte", "vk_text"); // VK login
}
