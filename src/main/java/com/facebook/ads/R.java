package com.facebook.ads;

public final class R {

	private R() {}

	public static final class attr {

		public static final int adSize=0x7f020022;
		public static final int adSizes=0x7f020023;
		public static final int adUnitId=0x7f020024;
		public static final int buttonSize=0x7f02004b;
		public static final int circleCrop=0x7f02005a;
		public static final int colorScheme=0x7f02006a;
		public static final int fastScrollEnabled=0x7f0200a7;
		public static final int fastScrollHorizontalThumbDrawable=0x7f0200a8;
		public static final int fastScrollHorizontalTrackDrawable=0x7f0200a9;
		public static final int fastScrollVerticalThumbDrawable=0x7f0200aa;
		public static final int fastScrollVerticalTrackDrawable=0x7f0200ab;
		public static final int font=0x7f0200ad;
		public static final int fontProviderAuthority=0x7f0200af;
		public static final int fontProviderCerts=0x7f0200b0;
		public static final int fontProviderFetchStrategy=0x7f0200b1;
		public static final int fontProviderFetchTimeout=0x7f0200b2;
		public static final int fontProviderPackage=0x7f0200b3;
		public static final int fontProviderQuery=0x7f0200b4;
		public static final int fontStyle=0x7f0200b5;
		public static final int fontWeight=0x7f0200b7;
		public static final int imageAspectRatio=0x7f0200c3;
		public static final int imageAspectRatioAdjust=0x7f0200c4;
		public static final int layoutManager=0x7f0200d0;
		public static final int reverseLayout=0x7f020149;
		public static final int scopeUris=0x7f02014b;
		public static final int spanCount=0x7f020159;
		public static final int stackFromEnd=0x7f02015f;

		private attr() {}

	}
	public static final class bool {

		public static final int abc_action_bar_embed_tabs=0x7f030000;

		private bool() {}

	}
	public static final class color {

		public static final int common_google_signin_btn_text_dark=0x7f040032;
		public static final int common_google_signin_btn_text_dark_default=0x7f040033;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f040034;
		public static final int common_google_signin_btn_text_dark_focused=0x7f040035;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f040036;
		public static final int common_google_signin_btn_text_light=0x7f040037;
		public static final int common_google_signin_btn_text_light_default=0x7f040038;
		public static final int common_google_signin_btn_text_light_disabled=0x7f040039;
		public static final int common_google_signin_btn_text_light_focused=0x7f04003a;
		public static final int common_google_signin_btn_text_light_pressed=0x7f04003b;
		public static final int notification_action_color_filter=0x7f040053;
		public static final int notification_icon_bg_color=0x7f040054;
		public static final int notification_material_background_media_default_color=0x7f040055;
		public static final int primary_text_default_material_dark=0x7f04005a;
		public static final int ripple_material_light=0x7f04005f;
		public static final int secondary_text_default_material_dark=0x7f040060;
		public static final int secondary_text_default_material_light=0x7f040061;

		private color() {}

	}
	public static final class dimen {

		public static final int compat_button_inset_horizontal_material=0x7f050050;
		public static final int compat_button_inset_vertical_material=0x7f050051;
		public static final int compat_button_padding_horizontal_material=0x7f050052;
		public static final int compat_button_padding_vertical_material=0x7f050053;
		public static final int compat_control_corner_material=0x7f050054;
		public static final int fastscroll_default_thickness=0x7f050059;
		public static final int fastscroll_margin=0x7f05005a;
		public static final int fastscroll_minimum_range=0x7f05005b;
		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f050063;
		public static final int item_touch_helper_swipe_escape_max_velocity=0x7f050064;
		public static final int item_touch_helper_swipe_escape_velocity=0x7f050065;
		public static final int notification_action_icon_size=0x7f050066;
		public static final int notification_action_text_size=0x7f050067;
		public static final int notification_big_circle_margin=0x7f050068;
		public static final int notification_content_margin_start=0x7f050069;
		public static final int notification_large_icon_height=0x7f05006a;
		public static final int notification_large_icon_width=0x7f05006b;
		public static final int notification_main_column_padding_top=0x7f05006c;
		public static final int notification_media_narrow_margin=0x7f05006d;
		public static final int notification_right_icon_size=0x7f05006e;
		public static final int notification_right_side_padding_top=0x7f05006f;
		public static final int notification_small_icon_background_padding=0x7f050070;
		public static final int notification_small_icon_size_as_large=0x7f050071;
		public static final int notification_subtext_size=0x7f050072;
		public static final int notification_top_pad=0x7f050073;
		public static final int notification_top_pad_large_text=0x7f050074;

		private dimen() {}

	}
	public static final class drawable {

