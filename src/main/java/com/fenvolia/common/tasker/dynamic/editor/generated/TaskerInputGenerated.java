/*
 * A TaskerInput whose settings are set at runtime rather than declared. Fluent setters fill
 * private fields, and the TaskerInput methods read from those fields or return fixed values. The
 * text fields (description, default, hint, title) and the icon are read by
 * TaskerFieldEditorGenerated through the plain getters. The int methods, which elsewhere hold
 * resource ids, return 0 here. Options() never returns null, which lets the options and text
 * editors tell apart inputs with and without options.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;

import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.lang.annotation.Annotation;

/**
 * TaskerInput is an annotation type, implemented here as an ordinary class, so annotationType must
 * also be provided.
 */
public class TaskerInputGenerated implements TaskerInput {
    private String description;
    private String defaultValue;
    private String hint;
    private String title;
    private Bitmap icon;
    private int order;
    private boolean isColor;
    private boolean isFile;
    private String fileType;
    private boolean isFileMultiple;
    private boolean isFileIPack;
    private String[] options;
    private boolean isAppPackage;
    private boolean isAppName;

    public String getDescription() {
        return description;
    }

    /**
     * Every setter returns this, so settings can be chained, e.g. new
     * TaskerInputGenerated().setTitle(t).setHint(h).setOrder(2).
     */
    public TaskerInputGenerated setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public TaskerInputGenerated setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public TaskerInputGenerated setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TaskerInputGenerated setTitle(String title) {
        this.title = title;
        return this;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public TaskerInputGenerated setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        // Returns null instead of an annotation class.
        return null;
    }

    /**
     * The int-based text lookups return 0. The text itself lives in the string fields and is read
     * through getDefaultValue, getDescription, getHint and getTitle.
     */
    @Override
    public int DefaultValue() {
        return 0;
    }

    @Override
    public int Description() {
        return 0;
    }

    @Override
    public int Hint() {
        return 0;
    }

    @Override
    public int Icon() {
        return 0;
    }

    @Override
    public int Name() {
        return 0;
    }

    @Override
    public int Order() {
        // Backed by the order field, which setOrder fills; it defaults to 0.
        return order;
    }

    @Override
    public boolean IsColor() {
        // Delegates to the plain isColor getter, so this and setColor share one field.
        return isColor();
    }

    @Override
    public boolean HasColorTransparency() {
        return false;
    }

    @Override
    public boolean IsFile() {
        return isFile();
    }

    /**
     * Plain getter behind IsAppPackage; setIsAppPackage sets the same field.
     */
    public boolean getIsAppPackage() {
        return isAppPackage;
    }

    public TaskerInputGenerated setIsAppPackage(boolean appPackage) {
        isAppPackage = appPackage;
        return this;
    }

    @Override
    public boolean IsAppPackage() {
        return getIsAppPackage();
    }

    /**
     * Plain getter behind IsAppName; setIsAppName sets the same field.
     */
    public boolean getIsAppName() {
        return isAppName;
    }

    public TaskerInputGenerated setIsAppName(boolean appName) {
        isAppName = appName;
        return this;
    }

    @Override
    public boolean IsAppName() {
        return getIsAppName();
    }

    @Override
    public boolean IsFileLocal() {
        // Always true, as is IsFileURL; neither can be set.
        return true;
    }

    @Override
    public boolean IsFileURL() {
        return true;
    }

    @Override
    public boolean IsFileMultiple() {
        return isFileMultiple();
    }

    /**
     * Delegates to isFileIPack; the method names differ only in letter case.
     */
    @Override
    public boolean IsFileIpack() {
        return isFileIPack();
    }

    @Override
    public String FileType() {
        return getFileType();
    }

    @Override
    public boolean IsCategory() {
        return false;
    }

    @Override
    public boolean IsOptionsMultiple() {
        // Always false; TaskerFieldEditors has no multi-option editor for generated inputs.
        return false;
    }

    @Override
    public String[] Options() {
        // When no options were set, this returns a one-element array holding
        // TaskerDynamicInput.NULL instead of null. That is why the editors check it with
        // TaskerDynamicInput.isNull and isNotNull. getOptions still returns the raw field, which
        // may be null.
        String[] options = getOptions();
        if (options == null)
            return new String[]{TaskerDynamicInput.NULL};
        return options;
    }

    @Override
    public String OptionsDynamic() {
        // Always null, so for generated inputs only the static options affect which editor is
        // chosen.
        return null;
    }

    @Override
    public String OptionsBlurb() {
        return null;
    }

    @Override
    public boolean IsVibration() {
        return false;
    }

    @Override
    public boolean IsSound() {
        return false;
    }

    @Override
    public boolean IsSeparator() {
        return false;
    }

    @Override
    public boolean IsScreen() {
        return false;
    }

    @Override
    public boolean IsHidden() {
        // Always false, matching TaskerFieldEditorGenerated.isHidden.
        return false;
    }

    @Override
    public String OnPrefChanged() {
        return null;
    }

    @Override
    public String ObjectKey() {
        return null;
    }

    public int getOrder() {
        return order;
    }

    public TaskerInputGenerated setOrder(int order) {
        this.order = order;
        return this;
    }

    public boolean isColor() {
        return isColor;
    }

    public TaskerInputGenerated setColor(boolean color) {
        isColor = color;
        return this;
    }

    public boolean isFile() {
        return isFile;
    }

    public TaskerInputGenerated setFile(boolean file) {
        isFile = file;
        return this;
    }

    public String getFileType() {
        return fileType;
    }

    public TaskerInputGenerated setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public boolean isFileMultiple() {
        return isFileMultiple;
    }

    public TaskerInputGenerated setFileMultiple(boolean fileMultiple) {
        isFileMultiple = fileMultiple;
        return this;
    }

    public boolean isFileIPack() {
        return isFileIPack;
    }

    public TaskerInputGenerated setFileIPack(boolean fileIPack) {
        isFileIPack = fileIPack;
        return this;
    }

    public String[] getOptions() {
        return options;
    }

    /**
     * Stored as given. For the options editor, each entry must have the form "key:value".
     */
    public TaskerInputGenerated setOptions(String[] options) {
        this.options = options;
        return this;
    }
}
