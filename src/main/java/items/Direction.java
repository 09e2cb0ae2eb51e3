/*
 * Enum whose toString returns its constructor label instead of the constant name, so IN gives
 * "in".
 */
package items;

public enum Direction {
    IN("in"),
    OUT("out"),
    INV("");

    private final String label;

    private Direction(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
