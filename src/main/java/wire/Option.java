/*
 * Annotation carrying a field number and a Syntax value that is DEFAULT unless set.
 */
package wire;

public @interface Option {
    int number();

    Syntax syntax() default Syntax.DEFAULT;
}
