/*
 * Binds the certificate_item_layout layout to TitleSubtitleBindingImpl and provides the
 * tag-to-layout and BR-id-to-name tables data binding uses for this package. Lookups translate a
 * layout resource id into a local index first, then check the root view's tag before building the
 * binding; the multi-view overload never builds one. It lists no dependency mappers.
 */
package com.obvotec.mileren.mileren;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.TitleSubtitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout resource ids to local indexes starting at 1; unknown ids read as 0, which every
   * method treats as not handled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(LayoutIds.certificate_item_layout, 1);
  }


  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data-binding adapters library (and its mapper) is not part of this build.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Any other tag, even one naming another layout, raises IllegalArgumentException below
          // rather than returning null.
          if ("layout/certificate_item_layout_0".equals(tag)) {
            return new TitleSubtitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_item_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only the first view's tag is checked, and null is returned even for a registered layout.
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
    // An unknown tag gives null, which is turned into 0 instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids not in the table return null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Nested holder: its table is built on first use of convertBrIdToString, not when the mapper
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.subtitle, "subtitle");
      sKeys.put(BR.title, "title");
    }
  }

  /**
   * Inverse of the tag check in getDataBinder: the same tag string maps back to the layout
   * resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/certificate_item_layout_0", LayoutIds.certificate_item_layout);
    }
  }
}
