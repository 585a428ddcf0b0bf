/*
 * Marks a type that can hand out an ImageProvider.
 */
package com.fenvolia.common.items;

public interface HasImageProvider {
    ImageProvider getImageProvider();
}
