package com.fenvolia.common;

/**
 * The library's resource ids (it stands in for com.fenvolia.common.R), by the names the files use.
 * Each area adds the entries its files use.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class LayoutIds {
        public static final int activity_adapter_binding = R.layout.activity_adapter_binding;
        public static final int activity_select_images = R.layout.activity_select_images;
        public static final int control_bottom_sheet_option_with_binding = R.layout.control_bottom_sheet_option_with_binding;
        public static final int control_selected_image = R.layout.control_selected_image;
        public static final int dialog_ad_consent = R.layout.dialog_ad_consent;
    }

    public static final class layout {
        public static final int activity_vibration_pattern = R.layout.activity_vibration_pattern;
    }

    public static final class StringResources {
        public static final int app_name = R.string.app_name;
    }

    public static final class string {
    }

    public static final class id {
        public static final int text_pattern = R.id.text_pattern;
        public static final int manual_pattern = R.id.manual_pattern;
        public static final int button_ok = R.id.button_ok;
        public static final int button_cancel = R.id.button_cancel;
        public static final int button_reset = R.id.button_reset;
        public static final int button_preview = R.id.button_preview;
        public static final int button_manual_auto = R.id.button_manual_auto;
    }

    public static final class DrawableResources {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int content_new_dark = R.drawable.content_new_dark;
    }
}
