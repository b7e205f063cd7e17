/*
 * Compares split metadata and lists of elements that define their own equivalence; a single
 * SplitInfo comparison goes to SplitInfo.areEqual, while lists are walked in lockstep using each
 * element's equalsX rather than equals.
 */
package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import java.util.List;
import java.util.ListIterator;

public class SplitInfoUtils {
    public static boolean isSameSplitInfo(SplitInfo a, SplitInfo b) {
        return SplitInfo.areEqual(a, b);
    }

    public interface EquivalenceComparable<T extends EquivalenceComparable> {
        boolean equalsX(T other);
    }

    /**
     * Identical references, including two null lists, are equal, and exactly one null list is
     * unequal. Elements are compared in pairs: two nulls match, a null against a non-null does
     * not, and the first mismatch returns false.
     */
    public static <T extends EquivalenceComparable<T>> boolean areListsEqual(List<T> a, List<T> b) {
        if (a == b) {
            return true;
        } else if (a != null && b != null) {
            if (a.size() != b.size()) {
                return false;
            } else {
                ListIterator aIter = a.listIterator();
                ListIterator bIter = b.listIterator();

                EquivalenceComparable aO;
                EquivalenceComparable bO;
                do {
                    if (!aIter.hasNext() || !bIter.hasNext()) {
                        return !aIter.hasNext() && !bIter.hasNext();
                    }

                    aO = (EquivalenceComparable) aIter.next();
                    bO = (EquivalenceComparable) bIter.next();
                } while (aO == null ? bO == null : aO.equalsX(bO));

                return false;
            }
        } else {
            return false;
        }
    }
}
