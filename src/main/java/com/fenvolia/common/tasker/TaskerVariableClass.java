/*
 * Describes one Tasker variable and reads its value by reflection. Instances come either from an
 * annotated member, read through getValue and getValueArray, or from a bare name that only
 * declares the variable and always reads as null or empty. getDeclaration gives the text the edit
 * screen passes to the host. getValue and getValueArray call each other, so a list given as the
 * object is read element by element.
 */
package com.fenvolia.common.tasker;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One Tasker variable: read from a @TaskerVariable getter or field, or only declared by name. The
 * name handed to Tasker is the prefix followed by the annotation's Name.
 */
public class TaskerVariableClass {
    private final String name;
    private final String originalName;
    private final String label;
    private final AccessibleObject member;
    /**
     * Set from the annotation, or through setMultiple for declared-only variables.
     */
    private boolean multiple;
    private boolean json;

    /**
     * A variable that is only declared: it has no member to read a value from.
     */
    public TaskerVariableClass(String name) {
        this.name = name;
        // A declared-only variable uses the same text for its name, original name and label, and
        // is not multiple unless setMultiple is called.
        this.originalName = name;
        this.label = name;
        this.member = null;
    }

    public TaskerVariableClass(String prefix, AccessibleObject member, TaskerVariable variable) {
        this.name = prefix + variable.Name();
        this.originalName = variable.Name();
        this.label = variable.Label();
        this.multiple = variable.Multiple();
        this.member = member;
        // Allows private getters and fields to be read later in read.
        member.setAccessible(true);
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isJson() {
        return json;
    }

    public void setJson(boolean json) {
        this.json = json;
    }

    /**
     * How the edit screen declares it to Tasker: "%name\nLabel", with "()" after an array's name.
     */
    public String getDeclaration() {
        // For example, name "dev_ids" with label "Ids" and multiple set gives "%dev_ids()\nIds".
        return "%" + name + (multiple ? "()" : "") + "\n" + label;
    }

    /**
     * The value on the object as text. Several values (an array, a collection, or the elements of a
     * list given as the object) are joined with commas. Null when there is no value.
     */
    public String getValue(Object object) {
        // For a list given as the object, each element is read on its own. Elements whose member
        // returns "a" and "b" give "a,b".
        if (object instanceof List) return join(getValueArray(object));
        Object raw = read(object);
        // Null items join as empty text, so the array {"a", null, "b"} gives "a,,b".
        return raw instanceof Object[] || raw instanceof Collection ? join(toArray(raw)) : raw == null ? null : raw.toString();
    }

    /**
     * One entry per value: the element values of an array or collection, or for a list given as the
     * object the value on each of its elements.
     */
    public String[] getValueArray(Object object) {
        if (object instanceof List) {
            List<?> list = (List<?>) object;
            String[] values = new String[list.size()];
            // Each element goes through getValue, so an element whose member holds an array
            // contributes its own comma-joined text.
            for (int i = 0; i < values.length; i++) values[i] = getValue(list.get(i));
            return values;
        }
        Object raw = read(object);
        // Unlike getValue, a missing value gives an empty array, never null.
        return raw instanceof Object[] || raw instanceof Collection ? toArray(raw) : raw == null ? new String[0] : new String[]{raw.toString()};
    }

    /**
     * Throws IllegalArgumentException when the member can't be read on this object.
     */
    private Object read(Object object) {
        // Declared-only variables, and null objects, read as null rather than failing.
        if (member == null || object == null) return null;
        try {
            // Methods are invoked with no arguments, so annotated getters must take none.
            return member instanceof Method ? ((Method) member).invoke(object) : ((Field) member).get(object);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String[] toArray(Object raw) {
        // Arrays are viewed as lists, so both shapes go through the same loop, and null items stay
        // null.
        Collection<?> items = raw instanceof Collection ? (Collection<?>) raw : java.util.Arrays.asList((Object[]) raw);
        ArrayList<String> values = new ArrayList<>();
        for (Object item : items) values.add(item == null ? null : item.toString());
        return values.toArray(new String[0]);
    }

    private static String join(String[] values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (joined.length() > 0) joined.append(",");
            joined.append(value == null ? "" : value);
        }
        return joined.toString();
    }
}
