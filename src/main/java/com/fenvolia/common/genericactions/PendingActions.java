package com.fenvolia.common.genericactions;

import java.util.HashMap;

/**
 * Pending subjects keyed by action id, filled and emptied by ServiceGenericActions.
 */
public class PendingActions extends HashMap<String, io.reactivex.h.a_2> {
}
