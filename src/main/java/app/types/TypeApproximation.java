/*
 * Approximates a V5.o0_2 value by passing it to O_2.f with the fixed extra arguments false, 1 and
 * null.
 */
package app.types;

import V5.O_2;
import V5.o0_2;

public abstract class TypeApproximation {

    public static final o0_2 approximateType(o0_2 type) {
        return approximateTypeInternal(type);
    }

    private static final o0_2 approximateTypeInternal(o0_2 type) {
        return O_2.f(type, false, 1, null);
    }
}
