package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** A read-only Collection over an array, without copying it. */
public final class ArrayCollection<T> extends AbstractCollection<T> {
    private final T[] values;
    // True when the array was made for the call that built this collection, so toArray may hand
    // it over as it is.
    private final boolean isVarargs;

    public ArrayCollection(T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object[] toArray() {
        if (isVarargs && values.getClass() == Object[].class) return values;
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
