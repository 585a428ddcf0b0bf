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
        public static final int config_background_service = R.xml.config_background_service;
        public static final int config_command = R.xml.config_command;
        public static final int config_dynamic = R.xml.config_dynamic;
    }

    public static final class layout {
        public static final int activity_vibration_pattern = R.layout.activity_vibration_pattern;
    }

    public static final class StringResources {
        public static final int config_Command = R.string.config_Command;
        public static final int config_CommandCaseInsensitive = R.string.config_CommandCaseInsensitive;
        public static final int config_CommandExact = R.string.config_CommandExact;
        public static final int config_CommandRegex = R.string.config_CommandRegex;
        public static final int config_VariableNames = R.string.config_VariableNames;
        public static final int config_VariableArray = R.string.config_VariableArray;
        public static final int config_continuous = R.string.config_continuous;
        public static final int config_PersistentNotification = R.string.config_PersistentNotification;
        public static final int config_NotificationTitle = R.string.config_NotificationTitle;
        public static final int config_NotificationText = R.string.config_NotificationText;
        public static final int config_NotificationIcon = R.string.config_NotificationIcon;
        public static final int config_LedColor = R.string.config_LedColor;
        public static final int config_LedOn = R.string.config_LedOn;
        public static final int config_LedOff = R.string.config_LedOff;
        public static final int config_notify_action_errors = R.string.config_notify_action_errors;
        public static final int config_Var_Prefix = R.string.config_Var_Prefix;
        public static final int config_system_logs = R.string.config_system_logs;
        public static final int app_name = R.string.app_name;
        public static final int public_key = R.string.public_key;
        public static final int other_package = R.string.other_package;
        public static final int other_package_public_key = R.string.other_package_public_key;
        public static final int is_lite_class = R.string.is_lite_class;
    }

    public static final class string {
        public static final int app = R.string.app;
        public static final int do_you_want_help_app = R.string.do_you_want_help_app;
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
        public static final int ic_content_copy = R.drawable.ic_content_copy;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int content_new_dark = R.drawable.content_new_dark;
    }
}
