package com.renvoria;

public final class R {
	public static final class anim {
		public static final int focusview_show = 2130771992;
		public static final int tempview_show = 2130771997;
	}

	public static final class attr {
		public static final int animat_id = 2130903041;
		public static final int border_color = 2130903043;
		public static final int border_width = 2130903044;
		public static final int circle_color = 2130903055;
		public static final int circle_fill = 2130903056;
		public static final int circle_progress_color = 2130903057;
		public static final int circle_stroke_width = 2130903058;
		public static final int circle_x_radius = 2130903059;
		public static final int circle_y_radius = 2130903060;
		public static final int end_angle = 2130903062;
		public static final int focus_fail_id = 2130903063;
		public static final int focus_focusing_id = 2130903064;
		public static final int focus_success_id = 2130903065;
		public static final int font = 2130903066;
		public static final int fontProviderAuthority = 2130903067;
		public static final int fontProviderCerts = 2130903068;
		public static final int fontProviderFetchStrategy = 2130903069;
		public static final int fontProviderFetchTimeout = 2130903070;
		public static final int fontProviderPackage = 2130903071;
		public static final int fontProviderQuery = 2130903072;
		public static final int fontStyle = 2130903073;
		public static final int fontWeight = 2130903074;
		public static final int item_count = 2130903078;
		public static final int lock_enabled = 2130903086;
		public static final int maintain_equal_circle = 2130903087;
		public static final int max = 2130903089;
		public static final int metaButtonBarButtonStyle = 2130903090;
		public static final int metaButtonBarStyle = 2130903091;
		public static final int move_outside_circle = 2130903092;
		public static final int pointer_alpha_ontouch = 2130903093;
		public static final int pointer_color = 2130903094;
		public static final int pointer_halo_border_width = 2130903095;
		public static final int pointer_halo_color = 2130903096;
		public static final int pointer_halo_color_ontouch = 2130903097;
		public static final int pointer_halo_width = 2130903098;
		public static final int pointer_radius = 2130903099;
		public static final int progress = 2130903100;
		public static final int start_angle = 2130903112;
		public static final int use_custom_radii = 2130903123;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2130968576;
	}

	public static final class color {
		public static final int notification_action_color_filter = 2131034175;
		public static final int notification_icon_bg_color = 2131034176;
		public static final int notification_material_background_media_default_color = 2131034177;
		public static final int primary_text_default_material_dark = 2131034184;
		public static final int ripple_material_light = 2131034187;
		public static final int secondary_text_default_material_dark = 2131034188;
		public static final int secondary_text_default_material_light = 2131034189;
		public static final int video_playter_bg = 2131034194;
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131099655;
		public static final int compat_button_inset_vertical_material = 2131099656;
		public static final int compat_button_padding_horizontal_material = 2131099657;
		public static final int compat_button_padding_vertical_material = 2131099658;
		public static final int compat_control_corner_material = 2131099659;
		public static final int notification_action_icon_size = 2131099726;
		public static final int notification_action_text_size = 2131099727;
		public static final int notification_big_circle_margin = 2131099728;
		public static final int notification_content_margin_start = 2131099729;
		public static final int notification_large_icon_height = 2131099730;
		public static final int notification_large_icon_width = 2131099731;
		public static final int notification_main_column_padding_top = 2131099732;
		public static final int notification_media_narrow_margin = 2131099733;
		public static final int notification_right_icon_size = 2131099734;
		public static final int notification_right_side_padding_top = 2131099735;
		public static final int notification_small_icon_background_padding = 2131099736;
		public static final int notification_small_icon_size_as_large = 2131099737;
		public static final int notification_subtext_size = 2131099738;
		public static final int notification_top_pad = 2131099739;
		public static final int notification_top_pad_large_text = 2131099740;
		public static final int videodetails_textsize_time = 2131099759;
	}

	public static final class drawable {
		public static final int albumset_preselected = 2131165197;
		public static final int albumset_selected = 2131165198;
		public static final int btn_play_vedio = 2131165223;
		public static final int btn_play_vedio_b = 2131165224;
		public static final int focus_focus_failed = 2131165307;
		public static final int focus_focused = 2131165308;
		public static final int focus_focusing = 2131165309;
		public static final int gg_ic_video_play = 2131165311;
		public static final int gg_ic_video_play_on = 2131165312;
		public static final int ic_launcher = 2131165384;
		public static final int icon_rec = 2131165394;
		public static final int notification_action_background = 2131165461;
		public static final int notification_bg = 2131165462;
		public static final int notification_bg_low = 2131165463;
		public static final int notification_bg_low_normal = 2131165464;
		public static final int notification_bg_low_pressed = 2131165465;
		public static final int notification_bg_normal = 2131165466;
		public static final int notification_bg_normal_pressed = 2131165467;
		public static final int notification_icon_background = 2131165468;
		public static final int notification_template_icon_bg = 2131165469;
		public static final int notification_template_icon_low_bg = 2131165470;
		public static final int notification_tile_bg = 2131165471;
		public static final int notify_panel_notification_icon_bg = 2131165472;
		public static final int picture_setting_album_checkbox = 2131165487;
		public static final int progressbar_bg = 2131165499;
		public static final int progressbar_thumb_record_mix = 2131165500;
		public static final int thumb_guide_tips_new = 2131165608;
		public static final int video_pause_bg = 2131165614;
		public static final int video_player_bg = 2131165615;
		public static final int ic_error;
		public static final int ic_stub;
		public static final int video_detail_player_pause;
		public static final int video_detail_player_start;

