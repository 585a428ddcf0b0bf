package com.fenvolia.common.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * View model of a bottom sheet of options. The options themselves are the adapter's list.
 */
public class ModelBottomSheetOptions extends ViewModel {
}
