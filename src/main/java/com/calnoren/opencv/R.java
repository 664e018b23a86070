package com.calnoren.opencv;

public final class R {
  private R() {}

  public static final class anim {
    public static final int lib_dialog_in = 2130772008;

    public static final int lib_dialog_out = 2130772009;

    private anim() {}
  }

  public static final class attr {
    public static final int camera_id = 2130903165;

    public static final int show_fps = 2130903742;

    private attr() {}
  }

  public static final class id {
    public static final int any = 2131230827;

    public static final int back = 2131230836;

    public static final int choice_container_content = 2131230870;

    public static final int choice_container_line = 2131230871;

    public static final int front = 2131230967;

    public static final int ll_content = 2131231064;

    public static final int pic_list = 2131231174;

    public static final int tv_cancel = 2131231395;

    public static final int tv_ok = 2131231418;

    private id() {}
  }

  public static final class layout {
    public static final int lib_activity_check_image_layout = 2131427408;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131755049;

    private string() {}
  }

  public static final class style {
    public static final int lib_dialog_anim = 2131821260;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CameraBridgeViewBase = {
      2130903165, 2130903742
    };

    public static final int CameraBridgeViewBase_camera_id = 0;

    public static final int CameraBridgeViewBase_show_fps = 1;

    private styleable() {}
  }
}
