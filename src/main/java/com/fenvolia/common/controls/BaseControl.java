package com.fenvolia.common.controls;

/**
 * The view that shows one item of a list. An item keeps its control (BaseItem.getControl).
 */
public abstract class BaseControl<TItem, TArrayList, TControl> {
}
