package mate.bluetoothprint;

public final class R {
  private R() {}

  public static final class anim {
    public static final int nav_default_enter_anim = 0x7e010000;

    public static final int nav_default_exit_anim = 0x7e010001;

    public static final int nav_default_pop_enter_anim = 0x7e010002;

    public static final int nav_default_pop_exit_anim = 0x7e010003;

    public static final int ucrop_loader_circle_path = 0x7e010004;

    public static final int ucrop_loader_circle_scale = 0x7e010005;

    private anim() {}
  }

  public static final class array {
    public static final int photo_editor_emoji = 0x7e020000;

    private array() {}
  }

  public static final class attr {
    public static final int action = 0x7e030000;

    public static final int argType = 0x7e030001;

    public static final int data = 0x7e030002;

    public static final int dataPattern = 0x7e030003;

    public static final int defaultNavHost = 0x7e030004;

    public static final int destination = 0x7e030005;

    public static final int enterAnim = 0x7e030006;

    public static final int exitAnim = 0x7e030007;

    public static final int graph = 0x7e030008;

    public static final int launchSingleTop = 0x7e030009;

    public static final int navGraph = 0x7e03000a;

    public static final int nullable = 0x7e03000b;

    public static final int photo_src = 0x7e03000c;

    public static final int popEnterAnim = 0x7e03000d;

    public static final int popExitAnim = 0x7e03000e;

    public static final int popUpTo = 0x7e03000f;

    public static final int popUpToInclusive = 0x7e030010;

    public static final int startDestination = 0x7e030011;

    public static final int targetPackage = 0x7e030012;

    public static final int ucrop_artv_ratio_title = 0x7e030013;

    public static final int ucrop_artv_ratio_x = 0x7e030014;

    public static final int ucrop_artv_ratio_y = 0x7e030015;

    public static final int ucrop_aspect_ratio_x = 0x7e030016;

    public static final int ucrop_aspect_ratio_y = 0x7e030017;

    public static final int ucrop_circle_dimmed_layer = 0x7e030018;

    public static final int ucrop_dimmed_color = 0x7e030019;

    public static final int ucrop_frame_color = 0x7e03001a;

    public static final int ucrop_frame_stroke_size = 0x7e03001b;

    public static final int ucrop_grid_color = 0x7e03001c;

    public static final int ucrop_grid_column_count = 0x7e03001d;

    public static final int ucrop_grid_row_count = 0x7e03001e;

    public static final int ucrop_grid_stroke_size = 0x7e03001f;

    public static final int ucrop_show_frame = 0x7e030020;

    public static final int ucrop_show_grid = 0x7e030021;

    public static final int ucrop_show_oval_crop_frame = 0x7e030022;

    public static final int uri = 0x7e030023;

    private attr() {}
  }

  public static final class color {
    public static final int black = 0x7e040000;

    public static final int blue = 0x7e040001;

    public static final int blue_color_picker = 0x7e040002;

    public static final int blue_grey_100 = 0x7e040003;

    public static final int blue_grey_300 = 0x7e040004;

    public static final int blue_grey_400 = 0x7e040005;

    public static final int blue_grey_50 = 0x7e040006;

    public static final int blue_grey_500 = 0x7e040007;

    public static final int blue_grey_600 = 0x7e040008;

    public static final int blue_grey_700 = 0x7e040009;

    public static final int blue_grey_800 = 0x7e04000a;

    public static final int brown_color_picker = 0x7e04000b;

    public static final int colorAccent = 0x7e04000c;

    public static final int colorPrimary = 0x7e04000d;

    public static final int colorPrimaryDark = 0x7e04000e;

    public static final int cyan_700 = 0x7e04000f;

    public static final int entryicon = 0x7e040010;

    public static final int fabicon = 0x7e040011;

    public static final int ghost_white = 0x7e040012;

    public static final int green_400 = 0x7e040013;

    public static final int green_color_picker = 0x7e040014;

    public static final int grey_10 = 0x7e040015;

    public static final int grey_20 = 0x7e040016;

    public static final int grey_300 = 0x7e040017;

    public static final int grey_40 = 0x7e040018;

    public static final int grey_5 = 0x7e040019;

    public static final int grey_500 = 0x7e04001a;

    public static final int grey_60 = 0x7e04001b;

    public static final int grey_80 = 0x7e04001c;

    public static final int grey_90 = 0x7e04001d;

    public static final int light_green_400 = 0x7e04001e;

    public static final int light_green_500 = 0x7e04001f;

    public static final int light_green_600 = 0x7e040020;

    public static final int light_green_700 = 0x7e040021;

    public static final int orange_color_picker = 0x7e040022;

    public static final int purple_500 = 0x7e040023;

    public static final int red_500 = 0x7e040024;

    public static final int red_color_picker = 0x7e040025;

    public static final int red_orange_color_picker = 0x7e040026;

    public static final int sky_blue_color_picker = 0x7e040027;

    public static final int subtitle = 0x7e040028;

    public static final int ucrop_color_active_aspect_ratio = 0x7e040029;

    public static final int ucrop_color_active_controls_color = 0x7e04002a;

    public static final int ucrop_color_black = 0x7e04002b;

    public static final int ucrop_color_blaze_orange = 0x7e04002c;

    public static final int ucrop_color_crop_background = 0x7e04002d;

    public static final int ucrop_color_default_crop_frame = 0x7e04002e;

    public static final int ucrop_color_default_crop_grid = 0x7e04002f;

    public static final int ucrop_color_default_dimmed = 0x7e040030;

    public static final int ucrop_color_default_logo = 0x7e040031;

    public static final int ucrop_color_ebony_clay = 0x7e040032;

    public static final int ucrop_color_heather = 0x7e040033;

    public static final int ucrop_color_inactive_aspect_ratio = 0x7e040034;

    public static final int ucrop_color_inactive_controls_color = 0x7e040035;

    public static final int ucrop_color_progress_wheel_line = 0x7e040036;

    public static final int ucrop_color_statusbar = 0x7e040037;

    public static final int ucrop_color_toolbar = 0x7e040038;

    public static final int ucrop_color_toolbar_widget = 0x7e040039;

    public static final int ucrop_color_white = 0x7e04003a;

    public static final int ucrop_color_widget = 0x7e04003b;

    public static final int ucrop_color_widget_active = 0x7e04003c;

    public static final int ucrop_color_widget_background = 0x7e04003d;

    public static final int ucrop_color_widget_rotate_angle = 0x7e04003e;

    public static final int ucrop_color_widget_rotate_mid_line = 0x7e04003f;

    public static final int ucrop_color_widget_text = 0x7e040040;

    public static final int ucrop_scale_text_view_selector = 0x7e040041;

    public static final int violet_color_picker = 0x7e040042;

    public static final int white = 0x7e040043;

    public static final int yellow_color_picker = 0x7e040044;

    public static final int yellow_green_color_picker = 0x7e040045;

    private color() {}
  }

  public static final class dimen {
    public static final int LTextSize = 0x7e050000;

    public static final int appTitle = 0x7e050001;

    public static final int bannerHeight = 0x7e050002;

    public static final int barHeight = 0x7e050003;

    public static final int barHeight1 = 0x7e050004;

    public static final int connection_icon = 0x7e050005;

    public static final int dialog_icon_size = 0x7e050006;

    public static final int dimen_100dp = 0x7e050007;

    public static final int dimen_10dp = 0x7e050008;

    public static final int dimen_12dp = 0x7e050009;

    public static final int dimen_150dp = 0x7e05000a;

    public static final int dimen_15dp = 0x7e05000b;

    public static final int dimen_16dp = 0x7e05000c;

    public static final int dimen_1dp = 0x7e05000d;

    public static final int dimen_20dp = 0x7e05000e;

    public static final int dimen_25dp = 0x7e05000f;

    public static final int dimen_2dp = 0x7e050010;

    public static final int dimen_30dp = 0x7e050011;

    public static final int dimen_35dp = 0x7e050012;

    public static final int dimen_3dp = 0x7e050013;

    public static final int dimen_40dp = 0x7e050014;

    public static final int dimen_45dp = 0x7e050015;

    public static final int dimen_4dp = 0x7e050016;

    public static final int dimen_50dp = 0x7e050017;

    public static final int dimen_55dp = 0x7e050018;

    public static final int dimen_5dp = 0x7e050019;

    public static final int dimen_65dp = 0x7e05001a;

    public static final int dimen_7dp = 0x7e05001b;

    public static final int dimen_80dp = 0x7e05001c;

    public static final int dimen_8dp = 0x7e05001d;

    public static final int editor_size = 0x7e05001e;

    public static final int gallary_image_size = 0x7e05001f;

    public static final int gallary_image_size1 = 0x7e050020;

