package com.raltara.andsdk.external;

/**
 * Event constants for Raltara SDK event tracking
 * 
 * This class contains constant definitions for various game events used in the Raltara SDK.
 * 
 * Event categories include:
 * - Update events: Package and CDN update related events
 * - Game start events: Game launch and initialization events
 * - User behavior events: User actions and interactions
 * - Story progress events: Tutorial completion
 * - Social events: Alliance and social interactions
 * - Purchase events: Payment and purchase related events
 * - Retention events: User retention tracking
 * - Level events: Character level progression
 * - VIP events: VIP level progression
 * - First purchase events: Cumulative purchase milestones
 * 
 */
public class EventConstants {
    // ==================== Update Related Events ====================
    
    /** Event triggered when checking for pack updates */
    public static final String RALTARA_EVENT_CHECK_PACK_UPDATE = "checkPackUpdate";
    
    /** Event triggered when pack update is successful */
    public static final String RALTARA_EVENT_PACK_UPDATE_SUCCESS = "packUpdateSuccess";
    
    /** Event triggered when starting CDN update process */
    public static final String RALTARA_EVENT_START_UPDATE_CDN = "startUpdateCdn";
    
    /** Event triggered when checking CDN update status */
    public static final String RALTARA_EVENT_CHECK_UPDATE_CDN = "checkUpdateCdn";
    
    /** Event triggered when CDN update process ends */
    public static final String RALTARA_EVENT_END_UPDATE_CDN = "endUpdateCdn";

    // ==================== Game Start Events ====================
    
    /** Event triggered when loading local assets */
    public static final String RALTARA_EVENT_LOADING_LOCAL_ASSETS = "loadingLocalAssets";
    
    /** Event triggered when creating game scene */
    public static final String RALTARA_EVENT_LOADING_CREATE_SCENE = "loadingCreateScene";
    
    /** Event triggered when starting the game */
    public static final String RALTARA_EVENT_START_GAME = "startGame";
    
    /** Event triggered when starting to enter game */
    public static final String RALTARA_EVENT_START_ENTER_GAME = "startEnterGame";

    // ==================== User Behavior Events ====================
    
    /** Event triggered when opening SDK login window */
    public static final String RALTARA_EVENT_OPEN_SDK_LOGIN_WINDOW = "openSdkLoginWindow";
    
    /** Event triggered when SDK login is successful */
    public static final String RALTARA_EVENT_SDK_LOGIN_SUCCESS = "sdkLoginSuccess";
    
    /** Event triggered when opening game */
    public static final String RALTARA_EVENT_OPEN_GAME = "openGame";
    
    /** Event triggered when opening store window */
    public static final String RALTARA_EVENT_OPEN_STORE_WINDOW = "openStoreWindow";
    
    /** Event triggered when showing server window */
    public static final String RALTARA_EVENT_SHOW_SERVER_WINDOW = "showServerWindow";
    
    /** Event triggered when selecting server */
    public static final String RALTARA_EVENT_SELECT_SERVER = "selectServer";
    
    /** Event triggered when showing server list window */
    public static final String RALTARA_EVENT_SHOW_SERVER_LIST_WINDOW = "showServerLisWindow";

    // ==================== Story Progress Events ====================
    
    /** Event triggered when the tutorial is completed */
    public static final String RALTARA_EVENT_TUTORIAL_COMPLETED = "tutorialCompleted";
    
    /** Event triggered when creating role */
    public static final String RALTARA_EVENT_CREATE_ROLE = "createRole";
    
    /** Event triggered when showing loading window */
    public static final String RALTARA_EVENT_SHOW_LOADING_WINDOW = "showLoadingWindow";

    // ==================== Social Events ====================
    
    /** Event triggered when joining alliance */
    public static final String RALTARA_EVENT_JOIN_THE_ALLIANCE = "joinTheAlliance";

    // ==================== Purchase Events ====================
    
    /** Event triggered when recording first purchase */
    public static final String RALTARA_EVENT_FIRST_PURCHASE = "firstPurchase";
    
