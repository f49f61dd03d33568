package com.fenredor.cloudgame.jx3;

public final class R {
  public static final class string {
    public static final int abc_action_bar_home_description = 2131689472;

    public static final int abc_action_bar_up_description = 2131689473;

    public static final int abc_action_menu_overflow_description = 2131689474;

    public static final int abc_action_mode_done = 2131689475;

    public static final int abc_activity_chooser_view_see_all = 2131689476;

    public static final int abc_activitychooserview_choose_application = 2131689477;

    public static final int abc_capital_off = 2131689478;

    public static final int abc_capital_on = 2131689479;

    public static final int abc_font_family_body_1_material = 2131689480;

    public static final int abc_font_family_body_2_material = 2131689481;

    public static final int abc_font_family_button_material = 2131689482;

    public static final int abc_font_family_caption_material = 2131689483;

    public static final int abc_font_family_display_1_material = 2131689484;

    public static final int abc_font_family_display_2_material = 2131689485;

    public static final int abc_font_family_display_3_material = 2131689486;

    public static final int abc_font_family_display_4_material = 2131689487;

    public static final int abc_font_family_headline_material = 2131689488;

    public static final int abc_font_family_menu_material = 2131689489;

    public static final int abc_font_family_subhead_material = 2131689490;

    public static final int abc_font_family_title_material = 2131689491;

    public static final int abc_menu_alt_shortcut_label = 2131689492;

    public static final int abc_menu_ctrl_shortcut_label = 2131689493;

    public static final int abc_menu_delete_shortcut_label = 2131689494;

    public static final int abc_menu_enter_shortcut_label = 2131689495;

    public static final int abc_menu_function_shortcut_label = 2131689496;

    public static final int abc_menu_meta_shortcut_label = 2131689497;

    public static final int abc_menu_shift_shortcut_label = 2131689498;

    public static final int abc_menu_space_shortcut_label = 2131689499;

    public static final int abc_menu_sym_shortcut_label = 2131689500;

    public static final int abc_prepend_shortcut_label = 2131689501;

    public static final int abc_search_hint = 2131689502;

    public static final int abc_searchview_description_clear = 2131689503;

    public static final int abc_searchview_description_query = 2131689504;

    public static final int abc_searchview_description_search = 2131689505;

    public static final int abc_searchview_description_submit = 2131689506;

    public static final int abc_searchview_description_voice = 2131689507;

    public static final int abc_shareactionprovider_share_with = 2131689508;

    public static final int abc_shareactionprovider_share_with_application = 2131689509;

    public static final int abc_toolbar_collapse_description = 2131689510;

    public static final int accept = 2131689511;

    public static final int account = 2131689512;

    public static final int account_hint = 2131689513;

    public static final int account_login = 2131689514;

    public static final int active_rule_text = 2131689515;

    public static final int addpc_enter_ip = 2131689516;

    public static final int addpc_fail = 2131689517;

    public static final int addpc_success = 2131689518;

    public static final int addpc_unknown_host = 2131689519;

    public static final int addpc_wrong_sitelocal = 2131689520;

    public static final int age_appropriate_text = 2131689521;

    public static final int all_media = 2131689522;

    public static final int all_video = 2131689523;

    public static final int animation_delay_summary = 2131689524;

    public static final int animation_delay_title = 2131689525;

    public static final int app_label = 2131689526;

    public static final int app_label_root = 2131689527;

    public static final int app_name = 2131689528;

    public static final int appbar_scrolling_view_behavior = 2131689529;

    public static final int applist_connect_msg = 2131689530;

    public static final int applist_details_id = 2131689531;

    public static final int applist_menu_cancel = 2131689532;

    public static final int applist_menu_details = 2131689533;

    public static final int applist_menu_quit = 2131689534;

    public static final int applist_menu_quit_and_start = 2131689535;

    public static final int applist_menu_resume = 2131689536;

    public static final int applist_menu_scut = 2131689537;