		public static final int common_full_open_on_phone=0x7f060057;
		public static final int common_google_signin_btn_icon_dark=0x7f060058;
		public static final int common_google_signin_btn_icon_dark_focused=0x7f060059;
		public static final int common_google_signin_btn_icon_dark_normal=0x7f06005a;
		public static final int common_google_signin_btn_icon_light=0x7f06005d;
		public static final int common_google_signin_btn_icon_light_focused=0x7f06005e;
		public static final int common_google_signin_btn_icon_light_normal=0x7f06005f;
		public static final int common_google_signin_btn_text_dark=0x7f060061;
		public static final int common_google_signin_btn_text_dark_focused=0x7f060062;
		public static final int common_google_signin_btn_text_dark_normal=0x7f060063;
		public static final int common_google_signin_btn_text_light=0x7f060066;
		public static final int common_google_signin_btn_text_light_focused=0x7f060067;
		public static final int common_google_signin_btn_text_light_normal=0x7f060068;
		public static final int notification_action_background=0x7f060080;
		public static final int notification_bg=0x7f060081;
		public static final int notification_bg_low=0x7f060082;
		public static final int notification_bg_low_normal=0x7f060083;
		public static final int notification_bg_low_pressed=0x7f060084;
		public static final int notification_bg_normal=0x7f060085;
		public static final int notification_bg_normal_pressed=0x7f060086;
		public static final int notification_icon_background=0x7f060087;
		public static final int notification_template_icon_bg=0x7f060088;
		public static final int notification_template_icon_low_bg=0x7f060089;
		public static final int notification_tile_bg=0x7f06008a;
		public static final int notify_panel_notification_icon_bg=0x7f06008b;

		private drawable() {}

	}
	public static final class id {

		public static final int action0=0x7f070023;
		public static final int action_container=0x7f07002b;
		public static final int action_divider=0x7f07002d;
		public static final int action_image=0x7f07002e;
		public static final int action_text=0x7f070034;
		public static final int actions=0x7f070035;
		public static final int adjust_height=0x7f070038;
		public static final int adjust_width=0x7f070039;
		public static final int async=0x7f070040;
		public static final int auto=0x7f070041;
		public static final int blocking=0x7f070045;
		public static final int cancel_action=0x7f07004f;
		public static final int center=0x7f070050;
		public static final int chronometer=0x7f070055;
		public static final int dark=0x7f07005f;
		public static final int end_padder=0x7f070071;
		public static final int forever=0x7f070078;
		public static final int icon=0x7f07007e;
		public static final int icon_group=0x7f07007f;
		public static final int icon_only=0x7f070080;
		public static final int info=0x7f070084;
		public static final int italic=0x7f070086;
		public static final int item_touch_helper_previous_elevation=0x7f070087;
		public static final int light=0x7f07008d;
		public static final int line1=0x7f07008e;
		public static final int line3=0x7f07008f;
		public static final int media_actions=0x7f070093;
		public static final int none=0x7f070099;
		public static final int normal=0x7f07009a;
		public static final int notification_background=0x7f07009c;
		public static final int notification_main_column=0x7f07009d;
		public static final int notification_main_column_container=0x7f07009e;
		public static final int radio=0x7f0700ad;
		public static final int right_icon=0x7f0700b1;
		public static final int right_side=0x7f0700b2;
		public static final int standard=0x7f0700d3;
		public static final int status_bar_latest_event_content=0x7f0700d7;
		public static final int text=0x7f0700de;
		public static final int text2=0x7f0700df;
		public static final int time=0x7f0700e2;
		public static final int title=0x7f0700e4;
		public static final int wide=0x7f0700f2;
		public static final int wrap_content=0x7f0700f5;

		private id() {}

	}
	public static final class integer {

		public static final int cancel_button_image_alpha=0x7f080002;
		public static final int google_play_services_version=0x7f080004;
		public static final int status_bar_notification_info_maxnum=0x7f080005;

		private integer() {}

	}
	public static final class layout {

		public static final int notification_action=0x7f090022;
		public static final int notification_action_tombstone=0x7f090023;
		public static final int notification_media_action=0x7f090024;
		public static final int notification_media_cancel_action=0x7f090025;
		public static final int notification_template_big_media=0x7f090026;
		public static final int notification_template_big_media_custom=0x7f090027;
		public static final int notification_template_big_media_narrow=0x7f090028;
		public static final int notification_template_big_media_narrow_custom=0x7f090029;
		public static final int notification_template_custom_big=0x7f09002a;
		public static final int notification_template_icon_group=0x7f09002b;
		public static final int notification_template_lines_media=0x7f09002c;
		public static final int notification_template_media=0x7f09002d;
		public static final int notification_template_media_custom=0x7f09002e;
		public static final int notification_template_part_chronometer=0x7f09002f;
		public static final int notification_template_part_time=0x7f090030;

