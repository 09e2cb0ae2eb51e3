/*
 * The three choices for Option.syntax, with DEFAULT used when none is given.
 */
package wire;

public enum Syntax {
    DEFAULT,
    SIGNED,
    FIXED,
}
