package com.oblatia.xylg;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165236;
        public static final int activity_vertical_margin=2131165259;
        public static final int alphabet_size=2131165256;
        public static final int com_facebook_likeboxcountview_border_radius=2131165242;
        public static final int com_facebook_likeboxcountview_border_width=2131165243;
        public static final int com_facebook_likeboxcountview_caret_height=2131165241;
        public static final int com_facebook_likeboxcountview_caret_width=2131165240;
        public static final int com_facebook_likeboxcountview_text_padding=2131165245;
        public static final int com_facebook_likeboxcountview_text_size=2131165244;
        public static final int com_facebook_likeview_edge_padding=2131165238;
        public static final int com_facebook_likeview_internal_padding=2131165239;
        public static final int com_facebook_likeview_text_size=2131165237;
        public static final int com_facebook_profilepictureview_preset_size_large=2131165248;
        public static final int com_facebook_profilepictureview_preset_size_normal=2131165247;
        public static final int com_facebook_profilepictureview_preset_size_small=2131165246;
        public static final int com_facebook_share_button_compound_drawable_padding=2131165249;
        public static final int com_facebook_share_button_padding_bottom=2131165250;
        public static final int com_facebook_share_button_padding_left=2131165251;
        public static final int com_facebook_share_button_padding_right=2131165252;
        public static final int com_facebook_share_button_padding_top=2131165253;
        public static final int com_facebook_share_button_text_size=2131165254;
        public static final int com_facebook_tooltip_horizontal_padding=2131165255;
        public static final int common_item_height=2131165272;
        public static final int default_line_indicator_gap_width=2131165275;
        public static final int default_line_indicator_line_width=2131165274;
        public static final int default_line_indicator_stroke_width=2131165276;
        public static final int drop_down_list_footer_button_height=2131165195;
        public static final int drop_down_list_footer_button_margin_left=2131165194;
        public static final int drop_down_list_footer_progress_bar_height=2131165193;
        public static final int drop_down_list_header_padding_bottom=2131165190;
        public static final int drop_down_list_header_padding_top=2131165189;
        public static final int drop_down_list_header_progress_bar_height=2131165192;
        public static final int drop_down_list_header_release_min_distance=2131165191;
        public static final int edittext_hint_fontsize=2131165273;
        public static final int goods_item_margin=2131165268;
        public static final int goods_item_vertical_margin=2131165269;
        public static final int grid_item_divider_spacing=2131165271;
        public static final int header_footer_left_right_padding=2131165187;
        public static final int header_footer_top_bottom_padding=2131165188;
        public static final int indicator_corner_radius=2131165185;
        public static final int indicator_internal_padding=2131165186;
        public static final int indicator_right_padding=2131165184;
        public static final int list_item_divider_Height=2131165270;
        public static final int search_bar_left_margin=2131165260;
        public static final int tab_bar_height=2131165263;
        public static final int takeout_activity_horizontal_margin=2131165196;
        public static final int takeout_activity_vertical_margin=2131165197;
        public static final int takeout_business_button_margin=2131165225;
        public static final int takeout_business_padding_side=2131165224;
        public static final int takeout_common_item_height=2131165234;
        public static final int takeout_common_margin=2131165219;
        public static final int takeout_default_ui_margin=2131165215;
        public static final int takeout_eval_height=2131165230;
        public static final int takeout_eval_interval=2131165231;
        public static final int takeout_eval_item_padding=2131165232;
        public static final int takeout_feedback_margin_top=2131165227;
        public static final int takeout_goods_item_margin=2131165233;
        public static final int takeout_indicator_margin=2131165221;
        public static final int takeout_item_bothside_padding=2131165217;
        public static final int takeout_item_image_size=2131165207;
        public static final int takeout_item_topbottom_padding=2131165218;
        public static final int takeout_line_height=2131165220;
        public static final int takeout_margin_20=2131165229;
        public static final int takeout_on_state_height=2131165226;
        public static final int takeout_padding_eight=2131165228;
        public static final int takeout_poi_total_price_layout_height=2131165200;
        public static final int takeout_radiobutton_padding=2131165223;
        public static final int takeout_shopping_cart_arrow_margin_left=2131165198;
        public static final int takeout_shopping_cart_margin_bottom=2131165199;
        public static final int takeout_tab_bar_height=2131165202;
        public static final int takeout_tab_bar_width=2131165203;
        public static final int takeout_text_size_huge=2131165208;
        public static final int takeout_text_size_large=2131165209;
        public static final int takeout_text_size_little_small=2131165210;
        public static final int takeout_text_size_medium=2131165211;
        public static final int takeout_text_size_micro=2131165212;
        public static final int takeout_text_size_small=2131165213;
        public static final int takeout_text_size_very_huge=2131165214;
        public static final int takeout_title_bothside_padding=2131165216;
        public static final int takeout_top_bar_back_button_height=2131165205;
        public static final int takeout_top_bar_back_button_width=2131165204;
        public static final int takeout_top_bar_height=2131165201;
        public static final int takeout_top_bar_title_font_size=2131165206;
        public static final int takeout_ui_10_dip=2131165235;
        public static final int takeout_zero=2131165222;
        public static final int top_bar_back_button_height=2131165266;
        public static final int top_bar_back_button_width=2131165265;
        public static final int top_bar_height=2131165261;
        public static final int top_bar_item_margin=2131165262;
        public static final int top_bar_item_vertical_margin=2131165264;
        public static final int top_bar_title_font_size=2131165267;
        public static final int umeng_socialize_pad_window_height=2131165257;
        public static final int umeng_socialize_pad_window_width=2131165258;
    }

    public static final class drawable {
        public static final int a1=0x7f020000;
        public static final int a11=0x7f020001;
        
        
        
        public static final int a111=0x7f020002;
        
        
        
        public static final int a13=0x7f020003;
        
        
        
        public static final int a3=0x7f020004;
        
        
        
        public static final int a5=0x7f020005;
        
        
        
        public static final int a7=0x7f020006;
        
        
        
        public static final int a9=0x7f020007;
        
        
        
        public static final int aaaa=0x7f020008;
        
        
        
        public static final int ab=0x7f020009;
        
        
        
        public static final int abc=0x7f02000a;
        
        
        
        public static final int acheck=0x7f02000b;
        public static final int acheck01=0x7f02000c;
        public static final int acheck02=0x7f02000d;
        public static final int acheck03=0x7f02000e;
        public static final int acheck04=0x7f02000f;
        public static final int actback=0x7f020010;
        public static final int active_fu=0x7f020011;
        public static final int active_jian=0x7f020012;
        public static final int active_miao=0x7f020013;
        public static final int active_shou=0x7f020014;
        public static final int active_zeng=0x7f020015;
        public static final int add=0x7f020016;
        public static final int add_tag=0x7f020017;
        public static final int addr=0x7f020018;
        public static final int addstroke1=0x7f020019;
        public static final int all_right=0x7f02001a;
        public static final int androidradius=0x7f02001b;
        public static final int animdraw=0x7f02001c;
        
        
        
        public static final int arr=0x7f02001d;
        
        
        
        public static final int arrow=0x7f02001e;
        
        
        
        public static final int arrow1=0x7f02001f;
        
        
        
        public static final int b1=0x7f020020;
        
        
        
        public static final int b2=0x7f020021;
        
        
        
        public static final int b4=0x7f020022;
        
        
        
        public static final int b6=0x7f020023;
        
        
        
        public static final int backimage=0x7f020024;
        public static final int backimage1=0x7f020025;
        public static final int backimage2=0x7f020026;
        public static final int backtext=0x7f020027;
        public static final int barback=0x7f020028;
        public static final int barcode=0x7f020029;
        public static final int bg_btn_full_orange=0x7f02002a;
        public static final int bg_pic_lv=0x7f02002b;
        public static final int bg_transparent=0x7f02002c;
        public static final int biankuang=0x7f02002d;
        public static final int border=0x7f02002e;
        public static final int bt_nobgd=0x7f02002f;
        
        
        
        public static final int btn_disabled=0x7f020030;
        
        
        
        public static final int btn_orange_normal=0x7f020031;
        
        
        
        public static final int btn_orange_pressed=0x7f020032;
        
        
        
        public static final int bubble=0x7f020033;
        
        
        
        public static final int buttonback=0x7f020034;
        
        
        
        public static final int buttonorma=0x7f020035;
        
        
        
        public static final int buttonselected=0x7f020036;
        public static final int caifutong_new=0x7f020037;
        public static final int camara=0x7f020038;
        public static final int cancel_pressed=0x7f020039;
        public static final int cancel_unpressed=0x7f02003a;
        public static final int checkbox=0x7f02003b;
        public static final int checkbox02=0x7f02003c;
        public static final int checkbox_press=0x7f02003d;
        public static final int checkbox_style=0x7f02003e;
        public static final int checkbutton=0x7f02003f;
        public static final int checked=0x7f020040;
        public static final int checkedbutton=0x7f020041;
        public static final int checkedright=0x7f020042;
        public static final int class_tab_item_sel=0x7f020043;
        public static final int codegray=0x7f020044;
        public static final int codered=0x7f020045;
        public static final int collected=0x7f020046;
        public static final int collection=0x7f020047;
        public static final int collection_clicked=0x7f020048;
        public static final int com_facebook_button_background=0x7f020049;
        public static final int com_facebook_button_icon=0x7f02004a;
        public static final int com_facebook_button_like_background=0x7f02004b;
        public static final int com_facebook_button_like_icon_selected=0x7f02004c;
        public static final int com_facebook_button_login_silver_background=0x7f02004d;
        public static final int com_facebook_button_send_background=0x7f02004e;
        public static final int com_facebook_button_send_icon=0x7f02004f;
        public static final int com_facebook_close=0x7f020050;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020051;
        public static final int com_facebook_profile_picture_blank_square=0x7f020052;
        public static final int com_facebook_tooltip_black_background=0x7f020053;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f020054;
        public static final int com_facebook_tooltip_black_topnub=0x7f020055;
        public static final int com_facebook_tooltip_black_xout=0x7f020056;
        public static final int com_facebook_tooltip_blue_background=0x7f020057;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020058;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020059;
        public static final int com_facebook_tooltip_blue_xout=0x7f02005a;
        public static final int corner=0x7f02005b;
        public static final int dafukuai=0x7f02005c;
        public static final int daifahuo=0x7f02005d;
        public static final int daifaihuo01=0x7f02005e;
        public static final int daipingjia=0x7f02005f;
        public static final int daishouhuo=0x7f020060;
        public static final int date_select=0x7f020061;
        public static final int dback=0x7f020062;
        public static final int default_ptr_flip=0x7f020063;
        public static final int default_ptr_rotate=0x7f020064;
        public static final int delete=0x7f020065;
        public static final int detail01=0x7f020066;
        public static final int detail02=0x7f020067;
        public static final int detial03=0x7f020068;
        public static final int dialogback=0x7f020069;
        public static final int dialogback2=0x7f02006a;
        public static final int dish=0x7f02006b;
        public static final int dish_checked=0x7f02006c;
        public static final int dish_edit=0x7f02006d;
        public static final int dish_move=0x7f02006e;
        public static final int dish_unchecked=0x7f02006f;
        public static final int drop_down_list_arrow=0x7f020070;
        public static final int dstroke=0x7f020071;
        public static final int editext_normal=0x7f020072;
        public static final int edittext=0x7f020073;
        public static final int eval_star_grey=0x7f020074;
        public static final int eval_star_ligth_grey=0x7f020075;
        public static final int eval_star_orange=0x7f020076;
        public static final int fenlei_button=0x7f020077;
        public static final int fenlei_gray=0x7f020078;
        public static final int front_point=0x7f020079;
        public static final int fukuan=0x7f02007a;
        public static final int gdpic=0x7f02007b;
        public static final int glhead=0x7f02007c;
        public static final int goodlistcom=0x7f02007d;
        public static final int goodlistcomappear=0x7f02007e;
        public static final int goodlistcomsec=0x7f02007f;
        public static final int goodlistfilter=0x7f020080;
        public static final int goodlistpricesortdown=0x7f020081;
        public static final int goodlistpricesortup=0x7f020082;
        public static final int goodlistpriceunselect=0x7f020083;
        public static final int goodsaddcartgray=0x7f020084;
        public static final int goodsaddcartred=0x7f020085;
        public static final int goodsgocart=0x7f020086;
        public static final int goodsgotop=0x7f020087;
        public static final int goodsimage=0x7f020088;
        public static final int greenprogress=0x7f020089;
        public static final int gstar=0x7f02008a;
        public static final int guid_01=0x7f02008b;
        public static final int guid_02=0x7f02008c;
        public static final int guid_03=0x7f02008d;
        public static final int guid_04=0x7f02008e;
        public static final int guide_btn=0x7f02008f;
        public static final int handle_order_list_down=0x7f020090;
        public static final int handle_order_list_up=0x7f020091;
        public static final int headimage=0x7f020092;
        public static final int headtext=0x7f020093;
        public static final int headtext2=0x7f020094;
        public static final int home_button=0x7f020095;
        public static final int home_ctfl_all=0x7f020096;
        public static final int home_ctfl_xdtj=0x7f020097;
        public static final int home_dingwei=0x7f020098;
        public static final int home_dingwei_right=0x7f020099;
        public static final int home_down=0x7f02009a;
        public static final int home_duihao=0x7f02009b;
        public static final int home_gray=0x7f02009c;
        public static final int home_huang_star=0x7f02009d;
        public static final int home_list_zheizhao=0x7f02009e;
        public static final int home_more_btn_select=0x7f02009f;
        public static final int home_more_btn_unselect=0x7f0200a0;
        public static final int home_my_btn_select=0x7f0200a1;
        public static final int home_my_btn_unselect=0x7f0200a2;
        public static final int home_neworder_btn_select=0x7f0200a3;
        public static final int home_neworder_btn_unselect=0x7f0200a4;
        public static final int home_paixu_mrpx=0x7f0200a5;
        public static final int home_paixu_mrpx_un=0x7f0200a6;
        public static final int home_paixu_pfzg=0x7f0200a7;
        public static final int home_paixu_pfzg_un=0x7f0200a8;
        public static final int home_paixu_sdzk=0x7f0200a9;
        public static final int home_paixu_sdzk_un=0x7f0200aa;
        public static final int home_paixu_xlzg=0x7f0200ab;
        public static final int home_paixu_xlzg_un=0x7f0200ac;
        public static final int home_paixu_zlzj=0x7f0200ad;
        public static final int home_paixu_zlzj_un=0x7f0200ae;
        public static final int home_processed_btn_select=0x7f0200af;
        public static final int home_processed_btn_unselect=0x7f0200b0;
        public static final int home_shop_btn_unselect=0x7f0200b1;
        public static final int home_tab_item_sel=0x7f0200b2;
        public static final int home_waimai_btn_select=0x7f0200b3;
        public static final int home_waimai_btn_unselect=0x7f0200b4;
        public static final int home_wode_btn_select=0x7f0200b5;
        public static final int home_wode_btn_unselect=0x7f0200b6;
        public static final int homesearch=0x7f0200b7;
        public static final int hometext=0x7f0200b8;
        public static final int i_know_01=0x7f0200b9;
        public static final int i_know_02=0x7f0200ba;
        public static final int i_know_03=0x7f0200bb;
        public static final int ic_delete=0x7f0200bc;
        public static final int ic_launcher=0x7f0200bd;
        public static final int icon1024=0x7f0200be;
        public static final int icon120=0x7f0200bf;
        public static final int icon58=0x7f0200c0;
        public static final int icon80=0x7f0200c1;
        public static final int icon87=0x7f0200c2;
        public static final int image=0x7f0200c3;
        public static final int image02=0x7f0200c4;
        public static final int imagehoder01=0x7f0200c5;
        public static final int indicater=0x7f0200c6;
        public static final int indicator_arrow=0x7f0200c7;
        public static final int indicator_bg_bottom=0x7f0200c8;
        public static final int indicator_bg_top=0x7f0200c9;
        public static final int invoice=0x7f0200ca;
        public static final int invoice_button_switcher=0x7f0200cb;
        public static final int itempressed=0x7f0200cc;
        public static final int itempressed2=0x7f0200cd;
        public static final int jingcai=0x7f0200ce;
        public static final int legou2_new=0x7f0200cf;
        public static final int legou_new=0x7f0200d0;
        public static final int lightpressed=0x7f0200d1;
        public static final int listone=0x7f0200d2;
        public static final int listtwo=0x7f0200d3;
        public static final int ll_loading_outside=0x7f0200d4;
        public static final int loading_icon=0x7f0200d5;
        public static final int maisong=0x7f0200d6;
        public static final int mansong=0x7f0200d7;
        public static final int member_button=0x7f0200d8;
        public static final int member_gray=0x7f0200d9;
        public static final int member_tab_item_sel=0x7f0200da;
        public static final int messenger_bubble_large_blue=0x7f0200db;
        public static final int messenger_bubble_large_white=0x7f0200dc;
        public static final int messenger_bubble_small_blue=0x7f0200dd;
        public static final int messenger_bubble_small_white=0x7f0200de;
        public static final int messenger_button_blue_bg_round=0x7f0200df;
        public static final int messenger_button_blue_bg_selector=0x7f0200e0;
        public static final int messenger_button_send_round_shadow=0x7f0200e1;
        public static final int messenger_button_white_bg_round=0x7f0200e2;
        public static final int messenger_button_white_bg_selector=0x7f0200e3;
        public static final int miaosha_cover=0x7f0200e4;
        public static final int miaoshatextstroke=0x7f0200e5;
        public static final int mid=0x7f0200e6;
        public static final int more_comment=0x7f0200e7;
        public static final int more_print=0x7f0200e8;
        public static final int my_account_01=0x7f0200e9;
        public static final int my_account_02=0x7f0200ea;
        public static final int my_account_03=0x7f0200eb;
        public static final int my_account_04=0x7f0200ec;
        public static final int my_account_05=0x7f0200ed;
        public static final int my_account_06=0x7f0200ee;
        public static final int my_account_07=0x7f0200ef;
        public static final int my_account_08=0x7f0200f0;
        public static final int myorder=0x7f0200f1;
        public static final int n01=0x7f0200f2;
        public static final int n02=0x7f0200f3;
        public static final int nav=0x7f0200f4;
        public static final int new_order_null=0x7f0200f5;
        public static final int news_notice=0x7f0200f6;
        public static final int news_t1=0x7f0200f7;
        public static final int news_t2=0x7f0200f8;
        public static final int news_t3=0x7f0200f9;
        public static final int ok_pressed=0x7f0200fa;
        public static final int ok_unpressed=0x7f0200fb;
        public static final int order_01=0x7f0200fc;
        public static final int order_02=0x7f0200fd;
        public static final int order_check01=0x7f0200fe;
        public static final int order_check02=0x7f0200ff;
        public static final int order_commit_07=0x7f020100;
        public static final int order_commit_1=0x7f020101;
        public static final int order_commit_10=0x7f020102;
        public static final int order_commit_13=0x7f020103;
        public static final int order_detail_1=0x7f020104;
        public static final int order_detail_1_1=0x7f020105;
        public static final int order_detail_2=0x7f020106;
        public static final int order_detail_2_1=0x7f020107;
        public static final int order_detail_2_2=0x7f020108;
        public static final int order_detail_3=0x7f020109;
        public static final int order_detail_3_1=0x7f02010a;
        public static final int order_detail_3_2=0x7f02010b;
        public static final int order_detail_4=0x7f02010c;
        public static final int order_detail_4_1=0x7f02010d;
        public static final int order_detail_4_2=0x7f02010e;
        public static final int order_detail_5=0x7f02010f;
        public static final int order_detail_6=0x7f020110;
        public static final int order_detail_7=0x7f020111;
        public static final int order_detail_butten_black=0x7f020112;
        public static final int order_detail_butten_gray=0x7f020113;
        public static final int order_detail_butten_gray1=0x7f020114;
        public static final int order_detail_butten_gray2=0x7f020115;
        public static final int order_detail_butten_red=0x7f020116;
        public static final int order_head=0x7f020117;
        public static final int order_message=0x7f020118;
        public static final int orderbubble=0x7f020119;
        public static final int orderstroke=0x7f02011a;
        public static final int oval_blue=0x7f02011b;
        public static final int oval_green=0x7f02011c;
        public static final int oval_yellow=0x7f02011d;
        public static final int page_loading=0x7f02011e;
        public static final int pageload_icon1=0x7f02011f;
        public static final int pageload_icon2=0x7f020120;
        public static final int pass=0x7f020121;
        public static final int peng=0x7f020122;
        public static final int phoneicon=0x7f020123;
        public static final int pjstar=0x7f020124;
        public static final int plubin_camera_del_focused=0x7f020125;
        public static final int plugin_camera_album_back=0x7f020126;
        public static final int plugin_camera_albumbackground=0x7f020127;
        public static final int plugin_camera_back_btn=0x7f020128;
        public static final int plugin_camera_back_btn_pressed=0x7f020129;
        public static final int plugin_camera_bottom_bar=0x7f02012a;
        public static final int plugin_camera_cancel=0x7f02012b;
        public static final int plugin_camera_cancel_pressed=0x7f02012c;
        public static final int plugin_camera_choose_back=0x7f02012d;
        public static final int plugin_camera_choosed=0x7f02012e;
        public static final int plugin_camera_del_state=0x7f02012f;
        public static final int plugin_camera_del_unfocused=0x7f020130;
        public static final int plugin_camera_filenum=0x7f020131;
        public static final int plugin_camera_no_pictures=0x7f020132;
        public static final int plugin_camera_ok_btn_state=0x7f020133;
        public static final int plugin_camera_pic_choose_selector=0x7f020134;
        public static final int plugin_camera_preview_focused=0x7f020135;
        public static final int plugin_camera_preview_pressed=0x7f020136;
        public static final int plugin_camera_preview_unselected=0x7f020137;
        public static final int plugin_camera_send_focused=0x7f020138;
        public static final int plugin_camera_send_pressed=0x7f020139;
        public static final int plugin_camera_send_unselected=0x7f02013a;
        public static final int plugin_camera_title_bar=0x7f02013b;
        public static final int plugin_camera_title_btn_back=0x7f02013c;
        public static final int plugin_camera_title_btn_cancel=0x7f02013d;
        public static final int plugin_camera_title_btn_preview=0x7f02013e;
        public static final int point_gray=0x7f02013f;
        public static final int point_red=0x7f020140;
        public static final int point_white=0x7f020141;
        public static final int popup_cancel=0x7f020142;
        public static final int popup_ok=0x7f020143;
        public static final int progressbar_color=0x7f020144;
        public static final int progressbarbackground=0x7f020145;
        public static final int progressbarin=0x7f020146;
        public static final int progressbarout=0x7f020147;
        public static final int q01=0x7f020148;
        public static final int q03=0x7f020149;
        public static final int q04=0x7f02014a;
        public static final int q05=0x7f02014b;
        public static final int q07=0x7f02014c;
        public static final int qqhaoyou=0x7f02014d;
        public static final int qqkong=0x7f02014e;
        public static final int quickaddcart=0x7f02014f;
        public static final int radio_01=0x7f020150;
        public static final int radio_03=0x7f020151;
        public static final int radio_selected_shap=0x7f020152;
        public static final int radio_selector=0x7f020153;
        public static final int radio_unselected_shap=0x7f020154;
        public static final int radiobutton=0x7f020155;
        public static final int record=0x7f020156;
        public static final int red_result_bg=0x7f020157;
        public static final int red_result_btn=0x7f020158;
        public static final int red_result_price=0x7f020159;
        public static final int redpaper1_close=0x7f02015a;
        public static final int redpaper2_close=0x7f02015b;
        public static final int redpaper_bg1=0x7f02015c;
        public static final int redpaper_bg2=0x7f02015d;
        public static final int redpaper_title=0x7f02015e;
        public static final int redstar=0x7f02015f;
    }
}