    public static final int applist_quit_app = 2131689538;

    public static final int applist_quit_confirmation = 2131689539;

    public static final int applist_quit_fail = 2131689540;

    public static final int applist_quit_success = 2131689541;

    public static final int applist_refresh_error_msg = 2131689542;

    public static final int applist_refresh_error_title = 2131689543;

    public static final int applist_refresh_msg = 2131689544;

    public static final int applist_refresh_title = 2131689545;

    public static final int auth_fail = 2131689546;

    public static final int auth_no_login = 2131689547;

    public static final int auth_return_fail = 2131689548;

    public static final int authorize_begin = 2131689549;

    public static final int auto_login_fail = 2131689550;

    public static final int auto_login_fail_notoken = 2131689551;

    public static final int auto_login_localret_change = 2131689552;

    public static final int auto_login_localret_null = 2131689553;

    public static final int banding_text = 2131689554;

    public static final int bitrate_summary = 2131689555;

    public static final int bitrate_title = 2131689556;

    public static final int bottom_sheet_behavior = 2131689557;

    public static final int brower_title = 2131689558;

    public static final int cancel = 2131689559;

    public static final int category_advanced_settings = 2131689560;

    public static final int category_audio_settings = 2131689561;

    public static final int category_basic_settings = 2131689562;

    public static final int category_host_settings = 2131689563;

    public static final int category_input_settings = 2131689564;

    public static final int category_on_screen_controls_settings = 2131689565;

    public static final int category_ui_settings = 2131689566;

    public static final int chaoqing = 2131689567;

    public static final int character_counter_content_description = 2131689568;

    public static final int character_counter_pattern = 2131689569;

    public static final int common_question = 2131689570;

    public static final int confirm = 2131689571;

    public static final int confirm_msg = 2131689572;

    public static final int conn_client_latency = 2131689573;

    public static final int conn_client_latency_hw = 2131689574;

    public static final int conn_error_msg = 2131689575;

    public static final int conn_error_title = 2131689576;

    public static final int conn_establishing_msg = 2131689577;

    public static final int conn_establishing_title = 2131689578;

    public static final int conn_hardware_latency = 2131689579;

    public static final int conn_metered = 2131689580;

    public static final int conn_starting = 2131689581;

    public static final int conn_terminated_msg = 2131689582;

    public static final int conn_terminated_title = 2131689583;

    public static final int crasheye_bar_summary = 2131689584;

    public static final int crasheye_bar_title = 2131689585;

    public static final int ctrl_proto_summary = 2131689586;

    public static final int ctrl_proto_title = 2131689587;

    public static final int default_filedownloader_notification_content = 2131689588;

    public static final int default_filedownloader_notification_title = 2131689589;

    public static final int delete_pc_msg = 2131689590;

    public static final int dialog_text_reset_osc = 2131689591;

    public static final int dialog_title_reset_osc = 2131689592;

    public static final int display_result = 2131689593;

    public static final int error_404 = 2131689594;

    public static final int error_manager_not_running = 2131689595;

    public static final int error_pc_offline = 2131689596;

    public static final int error_unknown_host = 2131689597;

    public static final int error_usb_prohibited = 2131689598;

    public static final int fab_transformation_scrim_behavior = 2131689599;

    public static final int fab_transformation_sheet_behavior = 2131689600;

    public static final int float_text = 2131689601;

    public static final int float_text_net_tag = 2131689602;

    public static final int forget_password = 2131689603;

    public static final int game_server_choose_summary = 2131689604;

    public static final int game_server_choose_title = 2131689605;

    public static final int game_setting_text1 = 2131689606;

    public static final int game_setting_text2 = 2131689607;

    public static final int game_setting_text3 = 2131689608;

    public static final int game_setting_text4 = 2131689609;

    public static final int game_setting_text5 = 2131689610;

    public static final int game_setting_text6 = 2131689611;

    public static final int game_setting_text7 = 2131689612;

    public static final int gaoqing = 2131689613;

