/*
 * Static helpers that map, filter, deduplicate and test collections through ThrowingFunction
 * callbacks. Most public entry points wrap a throwing core such as map with keepNull,
 * filterOrThrow, distinctBy or the Collection anyMatch. When that core throws, the wrapper reports
 * the exception through Util.handleException and returns a fallback instead. The fallback differs
 * by helper: map and distinctBy return null, filter returns an empty list, and anyMatch returns
 * false. Callers must check for the matching empty value.
 */
package com.fenvolia.common;

import android.content.Context;

import com.fenvolia.common.callback.ThrowingFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * A null array is treated as an empty list, and null converter outputs are dropped because
     * keepNull is false.
     */
    public static <TIn, TOut> ArrayList<TOut> mapArray(Context context, TIn[] source, ThrowingFunction<TIn, TOut> converter) {
        return map(context, source != null ? Arrays.asList(source) : new ArrayList<TIn>(), converter, false);
    }

    static public <TIn, TOut> ArrayList<TOut> map(Collection<? extends TIn> source, ThrowingFunction<TIn, TOut> converter) {
        return map(CommonApplication.getInstance(),source,converter	);
    }
    static public <TIn, TOut> ArrayList<TOut> map(Context context, Collection<? extends TIn> source, ThrowingFunction<TIn, TOut> converter) {
        return CollectionUtils.map(context, source, converter, false);
    }

    /**
     * After reporting a converter exception this returns null, not an empty list.
     */
    static public <TIn, TOut> ArrayList<TOut> map(Context context, Collection<? extends TIn> source, ThrowingFunction<TIn, TOut> converter, boolean keepNull) {
        try {
            return CollectionUtils.map(source, converter, keepNull);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null source gives an empty list. Null converter results are kept only when keepNull is
     * true; for example, outputs [x, null] become [x] by default.
     */
    static public <TIn, TOut> ArrayList<TOut> map(Collection<? extends TIn> source, ThrowingFunction<TIn, TOut> converter, boolean keepNull) throws Exception {
        ArrayList<TOut> list = new ArrayList<>();
        if (source == null)
            return list;
        for (TIn in : source) {
            TOut object = converter.call(in);
            if (keepNull || object != null)
                list.add(object);
        }
        return list;
    }

    /**
     * The whole collection is filtered before the first element is taken, so the filter runs on
     * every item even after a match. The result is null when nothing matches or filtering fails.
     */
    static public <TIn> TIn firstMatch(Context context, Collection<? extends TIn> source, ThrowingFunction<TIn, Boolean> filter) {
        try {
            ArrayList<TIn> newList = filter(context, source, filter);
            if (newList == null || newList.size() == 0)
                return null;
            return newList.get(0);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works the same way as firstMatch but returns the last matching element in iteration order.
     */
    static public <TIn> TIn lastMatch(Context context, List<? extends TIn> source, ThrowingFunction<TIn, Boolean> filter) {
        try {
            ArrayList<TIn> newList = filter(context, source, filter);
            if (newList == null || newList.size() == 0)
                return null;
            return newList.get(newList.size() - 1);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
        }
        return null;
    }

    static public <TIn> ArrayList<TIn> filter(Collection<? extends TIn> source, ThrowingFunction<TIn, Boolean> filter) {
        try {
            return filterOrThrow(source, filter);
        } catch (Exception e) {
            Util.handleException(CommonApplication.getInstance(), e);
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static public <TIn> ArrayList<TIn> filter(Context context, Collection<? extends TIn> source, ThrowingFunction<TIn, Boolean> filter) {
        try {
            return filterOrThrow(source, filter);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static public <TIn> ArrayList<TIn> filterOrThrow(Collection<? extends TIn> source, ThrowingFunction<TIn, Boolean> filter) throws Exception {
        ArrayList<TIn> list = new ArrayList<>();
        for (TIn in : source) {
            Boolean filterValue = filter.call(in);
            // A null filter result throws NullPointerException on unboxing. The filter wrappers
            // catch it, report it and return an empty list.
            if (filterValue)
                list.add(in);
        }
        return list;
    }

    public static <TCompare, TOut> ArrayList<TOut> distinctBy(Context context, Iterable<? extends TOut> list, final ThrowingFunction<TOut, TCompare> projection) {
        try {
            return distinctBy(list, projection);
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(context, e);
        }
        return null;
    }

    /**
     * Keeps the first item for each distinct projected key, in encounter order; projecting length
     * over ["a","bb","c"] keeps ["a","bb"]. Each candidate re-projects every kept item, so cost
     * grows with the square of the number of distinct items.
     */
    static public <TCompare, TOut> ArrayList<TOut> distinctBy(Iterable<? extends TOut> list, final ThrowingFunction<TOut, TCompare> projection) throws Exception {
        ArrayList<TOut> distinctList = new ArrayList<>();
        if (list != null)
            for (TOut item : list) {
                TCompare compare = projection.call(item);
                if (!containsMapped(distinctList, projection, compare)) {
                    distinctList.add(item);
                }
            }
        return distinctList;
    }

    /**
     * A null key matches only a null projection; any other key is compared with equals against
     * each projected item.
     */
    public static <TCompare, TOut> boolean containsMapped(List<? extends TOut> distinctList, final ThrowingFunction<TOut, TCompare> projection, TCompare compare) throws Exception {
        if (distinctList == null)
            return false;
        for (TOut item : distinctList) {
            TCompare mappedItem = projection.call(item);
            if (compare == null) {
                if (mappedItem == null)
                    return true;
            } else if (compare.equals(mappedItem))
                return true;
        }
        return false;
    }

    /**
     * The varargs are wrapped as a fixed-size list for the throwing Collection overload. Any
     * exception it raises is reported here and yields false.
     */
    static public <TIn> boolean anyMatch(Context context, ThrowingFunction<TIn, Boolean> filter, TIn... items) {
        try {
            Collection<TIn> collection = Arrays.asList(items);
            return anyMatch(context, filter, collection);
        } catch (Exception e) {
            Util.handleException(context, e);
            return false;
        }
    }

    public static <TIn> boolean anyMatch(Context context, ThrowingFunction<TIn, Boolean> filter, Collection<? extends TIn> collection) throws Exception {
        if (collection == null)
            return false;
        for (TIn item : collection) {
            Boolean filterValue = filter.call(item);
            // A null filter result counts as no match here, unlike in allMatch and filterOrThrow.
            if (filterValue != null && filterValue)
                return true;

        }
        return false;
    }

    /**
     * The ints are boxed into a list so the List overload handles them and catches filter
     * failures.
     */
    static public <TIn> boolean anyMatch(Context context, ThrowingFunction<Integer, Boolean> filter, int[] items) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int item : items)
            list.add(item);
        return anyMatch(context, filter, list);
    }

    /**
     * The cast selects the throwing Collection overload; without it this call would resolve to
     * this same method and recurse.
     */
    static public <TIn> boolean anyMatch(Context context, ThrowingFunction<TIn, Boolean> filter, List<? extends TIn> items) {
        try {
            return anyMatch(context, filter, (Collection<? extends TIn>) items);
        } catch (Exception e) {
            Util.handleException(context, e);
            return false;
        }
    }

    /**
     * A null list gives false while an empty list gives true. A null filter result throws on
     * unboxing, and every exception reaches the caller.
     */
    static public <TIn> boolean allMatch(Context context, ThrowingFunction<TIn, Boolean> filter, List<? extends TIn> items) throws Exception {
        if (items == null)
            return false;
        for (TIn in : items) {
            boolean returnValue = filter.call(in);
            if (!returnValue)
                return false;
        }
        return true;
    }

    /**
     * Null values are skipped, so [null, 5, 3] gives 3. Failures, including a null list, are
     * reported and yield null.
     */
    static public <TIn> Integer minValue(List<? extends TIn> items, ThrowingFunction<TIn, Integer> toValue) {
        try {
            Integer min = null;
            for (TIn in : items) {
                Integer value = toValue.call(in);
                if (value != null) {
                    // min is seeded with MAX_VALUE only at the first non-null value, so an input
                    // whose values are all null still returns null.
                    if (min == null)
                        min = Integer.MAX_VALUE;
                    min = Math.min(min, value);
                }
            }
            return min;
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(CommonApplication.getInstance(), e);
            return null;
        }
    }
}
