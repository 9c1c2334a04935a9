package bps.search;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class color {
        public static final int tb_munion_item_force=0x7f060000;
    }
    public static final class drawable {
        public static final int advbottom=0x7f020000;
        public static final int avi=0x7f020001;
        public static final int back2=0x7f020002;
        public static final int back3=0x7f020003;
        public static final int background=0x7f020004;
        public static final int bar=0x7f020005;
        public static final int copy=0x7f020006;
        public static final int copy1=0x7f020007;
        public static final int dat=0x7f020008;
        public static final int download=0x7f020009;
        public static final int download1=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int list=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int lsearch=0x7f02000e;
        public static final int main=0x7f02000f;
        public static final int microphone=0x7f020010;
        public static final int mkv=0x7f020011;
        public static final int money=0x7f020012;
        public static final int mp3=0x7f020013;
        public static final int mp4=0x7f020014;
        public static final int rm=0x7f020015;
        public static final int search=0x7f020016;
        public static final int search_click=0x7f020017;
        public static final int search_unclick=0x7f020018;
        public static final int searchbar=0x7f020019;
        public static final int showkey=0x7f02001a;
        public static final int tb_munion_icon=0x7f02001b;
        public static final int tb_munion_item_selector=0x7f02001c;
        public static final int title=0x7f02001d;
        public static final int titlebar=0x7f02001e;
        public static final int umeng_common_gradient_green=0x7f02001f;
        public static final int umeng_common_gradient_orange=0x7f020020;
        public static final int umeng_common_gradient_red=0x7f020021;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020022;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020023;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020024;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020025;
        public static final int umeng_update_btn_check_on_holo_light=0x7f020026;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f020027;
        public static final int umeng_update_button_cancel_bg_focused=0x7f020028;
        public static final int umeng_update_button_cancel_bg_normal=0x7f020029;
        public static final int umeng_update_button_cancel_bg_selector=0x7f02002a;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02002b;
        public static final int umeng_update_button_check_selector=0x7f02002c;
        public static final int umeng_update_button_close_bg_selector=0x7f02002d;
        public static final int umeng_update_button_ok_bg_focused=0x7f02002e;
        public static final int umeng_update_button_ok_bg_normal=0x7f02002f;
        public static final int umeng_update_button_ok_bg_selector=0x7f020030;
        public static final int umeng_update_button_ok_bg_tap=0x7f020031;
        public static final int umeng_update_close_bg_normal=0x7f020032;
        public static final int umeng_update_close_bg_tap=0x7f020033;
        public static final int umeng_update_dialog_bg=0x7f020034;
        public static final int umeng_update_title_bg=0x7f020035;
        public static final int umeng_update_wifi_disable=0x7f020036;
        public static final int wmv=0x7f020037;
    }
    public static final class id {
        public static final int BottomBar01=0x7f070007;
        public static final int Button01=0x7f070004;
        public static final int Button02=0x7f070006;
        public static final int Button03=0x7f07000f;
        public static final int ButtonMoney=0x7f070001;
        public static final int EditText01=0x7f070005;
        public static final int KeywordsFlow01=0x7f070009;
        public static final int ListView01=0x7f070017;
        public static final int SperatorBar=0x7f070002;
        public static final int StatusText01=0x7f070008;
        public static final int TextView01=0x7f07000b;
        public static final int TextView02=0x7f07000c;
        public static final int TextView03=0x7f07000d;
        public static final int TextView04=0x7f07000e;
        public static final int TitleBar01=0x7f07000a;
        public static final int TitleLayout=0x7f070000;
        public static final int ToolBar=0x7f070003;
        public static final int ad_image=0x7f070018;
        public static final int copy=0x7f070014;
        public static final int image=0x7f070010;
        public static final int layout_main=0x7f070016;
        public static final int loading=0x7f07001c;
        public static final int name=0x7f070011;
        public static final int play=0x7f070015;
        public static final int progress_frame=0x7f07001a;
        public static final int promoter_frame=0x7f070019;
        public static final int resource=0x7f070013;
        public static final int size=0x7f070012;
        public static final int status_msg=0x7f07001b;
        public static final int umeng_common_icon_view=0x7f07001d;
        public static final int umeng_common_notification=0x7f070021;
        public static final int umeng_common_notification_controller=0x7f07001e;
        public static final int umeng_common_progress_bar=0x7f070024;
        public static final int umeng_common_progress_text=0x7f070023;
        public static final int umeng_common_rich_notification_cancel=0x7f070020;
        public static final int umeng_common_rich_notification_continue=0x7f07001f;
        public static final int umeng_common_title=0x7f070022;
        public static final int umeng_update_content=0x7f070028;
        public static final int umeng_update_frame=0x7f070025;
        public static final int umeng_update_id_cancel=0x7f07002b;
        public static final int umeng_update_id_check=0x7f070029;
        public static final int umeng_update_id_close=0x7f070027;
        public static final int umeng_update_id_ignore=0x7f07002c;
        public static final int umeng_update_id_ok=0x7f07002a;
        public static final int umeng_update_wifi_indicator=0x7f070026;
        public static final int webview=0x7f07002d;
    }
    public static final class layout {
        public static final int bps_dlg=0x7f030000;
        public static final int detail_item=0x7f030001;
        public static final int list_item=0x7f030002;
        public static final int main=0x7f030003;
        public static final int search_result=0x7f030004;
        public static final int tb_munion_aditem=0x7f030005;
        public static final int tb_munion_adview=0x7f030006;
        public static final int umeng_common_download_notification=0x7f030007;
        public static final int umeng_update_dialog=0x7f030008;
        public static final int web_play=0x7f030009;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f04002c;
        public static final int UMBreak_Network=0x7f040024;
        public static final int UMDialog_InstallAPK=0x7f040030;
        public static final int UMGprsCondition=0x7f04002a;
        public static final int UMIgnore=0x7f04002e;
        public static final int UMNewVersion=0x7f040026;
        public static final int UMNotNow=0x7f04002d;
        public static final int UMTargetSize=0x7f040029;
        public static final int UMToast_IsUpdating=0x7f04002f;
        public static final int UMUpdateCheck=0x7f040031;
        public static final int UMUpdateContent=0x7f040027;
        public static final int UMUpdateNow=0x7f04002b;
        public static final int UMUpdateSize=0x7f040028;
        public static final int UMUpdateTitle=0x7f040025;
        public static final int app_name=0x7f040000;
        public static final int btn_copy=0x7f040011;
        public static final int btn_download=0x7f04000c;
        public static final int btn_first=0x7f040006;
        public static final int btn_last=0x7f040007;
        public static final int btn_next=0x7f040004;
        public static final int btn_prev=0x7f040005;
        public static final int file_name=0x7f040008;
        public static final int file_res=0x7f04000a;
        public static final int file_size=0x7f040009;
        public static final int file_url=0x7f04000b;
        public static final int item_content=0x7f04000f;
        public static final int item_operator=0x7f040010;
        public static final int item_type=0x7f04000e;
        public static final int key_word=0x7f040001;
        public static final int no_money=0x7f040012;
        public static final int ok=0x7f040013;
        public static final int search_info=0x7f040003;
        public static final int search_text=0x7f040002;
        public static final int tb_munion_tip_download_prefix=0x7f040014;
        public static final int umeng_common_action_cancel=0x7f040019;
        public static final int umeng_common_action_continue=0x7f040018;
        public static final int umeng_common_action_info_exist=0x7f040015;
        public static final int umeng_common_action_pause=0x7f040017;
        public static final int umeng_common_download_failed=0x7f04001f;
        public static final int umeng_common_download_finish=0x7f040020;
        public static final int umeng_common_download_notification_prefix=0x7f04001a;
        public static final int umeng_common_icon=0x7f040023;
        public static final int umeng_common_info_interrupt=0x7f040016;
        public static final int umeng_common_network_break_alert=0x7f04001e;
        public static final int umeng_common_patch_finish=0x7f040021;
        public static final int umeng_common_pause_notification_prefix=0x7f04001b;
        public static final int umeng_common_silent_download_finish=0x7f040022;
        public static final int umeng_common_start_download_notification=0x7f04001c;
        public static final int umeng_common_start_patch_notification=0x7f04001d;
        public static final int url_des=0x7f04000d;
    }
    public static final class style {
        public static final int Theme_FloatActivity=0x7f050001;
        public static final int Theme_MainActivity=0x7f050000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
    }
}