    public static final int gotomarket = 2131689614;

    public static final int h5_url = 2131689615;

    public static final int help = 2131689616;

    public static final int help_loading_msg = 2131689617;

    public static final int help_loading_title = 2131689618;

    public static final int hide_bottom_view_on_scroll_behavior = 2131689619;

    public static final int image_num = 2131689620;

    public static final int image_picker = 2131689621;

    public static final int image_select = 2131689622;

    public static final int ip_hint = 2131689623;

    public static final int ip_summary = 2131689624;

    public static final int ip_title = 2131689625;

    public static final int languang = 2131689626;

    public static final int load_failed_tips = 2131689627;

    public static final int loading_appinfo = 2131689628;

    public static final int log_summary = 2131689629;

    public static final int log_title = 2131689630;

    public static final int login_cancle = 2131689631;

    public static final int login_rule_text = 2131689632;

    public static final int login_rule_text_1 = 2131689633;

    public static final int login_rule_text_2 = 2131689634;

    public static final int login_rule_text_3 = 2131689635;

    public static final int login_text = 2131689636;

    public static final int logout_success = 2131689637;

    public static final int lost_connection = 2131689638;

    public static final int message_decoding_error = 2131689639;

    public static final int message_decoding_reset = 2131689640;

    public static final int msg_add_pc = 2131689641;

    public static final int mtrl_chip_close_icon_content_description = 2131689642;

    public static final int nav_app_bar_navigate_up_description = 2131689643;

    public static final int nav_app_bar_open_drawer_description = 2131689644;

    public static final int net_connect_timeout = 2131689645;

    public static final int net_error = 2131689646;

    public static final int net_fatal_error = 2131689647;

    public static final int net_mode_summary = 2131689648;

    public static final int net_mode_title = 2131689649;

    public static final int net_no_connect = 2131689650;

    public static final int net_summary = 2131689651;

    public static final int net_title = 2131689652;

    public static final int new_login_rule_text_1 = 2131689653;

    public static final int new_login_rule_text_2 = 2131689654;

    public static final int new_login_rule_text_3 = 2131689655;

    public static final int new_login_rule_text_4 = 2131689656;

    public static final int new_login_tips = 2131689657;

    public static final int no = 2131689658;

    public static final int no_month_charge = 2131689659;

    public static final int nomarket = 2131689660;

    public static final int not_install_wegame = 2131689661;

    public static final int not_support_wegame = 2131689662;

    public static final int pair_already_in_progress = 2131689663;

    public static final int pair_fail = 2131689664;

    public static final int pair_incorrect_pin = 2131689665;

    public static final int pair_pairing_msg = 2131689666;

    public static final int pair_pairing_title = 2131689667;

    public static final int pair_pc_ingame = 2131689668;

    public static final int pair_pc_offline = 2131689669;

    public static final int pairing = 2131689670;

    public static final int parameter_error = 2131689671;

    public static final int password = 2131689672;

    public static final int password_toggle_content_description = 2131689673;

    public static final int path_password_eye = 2131689674;

    public static final int path_password_eye_mask_strike_through = 2131689675;

    public static final int path_password_eye_mask_visible = 2131689676;

    public static final int path_password_strike_through = 2131689677;

    public static final int pay_result_callback_msg = 2131689678;

    public static final int pay_result_tip = 2131689679;

    public static final int pcview_menu_app_list = 2131689680;

    public static final int pcview_menu_delete_pc = 2131689681;

    public static final int pcview_menu_details = 2131689682;

    public static final int pcview_menu_pair_pc = 2131689683;

    public static final int pcview_menu_send_wol = 2131689684;

    public static final int pcview_menu_unpair_pc = 2131689685;

    public static final int permission_tip = 2131689686;

    public static final int person_text = 2131689687;

    public static final int picture_quality_summary = 2131689688;

    public static final int picture_quality_title = 2131689689;

    public static final int please_install_wechat = 2131689690;

