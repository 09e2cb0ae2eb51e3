/*
 * Adds refiner and preparator accessors to type equality. The nested factory builds one W5.m_2
 * when the class initializes, and every call to getDefaultContextImpl returns that same object.
 */
package app.types;

public interface TypeSystemContext extends TypeEqualityChecker {

    TypeSystemContextFactory defaultContext = TypeSystemContextFactory.instance;

    H5.j_2 typeRefiner();

    W5.g_2 typePreparator();

    public static final class TypeSystemContextFactory {

        static final TypeSystemContextFactory instance = new TypeSystemContextFactory();

        private static final W5.m_2 defaultContextImpl =
                new W5.m_2(W5.g_2.a_2.a, null, 2, null);

        private TypeSystemContextFactory() {
        }

        public final W5.m_2 getDefaultContextImpl() {
            return defaultContextImpl;
        }
    }
}
