/*
 * Maps five layouts to their data binding classes. A layout resource id is first turned into a
 * local number from 1 to 5 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root
 * view's tag against the expected string before it builds the matching binding. getLayoutId goes
 * the other way, from tag to resource id, and convertBrIdToString resolves variable ids.
 * collectDependencies gives the library one more mapper to consult.
 */
package com.fenvolia.common;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvolia.common.databinding.ActivityAdapterBindingBindingImpl;
import com.fenvolia.common.databinding.ActivitySelectImagesBindingImpl;
import com.fenvolia.common.databinding.ControlBottomSheetOptionWithBindingBindingImpl;
import com.fenvolia.common.databinding.ControlSelectedImageBindingImpl;
import com.fenvolia.common.databinding.DialogAdConsentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks a
   * layout that is not in the table.
   */
  private static final int LAYOUT_ACTIVITYADAPTERBINDING = 1;

  private static final int LAYOUT_ACTIVITYSELECTIMAGES = 2;

  private static final int LAYOUT_CONTROLBOTTOMSHEETOPTIONWITHBINDING = 3;

  private static final int LAYOUT_CONTROLSELECTEDIMAGE = 4;

  private static final int LAYOUT_DIALOGADCONSENT = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvolia.common.R.layout.activity_adapter_binding, LAYOUT_ACTIVITYADAPTERBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvolia.common.R.layout.activity_select_images, LAYOUT_ACTIVITYSELECTIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvolia.common.R.layout.control_bottom_sheet_option_with_binding, LAYOUT_CONTROLBOTTOMSHEETOPTIONWITHBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvolia.common.R.layout.control_selected_image, LAYOUT_CONTROLSELECTEDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvolia.common.R.layout.dialog_ad_consent, LAYOUT_DIALOGADCONSENT);
  }

  /**
   * Returns null when layoutId is not one of the five layouts. Example: R.layout.dialog_ad_consent
   * maps to 5, and a root tag equal to the dialog_ad_consent tag string yields a
   * DialogAdConsentBindingImpl. Any other tag on that layout throws IllegalArgumentException, and
   * a view with no tag throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADAPTERBINDING: {
          if("layout/activity_adapter_binding_0".equals(tag)) {
            return new ActivityAdapterBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_adapter_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTIMAGES: {
          if("layout/activity_select_images_0".equals(tag)) {
            return new ActivitySelectImagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_images is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLBOTTOMSHEETOPTIONWITHBINDING: {
          if("layout/control_bottom_sheet_option_with_binding_0".equals(tag)) {
            return new ControlBottomSheetOptionWithBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_bottom_sheet_option_with_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLSELECTEDIMAGE: {
          if("layout/control_selected_image_0".equals(tag)) {
            return new ControlSelectedImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_selected_image is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADCONSENT: {
          if("layout/dialog_ad_consent_0".equals(tag)) {
            return new DialogAdConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ad_consent is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant. It returns null when views is null or empty. It throws when a known
   * layout's first view has no tag, and otherwise returns null for every layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Gives 0 for a null tag or for a tag missing from InnerLayoutIdLookup, the same "unknown" value
   * the SparseIntArray lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for any id other than 0, since SparseArray.get yields null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Adds the data binding library's base adapters mapper, so its bindings are found alongside
   * these.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The keys are the same tag strings getDataBinder checks, so the two must change together. As a
   * nested class, its table is built only when getLayoutId first reads it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_adapter_binding_0", com.fenvolia.common.R.layout.activity_adapter_binding);
      sKeys.put("layout/activity_select_images_0", com.fenvolia.common.R.layout.activity_select_images);
      sKeys.put("layout/control_bottom_sheet_option_with_binding_0", com.fenvolia.common.R.layout.control_bottom_sheet_option_with_binding);
      sKeys.put("layout/control_selected_image_0", com.fenvolia.common.R.layout.control_selected_image);
      sKeys.put("layout/dialog_ad_consent_0", com.fenvolia.common.R.layout.dialog_ad_consent);
    }
  }
}