    public static final int headerHeight = 0x7e050021;

    public static final int icon_size = 0x7e050022;

    public static final int main_activity_icons = 0x7e050023;

    public static final int main_button_size = 0x7e050024;

    public static final int mark_btn_size = 0x7e050025;

    public static final int nativeAdHeight = 0x7e050026;

    public static final int normalTextSize = 0x7e050027;

    public static final int remove_btn_size = 0x7e050028;

    public static final int spacing_large = 0x7e050029;

    public static final int spacing_medium = 0x7e05002a;

    public static final int spacing_middle = 0x7e05002b;

    public static final int spacing_mlarge = 0x7e05002c;

    public static final int spacing_mxlarge = 0x7e05002d;

    public static final int spacing_xlarge = 0x7e05002e;

    public static final int spacing_xmedium = 0x7e05002f;

    public static final int spacing_xmlarge = 0x7e050030;

    public static final int spacing_xxlarge = 0x7e050031;

    public static final int subTitle = 0x7e050032;

    public static final int subTitle1 = 0x7e050033;

    public static final int templateBrief = 0x7e050034;

    public static final int templateTitle = 0x7e050035;

    public static final int text_small = 0x7e050036;

    public static final int ucrop_default_crop_frame_stoke_width = 0x7e050037;

    public static final int ucrop_default_crop_grid_stoke_width = 0x7e050038;

    public static final int ucrop_default_crop_logo_size = 0x7e050039;

    public static final int ucrop_default_crop_rect_corner_touch_area_line_length = 0x7e05003a;

    public static final int ucrop_default_crop_rect_corner_touch_threshold = 0x7e05003b;

    public static final int ucrop_default_crop_rect_min_size = 0x7e05003c;

    public static final int ucrop_height_crop_aspect_ratio_text = 0x7e05003d;

    public static final int ucrop_height_horizontal_wheel_progress_line = 0x7e05003e;

    public static final int ucrop_height_wrapper_controls = 0x7e05003f;

    public static final int ucrop_height_wrapper_states = 0x7e050040;

    public static final int ucrop_margin_horizontal_wheel_progress_line = 0x7e050041;

    public static final int ucrop_margin_top_controls_text = 0x7e050042;

    public static final int ucrop_margin_top_widget_text = 0x7e050043;

    public static final int ucrop_padding_crop_frame = 0x7e050044;

    public static final int ucrop_progress_size = 0x7e050045;

    public static final int ucrop_size_dot_scale_text_view = 0x7e050046;

    public static final int ucrop_size_wrapper_rotate_button = 0x7e050047;

    public static final int ucrop_text_size_controls_text = 0x7e050048;

    public static final int ucrop_text_size_widget_text = 0x7e050049;

    public static final int ucrop_width_horizontal_wheel_progress_line = 0x7e05004a;

    public static final int ucrop_width_middle_wheel_progress_line = 0x7e05004b;

    private dimen() {}
  }

  public static final class drawable {
    public static final int arrow_right_bold_outline = 0x7e060000;

    public static final int barcodescanner = 0x7e060001;

    public static final int bprint_arrow_down_bold = 0x7e060002;

    public static final int bprint_custom_gradient = 0x7e060003;

    public static final int bprint_dialog_background = 0x7e060004;

    public static final int bprint_dialog_btn = 0x7e060005;

    public static final int bprint_ic_add = 0x7e060006;

    public static final int bprint_ic_arrow_right = 0x7e060007;

    public static final int bprint_ic_close = 0x7e060008;

    public static final int bprint_ic_done = 0x7e060009;

    public static final int bprint_ic_edit = 0x7e06000a;

    public static final int bprint_ic_expand_arrow = 0x7e06000b;

    public static final int bprint_ic_more_vert = 0x7e06000c;

    public static final int bprint_ic_pdf = 0x7e06000d;

    public static final int bprint_ic_printer = 0x7e06000e;

    public static final int bprint_ic_receipt = 0x7e06000f;

    public static final int bprint_ic_refresh = 0x7e060010;

    public static final int bprint_ic_settings = 0x7e060011;

    public static final int bprint_ic_star = 0x7e060012;

    public static final int bprint_my_checkbox = 0x7e060013;

    public static final int bprint_my_radio = 0x7e060014;

    public static final int bprint_row_border = 0x7e060015;

    public static final int bprint_seek_thumb_primary_outline = 0x7e060016;

    public static final int btn_rounded_green_selection = 0x7e060017;

    public static final int btn_rounded_white_green = 0x7e060018;

    public static final int check = 0x7e060019;

    public static final int check_fill = 0x7e06001a;

    public static final int custom_update = 0x7e06001b;

    public static final int done_btn = 0x7e06001c;

    public static final int edittext = 0x7e06001d;

    public static final int eraser = 0x7e06001e;

    public static final int folderitem_bg = 0x7e06001f;

    public static final int help = 0x7e060020;

    public static final int ic_align = 0x7e060021;

    public static final int ic_arrow_back = 0x7e060022;

    public static final int ic_barcode = 0x7e060023;

    public static final int ic_bluetooth = 0x7e060024;

    public static final int ic_brightness_6 = 0x7e060025;

    public static final int ic_brush = 0x7e060026;

    public static final int ic_camera = 0x7e060027;

    public static final int ic_close_octagon = 0x7e060028;

    public static final int ic_code = 0x7e060029;

    public static final int ic_compress = 0x7e06002a;

    public static final int ic_contrast_circle = 0x7e06002b;

    public static final int ic_copy = 0x7e06002c;

    public static final int ic_crop_rotate = 0x7e06002d;

    public static final int ic_csv = 0x7e06002e;

    public static final int ic_delete = 0x7e06002f;

    public static final int ic_eraser = 0x7e060030;

    public static final int ic_feed = 0x7e060031;

    public static final int ic_folder = 0x7e060032;

    public static final int ic_format_align_center = 0x7e060033;

    public static final int ic_format_align_left = 0x7e060034;

    public static final int ic_format_align_right = 0x7e060035;

    public static final int ic_image = 0x7e060036;

    public static final int ic_image_filter = 0x7e060037;

    public static final int ic_insert_emoticon = 0x7e060038;

    public static final int ic_lines = 0x7e060039;

    public static final int ic_marked_circle = 0x7e06003a;

    public static final int ic_minus = 0x7e06003b;

    public static final int ic_notepad = 0x7e06003c;

    public static final int ic_paper_scroll = 0x7e06003d;

    public static final int ic_plus_circle_outline = 0x7e06003e;

    public static final int ic_qrcode = 0x7e06003f;

    public static final int ic_radiobox_marked = 0x7e060040;

    public static final int ic_redo = 0x7e060041;

    public static final int ic_remove = 0x7e060042;

    public static final int ic_reoder = 0x7e060043;

    public static final int ic_resize = 0x7e060044;

    public static final int ic_saturation = 0x7e060045;

    public static final int ic_settings1 = 0x7e060046;

    public static final int ic_settings_black = 0x7e060047;

    public static final int ic_table = 0x7e060048;

    public static final int ic_text = 0x7e060049;

    public static final int ic_text_multi = 0x7e06004a;

    public static final int ic_text_special = 0x7e06004b;

    public static final int ic_triangle = 0x7e06004c;

    public static final int ic_triangle_rotated = 0x7e06004d;

    public static final int ic_tune = 0x7e06004e;

    public static final int ic_undo = 0x7e06004f;

    public static final int ic_usb = 0x7e060050;

    public static final int mdivider = 0x7e060051;

    public static final int radio_off = 0x7e060052;

    public static final int radio_on = 0x7e060053;

    public static final int rounded_border_text_view = 0x7e060054;

    public static final int rounded_border_tv = 0x7e060055;

    public static final int select = 0x7e060056;

    public static final int shape_circle = 0x7e060057;

    public static final int shape_rounded_green = 0x7e060058;

    public static final int ucrop_crop = 0x7e060059;

    public static final int ucrop_ic_angle = 0x7e06005a;

    public static final int ucrop_ic_crop = 0x7e06005b;

    public static final int ucrop_ic_crop_unselected = 0x7e06005c;

    public static final int ucrop_ic_cross = 0x7e06005d;

    public static final int ucrop_ic_done = 0x7e06005e;

    public static final int ucrop_ic_reset = 0x7e06005f;

    public static final int ucrop_ic_rotate = 0x7e060060;

    public static final int ucrop_ic_rotate_unselected = 0x7e060061;

    public static final int ucrop_ic_scale = 0x7e060062;

    public static final int ucrop_ic_scale_unselected = 0x7e060063;

    public static final int ucrop_rotate = 0x7e060064;

    public static final int ucrop_scale = 0x7e060065;

    public static final int ucrop_shadow_upside = 0x7e060066;

