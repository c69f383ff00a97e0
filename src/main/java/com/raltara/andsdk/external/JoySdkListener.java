package com.raltara.andsdk.external;

import java.util.Map;

/**
 * Groups the callback interfaces and declares no methods of its own.
 */
public interface JoySdkListener {

    /**
     * message may be null, because a verified purchase reports success with no message.
     */
    public interface OnPurchaseCompletedListener {
        void onPurchaseCompleted(boolean success, String productId, String message);
    }

    public interface OnInitializationFinishedListener {
        void onInitializationFinished(boolean success, Map<String, Object> data, String message);
    }

    public interface OnSdkUserLoginListener {
        /**
         * account is changed.
         * @param userId sdk user
         */
        void onSdkUserLogin(String userId, String loginToken);
        void onSdkUserLogout(String userId);
    }

    public interface OnTppResultListener {
        void onResult(boolean success, String message);
    }

    public interface OnAccountCenterListener {

        /**
         * Called when the user chooses to continue the game from the account center.
         */
        void onContinueGameCallback();
    }
}
