package com.fenvolia.common8;

/**
 * The args a NotificationStyle builds its style from.
 */
public interface NotificationArgs {
}
