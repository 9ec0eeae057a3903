package com.oblatia.xylg;

public final class R {
	
	
	public static final class styleable {
		public static final int RatingBarView_starImageSize = 0;
		public static final int RatingBarView_starCount = 1;
		public static final int RatingBarView_starEmpty = 2;
		public static final int RatingBarView_starFill = 3;
		public static final int [] RatingBarView = { 0x7f010056,
				0x7f010057, 0x7f010058, 0x7f010059 };
				
				public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
				public static final int com_facebook_login_view_com_facebook_login_text = 1;
				public static final int com_facebook_login_view_com_facebook_logout_text = 2;
				public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
				public static final int [] com_facebook_login_view = { 0x7f01005a,
				        0x7f01005b, 0x7f01005c, 0x7f01005d };
				public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
				public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
				public static final int [] com_facebook_profile_picture_view = {
				        0x7f01005e, 0x7f01005f };
				public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
				public static final int com_facebook_like_view_com_facebook_object_id = 1;
				public static final int com_facebook_like_view_com_facebook_object_type = 2;
				public static final int com_facebook_like_view_com_facebook_style = 3;
				public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
				public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
				public static final int [] com_facebook_like_view = { 0x7f010060,
				        0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065 };
				public static final int [] ViewFlow = { 0x7f01006f };
				public static final int ViewFlow_sidebuffer = 0;
				public static final int [] commonItem = { 0x7f010053,
				        0x7f010054, 0x7f010055 };
				public static final int commonItem_itemImage = 0;
				public static final int commonItem_itemText = 1;
				public static final int commonItem_itemTagText = 2;
				public static final int [] volumeItem = { 0x7f010050,
					0x7f010051 };
					public static final int volumeItem_itemTitle = 0;
					public static final int volumeItem_itemVolume = 1;
					public static final int CircleFlowIndicator_activeColor = 0;
					public static final int CircleFlowIndicator_inactiveColor = 1;
					public static final int CircleFlowIndicator_radius = 2;
					public static final int CircleFlowIndicator_centered = 3;
					public static final int CircleFlowIndicator_fadeOut = 4;
					public static final int CircleFlowIndicator_inactiveType = 5;
					public static final int CircleFlowIndicator_activeType = 6;
					public static final int CircleFlowIndicator_circleSeparation = 7;
					public static final int CircleFlowIndicator_activeRadius = 8;
					public static final int [] CircleFlowIndicator = {
						0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
				        0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e
					};	
					public static final int PullScrollView_header = 0;
					public static final int PullScrollView_headerHeight = 1;
					public static final int PullScrollView_headerVisibleHeight = 2;
					public static final int [] PullScrollView = { 0x7f010082,
					        0x7f010083, 0x7f010084 };
					public static final int [] FlowLayout = { 0x7f010070,
						0x7f010071, 0x7f010072, 0x7f010073 };
						public static final int FlowLayout_horizontalSpacing = 0;
						public static final int FlowLayout_orientation = 2;
						public static final int FlowLayout_verticalSpacing = 1;
						public static final int FlowLayout_debugDraw = 3;
						public static final int [] ViewPagerIndicator = { 0x7f010077,
							0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, };
							public static final int ViewPagerIndicator_CirclePageIndicatorStyle = 0;
							public static final int ViewPagerIndicator_IconPageIndicatorStyle = 1;
							public static final int ViewPagerIndicator_LinePageIndicatorStyle = 2;
							public static final int ViewPagerIndicator_TitlePageIndicatorStyle = 3;
							public static final int ViewPagerIndicator_TabPageIndicatorStyle = 4;
							public static final int ViewPagerIndicator_UnderlinePageIndicatorStyle = 5;
							public static final int [] LinePageIndicator = { 0x010100d4,
							        0x7f010069, 0x7f01007d, 0x7f01007e, 0x7f01007f,	0x7f010080, 0x7f010081,	};
							public static final int [] TakeoutLinePageIndicator = { 0x010100d4,
							        0x7f01001c, 0x7f010043, 0x7f010044, 0x7f010045,	0x7f010046, 0x7f010047,	};
							public static final int LinePageIndicator_android_background = 0;
							public static final int LinePageIndicator_centered = 1;
							public static final int LinePageIndicator_selectedColor = 2;
							public static final int LinePageIndicator_strokeWidth = 3;
							public static final int LinePageIndicator_unselectedColor = 4;
							public static final int LinePageIndicator_lineWidth = 5;
							public static final int LinePageIndicator_gapWidth = 6;
							
