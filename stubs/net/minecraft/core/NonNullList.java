// Stand-in for the host (Minecraft): a list of fixed size.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;

    @SuppressWarnings("unchecked")
    public NonNullList(int size, E fill) {
        items = Arrays.asList((E[]) new Object[size]);
        items.replaceAll(item -> fill);
    }

    public E get(int index) { return items.get(index); }
    /**
     * Stores null, unlike Minecraft's NonNullList, which rejects null.
     */
    public E set(int index, E item) { return items.set(index, item); }
    public int size() { return items.size(); }
}
