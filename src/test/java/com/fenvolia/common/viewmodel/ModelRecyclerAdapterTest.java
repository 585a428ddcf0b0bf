/*
 * Renders two adapters into a real RecyclerView on a Robolectric activity and checks the rows and
 * the clicks. NameAdapter binds each string of a ModelList into a control_selected_image row.
 * BottomSheetOptionsAdapter shows each BottomSheetOption's icon and text. Both take a click
 * callback that returns kotlin Unit, and the tests collect what each callback receives in a list.
 */
package com.fenvolia.common.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.R;
import com.fenvolia.common.databinding.ControlSelectedImageBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelRecyclerAdapterTest {
    /** An adapter as a caller of the library writes one: each row's path text shows a name. */
    static class NameAdapter extends ModelRecyclerAdapter<ControlSelectedImageBinding, ModelBottomSheetOptions, ModelList<String>, String> {
        NameAdapter(Activity activity, ModelList<String> names, RecyclerView list, List<String> selected) {
            // The callback adds the clicked item to selected; returning Unit.INSTANCE is how a
            // Java lambda satisfies a Kotlin function returning Unit.
            super(activity, new ModelBottomSheetOptions(), names, list, name -> {
                selected.add(name);
                return Unit.INSTANCE;
            });
        }

        @Override
        protected void bindItem(ControlSelectedImageBinding binding, String item) {
            // Only the path text is set, so the row's other views keep what the layout gives them.
            binding.textViewPath.setText(item);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.control_selected_image;
        }
    }

    /**
     * Both fields are built again for each test, because JUnit creates a new instance for every
     * test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);

    /**
     * Without a layout manager and a layout pass RecyclerView creates no child views. Measuring
     * and laying out at a fixed 480 by 800 makes the rows exist, so getChildAt can reach them.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void showsItsItemsAndAClickSelectsOne() {
        ModelList<String> names = new ModelList<>();
        names.addAll(Arrays.asList("ann", "bob", "cy"));
        List<String> selected = new ArrayList<>();
        show(new NameAdapter(activity, names, list, selected));

        // All three rows fit in 800 pixels, so each item has a child view at its own index.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names.get(i), ((TextView) list.getChildAt(i).findViewById(R.id.textViewPath)).getText().toString());
        }
        // Clicking the second row passes its item, "bob", to the callback.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("bob"), selected);
    }

    @Test
    public void aBottomSheetShowsEachOptionsIconAndTextAndReportsTheClickedOne() {
        BottomSheetOption<String> remove = new BottomSheetOption<>(android.R.drawable.ic_delete, R.string.remove_image,
                item -> Unit.INSTANCE, item -> true);
        // A null icon id; that row is expected to hide its image view, as checked below.
        BottomSheetOption<String> change = new BottomSheetOption<>(null, R.string.change_image,
                item -> Unit.INSTANCE, item -> true);
        List<BottomSheetOption<String>> clicked = new ArrayList<>();
        show(new BottomSheetOptionsAdapter<>(activity, new BottomSheetOptionList<>(Arrays.asList(remove, change)), list,
                option -> { clicked.add(option); return Unit.INSTANCE; }));

        ImageView icon = list.getChildAt(0).findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The shadow reports which resource the drawable was created from, so the icon id is
        // checked as given.
        assertEquals(android.R.drawable.ic_delete, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Remove image", ((TextView) list.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        // The option with a null icon gets a GONE image view, not an empty visible one.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageView).getVisibility());
        assertEquals("Change image", ((TextView) list.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());
        // The callback receives the option object itself, so the list is compared with change.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(change), clicked);
    }
}
