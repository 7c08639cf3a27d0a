package com.alderix.widget;

public final class R {
    public static final class drawable {
        public static final int ic_widget = 2131099755;
    }
    public static final class dimen {
        public static final int widget_margin = 2131034226;
    }
    public static final class id {
        public static final int widgetLayout = 2131165312;
    }
    public static final class layout {
        public static final int widget = 2131296302;
    }
    public static final class string {
        public static final int add_widget = 2131492893;
        public static final int app_name = 2131492894;
        public static final int appwidget_text = 2131492895;
    }
    public static final class xml {
        public static final int widget_info = 2131689472;
    }
}