    public static final int ucrop_vector_ic_crop = 0x7e060067;

    public static final int ucrop_vector_loader = 0x7e060068;

    public static final int ucrop_vector_loader_animated = 0x7e060069;

    public static final int ucrop_wrapper_controls_shape = 0x7e06006a;

    public static final int view_sequential = 0x7e06006b;

    private drawable() {}
  }

  public static final class id {
    public static final int add_text_color_picker_recycler_view = 0x7e070000;

    public static final int add_text_color_picker_relative_layout = 0x7e070001;

    public static final int add_text_done_tv = 0x7e070002;

    public static final int add_text_edit_text = 0x7e070003;

    public static final int bottomAppBar = 0x7e070004;

    public static final int bottomMargin = 0x7e070005;

    public static final int bottom_sheet = 0x7e070006;

    public static final int brief = 0x7e070007;

    public static final int btDialogCancel = 0x7e070008;

    public static final int bt_Favorites = 0x7e070009;

    public static final int bt_custom = 0x7e07000a;

    public static final int bt_custom1 = 0x7e07000b;

    public static final int bt_custom2 = 0x7e07000c;

    public static final int bt_custom3 = 0x7e07000d;

    public static final int bt_english = 0x7e07000e;

    public static final int btnAddCol = 0x7e07000f;

    public static final int btnAddCustomFont = 0x7e070010;

    public static final int btnAddNewPrinter = 0x7e070011;

    public static final int btnAddRow = 0x7e070012;

    public static final int btnBold = 0x7e070013;

    public static final int btnBold1 = 0x7e070014;

    public static final int btnBold2 = 0x7e070015;

    public static final int btnBold3 = 0x7e070016;

    public static final int btnCancel = 0x7e070017;

    public static final int btnCustom = 0x7e070018;

    public static final int btnCustomDialogCancel = 0x7e070019;

    public static final int btnCustomDialogOk = 0x7e07001a;

    public static final int btnDialogOk = 0x7e07001b;

    public static final int btnEdit = 0x7e07001c;

    public static final int btnFileManager = 0x7e07001d;

    public static final int btnHrLine = 0x7e07001e;

    public static final int btnItemsHrLine = 0x7e07001f;

    public static final int btnJustify = 0x7e070020;

    public static final int btnLR = 0x7e070021;

    public static final int btnMove = 0x7e070022;

    public static final int btnNo = 0x7e070023;

    public static final int btnOk = 0x7e070024;

    public static final int btnRemove = 0x7e070025;

    public static final int btnSizeDH = 0x7e070026;

    public static final int btnSizeDH1 = 0x7e070027;

    public static final int btnSizeDH2 = 0x7e070028;

    public static final int btnSizeDH3 = 0x7e070029;

    public static final int btnSizeDW = 0x7e07002a;

    public static final int btnSizeDW1 = 0x7e07002b;

    public static final int btnSizeDW2 = 0x7e07002c;

    public static final int btnSizeDW3 = 0x7e07002d;

    public static final int btnSizeDWH = 0x7e07002e;

    public static final int btnSizeDWH1 = 0x7e07002f;

    public static final int btnSizeDWH2 = 0x7e070030;

    public static final int btnSizeDWH3 = 0x7e070031;

    public static final int btnSizeN = 0x7e070032;

    public static final int btnSizeN1 = 0x7e070033;

    public static final int btnSizeN2 = 0x7e070034;

    public static final int btnSizeN3 = 0x7e070035;

    public static final int btnSizeS = 0x7e070036;

    public static final int btnSizeS1 = 0x7e070037;

    public static final int btnSizeS2 = 0x7e070038;

    public static final int btnSizeS3 = 0x7e070039;

    public static final int btnTitleListing = 0x7e07003a;

    public static final int btnTitlesHrLine = 0x7e07003b;

    public static final int btnUnderline = 0x7e07003c;

    public static final int btnUnderline1 = 0x7e07003d;

    public static final int btnUnderline2 = 0x7e07003e;

    public static final int btnUnderline3 = 0x7e07003f;

    public static final int btnYes = 0x7e070040;

    public static final int cbAddBarcodeNumber = 0x7e070041;

    public static final int cbAddRCharsLastColumn = 0x7e070042;

    public static final int cbAutoConnect = 0x7e070043;

    public static final int cbAutoTextSpecial = 0x7e070044;

    public static final int cbCapitalLetters = 0x7e070045;

    public static final int cbCutPaper = 0x7e070046;

    public static final int cbEnableDragDrop = 0x7e070047;

    public static final int cbFirstColBold = 0x7e070048;

    public static final int cbLastColRightAlign = 0x7e070049;

    public static final int cbNumbers = 0x7e07004a;

    public static final int cbSmallLetters = 0x7e07004b;

    public static final int cbText = 0x7e07004c;

    public static final int cdView = 0x7e07004d;

    public static final int cdlBottom = 0x7e07004e;

    public static final int cdvBilling = 0x7e07004f;

    public static final int cdvCount = 0x7e070050;

    public static final int cdvListing = 0x7e070051;

    public static final int cdvNext = 0x7e070052;

    public static final int cdvPictures = 0x7e070053;

    public static final int cdvPredefined = 0x7e070054;

    public static final int checkBox = 0x7e070055;

    public static final int close = 0x7e070056;

    public static final int color_picker_view = 0x7e070057;

    public static final int controls_shadow = 0x7e070058;

    public static final int controls_wrapper = 0x7e070059;

    public static final int descValue = 0x7e07005a;

    public static final int descWH = 0x7e07005b;

    public static final int etCPNumber = 0x7e07005c;

    public static final int etCharSet = 0x7e07005d;

    public static final int etConstraint = 0x7e07005e;

    public static final int etCustom = 0x7e07005f;

    public static final int etDecimal = 0x7e070060;

    public static final int etDialog = 0x7e070061;

    public static final int etDialog1 = 0x7e070062;

    public static final int etDialog2 = 0x7e070063;

    public static final int etDialog3 = 0x7e070064;

    public static final int etDialogLR = 0x7e070065;

    public static final int etEncode = 0x7e070066;

    public static final int etFontSize = 0x7e070067;

    public static final int etFontSize1 = 0x7e070068;

    public static final int etFontType = 0x7e070069;

    public static final int etHeight = 0x7e07006a;

    public static final int etMinChars = 0x7e07006b;

    public static final int etQrSize = 0x7e07006c;

    public static final int etSearch = 0x7e07006d;

    public static final int etSearchTemplate = 0x7e07006e;

    public static final int etTemplateName = 0x7e07006f;

    public static final int etTextView = 0x7e070070;

    public static final int etType = 0x7e070071;

    public static final int etURL = 0x7e070072;

    public static final int etValue = 0x7e070073;

    public static final int etWidth = 0x7e070074;

    public static final int etlength = 0x7e070075;

    public static final int fltAutoFix = 0x7e070076;

    public static final int fltBlackWhite = 0x7e070077;

    public static final int fltBrightness = 0x7e070078;

    public static final int fltContrast = 0x7e070079;

    public static final int fltCrossProcess = 0x7e07007a;

    public static final int fltDocumentary = 0x7e07007b;

    public static final int fltDueTone = 0x7e07007c;

    public static final int fltFillLight = 0x7e07007d;

    public static final int fltFishEye = 0x7e07007e;

    public static final int fltGrain = 0x7e07007f;

    public static final int fltGrayScale = 0x7e070080;

    public static final int fltLomish = 0x7e070081;

    public static final int fltNameAutoFix = 0x7e070082;

    public static final int fltNameBlackWhite = 0x7e070083;

    public static final int fltNameBrightness = 0x7e070084;

    public static final int fltNameContrast = 0x7e070085;

    public static final int fltNameCrossProcess = 0x7e070086;

    public static final int fltNameDocumentary = 0x7e070087;

    public static final int fltNameDueTone = 0x7e070088;

    public static final int fltNameFillLight = 0x7e070089;

    public static final int fltNameFishEye = 0x7e07008a;

    public static final int fltNameGrain = 0x7e07008b;

    public static final int fltNameGrayScale = 0x7e07008c;

    public static final int fltNameLomish = 0x7e07008d;

    public static final int fltNameNegative = 0x7e07008e;

    public static final int fltNameNone = 0x7e07008f;

    public static final int fltNamePosterize = 0x7e070090;

    public static final int fltNameSaturate = 0x7e070091;

    public static final int fltNameSepia = 0x7e070092;

    public static final int fltNameSharpen = 0x7e070093;

    public static final int fltNameTemperature = 0x7e070094;

    public static final int fltNameTint = 0x7e070095;

    public static final int fltNameVignette = 0x7e070096;

    public static final int fltNegative = 0x7e070097;

    public static final int fltNone = 0x7e070098;