    /** Event triggered when clicking a product */
    public static final String RALTARA_EVENT_CLICK_PRODUCT = "clickProduct";
    
    // ==================== Retention Events ====================
    
    /** Event triggered when recording day 2 retention */
    public static final String RALTARA_EVENT_SECOND_DAY_RETENTION = "secondDayRetention";
    
    /** Event triggered when recording day 3 retention */
    public static final String RALTARA_EVENT_THIRD_DAY_RETENTION = "thirdDayRetention";
    
    /** Event triggered when recording day 7 retention */
    public static final String RALTARA_EVENT_SEVENTH_DAY_RETENTION = "seventhDayRetention";
    
    /** Event triggered when recording day 2 purchase retention */
    public static final String RALTARA_EVENT_SECOND_DAY_PURCHASE_RETENTION = "secondDayPurchaseRetention";
    
    /** Event triggered when recording day 3 purchase retention */
    public static final String RALTARA_EVENT_THIRD_DAY_PURCHASE_RETENTION = "thirdDayPurchaseRetention";
    
    /** Event triggered when recording day 7 purchase retention */
    public static final String RALTARA_EVENT_SEVENTH_DAY_PURCHASE_RETENTION = "seventhDayPurchaseRetention";
    
    /** Event triggered when recording app crash */
    public static final String RALTARA_EVENT_APP_CRASH = "appCrash";

    // ==================== Level Events ====================
    
    /** Event triggered when recording character level */
    public static final String RALTARA_EVENT_ROLE_LEVEL_10 = "roleLevel10";
    /**
     * The string values are the event names that get recorded. Renaming a constant keeps them, but
     * changing a string changes what is reported. Levels run in steps of ten up to 80, and only
     * those levels have events.
     */
    public static final String RALTARA_EVENT_ROLE_LEVEL_20 = "roleLevel20";
    public static final String RALTARA_EVENT_ROLE_LEVEL_30 = "roleLevel30";
    public static final String RALTARA_EVENT_ROLE_LEVEL_40 = "roleLevel40";
    public static final String RALTARA_EVENT_ROLE_LEVEL_50 = "roleLevel50";
    public static final String RALTARA_EVENT_ROLE_LEVEL_60 = "roleLevel60";
    public static final String RALTARA_EVENT_ROLE_LEVEL_70 = "roleLevel70";
    public static final String RALTARA_EVENT_ROLE_LEVEL_80 = "roleLevel80";

    // ==================== VIP Events ====================
    
    /** Event triggered when recording VIP level */
    public static final String RALTARA_EVENT_VIP_LEVEL_1 = "vipLevel1";
    /**
     * VIP levels run from 1 to 10 with one constant each and no gaps.
     */
    public static final String RALTARA_EVENT_VIP_LEVEL_2 = "vipLevel2";
    public static final String RALTARA_EVENT_VIP_LEVEL_3 = "vipLevel3";
    public static final String RALTARA_EVENT_VIP_LEVEL_4 = "vipLevel4";
    public static final String RALTARA_EVENT_VIP_LEVEL_5 = "vipLevel5";
    public static final String RALTARA_EVENT_VIP_LEVEL_6 = "vipLevel6";
    public static final String RALTARA_EVENT_VIP_LEVEL_7 = "vipLevel7";
    public static final String RALTARA_EVENT_VIP_LEVEL_8 = "vipLevel8";
    public static final String RALTARA_EVENT_VIP_LEVEL_9 = "vipLevel9";
    public static final String RALTARA_EVENT_VIP_LEVEL_10 = "vipLevel10";

    // ==================== First Purchase Tracking Events ====================
    
    /** Event triggered when recording day 2 login after day 1 purchase */
    public static final String RALTARA_EVENT_FIRST_DAY_PURCHASE_SECOND_DAY_LOGIN = "firstDayPurchaseSecondDayLogin";
    
    /** Event triggered when recording day 3 login after day 1 purchase */
    public static final String RALTARA_EVENT_FIRST_DAY_PURCHASE_THIRD_DAY_LOGIN = "firstDayPurchaseThirdDayLogin";
    
