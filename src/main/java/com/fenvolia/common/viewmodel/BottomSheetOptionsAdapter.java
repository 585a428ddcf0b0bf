/*
 * Recycler adapter that renders a BottomSheetOptionList as rows, each showing an option's icon and
 * text in a fixed bound layout. It hands the list, a new ModelBottomSheetOptions and the selection
 * callback to ModelRecyclerAdapter, and it fills each row's binding in bindItem.
 */
package com.fenvolia.common.viewmodel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.databinding.ControlBottomSheetOptionWithBindingBinding;

public final class BottomSheetOptionsAdapter<TItem> extends ModelRecyclerAdapter<ControlBottomSheetOptionWithBindingBinding, ModelBottomSheetOptions, BottomSheetOptionList<TItem>, BottomSheetOption<TItem>> {
    private final kotlin.jvm.functions.Function1<BottomSheetOption<TItem>, kotlin.Unit> callbackOptionSelected;
    private final int layoutId;

    public BottomSheetOptionsAdapter(Activity context, BottomSheetOptionList<TItem> bottomSheetOptions, RecyclerView recyclerView, kotlin.jvm.functions.Function1<? super BottomSheetOption<TItem>, kotlin.Unit> callbackOptionSelected) {
        super(context, new ModelBottomSheetOptions(), bottomSheetOptions, recyclerView, callbackOptionSelected);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bottomSheetOptions, "bottomSheetOptions");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callbackOptionSelected, "callbackOptionSelected");
        this.callbackOptionSelected = (kotlin.jvm.functions.Function1)callbackOptionSelected;
        // This single row layout is returned by getItemLayoutId for every row.
        this.layoutId = com.fenvolia.common.R.layout.control_bottom_sheet_option_with_binding;
    }

    /**
     * Fills one row by hiding the icon view or showing it with the option's drawable, then setting
     * the text resolved through the activity from the option's string resource id.
     */
    @Override
    protected void bindItem(ControlBottomSheetOptionWithBindingBinding binding, BottomSheetOption<TItem> item) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(binding, "binding");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");
        ImageView imageView = binding.imageView;
        // A null iconResId is the only way to get a row without an image.
        Integer iconResId = item.getIconResId();
        // GONE collapses the icon space. The other branch sets VISIBLE because
        // a reused row may have been hidden by an earlier bind.
        if (iconResId == null) {
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView, "imageView");
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResId.intValue());
        }

        TextView textViewName = binding.textViewName;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textViewName, "binding.textViewName");
        // getString throws if textResId is not a valid string resource, so each option must carry
        // one.
        textViewName.setText(this.getActivity().getString(item.getTextResId()));
    }

    @Override
    protected int getItemLayoutId() {
        return this.layoutId;
    }
}