    public static final int fltPosterize = 0x7e070099;

    public static final int fltSaturate = 0x7e07009a;

    public static final int fltSepia = 0x7e07009b;

    public static final int fltSharpen = 0x7e07009c;

    public static final int fltTemperature = 0x7e07009d;

    public static final int fltTint = 0x7e07009e;

    public static final int fltVignette = 0x7e07009f;

    public static final int frmBorder = 0x7e0700a0;

    public static final int hlScroll = 0x7e0700a1;

    public static final int home_rlout = 0x7e0700a2;

    public static final int hscrollNumberType = 0x7e0700a3;

    public static final int icPreview = 0x7e0700a4;

    public static final int ic_clear = 0x7e0700a5;

    public static final int image = 0x7e0700a6;

    public static final int image1 = 0x7e0700a7;

    public static final int image_view_crop = 0x7e0700a8;

    public static final int image_view_logo = 0x7e0700a9;

    public static final int image_view_state_aspect_ratio = 0x7e0700aa;

    public static final int image_view_state_rotate = 0x7e0700ab;

    public static final int image_view_state_scale = 0x7e0700ac;

    public static final int imgAdd = 0x7e0700ad;

    public static final int imgAddDecimal = 0x7e0700ae;

    public static final int imgAddTemplate = 0x7e0700af;

    public static final int imgArrow = 0x7e0700b0;

    public static final int imgBack = 0x7e0700b1;

    public static final int imgBarScanner = 0x7e0700b2;

    public static final int imgCamera = 0x7e0700b3;

    public static final int imgClearEntries = 0x7e0700b4;

    public static final int imgClose = 0x7e0700b5;

    public static final int imgConnectionIconBluetooth = 0x7e0700b6;

    public static final int imgConnectionIconUSB = 0x7e0700b7;

    public static final int imgCopy = 0x7e0700b8;

    public static final int imgDefault = 0x7e0700b9;

    public static final int imgDefaultMark = 0x7e0700ba;

    public static final int imgDelete = 0x7e0700bb;

    public static final int imgDone = 0x7e0700bc;

    public static final int imgEdit = 0x7e0700bd;

    public static final int imgFeedLine = 0x7e0700be;

    public static final int imgFilterMarkBlackWhite = 0x7e0700bf;

    public static final int imgFilterMarkGrayScale = 0x7e0700c0;

    public static final int imgFilterMarkGraySketch = 0x7e0700c1;

    public static final int imgFilterMarkNone = 0x7e0700c2;

    public static final int imgFolder = 0x7e0700c3;

    public static final int imgHelp = 0x7e0700c4;

    public static final int imgMark = 0x7e0700c5;

    public static final int imgMarkedCircle = 0x7e0700c6;

    public static final int imgMinusDecimal = 0x7e0700c7;

    public static final int imgMore = 0x7e0700c8;

    public static final int imgPhotoEditorClose = 0x7e0700c9;

    public static final int imgPhotoEditorImage = 0x7e0700ca;

    public static final int imgPrint = 0x7e0700cb;

    public static final int imgProceed = 0x7e0700cc;

    public static final int imgProcess = 0x7e0700cd;

    public static final int imgRadio = 0x7e0700ce;

    public static final int imgRedo = 0x7e0700cf;

    public static final int imgRemoveShortCodesDesc = 0x7e0700d0;

    public static final int imgScrollPaper = 0x7e0700d1;

    public static final int imgSelect = 0x7e0700d2;

    public static final int imgSettings = 0x7e0700d3;

    public static final int imgShortCodes = 0x7e0700d4;

    public static final int imgSource = 0x7e0700d5;

    public static final int imgSticker = 0x7e0700d6;

    public static final int imgToolIcon = 0x7e0700d7;

    public static final int imgUndo = 0x7e0700d8;

    public static final int imgView = 0x7e0700d9;

    public static final int imgViewAllEntries = 0x7e0700da;

    public static final int imgdesc = 0x7e0700db;

    public static final int item = 0x7e0700dc;

    public static final int itemslist = 0x7e0700dd;

    public static final int layout_aspect_ratio = 0x7e0700de;

    public static final int layout_rotate_wheel = 0x7e0700df;

    public static final int layout_scale_wheel = 0x7e0700e0;

    public static final int lineView = 0x7e0700e1;

    public static final int listAddedImages = 0x7e0700e2;

    public static final int listFolders = 0x7e0700e3;

    public static final int listImages = 0x7e0700e4;

    public static final int listing = 0x7e0700e5;

    public static final int llcodepage = 0x7e0700e6;

    public static final int llouTextSize = 0x7e0700e7;

    public static final int llout = 0x7e0700e8;

    public static final int lloutAddEntry = 0x7e0700e9;

    public static final int lloutAdjust = 0x7e0700ea;

    public static final int lloutAlign = 0x7e0700eb;

    public static final int lloutAlignment = 0x7e0700ec;

    public static final int lloutBilling = 0x7e0700ed;

    public static final int lloutBottom = 0x7e0700ee;

    public static final int lloutBrightness = 0x7e0700ef;

    public static final int lloutBrightnesstSeek = 0x7e0700f0;

    public static final int lloutButtons = 0x7e0700f1;

    public static final int lloutCodes = 0x7e0700f2;

    public static final int lloutCompress = 0x7e0700f3;

    public static final int lloutContrast = 0x7e0700f4;

    public static final int lloutContrastSeek = 0x7e0700f5;

    public static final int lloutEdit = 0x7e0700f6;

    public static final int lloutEffectBlackWhite = 0x7e0700f7;

    public static final int lloutEffectGrayScale = 0x7e0700f8;

    public static final int lloutEffectGraySketch = 0x7e0700f9;

    public static final int lloutEffectNone = 0x7e0700fa;

    public static final int lloutEffects = 0x7e0700fb;

    public static final int lloutFilters = 0x7e0700fc;

    public static final int lloutFonts = 0x7e0700fd;

    public static final int lloutItems = 0x7e0700fe;

    public static final int lloutList = 0x7e0700ff;

    public static final int lloutListFolders = 0x7e070100;

    public static final int lloutNext = 0x7e070101;

    public static final int lloutPhotoEditorView = 0x7e070102;

    public static final int lloutPredefined = 0x7e070103;

    public static final int lloutPrint = 0x7e070104;

    public static final int lloutProceed = 0x7e070105;

    public static final int lloutRemove = 0x7e070106;

    public static final int lloutResize = 0x7e070107;

    public static final int lloutRounding = 0x7e070108;

    public static final int lloutSaturation = 0x7e070109;

    public static final int lloutSaturationSeek = 0x7e07010a;

    public static final int lloutSettings = 0x7e07010b;

    public static final int lloutSettingsTitles = 0x7e07010c;

    public static final int lloutSmallSettings = 0x7e07010d;

    public static final int lloutStmt = 0x7e07010e;

    public static final int lloutTitles = 0x7e07010f;

    public static final int lloutWebView = 0x7e070110;

    public static final int lloutWebViewAbove = 0x7e070111;

    public static final int lloutWebViewBelow = 0x7e070112;

    public static final int llout_browserprint = 0x7e070113;

    public static final int llout_defaultprinter = 0x7e070114;

    public static final int llout_fonts = 0x7e070115;

    public static final int llout_generalsettings = 0x7e070116;

    public static final int llout_intentprint = 0x7e070117;

    public static final int llout_makedefault = 0x7e070118;

    public static final int llout_navigation = 0x7e070119;

    public static final int llout_noofprints = 0x7e07011a;

    public static final int llout_notifications = 0x7e07011b;

    public static final int llout_regular_printer = 0x7e07011c;

    public static final int llout_shortcodes = 0x7e07011d;

    public static final int llout_specialchars = 0x7e07011e;

    public static final int llout_thermal_printer = 0x7e07011f;

    public static final int lloutimg = 0x7e070120;

    public static final int lloutsbBrightnessValue = 0x7e070121;

    public static final int lloutsbContrastValue = 0x7e070122;

    public static final int lloutsbSaturationValue = 0x7e070123;

    public static final int lvListingItems = 0x7e070124;

    public static final int lyt_barcode = 0x7e070125;

    public static final int lyt_image = 0x7e070126;

    public static final int lyt_leftright = 0x7e070127;

    public static final int lyt_lines = 0x7e070128;

    public static final int lyt_parent = 0x7e070129;

    public static final int lyt_qrcode = 0x7e07012a;

    public static final int lyt_table = 0x7e07012b;

    public static final int lyt_text = 0x7e07012c;

    public static final int lyt_text_multi = 0x7e07012d;

    public static final int lyt_text_special = 0x7e07012e;

    public static final int menuListView = 0x7e07012f;

    public static final int menu_crop = 0x7e070130;

