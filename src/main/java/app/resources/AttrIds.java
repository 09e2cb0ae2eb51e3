/*
 * Holds a flat table of integer constants: arrays of attribute ids, plus separate int positions
 * named INDEX_ that are meant to select entries within such arrays. No method, constructor body or
 * field links an INDEX value to a particular array, so the caller chooses both the array and the
 * position and reads array[position]. Every non-empty array lists its ids in strictly ascending
 * order, and the largest id, 2130969631 in STYLEABLE_E2, still fits below Integer.MAX_VALUE
 * (2147483647). Every field is static and final, so the only state shared between readers is the
 * contents of the arrays themselves.
 */
package app.resources;

/**
 * Abstract with only static members, so nothing creates an instance and every field is read
 * through the class name. The INDEX fields are compile-time constants, so reading one does not
 * trigger class initialization; the arrays are built only when the class is first initialized, for
 * example on the first read of a STYLEABLE field.
 */
public abstract class AttrIds
{
    /**
     * 29 ids, so the valid positions are 0 to 28. For example, position 19 counts past 2130968649,
     * 2130968656 and so on up to 2130969059 at position 18, and yields 2130969079. Five of these
     * ids (2130968649, 2130968656, 2130969027, 2130969453, 2130969564) appear again in
     * STYLEABLE_e, and the run 2130968813 to 2130968818 appears again in STYLEABLE_H6.
     */
    public static final int[] STYLEABLE_a = { 2130968649, 2130968656, 2130968657, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968856, 2130968884, 2130968885, 2130968912, 2130969027, 2130969034, 2130969040, 2130969041, 2130969044, 2130969059, 2130969079, 2130969196, 2130969278, 2130969335, 2130969353, 2130969354, 2130969449, 2130969453, 2130969552, 2130969564 };
    /**
     * Because this is a static final int with a literal value, javac copies the number into every
     * class that reads it. After changing the value, every user must be recompiled, or it keeps
     * the old number. The same holds for every INDEX field below.
     */
    public static final int INDEX_A0 = 19;
    public static final int INDEX_A1 = 0;
    /**
     * The uppercase "5" series climbs one step per letter from A5 = 8 up to Z5 = 33. INDEX_a5 = 25
     * repeats the value of INDEX_R5, so a value alone does not tell which name a caller used.
     */
    public static final int INDEX_A5 = 8;
    /**
     * A single-entry array whose only valid position is 0. Reading it at any position of 1 or
     * more, such as the value of INDEX_B1, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_b = { 16842931 };
    public static final int INDEX_B0 = 20;
    /**
     * Names with the same suffix do not form one unbroken run. For example, the "1" series gives
     * INDEX_A1 = 0 and INDEX_B1 = 1, but INDEX_E1 and INDEX_G1 both restart at 0, so each value
     * has to be checked against the array it is used with.
     */
    public static final int INDEX_B1 = 1;
    public static final int INDEX_B2 = 0;
    public static final int INDEX_B4 = 0;
    public static final int INDEX_B5 = 9;
    /**
     * Like STYLEABLE_b, this holds one id, so position 0 is the only one that can be read.
     */
    public static final int[] STYLEABLE_c = { 16843071 };
    /**
     * Zero-length array: a loop over it runs no iterations, and any indexed read, even at 0,
     * throws ArrayIndexOutOfBoundsException. It is its own array object, distinct from any other
     * empty array.
     */
    public static final int[] STYLEABLE_d = new int[0];
    /**
     * Six ids, positions 0 to 5. 2130968774 is the only one of them that STYLEABLE_a does not also
     * hold.
     */
    public static final int[] STYLEABLE_e = { 2130968649, 2130968656, 2130968774, 2130969027, 2130969453, 2130969564 };
    /**
     * The uppercase "0" series climbs from A0 = 19 through S0 = 37. It then jumps to T0 = 39,
     * skipping 38, and later restarts at X0 = 0, Y0 = 1 and Z0 = 2.
     */
    public static final int INDEX_C0 = 21;
    public static final int INDEX_C2 = 1;
    public static final int INDEX_C4 = 1;
    public static final int INDEX_C5 = 10;
    /**
     * The single-letter series INDEX_D to INDEX_J counts 0 to 6. INDEX_O to INDEX_Z then restarts
     * at 0 and reaches 11, so the same small numbers recur under many names.
     */
    public static final int INDEX_D = 0;
    public static final int INDEX_D0 = 22;
    public static final int INDEX_D2 = 2;
    public static final int INDEX_D4 = 2;
    public static final int INDEX_D5 = 11;
    /**
     * INDEX_E = 1 and INDEX_E1 = 0 are different fields with different values. Each suffix forms
     * its own numbering, and the letter alone tells nothing about the value.
     */
    public static final int INDEX_E = 1;
    public static final int INDEX_E0 = 23;
    public static final int INDEX_E1 = 0;
    public static final int INDEX_E4 = 3;
    public static final int INDEX_E5 = 12;
    public static final int INDEX_E6 = 0;
    /**
     * Two ids, positions 0 and 1.
     */
    public static final int[] STYLEABLE_f = { 2130968938, 2130969065 };
    public static final int INDEX_F = 2;
    public static final int INDEX_F0 = 24;
    public static final int INDEX_F2 = 1;
    public static final int INDEX_F4 = 4;
    public static final int INDEX_F5 = 13;
    public static final int INDEX_F6 = 1;
    /**
     * Eight ids, positions 0 to 7. The first, 16842994, is smaller than the rest, and the
     * ascending order places it first.
     */
    public static final int[] STYLEABLE_g = { 16842994, 2130968703, 2130968704, 2130969184, 2130969185, 2130969273, 2130969407, 2130969409 };
    public static final int INDEX_G = 3;
    public static final int INDEX_G0 = 25;
    public static final int INDEX_G1 = 0;
    /**
     * The uppercase "2" series counts up from C2 = 1 but jumps from I2 = 4 to J2 = 6, so no field
     * here holds 5 under a "2" name between them.
     */
    public static final int INDEX_G2 = 2;
    public static final int INDEX_G4 = 5;
    public static final int INDEX_G5 = 14;
    public static final int INDEX_G6 = 2;
    /**
     * Six ids, exactly the same values in the same order as STYLEABLE_u4. The two are still
     * separate array objects: == between them is false and java.util.Arrays.equals is true, so a
     * write into one does not show in the other.
     */
    public static final int[] STYLEABLE_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int INDEX_H = 4;
    public static final int INDEX_H0 = 26;
    public static final int INDEX_H1 = 1;
    public static final int INDEX_H2 = 3;
    public static final int INDEX_H4 = 6;
    public static final int INDEX_H5 = 15;
    /**
     * Two ids. 16843161 is also the only entry of STYLEABLE_v4 and the first entry of STYLEABLE_j.
     */
    public static final int[] STYLEABLE_i = { 16842960, 16843161 };
    public static final int INDEX_I = 5;
    public static final int INDEX_I0 = 27;
    public static final int INDEX_I2 = 4;
    public static final int INDEX_I4 = 7;
    public static final int INDEX_I5 = 16;
    /**
     * Four ids, positions 0 to 3. The three after the first are consecutive numbers.
     */
    public static final int[] STYLEABLE_j = { 16843161, 16843849, 16843850, 16843851 };
    public static final int INDEX_J = 6;
    public static final int INDEX_J0 = 28;
    public static final int INDEX_J2 = 6;
    public static final int INDEX_J4 = 8;
    public static final int INDEX_J5 = 17;
    /**
     * Eight ids, positions 0 to 7. 2130968912 here also appears in STYLEABLE_a, STYLEABLE_L,
     * STYLEABLE_y1, STYLEABLE_C1, STYLEABLE_g2, STYLEABLE_E3, STYLEABLE_G3 and STYLEABLE_j4.
     */
    public static final int[] STYLEABLE_k = { 16842964, 16843919, 16844096, 2130968912, 2130968939, 2130969174, 2130969175, 2130969443 };
    public static final int INDEX_K0 = 29;
    public static final int INDEX_K2 = 7;
    public static final int INDEX_K4 = 9;
    public static final int INDEX_K5 = 18;
    public static final int INDEX_L0 = 30;
    /**
     * INDEX_L1, INDEX_M1 and INDEX_N1 count 0, 1 and 2, restarting the "1" series once more after
     * INDEX_H1 = 1.
     */
    public static final int INDEX_L1 = 0;
    public static final int INDEX_L2 = 8;
    public static final int INDEX_L4 = 10;
    public static final int INDEX_L5 = 19;
    public static final int INDEX_M0 = 31;
    public static final int INDEX_M1 = 1;
    public static final int INDEX_M2 = 9;
    public static final int INDEX_M4 = 11;
    public static final int INDEX_M5 = 20;
    public static final int INDEX_N0 = 32;
    public static final int INDEX_N1 = 2;
    /**
     * The "3" series never climbs far: its values stay between 0 and 3, and names such as
     * INDEX_N3, INDEX_T3 and INDEX_W3 all hold 0.
     */
    public static final int INDEX_N3 = 0;
    public static final int INDEX_N4 = 12;
    public static final int INDEX_N5 = 21;
    public static final int INDEX_O = 0;
    public static final int INDEX_O0 = 33;
    public static final int INDEX_O2 = 0;
    public static final int INDEX_O4 = 13;
    public static final int INDEX_O5 = 22;
    public static final int INDEX_P = 1;
    public static final int INDEX_P0 = 34;
    public static final int INDEX_P2 = 1;
    public static final int INDEX_P4 = 14;
    public static final int INDEX_P5 = 23;
    public static final int INDEX_Q = 2;
    public static final int INDEX_Q0 = 35;
    public static final int INDEX_Q2 = 2;
    public static final int INDEX_Q4 = 15;
    public static final int INDEX_Q5 = 24;
    public static final int INDEX_R = 3;
    public static final int INDEX_R0 = 36;
    public static final int INDEX_R2 = 3;
    public static final int INDEX_R4 = 16;
    public static final int INDEX_R5 = 25;
    public static final int INDEX_S = 4;
    public static final int INDEX_S0 = 37;
    public static final int INDEX_S2 = 4;
    public static final int INDEX_S4 = 17;
    public static final int INDEX_S5 = 26;
    public static final int INDEX_T = 5;
    /**
     * Value 39, not 38. The uppercase "0" series has no field equal to 38.
     */
    public static final int INDEX_T0 = 39;
    public static final int INDEX_T2 = 5;
    public static final int INDEX_T3 = 0;
    public static final int INDEX_T4 = 18;
    public static final int INDEX_T5 = 27;
    /**
     * Four ids, positions 0 to 3. Field names are case-sensitive in Java, so this field and any
     * uppercase STYLEABLE_T name are unrelated.
     */
    public static final int[] STYLEABLE_t = { 2130969437, 2130969438, 2130969440, 2130969441 };
    /**
     * Two consecutive ids, positions 0 and 1.
     */
    public static final int[] STYLEABLE_u = { 2130969172, 2130969173 };
    public static final int INDEX_U = 6;
    public static final int INDEX_U0 = 40;
    public static final int INDEX_U2 = 6;
    public static final int INDEX_U4 = 19;
    public static final int INDEX_U5 = 28;
    public static final int INDEX_V = 7;
    public static final int INDEX_V0 = 41;
    public static final int INDEX_V2 = 7;
    public static final int INDEX_V4 = 20;
    public static final int INDEX_V5 = 29;
    public static final int INDEX_W = 8;
    public static final int INDEX_W2 = 8;
    public static final int INDEX_W3 = 0;
    public static final int INDEX_W4 = 21;
    public static final int INDEX_W5 = 30;
    public static final int INDEX_X = 9;
    /**
     * INDEX_X0 = 0 restarts the uppercase "0" series, which had reached 41 at INDEX_V0. Uppercase
     * and lowercase "0" names, such as INDEX_A0 = 19 and INDEX_a0 = 12, are separate fields with
     * separate values.
     */
    public static final int INDEX_X0 = 0;
    public static final int INDEX_X2 = 9;
    public static final int INDEX_X3 = 1;
    public static final int INDEX_X4 = 22;
    public static final int INDEX_X5 = 31;
    public static final int INDEX_Y = 10;
    public static final int INDEX_Y0 = 1;
    public static final int INDEX_Y3 = 2;
    public static final int INDEX_Y4 = 23;
    public static final int INDEX_Y5 = 32;
    public static final int INDEX_Z = 11;
    public static final int INDEX_Z0 = 2;
    public static final int INDEX_Z3 = 3;
    public static final int INDEX_Z4 = 24;
    public static final int INDEX_Z5 = 33;
    /**
     * Four ids. STYLEABLE_x, STYLEABLE_y and STYLEABLE_z each begin with a single small id
     * followed by larger ones, which keeps the ascending order.
     */
    public static final int[] STYLEABLE_x = { 16843033, 2130969427, 2130969550, 2130969551 };
    public static final int[] STYLEABLE_y = { 16843074, 2130969546, 2130969547, 2130969548 };
    /**
     * Seven ids, positions 0 to 6. 16842804 is also the first entry of STYLEABLE_A, STYLEABLE_h0,
     * STYLEABLE_m3, STYLEABLE_D6 and STYLEABLE_I6.
     */
    public static final int[] STYLEABLE_z = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    /**
     * The lowercase "0" series runs from a0 = 12 to e0 = 16. It restarts at i0 = 0 and j0 = 1,
     * then jumps to k0 = 3, skipping 2, and climbs to z0 = 18.
     */
    public static final int INDEX_a0 = 12;
    public static final int INDEX_a1 = 3;
    public static final int INDEX_a3 = 0;
    public static final int INDEX_a4 = 4;
    public static final int INDEX_a5 = 25;
    /**
     * The lowercase "6" series starts here at 34 and climbs by one per letter up to u6 = 54. It
     * then jumps to v6 = 57 and continues through the uppercase A6, B6 and C6 up to 64.
     */
    public static final int INDEX_a6 = 34;
    public static final int INDEX_b0 = 13;
    public static final int INDEX_b1 = 4;
    public static final int INDEX_b3 = 1;
    public static final int INDEX_b4 = 5;
    public static final int INDEX_b6 = 35;
    public static final int INDEX_c0 = 14;
    public static final int INDEX_c1 = 5;
    public static final int INDEX_c4 = 6;
    /**
     * The lowercase "5" series restarts at 0 here and climbs to m5 = 10. It then takes n5 = 12 and
     * o5 = 14, leaving 11 and 13 unnamed, before q5 and s5 restart at 0 once more.
     */
    public static final int INDEX_c5 = 0;
    public static final int INDEX_c6 = 36;
    public static final int INDEX_d0 = 15;
    public static final int INDEX_d1 = 6;
    public static final int INDEX_d3 = 0;
    public static final int INDEX_d4 = 7;
    public static final int INDEX_d5 = 1;
    public static final int INDEX_d6 = 37;
    public static final int INDEX_e0 = 16;
    public static final int INDEX_e3 = 1;
    public static final int INDEX_e4 = 8;
    public static final int INDEX_e5 = 2;
    public static final int INDEX_e6 = 38;
    public static final int INDEX_f2 = 0;
    public static final int INDEX_f4 = 9;
    public static final int INDEX_f5 = 3;
    public static final int INDEX_f6 = 39;
    /**
     * INDEX_g1, INDEX_g3 and INDEX_h2 all hold 0. Equal values under different names are common
     * here, so one should not be matched to another by its number.
     */
    public static final int INDEX_g1 = 0;
    public static final int INDEX_g3 = 0;
    public static final int INDEX_g5 = 4;
    public static final int INDEX_g6 = 40;
    public static final int INDEX_h1 = 1;
    public static final int INDEX_h2 = 0;
    public static final int INDEX_h3 = 1;
    public static final int INDEX_h5 = 5;
    public static final int INDEX_h6 = 41;
    public static final int INDEX_i0 = 0;
    public static final int INDEX_i2 = 1;
    public static final int INDEX_i5 = 6;
    public static final int INDEX_i6 = 42;
    public static final int INDEX_j0 = 1;
    public static final int INDEX_j1 = 0;
    public static final int INDEX_j2 = 2;
    public static final int INDEX_j3 = 0;
    public static final int INDEX_j5 = 7;
    public static final int INDEX_j6 = 43;
    public static final int INDEX_k0 = 3;
    public static final int INDEX_k1 = 1;
    public static final int INDEX_k2 = 3;
    public static final int INDEX_k3 = 1;
    /**
     * The lowercase "4" series restarts at 0 with k4 and counts to r4 = 7, while a4 to f4 had
     * earlier run from 4 to 9.
     */
    public static final int INDEX_k4 = 0;
    public static final int INDEX_k5 = 8;
    public static final int INDEX_k6 = 44;
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 4;
    public static final int INDEX_l1 = 2;
    public static final int INDEX_l2 = 4;
    public static final int INDEX_l3 = 2;
    public static final int INDEX_l4 = 1;
    public static final int INDEX_l5 = 9;
    public static final int INDEX_l6 = 45;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 5;
    public static final int INDEX_m2 = 5;
    public static final int INDEX_m4 = 2;
    public static final int INDEX_m5 = 10;
    public static final int INDEX_m6 = 46;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 6;
    public static final int INDEX_n2 = 6;
    public static final int INDEX_n3 = 0;
    public static final int INDEX_n4 = 3;
    public static final int INDEX_n5 = 12;
    public static final int INDEX_n6 = 47;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 7;
    public static final int INDEX_o2 = 7;
    public static final int INDEX_o3 = 1;
    public static final int INDEX_o4 = 4;
    public static final int INDEX_o5 = 14;
    public static final int INDEX_o6 = 48;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 8;
    public static final int INDEX_p2 = 8;
    public static final int INDEX_p3 = 2;
    public static final int INDEX_p4 = 5;
    public static final int INDEX_p6 = 49;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 9;
    public static final int INDEX_q2 = 9;
    public static final int INDEX_q4 = 6;
    public static final int INDEX_q5 = 0;
    public static final int INDEX_q6 = 50;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 10;
    public static final int INDEX_r2 = 10;
    public static final int INDEX_r4 = 7;
    public static final int INDEX_r6 = 51;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 11;
    public static final int INDEX_s2 = 11;
    public static final int INDEX_s3 = 0;
    public static final int INDEX_s5 = 0;
    public static final int INDEX_s6 = 52;
    public static final int INDEX_t0 = 12;
    public static final int INDEX_t2 = 12;
    public static final int INDEX_t3 = 1;
    public static final int INDEX_t5 = 1;
    public static final int INDEX_t6 = 53;
    public static final int INDEX_u0 = 13;
    public static final int INDEX_u2 = 13;
    public static final int INDEX_u3 = 2;
    public static final int INDEX_u5 = 2;
    public static final int INDEX_u6 = 54;
    public static final int INDEX_v = 0;
    public static final int INDEX_v0 = 14;
    public static final int INDEX_v2 = 14;
    public static final int INDEX_v5 = 3;
    /**
     * Value 57 after INDEX_u6 = 54, so no "6" name holds 55 or 56.
     */
    public static final int INDEX_v6 = 57;
    public static final int INDEX_w = 1;
    public static final int INDEX_w0 = 15;
    public static final int INDEX_w2 = 15;
    public static final int INDEX_w5 = 4;
    public static final int INDEX_w6 = 58;
    public static final int INDEX_x0 = 16;
    public static final int INDEX_x2 = 16;
    public static final int INDEX_x5 = 5;
    public static final int INDEX_x6 = 59;
    public static final int INDEX_y0 = 17;
    /**
     * Value 19 after INDEX_x2 = 16, so 17 and 18 are skipped in the lowercase "2" series, which
     * ends at z2 = 20.
     */
    public static final int INDEX_y2 = 19;
    public static final int INDEX_y5 = 6;
    public static final int INDEX_y6 = 60;
    public static final int INDEX_z0 = 18;
    public static final int INDEX_z2 = 20;
    public static final int INDEX_z5 = 7;
    public static final int INDEX_z6 = 61;
    /**
     * 21 ids, positions 0 to 20. The run 2130968643 to 2130968647 is consecutive. The last two
     * ids, 2130969502 and 2130969530, are also the last two of STYLEABLE_b5.
     */
    public static final int[] STYLEABLE_A = { 16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968893, 2130968894, 2130968895, 2130968896, 2130968898, 2130968899, 2130968900, 2130968901, 2130968981, 2130969003, 2130969013, 2130969103, 2130969177, 2130969502, 2130969530 };
    /**
     * INDEX_A6 = 62, INDEX_B6 = 63 and INDEX_C6 = 64 are the largest positions in the class. 64 is
     * the last valid slot of a 65-entry array such as STYLEABLE_r5, and it is past the end of any
     * shorter array.
     */
    public static final int INDEX_A6 = 62;
    public static final int INDEX_B6 = 63;
    public static final int INDEX_C6 = 64;
    /**
     * 129 ids, positions 0 to 128. It starts with two small ids followed by long consecutive runs
     * such as 2130968577 to 2130968589. Inserting an id anywhere in the middle shifts every later
     * position by one.
     */
    public static final int[] STYLEABLE_B = { 16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968642, 2130968679, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968706, 2130968707, 2130968727, 2130968737, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968795, 2130968796, 2130968803, 2130968828, 2130968875, 2130968880, 2130968881, 2130968886, 2130968888, 2130968904, 2130968905, 2130968908, 2130968909, 2130968911, 2130969040, 2130969057, 2130969180, 2130969181, 2130969182, 2130969183, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969306, 2130969307, 2130969308, 2130969334, 2130969336, 2130969358, 2130969360, 2130969361, 2130969362, 2130969381, 2130969386, 2130969388, 2130969389, 2130969420, 2130969421, 2130969466, 2130969513, 2130969515, 2130969516, 2130969517, 2130969519, 2130969520, 2130969521, 2130969522, 2130969525, 2130969526, 2130969566, 2130969567, 2130969568, 2130969569, 2130969609, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628 };
    /**
     * Seven ids, positions 0 to 6.
     */
    public static final int[] STYLEABLE_C = { 2130968650, 2130968660, 2130968662, 2130969042, 2130969230, 2130969286, 2130969608 };
    /**
     * Nine ids. The first, 16843065, is the only one below 2130968000.
     */
    public static final int[] STYLEABLE_K = { 16843065, 2130969032, 2130969060, 2130969242, 2130969399, 2130969401, 2130969576, 2130969579, 2130969581 };
    public static final int[] STYLEABLE_L = { 2130968658, 2130968912, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969035, 2130969299, 2130969301, 2130969302 };
    /**
     * One id. Only position 0 can be read.
     */
    public static final int[] STYLEABLE_M = { 2130969074 };
    /**
     * 18 ids, positions 0 to 17. Its tail 2130969299, 2130969301, 2130969302 and 2130969305
     * matches STYLEABLE_R1 exactly.
     */
    public static final int[] STYLEABLE_N = { 16843039, 16843840, 2130968658, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969020, 2130969299, 2130969301, 2130969302, 2130969305, 2130969392, 2130969395 };
    /**
     * One id, position 0 only.
     */
    public static final int[] STYLEABLE_f0 = { 2130968627 };
    /**
     * 13 ids. Its entries 2130968819, 2130968820, 2130968822, 2130968823 and 2130968825 are a
     * subset of the consecutive run 2130968819 to 2130968825 in STYLEABLE_g4.
     */
    public static final int[] STYLEABLE_g0 = { 16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968819, 2130968820, 2130968822, 2130968823, 2130968825 };
    /**
     * 42 ids, positions 0 to 41. Seven of them come before the first id above 2130968000.
     */
    public static final int[] STYLEABLE_h0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968731, 2130968732, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968753, 2130968754, 2130968755, 2130968757, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968926, 2130969033, 2130969045, 2130969051, 2130969370, 2130969392, 2130969395, 2130969403, 2130969527, 2130969531 };
    public static final int[] STYLEABLE_W0 = { 2130968730, 2130968749, 2130968750, 2130968751, 2130969390, 2130969410, 2130969412 };
    public static final int[] STYLEABLE_e1 = { 2130969061, 2130969063, 2130969064 };
    public static final int[] STYLEABLE_f1 = { 2130968763, 2130968766 };
    public static final int[] STYLEABLE_i1 = { 2130968764, 2130969222, 2130969391 };
    public static final int[] STYLEABLE_m1 = { 2130968778, 2130968779, 2130968826, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968950, 2130969015, 2130969233, 2130969376, 2130969378, 2130969444, 2130969552, 2130969554, 2130969555, 2130969565 };
    public static final int[] STYLEABLE_n1 = { 2130969116, 2130969117 };
    public static final int[] STYLEABLE_o1 = { 16843173, 16843551, 16844359, 2130968628, 2130969099 };
    public static final int[] STYLEABLE_p1 = { 16843015, 2130968701, 2130968708, 2130968709 };
    /**
     * 110 ids, positions 0 to 109. Compared with STYLEABLE_t1 it lacks 16843189, 16843190 and
     * 2130968873, and it adds 2130969610 at the end. Positions after each of those differences
     * therefore point at different ids in the two arrays.
     */
    public static final int[] STYLEABLE_q1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968664, 2130968665, 2130968666, 2130968725, 2130968808, 2130968809, 2130968892, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969267, 2130969268, 2130969314, 2130969322, 2130969585, 2130969587, 2130969610 };
    /**
     * 91 ids, positions 0 to 90. It shares the long run 2130969118 to 2130969159 with
     * STYLEABLE_q1, STYLEABLE_t1 and STYLEABLE_X1.
     */
    public static final int[] STYLEABLE_r1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968664, 2130968665, 2130968666, 2130968725, 2130968805, 2130968808, 2130968809, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969110, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969171 };
    public static final int[] STYLEABLE_s1 = { 2130968811, 2130969327 };
    /**
     * 112 ids, positions 0 to 111. Its last id, 2130969587, sits at position 111, while the same
     * id sits at position 108 in STYLEABLE_q1.
     */
    public static final int[] STYLEABLE_t1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968664, 2130968665, 2130968666, 2130968725, 2130968808, 2130968809, 2130968873, 2130968892, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969267, 2130969268, 2130969314, 2130969322, 2130969585, 2130969587 };
    public static final int[] STYLEABLE_u1 = { 2130969098, 2130969442 };
    public static final int[] STYLEABLE_v1 = { 16842931, 2130969113, 2130969114, 2130969115, 2130969160, 2130969169, 2130969170 };
    /**
     * Nine ids. The run 2130968850 to 2130968858 is not complete, because 2130968856 is missing,
     * so the arrays here do not have to hold contiguous ids.
     */
    public static final int[] STYLEABLE_w1 = { 2130968641, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858 };
    public static final int[] STYLEABLE_x1 = { 2130968639, 2130968640, 2130968663, 2130968781, 2130968897, 2130969019, 2130969419, 2130969534 };
    public static final int[] STYLEABLE_y1 = { 2130968777, 2130968912, 2130968948, 2130969033, 2130969403, 2130969408 };
    public static final int[] STYLEABLE_z1 = { 2130968667, 2130968668 };
    /**
     * 24 ids, positions 0 to 23.
     */
    public static final int[] STYLEABLE_C1 = { 16842766, 2130968658, 2130968659, 2130968678, 2130968912, 2130968926, 2130968956, 2130968957, 2130968963, 2130968964, 2130968965, 2130968967, 2130968971, 2130968972, 2130968973, 2130969033, 2130969043, 2130969232, 2130969351, 2130969370, 2130969392, 2130969395, 2130969403, 2130969603 };
    public static final int[] STYLEABLE_D1 = { 2130968667 };
    public static final int[] STYLEABLE_F1 = { 2130969088, 2130969178 };
    public static final int[] STYLEABLE_I1 = { 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011 };
    /**
     * Ten ids, positions 0 to 9. The first five are below 2130968000, and the other five are above
     * it.
     */
    public static final int[] STYLEABLE_J1 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969002, 2130969012, 2130969013, 2130969014, 2130969592 };
    public static final int[] STYLEABLE_K1 = { 16843017, 16843264, 2130969016 };
    public static final int[] STYLEABLE_O1 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] STYLEABLE_P1 = { 16843173, 16844052 };
    public static final int[] STYLEABLE_Q1 = { 2130968630, 2130968695, 2130968827, 2130968847, 2130969297, 2130969371, 2130969372, 2130969374, 2130969612 };
    public static final int[] STYLEABLE_R1 = { 2130969299, 2130969301, 2130969302, 2130969305 };
    /**
     * 18 ids. STYLEABLE_T1 drops 16843552 and 16843553 from this array's opening run, so ids that
     * the two arrays share sit at different positions in each.
     */
    public static final int[] STYLEABLE_S1 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968849, 2130969018, 2130969267, 2130969269, 2130969585, 2130969587 };
    /**
     * 20 ids, positions 0 to 19. It ends with 2130969614 to 2130969617, whereas STYLEABLE_V1 ends
     * with 2130969613 to 2130969616. The two arrays share their first 16 entries and differ only
     * in the last four.
     */
    public static final int[] STYLEABLE_T1 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968849, 2130969018, 2130969267, 2130969269, 2130969585, 2130969587, 2130969614, 2130969615, 2130969616, 2130969617 };
    public static final int[] STYLEABLE_U1 = { 2130968849, 2130968892, 2130969018, 2130969096, 2130969269, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969413, 2130969585 };
    public static final int[] STYLEABLE_V1 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968849, 2130969018, 2130969267, 2130969269, 2130969585, 2130969587, 2130969613, 2130969614, 2130969615, 2130969616 };
    public static final int[] STYLEABLE_W1 = { 2130969018, 2130969269, 2130969270, 2130969271, 2130969288, 2130969290, 2130969291, 2130969589, 2130969590, 2130969591 };
    /**
     * 68 ids, positions 0 to 67. Within the run 2130969118 to 2130969168 it omits 2130969149 and
     * 2130969160.
     */
    public static final int[] STYLEABLE_X1 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968725, 2130968808, 2130968809, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969231, 2130969235, 2130969241, 2130969245 };
    public static final int[] STYLEABLE_Y1 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968885, 2130968887, 2130969236, 2130969402 };
    public static final int[] STYLEABLE_Z1 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] STYLEABLE_a2 = { 2130969058, 2130969062 };
    public static final int[] STYLEABLE_b2 = { 16843436, 16843437 };
    public static final int[] STYLEABLE_c2 = { 2130968651, 2130968652, 2130968653, 2130968654 };
    public static final int[] STYLEABLE_d2 = { 2130969199, 2130969200, 2130969201, 2130969202, 2130969203 };
    public static final int[] STYLEABLE_e2 = { 16843296 };
    public static final int[] STYLEABLE_g2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659, 2130968835, 2130968912, 2130969044, 2130969046, 2130969047, 2130969048, 2130969052, 2130969053, 2130969370, 2130969392, 2130969395, 2130969445, 2130969446 };
    public static final int[] STYLEABLE_A2 = { 2130968729, 2130969390, 2130969412 };
    public static final int[] STYLEABLE_E2 = { 16843277, 2130968861, 2130968862, 2130968863, 2130968864, 2130969284, 2130969359, 2130969629, 2130969630, 2130969631 };
    public static final int[] STYLEABLE_N2 = { 16843191, 16843192, 16843193, 16843194, 2130969072, 2130969081, 2130969082, 2130969089, 2130969090, 2130969094 };
    public static final int[] STYLEABLE_Y2 = { 16843237, 2130968720, 2130968731, 2130968733, 2130968734, 2130968735, 2130969370, 2130969392, 2130969395, 2130969439, 2130969445, 2130969446 };
    /**
     * Equal contents to STYLEABLE_c3 but a separate array object, so reference comparison between
     * the two fails.
     */
    public static final int[] STYLEABLE_Z2 = { 2130968708, 2130969604 };
    public static final int[] STYLEABLE_c3 = { 2130968708, 2130969604 };
    public static final int[] STYLEABLE_f3 = { 2130969392, 2130969395 };
    public static final int[] STYLEABLE_i3 = { 16843958, 16844159, 2130969177 };
    public static final int[] STYLEABLE_m3 = { 16842804, 16844159, 2130969177 };
    public static final int[] STYLEABLE_q3 = { 2130968765, 2130969097 };
    public static final int[] STYLEABLE_r3 = { 2130969277, 2130969450, 2130969553 };
    public static final int[] STYLEABLE_v3 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] STYLEABLE_w3 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968629, 2130968812, 2130969052, 2130969053, 2130969287, 2130969400, 2130969571 };
    public static final int[] STYLEABLE_x3 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969350, 2130969447 };
    public static final int[] STYLEABLE_y3 = { 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251 };
    public static final int[] STYLEABLE_z3 = { 2130968633, 2130968892, 2130969266, 2130969268, 2130969314, 2130969585 };
    public static final int[] STYLEABLE_A3 = { 2130969289, 2130969292 };
    public static final int[] STYLEABLE_B3 = { 2130968636, 2130968848, 2130969110, 2130969252, 2130969267, 2130969404 };
    public static final int[] STYLEABLE_C3 = { 2130968865, 2130969111 };
    public static final int[] STYLEABLE_D3 = { 2130969499, 2130969500, 2130969501 };
    public static final int[] STYLEABLE_E3 = { 2130968658, 2130968912, 2130969071, 2130969076, 2130969077, 2130969080, 2130969092, 2130969093, 2130969094, 2130969102, 2130969237 };
    public static final int[] STYLEABLE_F3 = { 2130969025, 2130969238 };
    public static final int[] STYLEABLE_G3 = { 16842964, 16842973, 16843039, 2130968912, 2130969025, 2130969071, 2130969073, 2130969075, 2130969076, 2130969077, 2130969078, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969091, 2130969094, 2130969237, 2130969392, 2130969395 };
    public static final int[] STYLEABLE_H3 = { 2130968762, 2130969497 };
    public static final int[] STYLEABLE_I3 = { 2130968889, 2130968890, 2130968891, 2130969176, 2130969227, 2130969234, 2130969272, 2130969282, 2130969293, 2130969572, 2130969573, 2130969574 };
    public static final int[] STYLEABLE_J3 = { 16843126, 16843465, 2130969296 };
    public static final int[] STYLEABLE_K3 = { 2130969436 };
    public static final int[] STYLEABLE_L3 = { 16842972, 16843551, 2130969149, 2130969267, 2130969610 };
    public static final int[] STYLEABLE_M3 = { 2130969222 };
    public static final int[] STYLEABLE_O3 = { 2130969243, 2130969607 };
    public static final int[] STYLEABLE_P3 = { 2130969298, 2130969304 };
    public static final int[] STYLEABLE_Q3 = { 16842948, 16842987, 16842993, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130969112, 2130969369, 2130969418, 2130969428 };
    public static final int[] STYLEABLE_R3 = { 2130969067 };
    public static final int[] STYLEABLE_S3 = { 2130968674 };
    public static final int[] STYLEABLE_U3 = { 16842970, 16843039, 16843296, 16843364, 2130968767, 2130968804, 2130968867, 2130969021, 2130969054, 2130969109, 2130969355, 2130969356, 2130969379, 2130969380, 2130969448, 2130969457, 2130969611 };
    /**
     * Ten ids. 2130968835 is skipped between 2130968834 and 2130968836; that id appears in
     * STYLEABLE_g2 instead.
     */
    public static final int[] STYLEABLE_V3 = { 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840 };
    /**
     * Eleven ids. Its seven consecutive ids 2130968819 to 2130968825 are followed by four larger
     * ones that also end STYLEABLE_g2.
     */
    public static final int[] STYLEABLE_g4 = { 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969392, 2130969395, 2130969445, 2130969446 };
    public static final int[] STYLEABLE_h4 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969023, 2130969024, 2130969100, 2130969101, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969543, 2130969544, 2130969545, 2130969549, 2130969576, 2130969577, 2130969578, 2130969580 };
    public static final int[] STYLEABLE_i4 = { 2130969415, 2130969416, 2130969417 };
    public static final int[] STYLEABLE_j4 = { 16843039, 2130968611, 2130968634, 2130968655, 2130968658, 2130968659, 2130968912, 2130969228 };
    public static final int[] STYLEABLE_s4 = { 16842930, 16843126, 16843131, 16843362, 2130969335 };
    public static final int[] STYLEABLE_t4 = { 16842960, 2130968810 };
    /**
     * Same six ids as STYLEABLE_h, in the same order.
     */
    public static final int[] STYLEABLE_u4 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] STYLEABLE_v4 = { 16843161 };
    public static final int[] STYLEABLE_w4 = { 2130968868 };
    public static final int[] STYLEABLE_x4 = { 16843044, 16843045, 16843074, 2130969406, 2130969426, 2130969462, 2130969463, 2130969467, 2130969540, 2130969541, 2130969542, 2130969575, 2130969582, 2130969583 };
    public static final int[] STYLEABLE_y4 = { 2130969604 };
    public static final int[] STYLEABLE_z4 = { 16842754, 16842994, 16843087 };
    /**
     * 26 ids, positions 0 to 25. It runs consecutively from 2130969470 to 2130969492, skips
     * 2130969493, then ends with 2130969494 to 2130969496.
     */
    public static final int[] STYLEABLE_A4 = { 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969494, 2130969495, 2130969496 };
    public static final int[] STYLEABLE_b5 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969003, 2130969013, 2130969502, 2130969530 };
    public static final int[] STYLEABLE_p5 = { 2130969528 };
    /**
     * 65 ids, positions 0 to 64. It is the array whose last valid position matches the largest
     * INDEX value here, 64.
     */
    public static final int[] STYLEABLE_r5 = { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968940, 2130969028, 2130969029, 2130969030, 2130969031, 2130969036, 2130969037, 2130969038, 2130969039, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969324, 2130969325, 2130969326, 2130969347, 2130969348, 2130969349, 2130969392, 2130969395, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969454, 2130969455, 2130969456 };
    public static final int[] STYLEABLE_D6 = { 16842804, 2130968924, 2130968925 };
    /**
     * 30 ids, positions 0 to 29. It contains the same run 2130968813 to 2130968818 found at
     * positions 3 to 8 of STYLEABLE_a, but here that run sits at positions 5 to 10.
     */
    public static final int[] STYLEABLE_H6 = { 16842927, 16843072, 2130968702, 2130968775, 2130968776, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130969196, 2130969197, 2130969229, 2130969237, 2130969275, 2130969276, 2130969335, 2130969449, 2130969451, 2130969452, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563 };
    public static final int[] STYLEABLE_I6 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968658 };
    /**
     * Eleven ids, all below 2130968000. It is the run that opens STYLEABLE_S1 without 16843551.
     */
    public static final int[] STYLEABLE_J6 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };
    public static final int[] STYLEABLE_K6 = { 16842960, 2130968648, 2130968806, 2130968807, 2130968907, 2130969111, 2130969264, 2130969314, 2130969429, 2130969584, 2130969586 };
    public static final int[] STYLEABLE_L6 = { 2130968810, 2130969364, 2130969365, 2130969366, 2130969367 };
    public static final int[] STYLEABLE_M6 = { 16842752, 16842970, 2130969300, 2130969303, 2130969532 };
    public static final int[] STYLEABLE_N6 = { 16842964, 2130968658, 2130968659 };
    public static final int[] STYLEABLE_O6 = { 16842948 };
    /**
     * Three ids, positions 0 to 2. final fixes only this reference; a write into any element would
     * be seen by every reader of the class.
     */
    public static final int[] STYLEABLE_P6 = { 16842960, 16842994, 16842995 };
}
