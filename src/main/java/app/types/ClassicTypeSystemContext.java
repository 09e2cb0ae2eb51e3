/*
 * Implements the W5.b_2 interface as a stateless singleton. Each method makes exactly one call to
 * a static helper on W5.b_2.a_2, passing this first and then its own arguments in order, and in
 * most cases returns that helper's result. No method adds logic of its own, so a change in
 * behaviour means either changing the helpers or giving a method here a body that does more than
 * forward.
 */
package app.types;

import V5.b0_2;

import java.util.Collection;
import java.util.List;

public final class ClassicTypeSystemContext implements W5.b_2 {

    /**
     * The one shared object. There are no other fields, so every caller gets the same context and
     * nothing is stored between calls.
     */
    public static final ClassicTypeSystemContext instance = new ClassicTypeSystemContext();

    /**
     * Private, so the shared instance above is the only way to get one.
     */
    private ClassicTypeSystemContext() {
    }

    @Override
    public Z5.i_2 A(Z5.d_2 lowerBound) {
        return W5.b_2.a_2.o0(this, lowerBound);
    }

    @Override
    public int A0(Z5.l_2 parameter) {
        // The int comes straight from helper w0, with no range check or adjustment here.
        return W5.b_2.a_2.w0(this, parameter);
    }

    @Override
    public Z5.b_2 B(Z5.d_2 flexibleType) {
        return W5.b_2.a_2.l(this, flexibleType);
    }

    @Override
    public boolean B0(Z5.k_2 constructor) {
        return W5.b_2.a_2.T(this, constructor);
    }

    @Override
    public Z5.i_2 C(Z5.k_2 firstType, Z5.k_2 secondType) {
        // Both values go to helper m in the order they were received, so swapping them at a call
        // site reaches the helper unchanged.
        return W5.b_2.a_2.m(this, firstType, secondType);
    }

    @Override
    public Z5.o_2 C0(Z5.n_2 typeCtor, int index) {
        // The index is passed on without a bounds check; a negative or too-large index is left to
        // helper t.
        return W5.b_2.a_2.t(this, typeCtor, index);
    }

    @Override
    public boolean D(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.V(this, typeConstructor);
    }

    @Override
    public Z5.m_2 D0(Z5.i_2 type, int index) {
        // The index goes to helper p unchecked, together with the type.
        return W5.b_2.a_2.p(this, type, index);
    }

    @Override
    public boolean E(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.N(this, typeConstructor);
    }

    public b0_2 createFlexibleType(boolean lowerBound, boolean upperBound) {
        return W5.b_2.a_2.r0(this, lowerBound, upperBound);
    }

    @Override
    public Z5.i_2 F(Z5.i_2 type) {
        return W5.b_2.a_2.A(this, type);
    }

    @Override
    public b5.h_2 G(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.v(this, typeConstructor);
    }

    @Override
    public Z5.i_2 H(List types) {
        return W5.b_2.a_2.I(this, types);
    }

    @Override
    public List I(Z5.o_2 typeArgument) {
        return W5.b_2.a_2.B(this, typeArgument);
    }

    @Override
    public Z5.m_2 J(Z5.c_2 typeCheckerState) {
        return W5.b_2.a_2.v0(this, typeCheckerState);
    }

    @Override
    public Z5.k_2 K(Z5.k_2 type, Z5.b_2 kind) {
        return W5.b_2.a_2.k(this, type, kind);
    }

    @Override
    public Z5.k_2 L(Z5.e_2 type) {
        return W5.b_2.a_2.s0(this, type);
    }

    @Override
    public boolean M(Z5.i_2 type) {
        return W5.b_2.a_2.W(this, type);
    }

    @Override
    public boolean N(Z5.i_2 type) {
        return W5.b_2.a_2.R(this, type);
    }

    @Override
    public boolean O(Z5.i_2 type) {
        return W5.b_2.a_2.b0(this, type);
    }

    @Override
    public Z5.e_2 P(Z5.k_2 type) {
        return W5.b_2.a_2.e(this, type);
    }

    @Override
    public int Q(Z5.n_2 typeConstructor) {
        // The int result is whatever helper t0 gives back; nothing here clamps it.
        return W5.b_2.a_2.t0(this, typeConstructor);
    }

    @Override
    public D5.d_2 R(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.s(this, typeConstructor);
    }

