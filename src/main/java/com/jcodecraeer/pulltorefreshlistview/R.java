package com.jcodecraeer.pulltorefreshlistview;

public final class R {

    public static final class drawable {
        public static final int ic_loading_rotate = 2130837673;
        public static final int ic_pulltorefresh_arrow = 2130837677;
        public static final int loading_01 = 2130837721;
        public static final int loading_02 = 2130837722;
        public static final int loading_03 = 2130837723;
        public static final int loading_04 = 2130837724;
        public static final int loading_05 = 2130837725;
        public static final int loading_06 = 2130837726;
        public static final int loading_07 = 2130837727;
        public static final int loading_08 = 2130837728;
        public static final int loading_09 = 2130837729;
        public static final int loading_10 = 2130837730;
        public static final int loading_11 = 2130837731;
        public static final int loading_12 = 2130837732;
        public static final int progressbar = 2130837773;
        public static final int progressloading = 2130837774;
    }

    public static final class id {
        public static final int head_arrowImageView = 2131296657;
        public static final int head_contentLayout = 2131296656;
        public static final int head_lastUpdatedTextView = 2131296660;
        public static final int head_progressBar = 2131296658;
        public static final int head_tipsTextView = 2131296659;
        public static final int listview_header_text = 2131296621;
        public static final int listview_header_hint_textview = 2131296622;
        public static final int listview_header_progressbar = 2131296625;
        public static final int listview_header_arrow = 2131296624;
        public static final int listview_header_time = 2131296623;
        public static final int listview_header_content = 2131296620;
        public static final int listview_foot_more = 2131296619;
        public static final int listview_foot_progress = 2131296618;
    }

    public static final class layout {
        public static final int pull_to_refresh_head = 2130903177;
        public static final int listview_header = 2130903166;
        public static final int listview_footer = 2130903165;
    }

    public static final class string {
        public static final int listview_header_hint_normal = 2131165210;
        public static final int listview_header_hint_release = 2131165211;
        public static final int listview_header_hint_loading = 2131165212;
        public static final int listview_header_last_time = 2131165213;
        public static final int listview_footer_hint_normal = 2131165214;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230861;
        public static final int AppTheme = 2131230862;
    }
}
