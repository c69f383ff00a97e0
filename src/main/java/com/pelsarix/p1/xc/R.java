package com.pelsarix.p1.xc;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background=2131034203;
  }

  public static final class drawable {
    private drawable() {}

    public static int eskyfun_push_icon=2131165323;

    public static int ic_launcher_background=2131165329;

    public static int unity_static_splash=2131165401;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=2131558400;

    public static int ic_launcher_foreground=2131558401;

    public static int ic_launcher_round=2131558402;
  }

  public static final class string {
    private string() {}

    public static int app_name=2131689502;

    public static int com_google_firebase_crashlytics_mapping_file_id=2131689533;

    public static int com_google_firebase_crashlytics_version_control_info=2131689534;

    public static int default_notification_channel_id=2131689578;

    public static int dialog_permission_camera_desc=2131689583;

    public static int dialog_permission_camera_title=2131689584;

    public static int dialog_permission_microphone_desc=2131689585;

    public static int dialog_permission_microphone_title=2131689586;

    public static int facebook_app_id=2131689619;

    public static int facebook_client_token=2131689620;

    public static int fb_login_protocol_scheme=2131689622;

    public static int gcm_defaultSenderId=2131689627;

    public static int google_api_key=2131689628;

    public static int google_app_id=2131689629;

    public static int google_crash_reporting_api_key=2131689630;

    public static int google_storage_bucket=2131689631;

    public static int project_id=2131689656;
  }

  public static final class style {
    private style() {}

    public static int UnityThemeSelectorPic=2131755297;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config=2131886084;
  }
}