    @Override
    public Z5.i_2 S(Z5.i_2 type) {
        return W5.b_2.a_2.p0(this, type);
    }

    @Override
    public boolean T(Z5.k_2 type) {
        return W5.b_2.a_2.d0(this, type);
    }

    @Override
    public boolean U(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.a0(this, typeConstructor);
    }

    @Override
    public Z5.m_2 V(Z5.l_2 receiver, int index) {
        return W5.b_2.a_2.o(this, receiver, index);
    }

    @Override
    public boolean W(Z5.n_2 receiver) {
        return W5.b_2.a_2.U(this, receiver);
    }

    @Override
    public Z5.f_2 X(Z5.g_2 type) {
        W5.b_2.a_2.f(this, type);
        return null;
    }

    @Override
    public Collection Y(Z5.n_2 typeConstructor) {
        // The collection is the object helper y0 returns, passed back without a copy.
        return W5.b_2.a_2.y0(this, typeConstructor);
    }

    @Override
    public Z5.i_2 Z(Z5.i_2 type) {
        return W5.b_2.a_2.q0(this, type);
    }

    @Override
    public boolean a(Z5.k_2 receiver) {
        return W5.b_2.a_2.f0(this, receiver);
    }

    @Override
    public Z5.o_2 a0(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.z(this, typeConstructor);
    }

    @Override
    public Z5.k_2 b(Z5.i_2 type) {
        return W5.b_2.a_2.i(this, type);
    }

    @Override
    public boolean b0(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.J(this, typeConstructor);
    }

    @Override
    public Z5.k_2 c(Z5.k_2 type, boolean newNullability) {
        // The boolean flag goes to helper F0 next to the type, exactly as given.
        return W5.b_2.a_2.F0(this, type, newNullability);
    }

    @Override
    public Z5.m_2 c0(Z5.i_2 type) {
        return W5.b_2.a_2.j(this, type);
    }

    @Override
    public Z5.n_2 d(Z5.k_2 type) {
        return W5.b_2.a_2.B0(this, type);
    }

    @Override
    public boolean d0(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.l0(this, typeConstructor);
    }

    @Override
    public Z5.d_2 e(Z5.k_2 type) {
        return W5.b_2.a_2.d(this, type);
    }

    @Override
    public boolean e0(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.P(this, typeConstructor);
    }

    @Override
    public Z5.k_2 f(Z5.g_2 type) {
        return W5.b_2.a_2.C0(this, type);
    }

    @Override
    public boolean f0(Z5.i_2 type) {
        return W5.b_2.a_2.k0(this, type);
    }

    @Override
    public Z5.k_2 g(Z5.g_2 type) {
        return W5.b_2.a_2.m0(this, type);
    }

    @Override
    public Z5.k_2 g0(Z5.i_2 receiver) {
        return W5.b_2.a_2.D0(this, receiver);
    }

    @Override
    public Z5.j_2 h(Z5.g_2 type) {
        return W5.b_2.a_2.h(this, type);
    }

    @Override
    public boolean h0(Z5.i_2 type) {
        return W5.b_2.a_2.Y(this, type);
    }

    @Override
    public boolean i(Z5.i_2 type) {
        return W5.b_2.a_2.Q(this, type);
    }

    @Override
    public boolean i0(Z5.k_2 receiver) {
        return W5.b_2.a_2.X(this, receiver);
    }

    @Override
    public Z5.l_2 j(Z5.k_2 type) {
        return W5.b_2.a_2.c(this, type);
    }

    @Override
    public Z5.g_2 j0(Z5.i_2 receiver) {
        return W5.b_2.a_2.g(this, receiver);
    }

    @Override
    public int k(Z5.i_2 type) {
        return W5.b_2.a_2.b(this, type);
    }

    @Override
    public Z5.k_2 k0(Z5.i_2 lower) {
        return W5.b_2.a_2.n0(this, lower);
    }

    @Override
    public boolean l(Z5.n_2 receiver) {
        return W5.b_2.a_2.S(this, receiver);
    }

    @Override
    public boolean l0(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.M(this, typeConstructor);
    }

    @Override
    public Z5.t_2 m(Z5.m_2 variance) {
        return W5.b_2.a_2.C(this, variance);
    }

    @Override
    public Collection m0(Z5.k_2 type) {
        return W5.b_2.a_2.u0(this, type);
    }

