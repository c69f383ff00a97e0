package com.pelsarix.best3;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorAccent=2131034162;

    public static int colorPrimary=2131034163;

    public static int colorPrimaryDark=2131034164;
  }

  public static final class string {
    private string() {}

    public static int app_name=2131689502;

    public static int createOrderFail=2131689577;

    public static int dialog_msg_welfare_apply_amount=2131689579;

    public static int dialog_msg_welfare_enough_amount=2131689580;

    public static int dialog_msg_welfare_surplus_amount=2131689581;

    public static int dialog_msg_welfare_unenough_amount=2131689582;

    public static int dialog_permission_camera_desc=2131689583;

    public static int dialog_permission_camera_title=2131689584;

    public static int dialog_permission_microphone_desc=2131689585;

    public static int dialog_permission_microphone_title=2131689586;

    public static int dialog_permission_readstorage_desc=2131689587;

    public static int dialog_permission_readstorage_title=2131689588;

    public static int game_view_content_description=2131689626;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=2131755013;

    public static int UnityThemeSelector=2131755296;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths=2131886082;

    public static int netword=2131886083;
  }
}
