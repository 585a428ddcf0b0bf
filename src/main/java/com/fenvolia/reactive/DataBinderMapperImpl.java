/*
 * Maps this module's layouts to binding classes for the Android data binding library, with
 * activity_list as the only layout it knows. A layout resource id is turned into a local index,
 * and the root view's tag is checked against the expected tag before the matching binding is
 * created. Layouts from other modules are resolved through the mappers that collectDependencies
 * returns.
 */
package com.fenvolia.reactive;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvolia.reactive.databinding.ActivityListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so index 0 means the layout is not one of this
   * module's and both getDataBinder methods return null for it.
   */
  private static final SparseIntArray layoutIndexes = new SparseIntArray(1);

  static {
    layoutIndexes.put(R.layout.activity_list, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int LayoutId) {
    int localizedLayoutId = layoutIndexes.get(LayoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        switch(localizedLayoutId) {
          case  1: {
            // The tag must match exactly; a view tagged with any other value raises
            // IllegalArgumentException instead of returning null.
            if("layout/activity_list_0".equals(tag)) {
              return new ActivityListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
          }
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int LayoutId) {
    // No multi-view binding is created here: after the first view's tag is checked, every layout
    // id ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexes.get(LayoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // Unknown tags map to 0, the same "not found" value that layoutIndexes uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, as "_all"; SparseArray.get gives null for any other id.
    String tmpVal = BrIdNames.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Dependency mappers for the base adapters library and the common module, which resolve
    // layouts and ids this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvolia.common.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdNames {
    static final SparseArray<String> brIdNames = new SparseArray<String>(2);

    static {
      brIdNames.put(0, "_all");
    }
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(1);

    static {
      layoutIdMap.put("layout/activity_list_0", R.layout.activity_list);
    }
  }
}
