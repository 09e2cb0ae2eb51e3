/*
 * Declares checks for type equality and strict type equality, plus a shared default checker: the
 * W5.m_2 instance held by TypeSystemContext's factory.
 */
package app.types;

import V5.C_2;
import V5.c0_2;

public interface TypeEqualityChecker {

    TypeEqualityChecker defaultChecker = TypeSystemContext.defaultContext.getDefaultContextImpl();

    boolean equalTypes(C_2 first, C_2 second);

    boolean strictEqualTypes(C_2 first, C_2 second);

    public interface TypeArgumentEqualityChecker {
        boolean equalArguments(c0_2 firstArgument, c0_2 secondArgument);
    }
}