		static {
			ic_error = 2131165383;
			ic_stub = 2131165386;
			video_detail_player_pause = 2131165612;
			video_detail_player_start = 2131165613;
		}
	}

	public static final class id {
		public static final int action0 = 2131230736;
		public static final int action_container = 2131230737;
		public static final int action_divider = 2131230738;
		public static final int action_image = 2131230739;
		public static final int action_text = 2131230741;
		public static final int actions = 2131230742;
		public static final int async = 2131230755;
		public static final int blocking = 2131230758;
		public static final int cancel_action = 2131230851;
		public static final int chronometer = 2131230887;
		public static final int end_padder = 2131230942;
		public static final int forever = 2131230947;
		public static final int icon = 2131230957;
		public static final int icon_group = 2131230958;
		public static final int info = 2131230965;
		public static final int italic = 2131230969;
		public static final int line1 = 2131231057;
		public static final int line3 = 2131231058;
		public static final int loading = 2131231074;
		public static final int media_actions = 2131231080;
		public static final int normal = 2131231096;
		public static final int notification_background = 2131231097;
		public static final int notification_main_column = 2131231098;
		public static final int notification_main_column_container = 2131231099;
		public static final int right_icon = 2131231149;
		public static final int right_side = 2131231150;
		public static final int status_bar_latest_event_content = 2131231310;
		public static final int text = 2131231325;
		public static final int text2 = 2131231326;
		public static final int time = 2131231336;
		public static final int title = 2131231338;
		public static final int videoicon = 2131231570;
		public static final int btnVideoPlayOrPause;
		public static final int cameraView;
		public static final int checkbox;
		public static final int focusImageView;
		public static final int image;
		public static final int imgThumbnail;
		public static final int llVideoDetailPlayerBottom;
		public static final int recordInfo;
		public static final int sbVideoDetailPlayer;
		public static final int tempImageView;
		public static final int tvVideoPlayRemainTime;
		public static final int tvVideoPlayTime;
		public static final int videoPlayerView;
		public static final int waterMark;
		public static final int zoomSeekBar;

		static {
			btnVideoPlayOrPause = 2131230760;
			cameraView = 2131230847;
			checkbox = 2131230885;
			focusImageView = 2131230946;
			image = 2131230961;
			imgThumbnail = 2131230962;
			llVideoDetailPlayerBottom = 2131231070;
			recordInfo = 2131231140;
			sbVideoDetailPlayer = 2131231280;
			tempImageView = 2131231323;
			tvVideoPlayRemainTime = 2131231443;
			tvVideoPlayTime = 2131231444;
			videoPlayerView = 2131231569;
			waterMark = 2131231581;
			zoomSeekBar = 2131231594;
		}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131296256;
		public static final int status_bar_notification_info_maxnum = 2131296258;
	}

	public static final class layout {
		public static final int camera_container;
		public static final int camera_item_album_grid;
		public static final int camera_item_album_pager;
		public static final int camera_video_bottom_bar;
		public static final int btn_play_vedio_b = 2131361811;
		public static final int notification_action = 2131361845;
		public static final int notification_action_tombstone = 2131361846;
		public static final int notification_media_action = 2131361848;
		public static final int notification_media_cancel_action = 2131361849;
		public static final int notification_template_big_media = 2131361850;
		public static final int notification_template_big_media_custom = 2131361851;
		public static final int notification_template_big_media_narrow = 2131361852;
		public static final int notification_template_big_media_narrow_custom = 2131361853;
		public static final int notification_template_custom_big = 2131361854;
		public static final int notification_template_icon_group = 2131361855;
		public static final int notification_template_lines_media = 2131361856;
		public static final int notification_template_media = 2131361857;
		public static final int notification_template_media_custom = 2131361858;
		public static final int notification_template_part_chronometer = 2131361859;
		public static final int notification_template_part_time = 2131361860;

		static {
			camera_container = 2131361813;
			camera_item_album_grid = 2131361815;
			camera_item_album_pager = 2131361816;
			camera_video_bottom_bar = 2131361817;
		}
	}

