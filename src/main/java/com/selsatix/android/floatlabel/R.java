package com.selsatix.android.floatlabel;

public final class R {
    public static final class anim {
        public static final int weddingparty_floatlabel_slide_from_bottom = 0x7f040004;
        public static final int weddingparty_floatlabel_slide_to_bottom = 0x7f040005;
    }
    public static final class attr {
        public static final int fitScreenWidth = 0x7f010025;
        public static final int gravity = 0x7f010026;
        public static final int hint = 0x7f010027;
        public static final int inputType = 0x7f010028;
        public static final int text = 0x7f010029;
        public static final int textColorHintFocused = 0x7f01002b;
        public static final int textColorHintUnFocused = 0x7f01002c;
        public static final int textSize = 0x7f01002a;
    }
    public static final class bool {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int abc_ic_cab_done_holo_light = 0x7f020002;
    }
    public static final class id {
        public static final int action_bar_subtitle = 0x7f0a0033;
        public static final int action_bar_title = 0x7f0a0032;
        public static final int center = 0x7f0a0010;
        public static final int full = 0x7f0a000e;
        public static final int half = 0x7f0a000f;
        public static final int left = 0x7f0a0011;
        public static final int none = 0x7f0a0016;
        public static final int normal = 0x7f0a0013;
        public static final int right = 0x7f0a0012;
        public static final int textPassword = 0x7f0a0014;
        public static final int title = 0x7f0a00d9;
        public static final int floating_label_hint = 0x7f0a0120;
        public static final int floating_label_edit_text = 0x7f0a0121;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int weddingparty_floatlabel_edittext = 0x7f030056;
    }
    public static final class string {
    }
    public static final class style {
    }
    public static final class styleable {
        public static final int[] FloatLabelEditText = { 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c };
        public static final int FloatLabelEditText_fitScreenWidth = 0;
        public static final int FloatLabelEditText_gravity = 1;
        public static final int FloatLabelEditText_hint = 2;
        public static final int FloatLabelEditText_inputType = 3;
        public static final int FloatLabelEditText_text = 4;
        public static final int FloatLabelEditText_textSize = 5;
        public static final int FloatLabelEditText_textColorHintFocused = 6;
        public static final int FloatLabelEditText_textColorHintUnFocused = 7;
    }
}