    public static final int poor_connection_msg = 2131689691;

    public static final int prepare_startup_summary = 2131689692;

    public static final int prepare_startup_title = 2131689693;

    public static final int pwd_hint = 2131689694;

    public static final int queue_tips = 2131689695;

    public static final int refuse = 2131689696;

    public static final int register = 2131689697;

    public static final int relogin_text = 2131689698;

    public static final int request_permission_text = 2131689699;

    public static final int rule_text = 2131689700;

    public static final int rule_text2 = 2131689701;

    public static final int scanner_image = 2131689702;

    public static final int scanner_image_no_found = 2131689703;

    public static final int scope_info = 2131689704;

    public static final int scut_deleted_pc = 2131689705;

    public static final int scut_invalid_app_id = 2131689706;

    public static final int scut_invalid_uuid = 2131689707;

    public static final int scut_not_paired = 2131689708;

    public static final int scut_pc_not_found = 2131689709;

    public static final int sdk_version = 2131689710;

    public static final int search_menu_title = 2131689711;

    public static final int searching_pc = 2131689712;

    public static final int select_image_max = 2131689713;

    public static final int send_request_fail = 2131689714;

    public static final int send_request_fail_checknet = 2131689715;

    public static final int server_data_error = 2131689716;

    public static final int single_type_choose = 2131689717;

    public static final int skip_test_speed_title = 2131689718;

    public static final int skip_test_summary = 2131689719;

    public static final int slow_connection_msg = 2131689720;

    public static final int sms_account_hint = 2131689721;

    public static final int sms_login = 2131689722;

    public static final int status_bar_notification_info_overflow = 2131689723;

    public static final int status_bar_summary = 2131689724;

    public static final int status_bar_title = 2131689725;

    public static final int suffix_seekbar_bitrate = 2131689726;

    public static final int suffix_seekbar_deadzone = 2131689727;

    public static final int summary_checkbox_51_surround = 2131689728;

    public static final int summary_checkbox_disable_warnings = 2131689729;

    public static final int summary_checkbox_enable_pip = 2131689730;

    public static final int summary_checkbox_enable_sops = 2131689731;

    public static final int summary_checkbox_host_audio = 2131689732;

    public static final int summary_checkbox_list_mode = 2131689733;

    public static final int summary_checkbox_mouse_emulation = 2131689734;

    public static final int summary_checkbox_mouse_nav_buttons = 2131689735;

    public static final int summary_checkbox_multi_controller = 2131689736;

    public static final int summary_checkbox_show_IME = 2131689737;

    public static final int summary_checkbox_show_onscreen_controls = 2131689738;

    public static final int summary_checkbox_small_icon_mode = 2131689739;

    public static final int summary_checkbox_usb_bind_all = 2131689740;

    public static final int summary_checkbox_vibrate_fallback = 2131689741;

    public static final int summary_checkbox_vibrate_osc = 2131689742;

    public static final int summary_checkbox_xb1_driver = 2131689743;

    public static final int summary_disable_frame_drop = 2131689744;

    public static final int summary_enable_hdr = 2131689745;

    public static final int summary_fps_list = 2131689746;

    public static final int summary_language_list = 2131689747;

    public static final int summary_only_l3r3 = 2131689748;

    public static final int summary_reset_osc = 2131689749;

    public static final int summary_resolution_list = 2131689750;

    public static final int summary_seekbar_bitrate = 2131689751;

    public static final int summary_unlock_fps = 2131689752;

    public static final int summary_video_format = 2131689753;

    public static final int take_photo = 2131689754;

    public static final int tariff_policy_text2 = 2131689755;

    public static final int test_speed_failed = 2131689756;

    public static final int test_speed_tips = 2131689757;

    public static final int title_add_pc = 2131689758;

    public static final int title_checkbox_51_surround = 2131689759;

    public static final int title_checkbox_disable_warnings = 2131689760;

    public static final int title_checkbox_enable_pip = 2131689761;

