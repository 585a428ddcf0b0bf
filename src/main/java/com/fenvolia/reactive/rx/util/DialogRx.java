/*
 * Wraps callback-based dialogs in RxJava Singles so callers can chain user prompts with other
 * reactive work. Each public show method builds a Single whose subscription is moved to the
 * Android main thread. There the dialog is shown, and its callbacks complete the emitter with a
 * value. A dismissal ends it with a ResultException through emitCancelled, and reportError stays
 * silent for that exception. The list pickers turn items into ListChoices with a label function,
 * show a choice dialog, then map the picked choice back to its source item by comparing ids. The
 * icon pack, TTS locale, notification channel and installed-app pickers load their data first and
 * then hand it to those list pickers.
 */
package com.fenvolia.reactive.rx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fenvolia.common.AppInfo;
import com.fenvolia.common.AppList;
import com.fenvolia.common.CollectionUtils;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.TextToSpeaker;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.common.callback.ThrowingSupplier;
import com.fenvolia.common.dialogs.AutoResultDialog;
import com.fenvolia.common.dialogs.ButtonDialog;
import com.fenvolia.common.dialogs.ConfirmDialog;
import com.fenvolia.common.dialogs.CustomYesNoDialog;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.dialogs.DialogMessages;
import com.fenvolia.common.dialogs.InputDialog;
import com.fenvolia.common.dialogs.WaitDialog;
import com.fenvolia.common.dialogs.YesNoDialog;
import com.fenvolia.common.dialogs.choices.AppIconUri;
import com.fenvolia.common.dialogs.choices.AppListChoice;
import com.fenvolia.common.dialogs.choices.ChoiceDialog;
import com.fenvolia.common.dialogs.choices.ChoiceListDialog;
import com.fenvolia.common.dialogs.choices.ListChoice;
import com.fenvolia.common.dialogs.choices.ListChoices;
import com.fenvolia.common.dialogs.icons.IconUri;
import com.fenvolia.common.iconpack.IconPack;
import com.fenvolia.common.iconpack.IconPackManager;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.exceptions.ResultException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DialogRx {
    /**
     * Nothing is shown until subscription; subscribeOn moves the create call onto the main thread
     * so the dialog is built on the UI thread. It emits true on confirm and a ResultException
     * error on cancel, never false.
     */
    public static Single<Boolean> showConfirmDialog(Context context, String title, String message) {
        return Single.<Boolean>create(emitter -> showConfirmDialogOnEmitter(context, title, message, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showConfirmDialogOnEmitter(Context context, String title, String message, SingleEmitter emitter) throws Exception {
        ConfirmDialog.show(context, title, message, () -> emitTrue(emitter), () -> onCancelDialog(emitter));
    }

    private static void onCancelDialog(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    private static void emitTrue(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    /**
     * Yes gives true, no gives false, and dismissing without answering gives a ResultException
     * error, so callers can tell "no" from "cancelled".
     */
    public static Single<Boolean> showYesNoDialog(Activity activity, String title, String message) {
        return Single.<Boolean>create(emitter -> showYesNoDialogOnEmitter(activity, title, message, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showYesNoDialogOnEmitter(Activity activity, String title, String message, SingleEmitter emitter) throws Exception {
        YesNoDialog.show(activity, title, message, () -> emitTrueYes(emitter), () -> emitFalse(emitter), () -> onCancelYesNo(emitter));
    }

    private static void onCancelYesNo(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    private static void emitFalse(SingleEmitter emitter) {
        emitter.onSuccess(false);
    }

    private static void emitTrueYes(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    /**
     * Each of the three option callbacks maps to the matching ThreeChoices constant in the order
     * the options are passed; a cancel ends with a ResultException.
     */
    public static Single<ThreeChoices> showThreeChoiceDialog(Context context, String title, String message, String optionOne, String optionTwo, String optionThree) {
        return Single.<ThreeChoices>create(emitter -> showThreeChoiceDialogOnEmitter(context,title,message,optionOne, optionTwo, optionThree,emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showThreeChoiceDialogOnEmitter(Context context, String title, String message, String optionOne, String optionTwo, String optionThree,SingleEmitter emitter) throws Exception {
        Dialog3Choices.show(context,title,message,optionOne, optionTwo, optionThree,()->emitChoiceOne(emitter),()->emitChoiceTwo(emitter),()->emitChoiceThree(emitter),()->onThreeChoiceCancel(emitter));
    }

    private static void onThreeChoiceCancel(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    private static void emitChoiceThree(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.three);
    }

    private static void emitChoiceTwo(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.two);
    }

    private static void emitChoiceOne(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.one);
    }

    public enum ThreeChoices{
        one,two,three
    }
    /**
     * Same result mapping as showYesNoDialog, but with caller-supplied button labels for the true
     * and false answers.
     */
    public static Single<Boolean> showYesNoCancelDialog(Activity activity, String title, String message, String yesText, String noText) {
        return Single.<Boolean>create(emitter -> showYesNoCancelDialogOnEmitter(activity, title, message, yesText, noText, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showYesNoCancelDialogOnEmitter(Activity activity, String title, String message, String yesText, String noText, SingleEmitter emitter) throws Exception {
        CustomYesNoDialog.show(activity, title, message, yesText, noText, () -> emitTrueValue(emitter), () -> emitFalseValue(emitter), () -> onYesNoCancelDismiss(emitter));
    }

    private static void onYesNoCancelDismiss(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    private static void emitFalseValue(SingleEmitter emitter) {
        emitter.onSuccess(false);
    }

    private static void emitTrueValue(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void showOkDialogOnEmitter(Activity activity, String title, String message, SingleEmitter emitter) throws Exception {
        DialogMessages.show(activity, title, message, () -> emitTrueOk(emitter), () -> onOkDialogCancel(emitter));
    }

    private static void onOkDialogCancel(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    private static void emitTrueOk(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    public static Single<Boolean> showOkDialog(Activity activity, String title, String message) {
        return Single.<Boolean>create(emitter -> showOkDialogOnEmitter(activity, title, message, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }
    /**
     * Both dialog callbacks emit true, so the result only signals that the dialog closed, not
     * which way; this Single never ends in the cancel error. showButtons is passed on as the
     * cancel-button flag.
     */
    public static Single<Boolean> showDialogAutoResult(Activity activity, String title, String message, boolean showButtons) {
        return Single.<Boolean>create(emitter -> showDialogAutoResultOnEmitter(activity, title, message, showButtons, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showDialogAutoResultOnEmitter(Activity activity, String title, String message, boolean showCancelButton, SingleEmitter emitter) throws Exception {
        AutoResultDialog.show(activity, title, message, showCancelButton, () -> emitTrueOnOk(emitter), () -> emitTrueOnCancel(emitter));
    }

    private static void emitTrueOnCancel(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void emitTrueOnOk(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    /**
     * Uses the same ResultException as a dismissed dialog, so a "nothing chosen" result is ignored
     * by reportError like a user cancel.
     */
    public static <T> Single<T> failedResult() {
        return Single.error(newCancelException());
    }

    // Ends the stream with a cancel error unless the subscriber is already gone.
    public static void emitCancelled(SingleEmitter emitter) {
        // After disposal, RxJava 2 routes an onError to the global RxJavaPlugins error handler
        // instead of the subscriber, so the check keeps late cancels from surfacing as
        // undeliverable errors.
        if (!emitter.isDisposed()) {
            emitter.onError(newCancelException());
        }
    }

    /**
     * A new instance is built on every call, so no stack trace is shared between streams.
     */
    public static ResultException newCancelException() {
        return new ResultException();
    }

    public static Single<String> showPromptDialog(Activity context, String title, String message, String defaultValue) {
        return Single.<String>create(emitter -> showPromptDialogOnEmitter(context, title, message, defaultValue, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showPromptDialogOnEmitter(Activity context, String title, String message, String defaultValue, SingleEmitter emitter) throws Exception {
        // The entered text goes straight to onSuccess as the result value.
        InputDialog.show(context, title, message, defaultValue, emitter::onSuccess, () -> onPromptCancel(emitter));
    }

    private static void onPromptCancel(SingleEmitter emitter) {
        emitCancelled(emitter);
    }

    /**
     * Builds the choices eagerly, at call time rather than at subscription. Items whose label has
     * an empty id are left out of the list. A label function that throws turns the whole result
     * into that error before any dialog appears. The label function runs again for every item
     * after a pick, so it must give the same id for an item each time.
     */
    public static <T> Single<T> showListDialog(Activity context, ListOptions<T> listOptions) {
        ListChoices listChoices = new ListChoices();
        ThrowingFunction<T, ListChoice> labelFunction = listOptions.getLabelFunction();
        String title = listOptions.getTitle();
        Collection<T> tasks = listOptions.getItems();
        for (T task : tasks) {
            try {
                ListChoice choice = labelFunction.call(task);
                if (Util.isNotEmpty(choice.getId()))
                    listChoices.add(choice);
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        listChoices.setPreselect(listOptions.isPreselect());
        // The picked ListChoice is mapped back to its item by id; selectedIndex from ListOptions,
        // default 0, is passed to the list dialog.
        return showChoiceList(context, title, listChoices, listOptions.getSelectedIndex()).flatMap(selected -> findMatchingItemByKey(tasks, labelFunction, selected));
    }

    /**
     * Scans items in collection order and returns the first whose id equals the chosen id, so with
     * duplicate ids the earliest item wins. If nothing matches, it returns the cancel error from
     * failedResult.
     */
    private static SingleSource findMatchingItemByKey(Collection tasks, ThrowingFunction labelFunction, ListChoice selected) throws Exception {
        for (Object task : tasks) {
            ListChoice choice = (ListChoice) labelFunction.call(task);
            if (Util.isNotEmpty(choice.getId()))
                if (choice.getId().equals(selected.getId())) {
                    return Single.just(task);
                }
        }
        return failedResult();
    }

    /**
     * Shorthand for chooseItemFull with preselect off and the single-item shortcut on.
     */
    public static <T> Single<T> chooseItem(Activity context, String title, boolean numbers, Collection<T> tasks, ThrowingFunction<T, ListChoice> labelFunction) {
        return chooseItemWithOptions(context, title, numbers, tasks, labelFunction, false);
    }

    public static <T> Single<T> chooseItemWithOptions(Activity context, String title, boolean numbers, Collection<T> tasks, ThrowingFunction<T, ListChoice> labelFunction, boolean preSelect) {
        return chooseItemFull(context, title, numbers, tasks, labelFunction, preSelect, true);
    }

    /**
     * Unlike showListDialog, it adds every label, including any with empty ids, and it uses
     * ChoiceDialog with its numbers flag. A null or empty collection gives the cancel error at
     * once. With returnSingle set, a one-item collection is returned directly without a dialog,
     * for example a single icon pack.
     */
    public static <T> Single<T> chooseItemFull(Activity context, String title, boolean numbers, Collection<T> tasks, ThrowingFunction<T, ListChoice> labelFunction, boolean preSelect, boolean returnSingle) {
        if (tasks == null || tasks.size() == 0)
            return failedResult();
        if (returnSingle && tasks.size() == 1)
            return Single.just(tasks.iterator().next());
        ListChoices listChoices = new ListChoices();
        for (T task : tasks) {
            try {
                listChoices.add(labelFunction.call(task));
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        listChoices.setPreselect(preSelect);
        return showChoiceDialog(context, title, numbers, listChoices).flatMap(selected -> findMatchingItem(tasks, labelFunction, selected));
    }

    /**
     * First item whose label id equals the selected id wins; a miss ends in the cancel error.
     */
    private static SingleSource findMatchingItem(Collection tasks, ThrowingFunction labelFunction, ListChoice selected) throws Exception {
        for (Object task : tasks) {
            if (((ListChoice) labelFunction.call(task)).getId().equals(selected.getId()))
                return Single.just(task);
        }
        return failedResult();
    }

    /**
     * A null choice from ChoiceListDialog is treated as a cancel and becomes a ResultException.
     */
    public static Single<ListChoice> showChoiceList(Activity context, String title, ListChoices listChoices, Integer selectedIndex) {
        return Single.<ListChoice>create(emitter -> showChoiceListOnEmitter(context, title, listChoices, selectedIndex, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showChoiceListOnEmitter(Activity context, String title, ListChoices listChoices, Integer selectedIndex, SingleEmitter emitter) throws Exception {
        ChoiceListDialog.show(context, title, listChoices, selectedIndex, choice -> emitChoiceOrCancel(emitter, choice));
    }

    private static void emitChoiceOrCancel(SingleEmitter emitter, ListChoice choice) {
        if (choice != null)
            emitter.onSuccess(choice);
        else
            emitCancelled(emitter);
    }

    /**
     * Note the argument order differs from showChoiceDialogOnEmitter: numbers is passed last to
     * ChoiceDialog. A null choice becomes the cancel error.
     */
    public static Single<ListChoice> showChoiceDialog(Activity context, String title, boolean numbers, ListChoices listChoices) {
        return Single.<ListChoice>create(emitter -> showChoiceDialogOnEmitter(context, title, listChoices, numbers, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    private static void showChoiceDialogOnEmitter(Activity context, String title, ListChoices listChoices, boolean numbers, SingleEmitter emitter) throws Exception {
        ChoiceDialog.show(context, title, listChoices, choice -> emitChoiceOrDefault(emitter, choice), numbers);
    }

    private static void emitChoiceOrDefault(SingleEmitter emitter, ListChoice choice) {
        if (choice != null) {
            emitter.onSuccess(choice);
        } else {
            emitCancelled(emitter);
        }
    }

    public enum DialogButton {
        Ok, Close
    }

    /**
     * The shouldShow check runs when this method is called, not on subscription. When it says no,
     * the result is Ok without any dialog being created.
     */
    public static Single<DialogButton> showButtonDialog(DialogParams dialogParams) {
        if (!ButtonDialog.shouldShow(dialogParams.getActivity(), dialogParams.getTitle()))
            return Single.just(DialogButton.Ok);

        // Read once here so the emitter lambda captures a fixed value rather than rereading the
        // params later.
        boolean autoClose = dialogParams.isAutoClose();
        return Single.<DialogButton>create(emitter -> showButtonDialogOnEmitter(dialogParams, autoClose, emitter)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Shows the dialog once per title: after it has been answered, later calls give Ok without
     * showing it.
     */
    public static Single<DialogButton> instructions(DialogParams dialogParams) {
        // doOnSuccess runs only for Ok or Close results, so a cancelled dialog is not marked as
        // shown and will appear again next time.
        return showButtonDialog(dialogParams).doOnSuccess(button -> ButtonDialog.setShown(dialogParams.getActivity(), dialogParams.getTitle()));
    }

    private static void showButtonDialogOnEmitter(DialogParams dialogParams, boolean autoClose, SingleEmitter emitter) throws Exception {
        // When autoClose is off, null is passed instead of the close callback. The third callback
        // ends either as Close or as a cancel depending on closeOnly.
        new ButtonDialog(
                dialogParams.getActivity(),
                dialogParams.getTitle(),
                dialogParams.getPositiveText(),
                dialogParams.getMessage(),
                dialogParams.isCancelable(),
                autoClose ? () -> emitClose(emitter) : null,
                () -> emitOk(emitter),
                () -> emitCloseOrCancel(dialogParams, emitter),
                dialogParams.getNegativeText(),
                dialogParams.getNeutralText()).show();
    }

    private static void emitOk(SingleEmitter emitter) {
        emitter.onSuccess(DialogButton.Ok);
    }

    private static void emitClose(SingleEmitter emitter) {
        emitter.onSuccess(DialogButton.Close);
    }

    /**
     * With closeOnly set, this callback counts as a normal Close result. Otherwise it is a cancel,
     * which also stops instructions from marking the dialog as shown.
     */
    private static void emitCloseOrCancel(DialogParams dialogParams, SingleEmitter emitter) {
        if (dialogParams.isCloseOnly())
            emitter.onSuccess(DialogButton.Close);
        else
            emitCancelled(emitter);
    }

    /**
     * Holds the inputs for showButtonDialog. autoClose starts true, while cancelable and closeOnly
     * start false and the button texts start null unless changed.
     */
    public static class DialogParams {
        private Activity activity;
        private String title;
        private String message;
        private boolean cancelable;
        private String positiveText;
        private String neutralText;

        public String getNegativeText() {
            return negativeText;
        }

        private String negativeText;
        private boolean closeOnly;
        private boolean autoClose = true;

        public String getNeutralText() {
            return neutralText;
        }

        public DialogParams(Activity activity, String title, String message) {
            this.activity = activity;
            this.title = title;
            this.message = message;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getMessage() {
            return message;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public boolean isCloseOnly() {
            return closeOnly;
        }

        public boolean isAutoClose() {
            return autoClose;
        }
    }

    /**
     * Inputs for showListDialog. selectedIndex starts at 0, and setPreselect returns this so it
     * can be chained onto the constructor.
     */
    public static class ListOptions<T> {
        private String title;
        private Collection<T> items;
        private ThrowingFunction<T, ListChoice> labelFunction;
        private boolean preselect;
        private int selectedIndex;

        public ListOptions(String title, Collection<T> items, ThrowingFunction<T, ListChoice> labelFunction) {
            this.title = title;
            this.items = items;
            this.labelFunction = labelFunction;
        }

        public String getTitle() {
            return title;
        }

        public Collection<T> getItems() {
            return items;
        }

        public ThrowingFunction<T, ListChoice> getLabelFunction() {
            return labelFunction;
        }

        public boolean isPreselect() {
            return preselect;
        }

        public ListOptions<T> setPreselect(boolean preselect) {
            this.preselect = preselect;
            return this;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * Suits subscribe calls that take a BiConsumer: the value is ignored, and only a non-null
     * throwable is passed to reportError.
     */
    public static <T> BiConsumer<T, Throwable> errorHandler() {
        return (task, throwable) -> handleError(task, throwable);
    }

    private static void handleError(Object task, Throwable throwable) throws Exception {
        if (throwable != null) {
            reportError(throwable);
        }
    }

    public static Consumer<Throwable> errorAction() {
        return DialogRx::reportError;
    }

    /**
     * Returns true when there is nothing to report, meaning a null throwable or a ResultException
     * from a cancel; otherwise returns false. The stack trace is logged and the message shown in a
     * toast-style message only when the message is non-empty. An error with an empty message gets
     * neither, though the result is still false.
     */
    public static boolean reportError(Throwable throwable) {
        if (throwable == null)
            return true;
        if (throwable instanceof ResultException)
            return true;
        String message = throwable.getMessage();
        if (Util.isNotEmpty(message)) {
            Log.e("RxError", Log.getStackTraceString(throwable));
            Util.showMessage(CommonApplication.getInstance(), message);
        }
        return false;
    }

    /**
     * The wait dialog appears as soon as this is called. doFinally sits before flatMap, so it is
     * dismissed once pack loading ends and before the pack chooser opens.
     */
    public static Single<IconPack.IconEntry> chooseIconPack(Activity context) {
        WaitDialog progressDialog = WaitDialog.show(context, "Loading available icon packs...");
        return loadIconPacks(context).doFinally(progressDialog::dismiss).flatMap(iconPack -> chooseIconsFrom(context, iconPack));
    }

    private static SingleSource chooseIconsFrom(Activity context, IconPack iconPack) throws Exception {
        return loadPackIcons(context, iconPack);
    }

    public static Single<IconPack> loadIconPacks(Activity context) {
        // Collects every pack into a list before choosing. No packs leads to chooseItem's
        // empty-collection cancel error.
        return IconPackManager.getInstance().getPacksObservable(false).toList().flatMap(packs -> chooseFromPacks(context, packs));
    }

    private static SingleSource chooseFromPacks(Activity context, List<IconPack> packs) throws Exception {
        // A single pack skips the chooser; with more than one pack, the user picks from a list.
        return (packs.size() == 1) ? Single.just(packs.get(0)) : chooseItem(context, "Choose Icon Pack", false, packs, iconPack -> toPackChoice(iconPack));
    }

    private static ListChoice toPackChoice(IconPack iconPack) throws Exception {
        // The package name serves as the id used to match the pick back to its pack.
        return new ListChoice(iconPack.packageName, iconPack.label, AppIconUri.get(iconPack.packageName).toString());
    }

    @TargetApi(21)
    public static Single<Locale> chooseTtsLocale(Activity context) {
        // Creates the TTS engine first, then builds the locale list from it.
        return TextToSpeaker.createTts(context).flatMap(tts -> loadTtsLocales(context, tts));
    }

    private static SingleSource loadTtsLocales(Activity context, TextToSpeech tts) throws Exception {
        List<Locale> locales = new ArrayList<>();
        // Before API 21 every locale whose language the engine can speak is kept.
        if (AndroidVersion.isOlderThan(21)) {
            for (Locale locale : Locale.getAvailableLocales()) {
                int res = tts.isLanguageAvailable(locale);
                // LANG_AVAILABLE is 0 and higher codes mean country or variant support as well,
                // while negative codes mean missing data or no support; so any non-negative result
                // is kept.
                if (res >= TextToSpeech.LANG_AVAILABLE)
                    locales.add(locale);
            }
        } else {
            // On API 21 and newer the engine reports its own languages directly.
            locales.addAll(tts.getAvailableLanguages());
        }
        return chooseLocale(context, locales);
    }

    /**
     * Orders by display name in the device's default locale, so the list reads alphabetically to
     * the user.
     */
    private static int compareLocaleNames(Locale lhs, Locale rhs) {
        return lhs.getDisplayName().compareTo(rhs.getDisplayName());
    }

    public static Single<Locale> chooseLocale(Activity context, List<Locale> locales) {
        // Sorts the caller's list in place before showing it.
        Collections.sort(locales, (lhs, rhs) -> compareLocaleNames(lhs, rhs));
        return chooseItem(context, "Choose Language", false, locales, locale -> toLocaleChoice(locale));
    }

    private static ListChoice toLocaleChoice(Locale locale) throws Exception {
        // The locale.toString() id, for example "en_US", is unique per locale, so matching the
        // pick back is unambiguous; no icon is given.
        return new ListChoice(locale.toString(), locale.getDisplayName(), null);
    }

    public static Single<NotificationChannel> chooseNotificationChannel(Activity context) {
        List<NotificationChannel> channels = NotificationInfo.getNotificationChannels();
        // With no channels, the user is told and a new low-importance channel object is returned
        // without a picker; it is not passed to NotificationManager here.
        if (channels == null || channels.size() == 0) {
            String message = "No notification channels exist yet. A new one will be created for you.";
            Util.showMessage(context, message);
            return Single.just(new NotificationChannel("Default Notifications", "Something", NotificationManager.IMPORTANCE_LOW));
        }

        return chooseItem(context, "Notification Channel", false, channels, new ThrowingFunction<NotificationChannel, ListChoice>() {
            @Override
            public ListChoice call(NotificationChannel channel) throws Exception {
                return toChoice(channel);
            }

            public ListChoice toChoice(NotificationChannel channel) throws Exception {
                // The channel id is the match key; getName() is a CharSequence, so it is converted
                // for the label.
                return new ListChoice(channel.getId(), channel.getName().toString(), null);
            }
        });
    }

    private static Single<IconPack.IconEntry> loadPackIcons(Activity context, IconPack iconPack) {
        WaitDialog progressDialog = WaitDialog.show(context, "Loading icons in " + iconPack.label + "...");
        // The wait dialog closes when the entry stream ends, before toList hands the full list to
        // the picker.
        return iconPack.getEntries().doFinally(progressDialog::dismiss).toList().flatMap(icons -> chooseIconFromPack(iconPack, context, icons));
    }

    private static SingleSource chooseIconFromPack(IconPack iconPack, Activity context, List<IconPack.IconEntry> icons) throws Exception {
        // Preselect is turned on for the icon list.
        return showListDialog(context, new ListOptions<>("Icon", icons, icon -> toIconChoice(iconPack, icon)).setPreselect(true));
    }

    private static ListChoice toIconChoice(IconPack iconPack, IconPack.IconEntry icon) throws Exception {
        String iconName = icon.getDrawableName();
        // The drawable name serves as both id and label, so two entries with the same drawable
        // name resolve to the first.
        return new ListChoice(iconName, iconName, IconUri.create(iconPack.packageName, iconName).toString());
    }

    /**
     * The filter and appSource stay null unless set, so loadInstalledApps falls back to
     * Util.getInstalledApps with the two visibility flags and skips filtering.
     */
    public static class AppPickerParams {
        private boolean showSystemApps;
        private boolean showHiddenApps;
        private ThrowingFunction<AppInfo, Boolean> filter;
        private ThrowingSupplier<Single<AppList>> appSource;

        public AppPickerParams(boolean showSystemApps, boolean showHiddenApps) {
            this.showSystemApps = showSystemApps;
            this.showHiddenApps = showHiddenApps;
        }

        public boolean isShowSystemApps() {
            return showSystemApps;
        }

        public boolean isShowHiddenApps() {
            return showHiddenApps;
        }

        public ThrowingFunction<AppInfo, Boolean> getFilter() {
            return filter;
        }

        public ThrowingSupplier<Single<AppList>> getAppSource() {
            return appSource;
        }
    }

    public static Single<AppInfo> chooseInstalledApp(Activity context, AppPickerParams params) {
        WaitDialog progressDialog = WaitDialog.show(context, "Getting installed apps...");
        // The token Single is observed on the io scheduler, so loadInstalledApps runs off the main
        // thread inside flatMap. The wait dialog is dismissed both there and again by doFinally.
        return RxSchedulers.tokenOnBackground().doFinally(progressDialog::dismiss).flatMap(token -> loadInstalledApps(params, context, progressDialog, token));
    }

    private static SingleSource loadInstalledApps(AppPickerParams params, Activity context, WaitDialog progressDialog, Object token) throws Exception {
        ThrowingSupplier<Single<AppList>> appSource = params.getAppSource();
        AppList apps = null;
        if (appSource != null) {
            // Blocking is done here because this runs on the io thread reached through
            // tokenOnBackground; it waits for the custom source to finish.
            apps = appSource.call().blockingGet();
        } else {
            apps = Util.getInstalledApps(context, params.isShowHiddenApps(), params.isShowSystemApps());
        }
        ThrowingFunction<AppInfo, Boolean> filter = params.getFilter();
        if (filter != null)
            apps = new AppList(CollectionUtils.filter(apps, filter));
        progressDialog.dismiss();
        // showListDialog subscribes on the main thread, so the picker moves back to the UI thread
        // even though this runs in the background.
        return showListDialog(context, new ListOptions<>("Select App", apps, app -> toAppChoice(app)).setPreselect(true));
    }

    private static ListChoice toAppChoice(AppInfo app) throws Exception {
        // The package name is the id, which is what the pick is matched back by.
        return new AppListChoice(app.getPackageName(), app.getName());
    }

}
