/*
 * Predicate that decides whether two MatchItem values match each other.
 */
package items;

public interface PairMatcher {
    boolean matches(MatchItem a, MatchItem b);
}
