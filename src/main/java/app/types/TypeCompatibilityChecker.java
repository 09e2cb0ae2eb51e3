/*
 * Declares one boolean check that compares two V5.c0_2 arguments.
 */
package app.types;

import V5.c0_2;

public interface TypeCompatibilityChecker {
    boolean equalArguments(c0_2 first, c0_2 second);
}