    public static final int menu_loader = 0x7e070131;

    public static final int more = 0x7e070132;

    public static final int move = 0x7e070133;

    public static final int myList = 0x7e070134;

    public static final int myText = 0x7e070135;

    public static final int myWebView = 0x7e070136;

    public static final int mydesc = 0x7e070137;

    public static final int myimg = 0x7e070138;

    public static final int myitem = 0x7e070139;

    public static final int mylist = 0x7e07013a;

    public static final int myno = 0x7e07013b;

    public static final int mysepview = 0x7e07013c;

    public static final int mystar = 0x7e07013d;

    public static final int mytext = 0x7e07013e;

    public static final int mywebView = 0x7e07013f;

    public static final int nav_controller_view_tag = 0x7e070140;

    public static final int nav_host_fragment_container = 0x7e070141;

    public static final int new_devices = 0x7e070142;

    public static final int paired_devices = 0x7e070143;

    public static final int progress_indeterminate = 0x7e070144;

    public static final int ratingBar = 0x7e070145;

    public static final int rdBtnBluetoth = 0x7e070146;

    public static final int rdBtnUSB = 0x7e070147;

    public static final int rdCenter = 0x7e070148;

    public static final int rdCustom = 0x7e070149;

    public static final int rdDashed = 0x7e07014a;

    public static final int rdDecimal = 0x7e07014b;

    public static final int rdDotted = 0x7e07014c;

    public static final int rdEmpty = 0x7e07014d;

    public static final int rdGroup = 0x7e07014e;

    public static final int rdLeft = 0x7e07014f;

    public static final int rdNumber = 0x7e070150;

    public static final int rdOpen = 0x7e070151;

    public static final int rdOpt0 = 0x7e070152;

    public static final int rdOpt1 = 0x7e070153;

    public static final int rdOpt2 = 0x7e070154;

    public static final int rdOpt3 = 0x7e070155;

    public static final int rdOptions = 0x7e070156;

    public static final int rdPrint = 0x7e070157;

    public static final int rdPrintClose = 0x7e070158;

    public static final int rdRight = 0x7e070159;

    public static final int rdStarred = 0x7e07015a;

    public static final int rdType1 = 0x7e07015b;

    public static final int rdType2 = 0x7e07015c;

    public static final int rdType3 = 0x7e07015d;

    public static final int rdType4 = 0x7e07015e;

    public static final int refresh = 0x7e07015f;

    public static final int relative_topbar = 0x7e070160;

    public static final int rgType = 0x7e070161;

    public static final int rlOut = 0x7e070162;

    public static final int rlOutUpdate = 0x7e070163;

    public static final int rl_parent = 0x7e070164;

    public static final int rloutAd = 0x7e070165;

    public static final int rloutAlign = 0x7e070166;

    public static final int rloutBottom = 0x7e070167;

    public static final int rloutCompress = 0x7e070168;

    public static final int rloutDecimal = 0x7e070169;

    public static final int rloutGetMoreFonts = 0x7e07016a;

    public static final int rloutLR = 0x7e07016b;

    public static final int rloutOC = 0x7e07016c;

    public static final int rloutParent = 0x7e07016d;

    public static final int rloutRefresh = 0x7e07016e;

    public static final int rloutResize = 0x7e07016f;

    public static final int rloutSearch = 0x7e070170;

    public static final int rloutSeekbar = 0x7e070171;

    public static final int rloutSettings = 0x7e070172;

    public static final int rloutShortCodesDesc = 0x7e070173;

    public static final int rloutTop = 0x7e070174;

    public static final int rloutTopBar = 0x7e070175;

    public static final int rlout_settings = 0x7e070176;

    public static final int rootView = 0x7e070177;

    public static final int rotate_scroll_wheel = 0x7e070178;

    public static final int rvColors = 0x7e070179;

    public static final int rvConstraintTools = 0x7e07017a;

    public static final int rvEmoji = 0x7e07017b;

    public static final int sbOpacity = 0x7e07017c;

    public static final int sbSize = 0x7e07017d;

    public static final int scale_scroll_wheel = 0x7e07017e;

    public static final int seekbar = 0x7e07017f;

    public static final int seekbarCompress = 0x7e070180;

    public static final int seekbarResize = 0x7e070181;

    public static final int sorting = 0x7e070182;

    public static final int spinnerSorting = 0x7e070183;

    public static final int state_aspect_ratio = 0x7e070184;

    public static final int state_rotate = 0x7e070185;

    public static final int state_scale = 0x7e070186;

    public static final int support_layout = 0x7e070187;

    public static final int tab_layout = 0x7e070188;

    public static final int text_view_crop = 0x7e070189;

    public static final int text_view_rotate = 0x7e07018a;

    public static final int text_view_scale = 0x7e07018b;

    public static final int title = 0x7e07018c;

    public static final int title_new_devices = 0x7e07018d;

    public static final int titlelayout = 0x7e07018e;

    public static final int toolbar = 0x7e07018f;

    public static final int toolbar_title = 0x7e070190;

    public static final int tvBrightnessProgressValue = 0x7e070191;

    public static final int tvContrastProgressValue = 0x7e070192;

    public static final int tvPhotoEditorText = 0x7e070193;

    public static final int tvSaturationProgressValue = 0x7e070194;

    public static final int txtAlignDesc = 0x7e070195;

    public static final int txtAppName = 0x7e070196;

    public static final int txtBarcode = 0x7e070197;

    public static final int txtBilling = 0x7e070198;

    public static final int txtBrushSize = 0x7e070199;

    public static final int txtClose = 0x7e07019a;

    public static final int txtCode = 0x7e07019b;

    public static final int txtCodeDescription = 0x7e07019c;

    public static final int txtCompress = 0x7e07019d;

    public static final int txtCompressDesc = 0x7e07019e;

    public static final int txtCountDesc = 0x7e07019f;

    public static final int txtCustomDialogText = 0x7e0701a0;

    public static final int txtCustomDialogTitle = 0x7e0701a1;

    public static final int txtDecimalPlacesinAmount = 0x7e0701a2;

    public static final int txtDefaultPrinter = 0x7e0701a3;

    public static final int txtDesc = 0x7e0701a4;

    public static final int txtDescription = 0x7e0701a5;

    public static final int txtDialogTitle = 0x7e0701a6;

    public static final int txtEmoji = 0x7e0701a7;

    public static final int txtEncode = 0x7e0701a8;

    public static final int txtFilterBlackWhite = 0x7e0701a9;

    public static final int txtFontLicenseLink = 0x7e0701aa;

    public static final int txtHeaderDefaultPrinter = 0x7e0701ab;

    public static final int txtImage = 0x7e0701ac;

    public static final int txtImageTitle = 0x7e0701ad;

    public static final int txtIncludeDesc = 0x7e0701ae;

    public static final int txtInetentPrint = 0x7e0701af;

    public static final int txtItemTitle = 0x7e0701b0;

    public static final int txtItemValue = 0x7e0701b1;

    public static final int txtLRLeft = 0x7e0701b2;

    public static final int txtLRRight = 0x7e0701b3;

    public static final int txtLeftRightData = 0x7e0701b4;

    public static final int txtLengthDesc = 0x7e0701b5;

    public static final int txtLibraryLink = 0x7e0701b6;

    public static final int txtLine = 0x7e0701b7;

    public static final int txtMakeDefault = 0x7e0701b8;

    public static final int txtMenuTitle = 0x7e0701b9;

    public static final int txtMultiFormat = 0x7e0701ba;

    public static final int txtNoEntriesFound = 0x7e0701bb;

    public static final int txtNotificationStatus = 0x7e0701bc;

    public static final int txtOpacity = 0x7e0701bd;

    public static final int txtPredefined = 0x7e0701be;

    public static final int txtQRCode = 0x7e0701bf;

    public static final int txtReSize = 0x7e0701c0;

    public static final int txtRoundingFormatDesc = 0x7e0701c1;

    public static final int txtShortCodesDesc = 0x7e0701c2;

    public static final int txtSize = 0x7e0701c3;

    public static final int txtSizeDesc = 0x7e0701c4;

    public static final int txtSizeDesc1 = 0x7e0701c5;

    public static final int txtSizeDesc2 = 0x7e0701c6;

    public static final int txtSizeDesc3 = 0x7e0701c7;

    public static final int txtSpecialText = 0x7e0701c8;

    public static final int txtTable = 0x7e0701c9;

    public static final int txtText = 0x7e0701ca;

    public static final int txtTitle = 0x7e0701cb;

    public static final int txtTool = 0x7e0701cc;

    public static final int txtTypeDesc = 0x7e0701cd;

    public static final int txtViewTemplates = 0x7e0701ce;

    public static final int txtWarning = 0x7e0701cf;