    /** Event triggered when recording day 7 login after day 1 purchase */
    public static final String RALTARA_EVENT_FIRST_DAY_PURCHASE_SEVENTH_DAY_LOGIN = "firstDayPurchaseSeventhDayLogin";
    
    /** Event triggered when recording day 1 registration and day 2 first purchase */
    public static final String RALTARA_EVENT_FIRST_DAY_REG_AND_SECOND_DAY_FIRST_PURCHASE = "firstDayRegAndSecondDayFirstPurchase";
    
    // ==================== Cumulative Purchase Events ====================
    
    /** Event triggered when first day cumulative purchase reaches 598 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_598 = "firstDayCumulativePurchase598";
    
    /** Event triggered when first day cumulative purchase reaches 999 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_999 = "firstDayCumulativePurchase999";
    
    /** Event triggered when first day cumulative purchase reaches 1599 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_1599 = "firstDayCumulativePurchase1599";
    
    /** Event triggered when first day cumulative purchase reaches 1999 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_1999 = "firstDayCumulativePurchase1999";
    
    /** Event triggered when first day cumulative purchase reaches 4999 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_4999 = "firstDayCumulativePurchase4999";
    
    /** Event triggered when first day cumulative purchase reaches 9999 */
    public static final String RALTARA_EVENT_FIRST_DAY_CUMULATIVE_PURCHASE_9999 = "firstDayCumulativePurchase9999";
    
    // ==================== Online Time Events ====================
    
    /** Event triggered when recording online time of one, two and three hours */
    public static final String RALTARA_EVENT_ONLINE_TIME_ONE_HOUR = "onlineTimeOneHour";
    public static final String RALTARA_EVENT_ONLINE_TIME_TWO_HOUR = "onlineTimeTwoHour";
    public static final String RALTARA_EVENT_ONLINE_TIME_THREE_HOUR = "onlineTimeThreeHour";


    // ==================== Purchase Product Events ====================
    
    /** Event triggered when user purchases item worth 99 */
    public static final String RALTARA_EVENT_PURCHASE_99 = "purchase99";
    
    /** Event triggered when user purchases item worth 199 */
    public static final String RALTARA_EVENT_PURCHASE_199 = "purchase199";
    
    /** Event triggered when user purchases item worth 299 */
    public static final String RALTARA_EVENT_PURCHASE_299 = "purchase299";
    
    /** Event triggered when user purchases item worth 499 */
    public static final String RALTARA_EVENT_PURCHASE_499 = "purchase499";
    
    /** Event triggered when user purchases item worth 799 */
    public static final String RALTARA_EVENT_PURCHASE_799 = "purchase799";
    
    /** Event triggered when user purchases item worth 899 */
    public static final String RALTARA_EVENT_PURCHASE_899 = "purchase899";
    
    /** Event triggered when user purchases item worth 999 */
    public static final String RALTARA_EVENT_PURCHASE_999 = "purchase999";
    
    /** Event triggered when user purchases item worth 1099 */
    public static final String RALTARA_EVENT_PURCHASE_1099 = "purchase1099";
    
    /** Event triggered when user purchases item worth 1499 */
    public static final String RALTARA_EVENT_PURCHASE_1499 = "purchase1499";
    
    /** Event triggered when user purchases item worth 1999 */
    public static final String RALTARA_EVENT_PURCHASE_1999 = "purchase1999";
    
    /** Event triggered when user purchases item worth 2999 */
    public static final String RALTARA_EVENT_PURCHASE_2999 = "purchase2999";
    
    /** Event triggered when user purchases item worth 8999 */
    public static final String RALTARA_EVENT_PURCHASE_8999 = "purchase8999";
    
    /** Event triggered when user purchases item worth 9999 */
    public static final String RALTARA_EVENT_PURCHASE_9999 = "purchase9999";
    
    /** Event triggered when user purchases item worth 4999 */
    public static final String RALTARA_EVENT_PURCHASE_4999 = "purchase4999";
    
    /** Event triggered when user purchases item worth 6999 */
    public static final String RALTARA_EVENT_PURCHASE_6999 = "purchase6999";
}
