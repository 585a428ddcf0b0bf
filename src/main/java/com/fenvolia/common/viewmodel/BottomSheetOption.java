/*
 * Immutable description of one bottom-sheet menu entry for an item of type TItem. Each entry holds
 * an optional icon resource, a text resource, the action to run on the item and a predicate that
 * decides whether the entry appears for that item. The second constructor fills in defaults from a
 * bit mask and then delegates to the primary one.
 */
package com.fenvolia.common.viewmodel;

public final class BottomSheetOption<TItem> {
    private final Integer iconResId;
    private final int textResId;
    private final kotlin.jvm.functions.Function1<TItem, kotlin.Unit> actionToPerform;
    private final kotlin.jvm.functions.Function1<TItem, Boolean> shouldShow;

    public final Integer getIconResId() {
        return this.iconResId;
    }

    public final int getTextResId() {
        return this.textResId;
    }

    public final kotlin.jvm.functions.Function1<TItem, kotlin.Unit> getActionToPerform() {
        return this.actionToPerform;
    }

    public final kotlin.jvm.functions.Function1<TItem, Boolean> getShouldShow() {
        return this.shouldShow;
    }

    /**
     * actionToPerform and shouldShow must be non-null, while iconResId may be null, meaning the
     * entry has no icon.
     */
    public BottomSheetOption(Integer iconResId, int textResId, kotlin.jvm.functions.Function1<? super TItem, kotlin.Unit> actionToPerform, kotlin.jvm.functions.Function1<? super TItem, Boolean> shouldShow) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actionToPerform, "actionToPerform");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(shouldShow, "shouldShow");
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.actionToPerform = (kotlin.jvm.functions.Function1)actionToPerform;
        this.shouldShow = (kotlin.jvm.functions.Function1)shouldShow;
    }

    // Default-argument constructor: mask bit 1 leaves out the icon, bit 8 leaves out shouldShow (then always shown).
    public BottomSheetOption(Integer iconResId, int textResId, kotlin.jvm.functions.Function1 actionToPerform, kotlin.jvm.functions.Function1 shouldShow, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits 2 and 4 are not checked, so textResId and actionToPerform are always taken as
        // passed; for example, mask 9 yields a null icon and AlwaysTrue as the predicate.
        this((mask & 1) != 0 ? (Integer)null : iconResId, textResId, actionToPerform, (mask & 8) != 0 ? (kotlin.jvm.functions.Function1)AlwaysTrue.INSTANCE : shouldShow);
    }
}
