package com.karumi.expandableselector;

public final class R {
    public static final class attr {
        public static final int animation_duration = 0x7f01023b;
        public static final int expandableItemStyle = 0x7f010011;
        public static final int hide_background_if_collapsed = 0x7f01023a;
        public static final int hide_first_item_on_collapse = 0x7f01023c;
    }

    public static final class layout {
        public static final int expandable_item_button = 0x7f030072;
        public static final int expandable_item_image_button = 0x7f030073;
    }

    public static final class styleable {
        public static final int expandable_selector_animation_duration = 0x00000001;
        public static final int expandable_selector_hide_background_if_collapsed = 0x00000000;
        public static final int expandable_selector_hide_first_item_on_collapse = 0x00000002;
        public static final int[] expandable_selector = { R.attr.hide_background_if_collapsed, R.attr.animation_duration, R.attr.hide_first_item_on_collapse };
    }
}
