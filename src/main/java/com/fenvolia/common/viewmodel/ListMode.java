/*
 * ModelActivity gives Grid the screen's span count as columns and List a single column.
 */
package com.fenvolia.common.viewmodel;

/**
 * How a list screen shows its items: a grid of tiles, or a list with their details.
 */
public enum ListMode {
    Grid,
    List
}