    public static final int txtbrowserprint = 0x7e0701d0;

    public static final int txtspecialchars = 0x7e0701d1;

    public static final int ucrop = 0x7e0701d2;

    public static final int ucrop_frame = 0x7e0701d3;

    public static final int ucrop_photobox = 0x7e0701d4;

    public static final int view1 = 0x7e0701d5;

    public static final int viewConstraint = 0x7e0701d6;

    public static final int viewSeparator = 0x7e0701d7;

    public static final int viewSeparator1 = 0x7e0701d8;

    public static final int viewSeparator2 = 0x7e0701d9;

    public static final int view_overlay = 0x7e0701da;

    public static final int vw = 0x7e0701db;

    public static final int wrapper_controls = 0x7e0701dc;

    public static final int wrapper_reset_rotate = 0x7e0701dd;

    public static final int wrapper_rotate_by_angle = 0x7e0701de;

    private id() {}
  }

  public static final class integer {
    public static final int config_navAnimTime = 0x7e080000;

    public static final int ucrop_progress_loading_anim_time = 0x7e080001;

    private integer() {}
  }

  public static final class layout {
    public static final int about_dialog = 0x7e090000;

    public static final int activity_edit_image = 0x7e090001;

    public static final int activity_image_select = 0x7e090002;

    public static final int activity_imagesgallary = 0x7e090003;

    public static final int activity_itemtable = 0x7e090004;

    public static final int activity_movetemplates = 0x7e090005;

    public static final int activity_overview = 0x7e090006;

    public static final int activity_preview = 0x7e090007;

    public static final int activity_selectfont = 0x7e090008;

    public static final int activity_settings = 0x7e090009;

    public static final int activity_shortcodes = 0x7e09000a;

    public static final int activity_specialchars = 0x7e09000b;

    public static final int activity_tabularcontent = 0x7e09000c;

    public static final int add_text_dialog = 0x7e09000d;

    public static final int addedimageitem = 0x7e09000e;

    public static final int apply_effect = 0x7e09000f;

    public static final int barcode = 0x7e090010;

    public static final int bprint_activity_main = 0x7e090011;

    public static final int bprint_custom_dialog = 0x7e090012;

    public static final int bprint_file_dialog = 0x7e090013;

    public static final int bprint_itemsview = 0x7e090014;

    public static final int bprint_loading = 0x7e090015;

    public static final int bprint_menuitems = 0x7e090016;

    public static final int bprint_menuitemsdone = 0x7e090017;

    public static final int bprint_menulisting = 0x7e090018;

    public static final int bprint_mymenu = 0x7e090019;

    public static final int bprint_oneedittext = 0x7e09001a;

    public static final int browserprint = 0x7e09001b;

    public static final int checkboxedittext = 0x7e09001c;

    public static final int clone_template = 0x7e09001d;

    public static final int codepagetest = 0x7e09001e;

    public static final int col_settings = 0x7e09001f;

    public static final int color_picker_item_list = 0x7e090020;

    public static final int csvparams = 0x7e090021;

    public static final int device_list = 0x7e090022;

    public static final int device_name = 0x7e090023;

    public static final int dialog_random_shortcode = 0x7e090024;

    public static final int dialog_rating = 0x7e090025;

    public static final int dialog_shortcode_settings = 0x7e090026;

    public static final int dialog_shortcode_values = 0x7e090027;

    public static final int entryselected = 0x7e090028;

    public static final int folderitem = 0x7e090029;

    public static final int fontitem = 0x7e09002a;

    public static final int fontitemview = 0x7e09002b;

    public static final int fragment_bottom_properties_dialog = 0x7e09002c;

    public static final int fragment_bottom_sticker_emoji_dialog = 0x7e09002d;

    public static final int horizontal_line = 0x7e09002e;

    public static final int imageitem = 0x7e09002f;

    public static final int layout_filters = 0x7e090030;

    public static final int leftrighttext = 0x7e090031;

    public static final int menuitemscategory = 0x7e090032;

    public static final int no_template_found = 0x7e090033;

    public static final int print_settings = 0x7e090034;

    public static final int qr = 0x7e090035;

    public static final int row_editing_tools = 0x7e090036;

    public static final int row_emoji = 0x7e090037;

    public static final int row_settings = 0x7e090038;

    public static final int row_sticker = 0x7e090039;

    public static final int sending_print = 0x7e09003a;

    public static final int sheet_menu = 0x7e09003b;

    public static final int shortcodeitem = 0x7e09003c;

    public static final int shortcodevalueitem = 0x7e09003d;

    public static final int singletextview = 0x7e09003e;

    public static final int templateitem = 0x7e09003f;

    public static final int templateitemold = 0x7e090040;

    public static final int text = 0x7e090041;

    public static final int text_special = 0x7e090042;

    public static final int textmultiformat = 0x7e090043;

    public static final int ucrop_activity_photobox = 0x7e090044;

    public static final int ucrop_aspect_ratio = 0x7e090045;

    public static final int ucrop_controls = 0x7e090046;

    public static final int ucrop_fragment_photobox = 0x7e090047;

    public static final int ucrop_layout_rotate_wheel = 0x7e090048;

    public static final int ucrop_layout_scale_wheel = 0x7e090049;

    public static final int ucrop_view = 0x7e09004a;

    public static final int view_photo_editor_image = 0x7e09004b;

    public static final int view_photo_editor_text = 0x7e09004c;

    private layout() {}
  }

  public static final class menu {
    public static final int ucrop_menu_activity = 0x7e0a0000;

    private menu() {}
  }

  public static final class string {
    public static final int CENTER = 0x7e0b0000;

    public static final int LEFT = 0x7e0b0001;

    public static final int RIGHT = 0x7e0b0002;

    public static final int about = 0x7e0b0003;

    public static final int above_number_will_be_auto_incremented = 0x7e0b0004;

    public static final int add = 0x7e0b0005;

    public static final int add_barcode = 0x7e0b0007;

    public static final int add_column = 0x7e0b0009;

    public static final int add_custom_font = 0x7e0b000a;

    public static final int add_hrline = 0x7e0b000b;

    public static final int add_left_right_text = 0x7e0b000c;

    public static final int add_new_printer = 0x7e0b000d;

    public static final int add_qrcode = 0x7e0b000e;

    public static final int add_remaining_characters_last_column = 0x7e0b000f;

    public static final int add_row = 0x7e0b0010;

    public static final int add_text = 0x7e0b0011;

    public static final int addentrytostartprinting = 0x7e0b0012;

    public static final int addentryusingbtn = 0x7e0b0013;

    public static final int align = 0x7e0b0014;

    public static final int all = 0x7e0b0015;

    public static final int app_name = 0x7e0b0019;

    public static final int appdevelopedby = 0x7e0b001a;

    public static final int apply_image_effect = 0x7e0b001b;

    public static final int ascending = 0x7e0b001c;

    public static final int asciidesc1 = 0x7e0b001d;

    public static final int asciidesc2 = 0x7e0b001e;

    public static final int asciidesc3 = 0x7e0b001f;

    public static final int asciidesc4 = 0x7e0b0020;

    public static final int auto_text_special_undefined = 0x7e0b0022;

    public static final int autoconnectlastprinter = 0x7e0b0023;

    public static final int autocutafterprint = 0x7e0b0024;

    public static final int back = 0x7e0b0025;

    public static final int barcode = 0x7e0b0026;

    public static final int barcode_addnumber = 0x7e0b0027;

    public static final int barcodescannerapperror = 0x7e0b0028;

    public static final int blsettings1 = 0x7e0b0029;

    public static final int blsettings2 = 0x7e0b002a;

    public static final int bluetoothnotavailable = 0x7e0b002b;

    public static final int bold = 0x7e0b002c;

    public static final int btopensuccess = 0x7e0b002d;

    public static final int cancel = 0x7e0b002e;

    public static final int cannot_add_rows = 0x7e0b002f;

    public static final int cannot_delete_default_template = 0x7e0b0030;

    public static final int cannotconnectprinter = 0x7e0b0031;

    public static final int cannotselectimage = 0x7e0b0032;

    public static final int category = 0x7e0b0033;

    public static final int change = 0x7e0b0034;

    public static final int character_set = 0x7e0b0035;

    public static final int charcodehelp = 0x7e0b0037;

    public static final int charcodepagdedesc = 0x7e0b0038;

    public static final int check_otg_function = 0x7e0b0039;

    public static final int clearallentries = 0x7e0b003a;

    public static final int clearentries = 0x7e0b003b;

    public static final int clickhelpbtn = 0x7e0b003c;

    public static final int clone_template = 0x7e0b003d;

    public static final int close = 0x7e0b003e;

    public static final int code = 0x7e0b003f;

    public static final int code_copied = 0x7e0b0041;

