/*
 * Holds BroadcastReceiverAutoAppsAction instances in an ArrayList and adds no behavior of its own.
 */
package com.fenvolia.autoapps;

import java.util.ArrayList;

public class ActionList extends ArrayList<BroadcastReceiverAutoAppsAction> {

}
