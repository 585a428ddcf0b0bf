/*
 * Stores the app icon as IconUri text, which ListChoices.adapter parses back and loads as the
 * package icon.
 */
package com.fenvolia.common.dialogs.choices;

/**
 * An installed app: its package is the id, its name the label and its app icon the icon.
 */
public class AppListChoice extends ListChoice {
    public AppListChoice(String packageName, String name) {
        super(packageName, name, AppIconUri.get(packageName).toString());
    }
}