    public static final int codepagetest = 0x7e0b0043;

    public static final int codepagetest1 = 0x7e0b0044;

    public static final int codepagetest2 = 0x7e0b0045;

    public static final int column_already_exists = 0x7e0b0046;

    public static final int compress = 0x7e0b0047;

    public static final int confirm_del_template = 0x7e0b0048;

    public static final int confirm_remove_font = 0x7e0b004a;

    public static final int confirmremoveentrye = 0x7e0b004b;

    public static final int constraint = 0x7e0b004c;

    public static final int continue1 = 0x7e0b004e;

    public static final int create_first_template = 0x7e0b004f;

    public static final int csvadding3rows = 0x7e0b0050;

    public static final int csvaddingparams = 0x7e0b0051;

    public static final int custom = 0x7e0b0053;

    public static final int customencoding = 0x7e0b0055;

    public static final int databaseexported = 0x7e0b0056;

    public static final int date = 0x7e0b0057;

    public static final int decimal = 0x7e0b0058;

    public static final int decimal_places_in_amount = 0x7e0b0059;

    public static final int deft = 0x7e0b005a;

    public static final int delete_template = 0x7e0b005b;

    public static final int descending = 0x7e0b005c;

    public static final int devhelp = 0x7e0b005d;

    public static final int devhelpdesc = 0x7e0b005e;

    public static final int disable_notifications = 0x7e0b005f;

    public static final int donotshowwarning = 0x7e0b0060;

    public static final int double1 = 0x7e0b0061;

    public static final int download = 0x7e0b0062;

    public static final int edit = 0x7e0b0064;

    public static final int edit_image = 0x7e0b0066;

    public static final int edit_title = 0x7e0b0067;

    public static final int editetrydisturb = 0x7e0b0068;

    public static final int edittext = 0x7e0b0069;

    public static final int effect = 0x7e0b006a;

    public static final int email = 0x7e0b006b;

    public static final int empty_line = 0x7e0b006c;

    public static final int enable = 0x7e0b006d;

    public static final int enable_notifications = 0x7e0b006e;

    public static final int enabled = 0x7e0b006f;

    public static final int enbaledragdrop = 0x7e0b0070;

    public static final int encoding = 0x7e0b0071;

    public static final int encodingtype = 0x7e0b0072;

    public static final int enter_category_name = 0x7e0b0074;

    public static final int enter_character = 0x7e0b0075;

    public static final int enter_text_here = 0x7e0b0076;

    public static final int enter_values = 0x7e0b0077;

    public static final int entercharacters = 0x7e0b0078;

    public static final int entercsvdesc = 0x7e0b0079;

    public static final int enterpos2move = 0x7e0b007a;

    public static final int entries = 0x7e0b007b;

    public static final int entry = 0x7e0b007c;

    public static final int entryposition = 0x7e0b007d;

    public static final int entryremoved = 0x7e0b007e;

    public static final int error = 0x7e0b007f;

    public static final int file_manager = 0x7e0b0080;

    public static final int firstrowbold = 0x7e0b0081;

    public static final int generalsettings = 0x7e0b0084;

    public static final int height = 0x7e0b0085;

    public static final int help = 0x7e0b0086;

    public static final int horizontalline = 0x7e0b0087;

    public static final int how_would_rate_app = 0x7e0b0089;

    public static final int image = 0x7e0b008a;

    public static final int imagedesc = 0x7e0b008b;

    public static final int include = 0x7e0b008c;

    public static final int invalidbarcode = 0x7e0b008e;

    public static final int invalidencoding = 0x7e0b008f;

    public static final int invalidfiletype = 0x7e0b0090;

    public static final int invalidpagewidth = 0x7e0b0091;

    public static final int invalidtext = 0x7e0b0092;

    public static final int invalidvalue = 0x7e0b0093;

    public static final int justify = 0x7e0b0094;

    public static final int label_brush = 0x7e0b0095;

    public static final int lastcolumnrightalign = 0x7e0b0099;

    public static final int leftrightdata = 0x7e0b009a;

    public static final int length = 0x7e0b009b;

    public static final int minchars = 0x7e0b009d;

    public static final int move = 0x7e0b009e;

    public static final int moveentry = 0x7e0b009f;

    public static final int multiformat = 0x7e0b00a0;

    public static final int multilingualprint = 0x7e0b00a1;

    public static final int mustbetween = 0x7e0b00a2;

    public static final int name = 0x7e0b00a3;

    public static final int nav_app_bar_navigate_up_description = 0x7e0b00a4;

    public static final int nav_app_bar_open_drawer_description = 0x7e0b00a5;

    public static final int no = 0x7e0b00a8;

    public static final int nocodepagefound1 = 0x7e0b00a9;

    public static final int nocodepagefound2 = 0x7e0b00aa;

    public static final int nocodepagefound3 = 0x7e0b00ab;

    public static final int noentriesfound = 0x7e0b00ac;

    public static final int none = 0x7e0b00ad;

    public static final int nonefound = 0x7e0b00ae;

    public static final int nonepaired = 0x7e0b00af;

    public static final int noofprints = 0x7e0b00b0;

    public static final int noofprintsdesc = 0x7e0b00b1;

    public static final int normal = 0x7e0b00b2;

    public static final int note = 0x7e0b00b3;

    public static final int notepad = 0x7e0b00b4;

    public static final int number = 0x7e0b00b5;

    public static final int ok = 0x7e0b00b7;

    public static final int open = 0x7e0b00b8;

    public static final int other_available_devices = 0x7e0b00b9;

    public static final int page_size = 0x7e0b00ba;

    public static final int page_width = 0x7e0b00bb;

    public static final int pagenocheck = 0x7e0b00bc;

    public static final int pagenumber = 0x7e0b00bd;

    public static final int paired_devices = 0x7e0b00be;

    public static final int parameters = 0x7e0b00bf;

    public static final int path = 0x7e0b00c0;

    public static final int permissiondenied = 0x7e0b00c1;

    public static final int pleasewait = 0x7e0b00c2;

    public static final int preview = 0x7e0b00c3;

    public static final int previewmaynotcorrect = 0x7e0b00c4;

    public static final int print = 0x7e0b00c5;

    public static final int print_template_notfound = 0x7e0b00c6;

    public static final int printwidth = 0x7e0b00c7;

    public static final int printwidthhelp = 0x7e0b00c8;

    public static final int printwidthhelp1 = 0x7e0b00c9;

    public static final int printwidthhelp2 = 0x7e0b00ca;

    public static final int printwidthhelp3 = 0x7e0b00cb;

    public static final int printwidthhelp4 = 0x7e0b00cc;

    public static final int qrcode = 0x7e0b00cd;

    public static final int random_string = 0x7e0b00ce;

    public static final int rate_play_store = 0x7e0b00cf;

    public static final int refresh_list_after_adding_new_printer = 0x7e0b00d1;

    public static final int remove = 0x7e0b00d2;

    public static final int remove_category = 0x7e0b00d3;

    public static final int removeentry = 0x7e0b00d4;

    public static final int removeentryatposition = 0x7e0b00d5;

    public static final int resize = 0x7e0b00d6;

    public static final int restartapp_error = 0x7e0b00d7;

    public static final int rounding_format = 0x7e0b00d8;

    public static final int save = 0x7e0b00d9;

    public static final int scanning = 0x7e0b00da;

    public static final int scinfo1 = 0x7e0b00dc;

    public static final int search = 0x7e0b00e6;

    public static final int select = 0x7e0b00e7;

    public static final int select_font = 0x7e0b00ea;

    public static final int select_image_first = 0x7e0b00eb;

    public static final int selectactin2proceed = 0x7e0b00ec;

    public static final int selectaction = 0x7e0b00ed;

    public static final int selectdevice = 0x7e0b00ee;

    public static final int selectencoding = 0x7e0b00ef;

    public static final int selectimage = 0x7e0b00f0;

    public static final int send_feedback = 0x7e0b00f1;

    public static final int send_notifications = 0x7e0b00f2;

    public static final int set_default = 0x7e0b00f3;

    public static final int setcorrecttextencoding = 0x7e0b00f5;

    public static final int setnoofprints = 0x7e0b00f6;

    public static final int settings = 0x7e0b00f7;

    public static final int settingssaved = 0x7e0b00f8;

    public static final int share = 0x7e0b00f9;

    public static final int shortcodes = 0x7e0b00fa;

    public static final int size = 0x7e0b00fb;

    public static final int size_in_mm = 0x7e0b00fc;

    public static final int small = 0x7e0b00fe;

    public static final int smallfontnotsupport = 0x7e0b00ff;

    public static final int somethingwentwrong = 0x7e0b0100;

    public static final int sort_by = 0x7e0b0101;

