/*
 * Map from an action id to the subject waiting on that action.
 */
package com.fenvolia.common.genericactions;

import java.util.HashMap;

import io.reactivex.subjects.CompletableSubject;

public class PendingActions extends HashMap<String, CompletableSubject> {
}
