/*
 * Builds an Option from a number, which is 0 if setNumber is never called, while syntax is fixed
 * at Syntax.DEFAULT.
 */
package wire;

public final class OptionsBuilder {
    private int number;
    private final Syntax syntax = Syntax.DEFAULT;

    public final OptionsBuilder setNumber(int number) {
        this.number = number;
        return this;
    }

    public final Option build() {
        return new OptionImpl(number, syntax);
    }
}