    @Override
    public Z5.i_2 n(Z5.m_2 typeProjection) {
        return W5.b_2.a_2.y(this, typeProjection);
    }

    @Override
    public boolean n0(Z5.n_2 first, Z5.n_2 second) {
        // Both arguments reach helper a in call order; any difference between (x, y) and (y, x)
        // comes from the helper alone.
        return W5.b_2.a_2.a(this, first, second);
    }

    @Override
    public List o(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.u(this, typeConstructor);
    }

    @Override
    public b0_2.c_2 o0(Z5.k_2 type) {
        // The result type is the nested c_2 of V5.b0_2, taken as is from helper x0.
        return W5.b_2.a_2.x0(this, type);
    }

    @Override
    public boolean p(Z5.m_2 typeArgument) {
        return W5.b_2.a_2.h0(this, typeArgument);
    }

    @Override
    public boolean p0(Z5.k_2 type1, Z5.k_2 type2) {
        // The two values go to helper H in the order given, with no shortcut for identical
        // arguments.
        return W5.b_2.a_2.H(this, type1, type2);
    }

    @Override
    public boolean q(Z5.k_2 type) {
        return W5.b_2.a_2.j0(this, type);
    }

    @Override
    public Z5.i_2 q0(Z5.i_2 type, boolean newNullability) {
        // The nullability flag passes unchanged to helper E0 together with the type.
        return W5.b_2.a_2.E0(this, type, newNullability);
    }

    @Override
    public Z5.c_2 r(Z5.d_2 lowerBound) {
        return W5.b_2.a_2.z0(this, lowerBound);
    }

    @Override
    public boolean r0(Z5.i_2 receiver) {
        return W5.b_2.a_2.Z(this, receiver);
    }

    @Override
    public Z5.i_2 s(Z5.o_2 typeArgument) {
        return W5.b_2.a_2.x(this, typeArgument);
    }

    @Override
    public boolean s0(Z5.i_2 type) {
        return W5.b_2.a_2.F(this, type);
    }

    @Override
    public boolean t(Z5.k_2 type) {
        return W5.b_2.a_2.L(this, type);
    }

    @Override
    public boolean t0(Z5.d_2 type) {
        return W5.b_2.a_2.e0(this, type);
    }

    @Override
    public b5.h_2 u(Z5.n_2 typeConstructor) {
        return W5.b_2.a_2.w(this, typeConstructor);
    }

    @Override
    public boolean u0(Z5.k_2 constructor) {
        return W5.b_2.a_2.i0(this, constructor);
    }

    @Override
    public boolean v(Z5.d_2 type) {
        return W5.b_2.a_2.c0(this, type);
    }

    @Override
    public boolean v0(Z5.o_2 parameter, Z5.n_2 typeConstructor) {
        // Parameter and constructor reach helper G in that order; the boolean answer is returned
        // as it is.
        return W5.b_2.a_2.G(this, parameter, typeConstructor);
    }

    @Override
    public Z5.m_2 w(Z5.k_2 type, int position) {
        // The int position is forwarded unchecked to helper q along with the type.
        return W5.b_2.a_2.q(this, type, position);
    }

    @Override
    public boolean w0(Z5.i_2 type) {
        return W5.b_2.a_2.O(this, type);
    }

    @Override
    public List x(Z5.k_2 type, Z5.n_2 constructor) {
        return W5.b_2.a_2.n(this, type, constructor);
    }

    @Override
    public Z5.t_2 x0(Z5.o_2 typeParameterMarker) {
        return W5.b_2.a_2.D(this, typeParameterMarker);
    }

    @Override
    public boolean y(Z5.i_2 type, D5.c_2 annotationClass) {
        // The D5.c_2 value is forwarded as the second argument to helper E, and its boolean answer
        // is returned unchanged.
        return W5.b_2.a_2.E(this, type, annotationClass);
    }

    @Override
    public boolean y0(Z5.i_2 type) {
        return W5.b_2.a_2.K(this, type);
    }

    @Override
    public Z5.n_2 z(Z5.i_2 type) {
        return W5.b_2.a_2.A0(this, type);
    }

    @Override
    public List z0(Z5.i_2 type) {
        // The list comes back from helper r without any copy or null check here.
        return W5.b_2.a_2.r(this, type);
    }
}
