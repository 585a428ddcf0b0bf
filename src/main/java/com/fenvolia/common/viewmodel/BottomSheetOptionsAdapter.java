package com.fenvolia.common.viewmodel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.databinding.ControlBottomSheetOptionWithBindingBinding;

/**
 * Adapter for bottom-sheet options. Each row shows an optional icon and a text resource.
 */
public final class BottomSheetOptionsAdapter<TItem> extends ModelRecyclerAdapter<ControlBottomSheetOptionWithBindingBinding, ModelBottomSheetOptions, ModelList<TItem>, BottomSheetOption<TItem>> {
    private final kotlin.b.a.b_2<BottomSheetOption<TItem>, kotlin.s> callbackOptionSelected;
    private final int layoutId;

    public BottomSheetOptionsAdapter(Activity context, ModelList<TItem> bottomSheetOptions, RecyclerView recyclerView, kotlin.b.a.b_2<? super BottomSheetOption<TItem>, kotlin.s> callbackOptionSelected) {
        super(context, (android.arch.lifecycle.q)(new ModelBottomSheetOptions()), (SavedPositionList)bottomSheetOptions, recyclerView, callbackOptionSelected);
        kotlin.b.b.k.c(context, "context");
        kotlin.b.b.k.c(bottomSheetOptions, "bottomSheetOptions");
        kotlin.b.b.k.c(recyclerView, "recyclerView");
        kotlin.b.b.k.c(callbackOptionSelected, "callbackOptionSelected");
        this.callbackOptionSelected = (kotlin.b.a.b_2)callbackOptionSelected;
        this.layoutId = com.fenvolia.common.R.layout.control_bottom_sheet_option_with_binding;
    }

    @Override
    protected void bindItem(ControlBottomSheetOptionWithBindingBinding binding, BottomSheetOption<TItem> item) {
        kotlin.b.b.k.c(binding, "binding");
        kotlin.b.b.k.c(item, "item");
        ImageView imageView = binding.imageView;
        Integer iconResId = item.getIconResId();
        // Visibility 8 (GONE) collapses the icon space. The other branch sets 0 (VISIBLE) because
        // a reused row may have been hidden by an earlier bind.
        if (iconResId == null) {
            kotlin.b.b.k.a((Object)imageView, "imageView");
            imageView.setVisibility(8);
        } else {
            imageView.setVisibility(0);
            imageView.setImageResource(iconResId.intValue());
        }

        TextView textViewName = binding.textViewName;
        kotlin.b.b.k.a((Object)textViewName, "binding.textViewName");
        // textResId is a string resource resolved through the adapter's activity.
        textViewName.setText((CharSequence)this.getActivity().getString(item.getTextResId()));
    }

    @Override
    protected int getItemLayoutId() {
        return this.layoutId;
    }
}
