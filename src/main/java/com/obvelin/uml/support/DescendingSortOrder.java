/*
 * Orders strings in reverse natural order by negating compareTo; elements that are not strings
 * fail the cast.
 */
package com.obvelin.uml.support;

import java.util.Comparator;

public final class DescendingSortOrder extends SortOrder
{
    public Comparator getComparator()
    {
        return new Comparator() {

            public int compare(Object obj, Object obj1)
            {
                return -((String)obj).compareTo((String)obj1);
            }
        };
    }
}
