package com.mz.platform.util;

import java.util.Collections;
import java.util.List;

/**
 * Compares two lists of beans pair by pair, in order, with checkBean; or two single beans. A
 * null list counts as empty, and two null beans are equal while one null bean is not.
 */
public abstract class BeanListComparator<T>
{
    private final List<T> dest;

    private final List<T> source;

    public BeanListComparator(List<T> dest, List<T> source)
    {
        this.dest = dest == null ? Collections.<T>emptyList() : dest;
        this.source = source == null ? Collections.<T>emptyList() : source;
    }

    public BeanListComparator(T dest, T source)
    {
        this(dest == null ? null : Collections.singletonList(dest),
                source == null ? null : Collections.singletonList(source));
    }

    /**
     * Called only with two non-null beans at the same position.
     */
    public abstract boolean checkBean(T dest, T source);

    public boolean check()
    {
        if (dest.size() != source.size())
        {
            return false;
        }
        for (int i = 0; i < dest.size(); i++)
        {
            T a = dest.get(i);
            T b = source.get(i);
            if (a == null || b == null)
            {
                if (a != b)
                {
                    return false;
                }
            }
            else if (!checkBean(a, b))
            {
                return false;
            }
        }
        return true;
    }
}
