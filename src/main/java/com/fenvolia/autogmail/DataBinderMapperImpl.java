/*
 * Data binding mapper for this module that knows no layouts of its own. Its lookup tables are
 * empty apart from binding id 0, named _all, so binders for real layouts come from the mappers
 * that collectDependencies returns.
 */
package com.fenvolia.autogmail;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns 0 for every layout and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequired = new SparseIntArray(0);
  private static class LayoutIds {
    static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
  }
  private static class BrIds {
    static final SparseArray<String> nameById = new SparseArray<String>(2);
    static{
        nameById.put(0, "_all");
    }
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
		if (tagRequired.get(layoutId) > 0 && view.getTag() == null) {
		    throw new RuntimeException("view must have a tag");
		}
    // Returns null once the tag check passes.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
    	return null;
    }
		if (tagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
		    throw new RuntimeException("view must have a tag");
		}
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer id = LayoutIds.idByName.get(tag);
    // Unknown tags map to 0, as does a null tag above.
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int id) {
    return BrIds.nameById.get(id);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
      // One mapper each for the base adapters, the common module and the reactive module.
      result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.fenvolia.common.DataBinderMapperImpl());
      result.add(new com.fenvolia.reactive.DataBinderMapperImpl());
    return result;
  }
}
