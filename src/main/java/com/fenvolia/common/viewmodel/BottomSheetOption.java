package com.fenvolia.common.viewmodel;

/**
 * An option: optional icon, required text resource, an action on the item, and a per-item
 * visibility predicate.
 */
public final class BottomSheetOption<TItem> {
    /**
     * Null means no icon. The adapter then hides the image view.
     */
    private final Integer iconResId;
    private final int textResId;
    private final kotlin.b.a.b_2<TItem, kotlin.s> actionToPerform;
    private final kotlin.b.a.b_2<TItem, Boolean> shouldShow;

    public final Integer getIconResId() {
        return this.iconResId;
    }

    public final int getTextResId() {
        return this.textResId;
    }

    public final kotlin.b.a.b_2<TItem, kotlin.s> getActionToPerform() {
        return this.actionToPerform;
    }

    public final kotlin.b.a.b_2<TItem, Boolean> getShouldShow() {
        return this.shouldShow;
    }

    public BottomSheetOption(Integer iconResId, int textResId, kotlin.b.a.b_2<? super TItem, kotlin.s> actionToPerform, kotlin.b.a.b_2<? super TItem, Boolean> shouldShow) {
        kotlin.b.b.k.c(actionToPerform, "actionToPerform");
        kotlin.b.b.k.c(shouldShow, "shouldShow");
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.actionToPerform = (kotlin.b.a.b_2)actionToPerform;
        this.shouldShow = (kotlin.b.a.b_2)shouldShow;
    }

    // Default-argument constructor: mask bit 1 leaves out the icon, bit 8 leaves out shouldShow (then always shown).
    public BottomSheetOption(Integer iconResId, int textResId, kotlin.b.a.b_2 actionToPerform, kotlin.b.a.b_2 shouldShow, int mask, kotlin.b.b.g marker) {
        this((mask & 1) != 0 ? (Integer)null : iconResId, textResId, actionToPerform, (mask & 8) != 0 ? (kotlin.b.a.b_2)AlwaysTrue.INSTANCE : shouldShow);
    }
}