	public static final class string {
		public static final int Files;
		public static final int Image;
		public static final int Thumbnail;
		public static final int Video;
		public static final int album_enter_select = 2131623966;
		public static final int album_message = 2131623967;
		public static final int album_phoot_select_all = 2131623968;
		public static final int album_phoot_unselect_all = 2131623969;
		public static final int album_photo_select_tip = 2131623970;
		public static final int album_title = 2131623971;
		public static final int api_cancel = 2131623974;
		public static final int common_cut = 2131624020;
		public static final int common_delete = 2131624021;
		public static final int common_edit = 2131624022;
		public static final int pgcommon_share = 2131624187;
		public static final int status_bar_notification_info_overflow = 2131624388;

		static {
			Files = 2131623939;
			Image = 2131623941;
			Thumbnail = 2131623950;
			Video = 2131623953;
		}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131689474;
		public static final int AppTheme = 2131689475;
		public static final int TextAppearance_Compat_Notification = 2131689477;
		public static final int TextAppearance_Compat_Notification_Info = 2131689478;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131689479;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131689480;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689481;
		public static final int TextAppearance_Compat_Notification_Media = 2131689482;
		public static final int TextAppearance_Compat_Notification_Time = 2131689483;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131689484;
		public static final int TextAppearance_Compat_Notification_Title = 2131689485;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131689486;
		public static final int Widget_Compat_NotificationActionContainer = 2131689488;
		public static final int Widget_Compat_NotificationActionText = 2131689489;
		public static final int video_detail_player = 2131689496;
		public static final int video_detail_player_bottom_btn = 2131689497;
	}

	public static final class styleable {
		public static final int[] ButtonBarContainerTheme;
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
		public static final int[] CircleImageView;
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;
		public static final int[] CircularSeekBar;
		public static final int CircularSeekBar_circle_color = 0;
		public static final int CircularSeekBar_circle_fill = 1;
		public static final int CircularSeekBar_circle_progress_color = 2;
		public static final int CircularSeekBar_circle_stroke_width = 3;
		public static final int CircularSeekBar_circle_x_radius = 4;
		public static final int CircularSeekBar_circle_y_radius = 5;
		public static final int CircularSeekBar_end_angle = 6;
		public static final int CircularSeekBar_lock_enabled = 7;
		public static final int CircularSeekBar_maintain_equal_circle = 8;
		public static final int CircularSeekBar_max = 9;
		public static final int CircularSeekBar_move_outside_circle = 10;
		public static final int CircularSeekBar_pointer_alpha_ontouch = 11;
		public static final int CircularSeekBar_pointer_color = 12;
		public static final int CircularSeekBar_pointer_halo_border_width = 13;
		public static final int CircularSeekBar_pointer_halo_color = 14;
		public static final int CircularSeekBar_pointer_halo_color_ontouch = 15;
		public static final int CircularSeekBar_pointer_halo_width = 16;
		public static final int CircularSeekBar_pointer_radius = 17;
		public static final int CircularSeekBar_progress = 18;
		public static final int CircularSeekBar_start_angle = 19;
		public static final int CircularSeekBar_use_custom_radii = 20;
		public static final int[] FocusImageView;
		public static final int FocusImageView_focus_fail_id;
		public static final int FocusImageView_focus_focusing_id;
		public static final int FocusImageView_focus_success_id;
		public static final int[] FontFamily;
		public static final int[] FontFamilyFont;
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] TempImageView;
		public static final int TempImageView_animat_id;
		public static final int[] ViewPagerIndicator;
		public static final int ViewPagerIndicator_item_count = 0;

		static {
			FocusImageView_focus_fail_id = 0;
			FocusImageView_focus_focusing_id = 1;
			FocusImageView_focus_success_id = 2;
			TempImageView_animat_id = 0;
			ButtonBarContainerTheme = new int[] {
					2130903090, 2130903091
			};
			CircleImageView = new int[] {
					2130903043, 2130903044
			};
			CircularSeekBar = new int[] {
					2130903055, 2130903056, 2130903057, 2130903058, 2130903059,
					2130903060, 2130903062, 2130903086, 2130903087, 2130903089,
					2130903092, 2130903093, 2130903094, 2130903095, 2130903096,
					2130903097, 2130903098, 2130903099, 2130903100, 2130903112,
					2130903123
			};
			FocusImageView = new int[] {
					2130903063, 2130903064, 2130903065
			};
			FontFamily = new int[] {
					2130903067, 2130903068, 2130903069, 2130903070, 2130903071,
					2130903072
			};
			FontFamilyFont = new int[] {
					2130903066, 2130903073, 2130903074
			};
			TempImageView = new int[] {
				2130903041
			};
			ViewPagerIndicator = new int[] {
					2130903078
			};
		}
	}
}