							public static final int TakeoutLinePageIndicator_android_background = 0;
							public static final int TakeoutLinePageIndicator_TakeoutselectedColor = 2;
							public static final int TakeoutLinePageIndicator_TakeoutstrokeWidth = 3;
							public static final int TakeoutLinePageIndicator_TakeoutunselectedColor = 4;
							public static final int TakeoutLinePageIndicator_takeoutcentered = 1;
							public static final int TakeoutLinePageIndicator_takeoutlineWidth = 5;
							public static final int TakeoutLinePageIndicator_takeoutgapWidth = 6;
							
							public static final int [] FlowLayout_LayoutParams = { 0x7f010074,
								0x7f010075, 0x7f010076 };
								public static final int FlowLayout_LayoutParams_layout_newLine = 0;
								public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
								public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
									public static final int [] drop_down_list_attr = { 0x7f010013,
									        0x7f010014, 0x7f010015 };
									public static final int drop_down_list_attr_isDropDownStyle = 0;
									public static final int drop_down_list_attr_isOnBottomStyle = 1;
									public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
									public static final int [] PullToRefresh = { 0x7f010000,
									        0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
									        0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
									        0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
									        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
									        0x7f010011, 0x7f010012 };
									
									public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
									public static final int PullToRefresh_ptrHeaderBackground = 1;
									public static final int PullToRefresh_ptrHeaderTextColor = 2;
									public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
									public static final int PullToRefresh_ptrMode = 4;
									public static final int PullToRefresh_ptrShowIndicator = 5;
									public static final int PullToRefresh_ptrDrawable = 6;
									public static final int PullToRefresh_ptrDrawableStart = 7;
									public static final int PullToRefresh_ptrDrawableEnd = 8;
									public static final int PullToRefresh_ptrOverScroll = 9;
									public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
									public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
									public static final int PullToRefresh_ptrAnimationStyle = 12;
									public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
									public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
									public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
									public static final int PullToRefresh_ptrAdapterViewBackground = 16;
									public static final int PullToRefresh_ptrDrawableTop = 17;
									public static final int PullToRefresh_ptrDrawableBottom = 18;
									public static final int [] DragSortListView = { 0x7f010030,
									        0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
									        0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
									        0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
									        0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
									        0x7f010041, 0x7f010042 };
									
