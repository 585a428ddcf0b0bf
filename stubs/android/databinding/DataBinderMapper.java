/*
 * Stand-in for the newer data-binding runtime's DataBinderMapper (with collectDependencies), which
 * the served com.android.databinding:library 1.3.1 lacks: there the compiler writes one mapper into
 * the app, and DataBindingUtil makes it with `new DataBinderMapper()`.
 * Each module's mapper (DataBinderMapperImpl) extends this class and answers for its own layouts.
 * The plain instance that DataBindingUtil makes joins them: it starts from the app's mapper, follows
 * collectDependencies, and asks each mapper once, in that order.
 */
package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBinderMapper {
    /** The app's minSdkVersion; ViewDataBinding 1.3.1 reads it to keep bindings in view tags. */
    static final int TARGET_MIN_SDK = 21;

    private List<DataBinderMapper> joined;

    /**
     * The base class walks the joined mappers itself here, whereas in the newer data-binding
     * runtime this method is abstract and a separate merged mapper does the walk.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : joined()) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : joined()) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : joined()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : joined()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /**
     * The mappers of the modules this one uses. The joined mapper's only dependency is the app's
     * own mapper, which lists the libraries' mappers in turn.
     */
    public List<DataBinderMapper> collectDependencies() {
        // Returns a fixed list here, whereas the newer runtime's base DataBinderMapper returns an
        // empty list unless a subclass overrides it.
        return Collections.<DataBinderMapper>singletonList(new com.fenvolia.autogmail.DataBinderMapperImpl());
    }

    private synchronized List<DataBinderMapper> joined() {
        if (joined == null) {
            List<DataBinderMapper> found = new ArrayList<>();
            Set<Class<?>> seen = new HashSet<>();
            List<DataBinderMapper> pending = new ArrayList<>(collectDependencies());
            while (!pending.isEmpty()) {
                DataBinderMapper mapper = pending.remove(0);
                if (seen.add(mapper.getClass())) {
                    found.add(mapper);
                    pending.addAll(mapper.collectDependencies());
                }
            }
            joined = found;
        }
        return joined;
    }
}