		private layout() {}

	}
	public static final class string {

		public static final int common_google_play_services_enable_button=0x7f0b002a;
		public static final int common_google_play_services_enable_text=0x7f0b002b;
		public static final int common_google_play_services_enable_title=0x7f0b002c;
		public static final int common_google_play_services_install_button=0x7f0b002d;
		public static final int common_google_play_services_install_text=0x7f0b002e;
		public static final int common_google_play_services_install_title=0x7f0b002f;
		public static final int common_google_play_services_notification_ticker=0x7f0b0031;
		public static final int common_google_play_services_unknown_issue=0x7f0b0032;
		public static final int common_google_play_services_unsupported_text=0x7f0b0033;
		public static final int common_google_play_services_update_button=0x7f0b0034;
		public static final int common_google_play_services_update_text=0x7f0b0035;
		public static final int common_google_play_services_update_title=0x7f0b0036;
		public static final int common_google_play_services_updating_text=0x7f0b0037;
		public static final int common_google_play_services_wear_update_text=0x7f0b0038;
		public static final int common_open_on_phone=0x7f0b0039;
		public static final int common_signin_button_text=0x7f0b003a;
		public static final int common_signin_button_text_long=0x7f0b003b;
		public static final int status_bar_notification_info_overflow=0x7f0b0063;

		private string() {}

	}
	public static final class style {

		public static final int TextAppearance_Compat_Notification=0x7f0c00f8;
		public static final int TextAppearance_Compat_Notification_Info=0x7f0c00f9;
		public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0c00fa;
		public static final int TextAppearance_Compat_Notification_Line2=0x7f0c00fb;
		public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0c00fc;
		public static final int TextAppearance_Compat_Notification_Media=0x7f0c00fd;
		public static final int TextAppearance_Compat_Notification_Time=0x7f0c00fe;
		public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0c00ff;
		public static final int TextAppearance_Compat_Notification_Title=0x7f0c0100;
		public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0c0101;
		public static final int Theme_IAPTheme=0x7f0c011a;
		public static final int Widget_Compat_NotificationActionContainer=0x7f0c016a;
		public static final int Widget_Compat_NotificationActionText=0x7f0c016b;

		private style() {}

	}
	public static final class styleable {

		public static final int[] AdsAttrs={ 0x7f020022, 0x7f020023, 0x7f020024 };
		public static final int AdsAttrs_adSize=0;
		public static final int AdsAttrs_adSizes=1;
		public static final int AdsAttrs_adUnitId=2;
		public static final int[] FontFamily={ 0x7f0200af, 0x7f0200b0, 0x7f0200b1, 0x7f0200b2, 0x7f0200b3, 0x7f0200b4 };
		public static final int[] FontFamilyFont={ 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0200ad, 0x7f0200b5, 0x7f0200b6, 0x7f0200b7, 0x7f02019d };
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_android_fontVariationSettings=4;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_android_ttcIndex=3;
		public static final int FontFamilyFont_font=5;
		public static final int FontFamilyFont_fontStyle=6;
		public static final int FontFamilyFont_fontVariationSettings=7;
		public static final int FontFamilyFont_fontWeight=8;
		public static final int FontFamilyFont_ttcIndex=9;
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int[] LoadingImageView={ 0x7f02005a, 0x7f0200c3, 0x7f0200c4 };
		public static final int LoadingImageView_circleCrop=0;
		public static final int LoadingImageView_imageAspectRatio=1;
		public static final int LoadingImageView_imageAspectRatioAdjust=2;
		public static final int[] RecyclerView={ 0x010100c4, 0x010100f1, 0x7f0200a7, 0x7f0200a8, 0x7f0200a9, 0x7f0200aa, 0x7f0200ab, 0x7f0200d0, 0x7f020149, 0x7f020159, 0x7f02015f };
		public static final int RecyclerView_android_descendantFocusability=1;
		public static final int RecyclerView_android_orientation=0;
		public static final int RecyclerView_fastScrollEnabled=2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable=3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable=4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable=5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable=6;
		public static final int RecyclerView_layoutManager=7;
		public static final int RecyclerView_reverseLayout=8;
		public static final int RecyclerView_spanCount=9;
		public static final int RecyclerView_stackFromEnd=10;
		public static final int[] SignInButton={ 0x7f02004b, 0x7f02006a, 0x7f02014b };
		public static final int SignInButton_buttonSize=0;
		public static final int SignInButton_colorScheme=1;
		public static final int SignInButton_scopeUris=2;

		private styleable() {}

	}
}
