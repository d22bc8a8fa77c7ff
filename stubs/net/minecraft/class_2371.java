// Stand-in for Minecraft 1.21's DefaultedList (intermediary class_2371): a fixed-size list.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;

public final class class_2371<E> extends AbstractList<E> {
    private final Object[] items;

    private class_2371(int size, E fill) {
        items = new Object[size];
        Arrays.fill(items, fill);
    }

    public static <E> class_2371<E> method_10213(int size, E fill) {
        return new class_2371<>(size, fill);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public E set(int index, E element) {
        E old = get(index);
        // A null element is stored here; Minecraft's DefaultedList rejects it.
        items[index] = element;
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }
}