									public static final int DragSortListView_DragSortListViewStyle = 0;
									public static final int DragSortListView_collapsed_height = 1;
									public static final int DragSortListView_drag_scroll_start = 2;
									public static final int DragSortListView_max_drag_scroll_speed = 3;
									public static final int DragSortListView_float_background_color = 4;
									public static final int DragSortListView_remove_mode = 5;
									public static final int DragSortListView_track_drag_sort = 6;
									public static final int DragSortListView_float_alpha = 7;
									public static final int DragSortListView_slide_shuffle_speed = 8;
									public static final int DragSortListView_remove_animation_duration = 9;
									public static final int DragSortListView_drop_animation_duration = 10;
									public static final int DragSortListView_drag_enabled = 11;
									public static final int DragSortListView_sort_enabled = 12;
									public static final int DragSortListView_remove_enabled = 13;
									public static final int DragSortListView_drag_start_mode = 14;
									public static final int DragSortListView_drag_handle_id = 15;
									public static final int DragSortListView_fling_handle_id = 16;
									public static final int DragSortListView_click_remove_id = 17;
									public static final int DragSortListView_use_default_controller = 18;
									public static final int [] StickyListHeadersListView = { 0x0101007f,
									        0x010100d5, 0x010100d6, 0x010100d7,	0x010100d8,	0x010100d9,	0x010100de,	0x010100e0,	0x010100eb,	0x010100fb,	0x010100fc,	0x010100fd,	0x010100fe,	0x01010100,	0x01010101,
									        0x01010129,	0x0101012a,	0x0101012b,	0x01010226,	0x010102c1,	0x01010335,	0x010103a5,	0x7f010016,	0x7f010017,	0x7f010018};
									public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
									public static final int StickyListHeadersListView_android_padding = 1;
									public static final int StickyListHeadersListView_android_paddingLeft = 2;
									public static final int StickyListHeadersListView_android_paddingTop = 3;
									public static final int StickyListHeadersListView_android_paddingRight = 4;
									public static final int StickyListHeadersListView_android_paddingBottom = 5;
									public static final int StickyListHeadersListView_android_scrollbars = 6;
									public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
									public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
									public static final int StickyListHeadersListView_android_clipToPadding = 8;
									public static final int StickyListHeadersListView_android_listSelector = 9;
									public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
									public static final int StickyListHeadersListView_android_choiceMode = 17;
									public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
									public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
									public static final int StickyListHeadersListView_android_scrollingCache = 12;
									public static final int StickyListHeadersListView_android_divider = 15;
									public static final int StickyListHeadersListView_android_overScrollMode = 19;
									public static final int StickyListHeadersListView_android_dividerHeight = 16;
									public static final int StickyListHeadersListView_android_transcriptMode = 13;
									public static final int StickyListHeadersListView_android_cacheColorHint = 14;
									public static final int StickyListHeadersListView_android_stackFromBottom = 11;
									public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
									public static final int StickyListHeadersListView_hasStickyHeaders = 23;
									public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;
									public static final int[] TakeoutViewPagerIndicator = { 0x7f01002a,
										0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, };
										public static final int TakeoutViewPagerIndicator_takeoutCirclePageIndicatorStyle = 0;
										public static final int TakeoutViewPagerIndicator_takeoutIconPageIndicatorStyle = 1;
										public static final int TakeoutViewPagerIndicator_takeoutLinePageIndicatorStyle = 2;
										public static final int TakeoutViewPagerIndicator_takeoutTitlePageIndicatorStyle = 3;
										public static final int TakeoutViewPagerIndicator_takeoutTabPageIndicatorStyle = 4;
										public static final int TakeoutViewPagerIndicator_takeoutUnderlinePageIndicatorStyle = 5;
										public static final int[] TakeoutFlowLayout = { 0x7f010023,
											0x7f010024, 0x7f010025, 0x7f010026 };
											public static final int TakeoutFlowLayout_takeouthorizontalSpacing = 0;
											public static final int TakeoutFlowLayout_takeoutorientation = 2;
											public static final int TakeoutFlowLayout_takeoutverticalSpacing = 1;
											public static final int TakeoutFlowLayout_takeoutdebugDraw = 3;
											public static final int[] TakeoutFlowLayout_LayoutParams = { 0x7f010027,
												0x7f010028, 0x7f010029 };
												public static final int TakeoutFlowLayout_LayoutParams_takeoutlayout_newLine = 0;
												public static final int TakeoutFlowLayout_LayoutParams_takeoutlayout_horizontalSpacing = 1;
												public static final int TakeoutFlowLayout_LayoutParams_takeoutlayout_verticalSpacing = 2;
												public static final int[] TakeoutViewFlow = { 0x7f010022 };
												public static final int TakeoutViewFlow_takeoutsidebuffer = 0;
												public static final int[] TakeoutPullScrollView = { 0x7f010048,
													0x7f010049, 0x7f01004a };
													public static final int TakeoutPullScrollView_takeoutheader = 0;
													public static final int TakeoutPullScrollView_takeoutheaderHeight = 1;
													public static final int TakeoutPullScrollView_takeoutheaderVisibleHeight = 2;
													public static final int[] TakeoutCircleFlowIndicator = { 0x7f010019,
														0x7f01001a, 0x7f01001b, 0x7f01001c,
												        0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
													
													public static final int TakeoutCircleFlowIndicator_takeoutactiveColor = 0;
													public static final int TakeoutCircleFlowIndicator_takeoutinactiveColor = 1;
													public static final int TakeoutCircleFlowIndicator_takeoutradius = 2;
													public static final int TakeoutCircleFlowIndicator_takeoutcentered = 3;
													public static final int TakeoutCircleFlowIndicator_takeoutfadeOut = 4;
													public static final int TakeoutCircleFlowIndicator_takeoutinactiveType = 5;
													public static final int TakeoutCircleFlowIndicator_takeoutactiveType = 6;
													public static final int TakeoutCircleFlowIndicator_takeoutcircleSeparation = 7;
													public static final int TakeoutCircleFlowIndicator_takeoutactiveRadius = 8;
													
													public static final int[] TakeoutBackTopBar = { 0x01010095,
														0x01010098, 0x010100d4, 0x7f01004c, 0x7f01004d, 0x7f01004e };
														public static final int TakeoutBackTopBar_android_textSize = 0;
														public static final int TakeoutBackTopBar_android_textColor = 1;
														public static final int TakeoutBackTopBar_android_background = 2;
														public static final int TakeoutBackTopBar_backImage = 3;
														public static final int TakeoutBackTopBar_barHeight = 4;
														public static final int TakeoutBackTopBar_titleText = 5;
	}
}