    public static final int special = 0x7e0b0102;

    public static final int specialchars = 0x7e0b0103;

    public static final int specialcharsdesc1 = 0x7e0b0104;

    public static final int specialcharsdesc2 = 0x7e0b0105;

    public static final int specialcharsdesc3 = 0x7e0b0106;

    public static final int specialcharsdesc4 = 0x7e0b0107;

    public static final int specialcharsdesc6 = 0x7e0b0108;

    public static final int specialcharsdesc7 = 0x7e0b0109;

    public static final int specialcharsdesc8 = 0x7e0b010a;

    public static final int specialcharsdesc9 = 0x7e0b010b;

    public static final int statements = 0x7e0b010c;

    public static final int supported_fileformat = 0x7e0b010f;

    public static final int tabulardata = 0x7e0b0110;

    public static final int templates = 0x7e0b0111;

    public static final int text = 0x7e0b0112;

    public static final int textmultipleformat = 0x7e0b0113;

    public static final int textonly = 0x7e0b0114;

    public static final int thanksfordownload = 0x7e0b0115;

    public static final int thermal_printer_type = 0x7e0b0117;

    public static final int title = 0x7e0b0118;

    public static final int trying2connectprinter = 0x7e0b011c;

    public static final int type = 0x7e0b011d;

    public static final int ucrop_crop = 0x7e0b011e;

    public static final int ucrop_error_input_data_is_absent = 0x7e0b011f;

    public static final int ucrop_label_edit_photo = 0x7e0b0120;

    public static final int ucrop_label_original = 0x7e0b0121;

    public static final int ucrop_menu_crop = 0x7e0b0122;

    public static final int ucrop_mutate_exception_hint = 0x7e0b0123;

    public static final int ucrop_rotate = 0x7e0b0124;

    public static final int ucrop_scale = 0x7e0b0125;

    public static final int unable2processrequest = 0x7e0b0126;

    public static final int underline = 0x7e0b0128;

    public static final int unset_category = 0x7e0b0129;

    public static final int usb_printer_not_found = 0x7e0b012a;

    public static final int value = 0x7e0b012b;

    public static final int view_short_codes = 0x7e0b012c;

    public static final int view_templates = 0x7e0b012d;

    public static final int want_create_new_template = 0x7e0b012e;

    public static final int warning = 0x7e0b012f;

    public static final int websitebrprint = 0x7e0b0130;

    public static final int width = 0x7e0b0131;

    public static final int yes = 0x7e0b0132;

    private string() {}
  }

  public static final class style {
    public static final int AppCompatTheme = 0x7e0c0000;

    public static final int AppTheme_Material = 0x7e0c0001;

    public static final int BarcodeDescTitle = 0x7e0c0002;

    public static final int BaseTheme_Material = 0x7e0c0003;

    public static final int Button_Primary_Borderless = 0x7e0c0004;

    public static final int Button_White = 0x7e0c0005;

    public static final int DialogTitle = 0x7e0c0006;

    public static final int DialogTitle1 = 0x7e0c0007;

    public static final int MyRadioButton = 0x7e0c0008;

    public static final int MyTextViewStyle = 0x7e0c0009;

    public static final int RatingBar = 0x7e0c000a;

    public static final int RippleStyleBlack = 0x7e0c000b;

    public static final int RippleStyleDarkGrey = 0x7e0c000c;

    public static final int RippleStyleWhite = 0x7e0c000d;

    public static final int TemplateListBrief = 0x7e0c000e;

    public static final int TemplateListTitle = 0x7e0c000f;

    public static final int Theme_Transparent = 0x7e0c0010;

    public static final int btnRoundSelection = 0x7e0c0011;

    public static final int btnStyleDialog = 0x7e0c0012;

    public static final int btnStyleUpdate = 0x7e0c0013;

    public static final int btnToggleGreen = 0x7e0c0014;

    public static final int customCheckBoxStyle = 0x7e0c0015;

    public static final int customEditText = 0x7e0c0016;

    public static final int customEditText1 = 0x7e0c0017;

    public static final int dialogtheme = 0x7e0c0018;

    public static final int spinnerStyle = 0x7e0c0019;

    public static final int subTitle = 0x7e0c001a;

    public static final int ucrop_ImageViewWidgetIcon = 0x7e0c001b;

    public static final int ucrop_TextViewCropAspectRatio = 0x7e0c001c;

    public static final int ucrop_TextViewWidget = 0x7e0c001d;

    public static final int ucrop_TextViewWidgetText = 0x7e0c001e;

    public static final int ucrop_WrapperIconState = 0x7e0c001f;

    public static final int ucrop_WrapperRotateButton = 0x7e0c0020;

    private style() {}
  }

  public static final class styleable {
    public static final int ActivityNavigator_action = 1;

    public static final int ActivityNavigator_android_name = 0;

    public static final int ActivityNavigator_data = 2;

    public static final int ActivityNavigator_dataPattern = 3;

    public static final int ActivityNavigator_targetPackage = 4;

    public static final int DialogFragmentNavigator_android_name = 0;

    public static final int FragmentNavigator_android_name = 0;

    public static final int NavAction_android_id = 0;

    public static final int NavAction_destination = 1;

    public static final int NavAction_enterAnim = 2;

    public static final int NavAction_exitAnim = 3;

    public static final int NavAction_launchSingleTop = 4;

    public static final int NavAction_popEnterAnim = 5;

    public static final int NavAction_popExitAnim = 6;

    public static final int NavAction_popUpTo = 7;

    public static final int NavAction_popUpToInclusive = 8;

    public static final int NavArgument_android_defaultValue = 1;

    public static final int NavArgument_android_name = 0;

    public static final int NavArgument_argType = 2;

    public static final int NavArgument_nullable = 3;

    public static final int NavDeepLink_android_autoVerify = 0;

    public static final int NavDeepLink_uri = 1;

    public static final int NavGraphNavigator_startDestination = 0;

    public static final int NavHostFragment_defaultNavHost = 0;

    public static final int NavHost_navGraph = 0;

    public static final int NavInclude_graph = 0;

    public static final int Navigator_android_id = 1;

    public static final int Navigator_android_label = 0;

    public static final int PhotoEditorView_photo_src = 0;

    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;

    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;

    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;

    public static final int ucrop_UCropView_ucrop_aspect_ratio_x = 0;

    public static final int ucrop_UCropView_ucrop_aspect_ratio_y = 1;

    public static final int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;

    public static final int ucrop_UCropView_ucrop_dimmed_color = 3;

    public static final int ucrop_UCropView_ucrop_frame_color = 4;

    public static final int ucrop_UCropView_ucrop_frame_stroke_size = 5;

    public static final int ucrop_UCropView_ucrop_grid_color = 6;

    public static final int ucrop_UCropView_ucrop_grid_column_count = 7;

    public static final int ucrop_UCropView_ucrop_grid_row_count = 8;

    public static final int ucrop_UCropView_ucrop_grid_stroke_size = 9;

    public static final int ucrop_UCropView_ucrop_show_frame = 10;

    public static final int ucrop_UCropView_ucrop_show_grid = 11;

    public static final int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;

    public static final int[] ActivityNavigator = {
      0x01010003, 0x7e030000, 0x7e030002, 0x7e030003, 0x7e030012
    };

    public static final int[] DialogFragmentNavigator = {
      0x01010003
    };

    public static final int[] FragmentNavigator = {
      0x01010003
    };

    public static final int[] NavAction = {
      0x010100d0, 0x7e030005, 0x7e030006, 0x7e030007, 0x7e030009, 0x7e03000d, 0x7e03000e, 0x7e03000f, 0x7e030010
    };

    public static final int[] NavArgument = {
      0x01010003, 0x010101ed, 0x7e030001, 0x7e03000b
    };

    public static final int[] NavDeepLink = {
      0x010104ee, 0x7e030023
    };

    public static final int[] NavGraphNavigator = {
      0x7e030011
    };

    public static final int[] NavHost = {
      0x7e03000a
    };

    public static final int[] NavHostFragment = {
      0x7e030004
    };

    public static final int[] NavInclude = {
      0x7e030008
    };

    public static final int[] Navigator = {
      0x01010001, 0x010100d0
    };

    public static final int[] PhotoEditorView = {
      0x7e03000c
    };

    public static final int[] ucrop_AspectRatioTextView = {
      0x7e030013, 0x7e030014, 0x7e030015
    };

    public static final int[] ucrop_UCropView = {
      0x7e030016, 0x7e030017, 0x7e030018, 0x7e030019, 0x7e03001a, 0x7e03001b, 0x7e03001c, 0x7e03001d, 0x7e03001e, 0x7e03001f, 0x7e030020, 0x7e030021, 0x7e030022
    };

    private styleable() {}
  }
}