    public static final int title_checkbox_enable_sops = 2131689762;

    public static final int title_checkbox_host_audio = 2131689763;

    public static final int title_checkbox_list_mode = 2131689764;

    public static final int title_checkbox_mouse_emulation = 2131689765;

    public static final int title_checkbox_mouse_nav_buttons = 2131689766;

    public static final int title_checkbox_multi_controller = 2131689767;

    public static final int title_checkbox_show_IME = 2131689768;

    public static final int title_checkbox_show_onscreen_controls = 2131689769;

    public static final int title_checkbox_small_icon_mode = 2131689770;

    public static final int title_checkbox_stretch_video = 2131689771;

    public static final int title_checkbox_usb_bind_all = 2131689772;

    public static final int title_checkbox_vibrate_fallback = 2131689773;

    public static final int title_checkbox_vibrate_osc = 2131689774;

    public static final int title_checkbox_xb1_driver = 2131689775;

    public static final int title_decoding_error = 2131689776;

    public static final int title_decoding_reset = 2131689777;

    public static final int title_details = 2131689778;

    public static final int title_disable_frame_drop = 2131689779;

    public static final int title_enable_hdr = 2131689780;

    public static final int title_fps_list = 2131689781;

    public static final int title_language_list = 2131689782;

    public static final int title_only_l3r3 = 2131689783;

    public static final int title_reset_osc = 2131689784;

    public static final int title_resolution_list = 2131689785;

    public static final int title_seekbar_bitrate = 2131689786;

    public static final int title_seekbar_deadzone = 2131689787;

    public static final int title_unlock_fps = 2131689788;

    public static final int title_video_format = 2131689789;

    public static final int toast_reset_osc_success = 2131689790;

    public static final int two_finger_control_summary = 2131689791;

    public static final int two_finger_control_title = 2131689792;

    public static final int umcsdk_network_error = 2131689793;

    public static final int unable_to_pin_shortcut = 2131689794;

    public static final int unknow_launchfrom = 2131689795;

    public static final int unpair_error = 2131689796;

    public static final int unpair_fail = 2131689797;

    public static final int unpair_success = 2131689798;

    public static final int unpairing = 2131689799;

    public static final int use_rule = 2131689800;

    public static final int user_agreement = 2131689801;

    public static final int user_agreement2 = 2131689802;

    public static final int user_agreement_text = 2131689803;

    public static final int user_rule_text = 2131689804;

    public static final int verification_fail = 2131689805;

    public static final int verified_text = 2131689806;

    public static final int video_summary = 2131689807;

    public static final int video_title = 2131689808;

    public static final int vouche_rule = 2131689809;

    public static final int wegame_name = 2131689810;

    public static final int wegame_tips = 2131689811;

    public static final int wegame_webview_share_none = 2131689812;

    public static final int wegame_webview_share_qq = 2131689813;

    public static final int wegame_webview_share_qzone = 2131689814;

    public static final int wegame_webview_share_wx = 2131689815;

    public static final int wegame_webview_share_wxfriend = 2131689816;

    public static final int wegameapp_no_login = 2131689817;

    public static final int wga_auth_fail = 2131689818;

    public static final int wga_state_fail = 2131689819;

    public static final int wga_token_expired = 2131689820;

    public static final int wol_fail = 2131689821;

    public static final int wol_no_mac = 2131689822;

    public static final int wol_pc_online = 2131689823;

    public static final int wol_waking_msg = 2131689824;

    public static final int wol_waking_pc = 2131689825;

    public static final int yes = 2131689826;

    public static final int zidong = 2131689827;

    private string() {
    }
  }

  public static final class xml {
    public static final int backup_rules = 2131886080;

    public static final int file_paths = 2131886081;

    public static final int image_picker = 2131886082;

    public static final int network_security_config = 2131886083;

    public static final int preferences = 2131886084;

    public static final int wegame_file_provider_paths = 2131886085;

    private xml() {
    }
  }
}
