/*
 * Declares only public static final members and no methods: a long series of int fields whose
 * values all lie between 0 and 71, followed by int arrays of widely varying length. Many int names
 * share one value, and the ints often rise by one along a run of names, so a value alone never
 * identifies the name it came from. The arrays are built once, when the class is initialized, and
 * every reader then shares them; several repeat values held by others, and two are empty. No
 * member reads or changes another, so any order of use is set entirely by callers.
 */
package app.res;

/**
 * Marked final so it cannot be subclassed; since no constructor is declared, Java supplies a
 * public no-argument one, so instances can be created even though they carry no state. Reading one
 * of the int fields from another class does not initialize this class, because those fields are
 * constant variables, but the first read of any array field does, and that runs the initializers
 * that build all the arrays at once.
 */
public final class ResourceIds {

    /**
     * A0, B0 and C0 hold 20, 21 and 23, skipping 22; A0 and B0 equal a0 and b0 further down. As
     * constant expressions, these ints are copied into each class that uses them when that class
     * is compiled, so a changed value reaches a user only once the user is rebuilt.
     */
    public static final int A0 = 20;
    public static final int A1 = 1;
    public static final int A4 = 1;
    public static final int A5 = 32;
    /**
     * A7 through Z7 rise by one from 1 to 26 with no gap; J7 is written 0xa, which is 10, P7 is
     * 0x10, which is 16, and Z7 is 0x1a, which is 26. The lower-case a7 to h7 repeat 19 to 26, so
     * S7 and a7 are equal.
     */
    public static final int A7 = 1;
    /**
     * A8 to G8 continue the a8 to z8 run: z8 is 52, A8 is 53 and G8 is 59, after which H8 jumps to
     * 62, leaving 60 and 61 unused, and the run resumes up to Q8 at 71, the largest int in the
     * class.
     */
    public static final int A8 = 53;
    public static final int B0 = 21;
    /**
     * B3 starts a short run, with C3, D3 and E3 following at 1 to 3; G3 then restarts at 1, so C3
     * and G3 are equal.
     */
    public static final int B3 = 0;
    public static final int B4 = 2;
    public static final int B5 = 33;
    public static final int B7 = 2;
    public static final int B8 = 54;
    public static final int C0 = 23;
    /**
     * C1 is 0 while A1 and D1 are 1 and E1 is 2; G1 restarts at 0 and each following capital adds
     * one up to Z1 at 19, so several names ending in 1 carry the same value.
     */
    public static final int C1 = 0;
    public static final int C3 = 1;
    public static final int C5 = 34;
    public static final int C7 = 3;
    public static final int C8 = 55;
    public static final int D1 = 1;
    public static final int D2 = 0;
    public static final int D3 = 2;
    public static final int D7 = 4;
    public static final int D8 = 56;
    public static final int E1 = 2;
    public static final int E2 = 1;
    public static final int E3 = 3;
    /**
     * E4 to I4 count 0 to 4; A4 and B4 above hold 1 and 2, the same values as F4 and G4.
     */
    public static final int E4 = 0;
    public static final int E7 = 5;
    public static final int E8 = 57;
    public static final int F2 = 2;
    public static final int F4 = 1;
    public static final int F7 = 6;
    public static final int F8 = 58;
    /**
     * G through Z without a digit rise by one from 0 to 19, so M is 6 and T is 13. The lower-case
     * l to t do the same from 0 to 8, and w, x and y from 0 to 2, so G, l and w all hold 0.
     */
    public static final int G = 0;
    public static final int G1 = 0;
    public static final int G3 = 1;
    public static final int G4 = 2;
    public static final int G7 = 7;
    public static final int G8 = 59;
    public static final int H = 1;
    public static final int H1 = 1;
    public static final int H3 = 2;
    public static final int H4 = 3;
    /**
     * H6 to Z6 climb from 0 to 18, Z6 being 0x12; o6 to x6 restart at 0 and reach 9, and g6 to k6
     * cover 2 to 6, so H6, o6 and J5 all hold 0.
     */
    public static final int H6 = 0;
    public static final int H7 = 8;
    public static final int H8 = 62;
    public static final int I = 2;
    /**
     * I0 and J0 are 0 and 1, but K0 jumps to 3, leaving 2 unused in this run, after which each
     * name adds one up to Z0 at 0x12, which is 18.
     */
    public static final int I0 = 0;
    public static final int I1 = 2;
    public static final int I3 = 3;
    public static final int I4 = 4;
    public static final int I6 = 1;
    public static final int I7 = 9;
    public static final int I8 = 63;
    public static final int J = 3;
    public static final int J0 = 1;
    public static final int J1 = 3;
    public static final int J3 = 4;
    /**
     * J5, O5, Q5 and U5 are all 0, as are many other fields. Java rejects two case labels with the
     * same constant value, so one switch cannot list both J5 and O5, nor any other pair of equal
     * fields; code branching on such values has to tell them apart by where the value came from.
     */
    public static final int J5 = 0;
    public static final int J6 = 2;
    public static final int J7 = 0xa;
    public static final int J8 = 64;
    public static final int K = 4;
    public static final int K0 = 3;
    public static final int K1 = 4;
    /**
     * K3 is 6 while J3 before it is 4, so 5 is skipped; L3 to N3 continue at 7 to 9, and P3 then
     * restarts the count at 0.
     */
    public static final int K3 = 6;
    public static final int K6 = 3;
    public static final int K7 = 0xb;
    public static final int K8 = 65;
    public static final int L = 5;
    public static final int L0 = 4;
    public static final int L1 = 5;
    public static final int L3 = 7;
    public static final int L6 = 4;
    public static final int L7 = 0xc;
    public static final int L8 = 66;
    public static final int M = 6;
    public static final int M0 = 5;
    public static final int M1 = 6;
    public static final int M3 = 8;
    public static final int M6 = 5;
    public static final int M7 = 0xd;
    public static final int M8 = 67;
    public static final int N = 7;
    public static final int N0 = 6;
    public static final int N1 = 7;
    public static final int N3 = 9;
    public static final int N6 = 6;
    public static final int N7 = 0xe;
    public static final int N8 = 68;
    public static final int O = 8;
    public static final int O0 = 7;
    public static final int O1 = 8;
    public static final int O5 = 0;
    public static final int O6 = 7;
    public static final int O7 = 0xf;
    public static final int O8 = 69;
    public static final int P = 9;
    public static final int P0 = 8;
    public static final int P1 = 9;
    /**
     * P3 to Y3 count 0 to 9, repeating the values of the earlier run that starts at B3; P3 and B3
     * both hold 0, and R3 and D3 both hold 2.
     */
    public static final int P3 = 0;
    public static final int P6 = 8;
    public static final int P7 = 0x10;
    public static final int P8 = 70;
    public static final int Q = 10;
    public static final int Q0 = 9;
    /**
     * Q1 is 0xa, 10 in decimal, and so equals Q; hex and decimal literals give the same int, so
     * 0xa and 10 compare equal.
     */
    public static final int Q1 = 0xa;
    public static final int Q3 = 1;
    public static final int Q5 = 0;
    public static final int Q6 = 9;
    public static final int Q7 = 0x11;
    public static final int Q8 = 71;
    public static final int R = 11;
    public static final int R0 = 0xa;
    public static final int R1 = 0xb;
    public static final int R3 = 2;
    public static final int R6 = 0xa;
    public static final int R7 = 0x12;
    public static final int S = 12;
    public static final int S0 = 0xb;
    public static final int S1 = 0xc;
    public static final int S3 = 3;
    public static final int S6 = 0xb;
    public static final int S7 = 0x13;
    /**
     * S8, T8 and U8 hold 0, 1 and 2, far below the 27 to 71 held by every other int whose name
     * ends in 8.
     */
    public static final int S8 = 0;
    public static final int T = 13;
    public static final int T0 = 0xc;
    public static final int T1 = 0xd;
    public static final int T3 = 4;
    public static final int T6 = 0xc;
    public static final int T7 = 0x14;
    public static final int T8 = 1;
    public static final int U = 14;
    public static final int U0 = 0xd;
    public static final int U1 = 0xe;
    public static final int U3 = 5;
    public static final int U5 = 0;
    public static final int U6 = 0xd;
    public static final int U7 = 0x15;
    public static final int U8 = 2;
    public static final int V = 15;
    public static final int V0 = 0xe;
    public static final int V1 = 0xf;
    public static final int V3 = 6;
    public static final int V5 = 1;
    public static final int V6 = 0xe;
    public static final int V7 = 0x16;
    public static final int W = 16;
    public static final int W0 = 0xf;
    public static final int W1 = 0x10;
    public static final int W3 = 7;
    public static final int W4 = 0;
    public static final int W5 = 2;
    public static final int W6 = 0xf;
    public static final int W7 = 0x17;
    public static final int X = 17;
    public static final int X0 = 0x10;
    public static final int X1 = 0x11;
    public static final int X3 = 8;
    public static final int X4 = 1;
    public static final int X5 = 3;
    public static final int X6 = 0x10;
    public static final int X7 = 0x18;
    public static final int Y = 18;
    public static final int Y0 = 0x11;
    public static final int Y1 = 0x12;
    public static final int Y3 = 9;
    public static final int Y4 = 2;
    public static final int Y5 = 4;
    public static final int Y6 = 0x11;
    public static final int Y7 = 0x19;
    public static final int Z = 19;
    public static final int Z0 = 0x12;
    /**
     * Z1 holds 19, and a1 below is written 0x13, also 19, so the two runs overlap by one value
     * before b1 continues at 20.
     */
    public static final int Z1 = 0x13;
    public static final int Z2 = 0;
    public static final int Z4 = 3;
    public static final int Z5 = 5;
    public static final int Z6 = 0x12;
    public static final int Z7 = 0x1a;
    /**
     * a0 and b0 hold 20 and 21, the same as A0 and B0; the lower-case g0 to z0 then form their own
     * run starting at 0.
     */
    public static final int a0 = 20;
    public static final int a1 = 0x13;
    /**
     * a2 is 0x14, or 20, and b2 to d2 follow at 21 to 23; Z2, f2, u2 and y2 each hold 0, while g2
     * and v2 hold 1.
     */
    public static final int a2 = 0x14;
    public static final int a3 = 1;
    /**
     * a5 is 4, the same as Y5, and each following lower-case name adds one up to x5 at 0x1b, 27;
     * y5 is 0x1e, 30, so 28 and 29 are skipped, and z5 and then A5 to C5 carry on from 31 to 34.
     */
    public static final int a5 = 4;
    public static final int a6 = 6;
    /**
     * a7 to h7 run from 0x13 to 0x1a, that is 19 to 26, the same numbers as S7 to Z7.
     */
    public static final int a7 = 0x13;
    public static final int a8 = 0x1b;
    public static final int b0 = 21;
    public static final int b1 = 0x14;
    public static final int b2 = 0x15;
    public static final int b3 = 2;
    public static final int b4 = 0;
    public static final int b5 = 5;
    public static final int b6 = 7;
    public static final int b7 = 0x14;
    public static final int b8 = 0x1c;
    public static final int c1 = 0x15;
    public static final int c2 = 0x16;
    public static final int c3 = 3;
    public static final int c4 = 1;
    public static final int c5 = 6;
    public static final int c6 = 8;
    public static final int c7 = 0x15;
    public static final int c8 = 0x1d;
    public static final int d1 = 0x16;
    public static final int d2 = 0x17;
    public static final int d3 = 4;
    public static final int d4 = 2;
    public static final int d5 = 7;
    public static final int d6 = 9;
    public static final int d7 = 0x16;
    public static final int d8 = 0x1e;
    public static final int e1 = 0x17;
    public static final int e3 = 5;
    public static final int e4 = 3;
    public static final int e5 = 8;
    public static final int e7 = 0x17;
    public static final int e8 = 0x1f;
    public static final int f1 = 0x18;
    public static final int f2 = 0;
    public static final int f4 = 4;
    public static final int f5 = 9;
    public static final int f7 = 0x18;
    public static final int f8 = 0x20;
    /**
     * g0 to z0 count 0 to 19 with no gaps; y0 and Z0 are both 0x12, 18, so the lower-case and
     * capital runs share values.
     */
    public static final int g0 = 0;
    public static final int g1 = 0x19;
    public static final int g2 = 1;
    /**
     * g3 to w3 count 0 to 16; x3 is then 0x13, 19, skipping 17 and 18, and y3 and z3 follow at 20
     * and 21.
     */
    public static final int g3 = 0;
    /**
     * g4 is 6 while f4 before it is 4, so 5 is skipped; the run continues to k4 at 0xa, which is
     * 10.
     */
    public static final int g4 = 6;
    public static final int g5 = 0xa;
    public static final int g6 = 2;
    public static final int g7 = 0x19;
    public static final int g8 = 0x21;
    public static final int h0 = 1;
    public static final int h1 = 0x1a;
    public static final int h3 = 1;
    public static final int h4 = 7;
    public static final int h5 = 0xb;
    public static final int h6 = 3;
    public static final int h7 = 0x1a;
    public static final int h8 = 0x22;
    public static final int i0 = 2;
    public static final int i1 = 0x1b;
    public static final int i3 = 2;
    public static final int i4 = 8;
    public static final int i5 = 0xc;
    public static final int i6 = 4;
    public static final int i8 = 0x23;
    public static final int j0 = 3;
    public static final int j1 = 0x1c;
    public static final int j3 = 3;
    public static final int j4 = 9;
    public static final int j5 = 0xd;
    public static final int j6 = 5;
    /**
     * j7 to t7 count 0 to 10; u7 is 0xc and v7 is 0xe, 12 and 14, so 11 and 13 are skipped, and x7
     * and z7 drop back to 0.
     */
    public static final int j7 = 0;
    public static final int j8 = 0x24;
    public static final int k0 = 4;
    public static final int k1 = 0x1d;
    public static final int k3 = 4;
    public static final int k4 = 0xa;
    public static final int k5 = 0xe;
    public static final int k6 = 6;
    public static final int k7 = 1;
    public static final int k8 = 0x25;
    public static final int l = 0;
    public static final int l0 = 5;
    public static final int l1 = 0x1e;
    public static final int l3 = 5;
    public static final int l5 = 0xf;
    public static final int l7 = 2;
    public static final int l8 = 0x26;
    public static final int m = 1;
    public static final int m0 = 6;
    public static final int m1 = 0x1f;
    public static final int m3 = 6;
    public static final int m5 = 0x10;
    public static final int m7 = 3;
    public static final int m8 = 0x27;
    public static final int n = 2;
    public static final int n0 = 7;
    public static final int n1 = 0x20;
    public static final int n3 = 7;
    public static final int n5 = 0x11;
    public static final int n7 = 4;
    public static final int n8 = 0x28;
    public static final int o = 3;
    public static final int o0 = 8;
    public static final int o1 = 0x21;
    public static final int o3 = 8;
    public static final int o4 = 0;
    public static final int o5 = 0x12;
    public static final int o6 = 0;
    public static final int o7 = 5;
    public static final int o8 = 0x29;
    public static final int p = 4;
    public static final int p0 = 9;
    public static final int p1 = 0x22;
    public static final int p3 = 9;
    public static final int p4 = 1;
    public static final int p5 = 0x13;
    public static final int p6 = 1;
    public static final int p7 = 6;
    public static final int p8 = 0x2a;
    public static final int q = 5;
    public static final int q0 = 0xa;
    public static final int q1 = 0x23;
    public static final int q3 = 0xa;
    public static final int q5 = 0x14;
    public static final int q6 = 2;
    public static final int q7 = 7;
    public static final int q8 = 0x2b;
    public static final int r = 6;
    public static final int r0 = 0xb;
    public static final int r1 = 0x24;
    public static final int r3 = 0xb;
    public static final int r4 = 0;
    public static final int r5 = 0x15;
    public static final int r6 = 3;
    public static final int r7 = 8;
    public static final int r8 = 0x2c;
    public static final int s = 7;
    public static final int s0 = 0xc;
    public static final int s1 = 0x25;
    public static final int s3 = 0xc;
    public static final int s4 = 1;
    public static final int s5 = 0x16;
    public static final int s6 = 4;
    public static final int s7 = 9;
    public static final int s8 = 0x2d;
    public static final int t = 8;
    public static final int t0 = 0xd;
    /**
     * t1 is 0x27, 39, while s1 before it is 0x25, 37, so 38 is not used; u1 and v1 follow at 40
     * and 41.
     */
    public static final int t1 = 0x27;
    public static final int t3 = 0xd;
    public static final int t5 = 0x17;
    public static final int t6 = 5;
    public static final int t7 = 0xa;
    public static final int t8 = 0x2e;
    public static final int u0 = 0xe;
    public static final int u1 = 0x28;
    public static final int u2 = 0;
    public static final int u3 = 0xe;
    public static final int u5 = 0x18;
    public static final int u6 = 6;
    public static final int u7 = 0xc;
    public static final int u8 = 0x2f;
    public static final int v0 = 0xf;
    public static final int v1 = 0x29;
    public static final int v2 = 1;
    public static final int v3 = 0xf;
    public static final int v4 = 0;
    public static final int v5 = 0x19;
    public static final int v6 = 7;
    public static final int v7 = 0xe;
    public static final int v8 = 0x30;
    public static final int w = 0;
    public static final int w0 = 0x10;
    public static final int w3 = 0x10;
    public static final int w4 = 1;
    public static final int w5 = 0x1a;
    public static final int w6 = 8;
    public static final int w8 = 0x31;
    public static final int x = 1;
    public static final int x0 = 0x11;
    public static final int x3 = 0x13;
    public static final int x4 = 2;
    public static final int x5 = 0x1b;
    public static final int x6 = 9;
    public static final int x7 = 0;
    public static final int x8 = 0x32;
    public static final int y = 2;
    public static final int y0 = 0x12;
    public static final int y2 = 0;
    public static final int y3 = 0x14;
    public static final int y5 = 0x1e;
    public static final int y8 = 0x33;
    public static final int z0 = 0x13;
    public static final int z1 = 0;
    public static final int z3 = 0x15;
    public static final int z4 = 0;
    public static final int z5 = 0x1f;
    public static final int z7 = 0;
    public static final int z8 = 0x34;
    /**
     * Holds 29 values in ascending order, so its valid indexes are 0 to 28. As with every array
     * field here, final fixes only the reference: an element written through this field is seen by
     * every other reader, since all of them share the one array built at class initialization.
     */
    public static final int[] a = {2130903104, 2130903111, 2130903112, 2130903326, 2130903327, 2130903328,
            2130903329, 2130903330, 2130903331, 2130903370, 2130903388, 2130903389, 2130903420, 2130903541,
            2130903549, 2130903555, 2130903556, 2130903560, 2130903573, 2130903595, 2130903723, 2130903987,
            2130904065, 2130904072, 2130904073, 2130904188, 2130904192, 2130904310, 2130904324};
    /**
     * One-element array; its value is also the first element of T2, o2 and V4, but each is a
     * separate array object, so comparing any two of them with == gives false.
     */
    public static final int[] b = {16842931};
    /**
     * Its only value also appears in F0, where it comes first, and in j2, k2, m2, y7 and W8.
     */
    public static final int[] c = {16843071};
    /**
     * Zero-length array: a loop over it runs no times, its length is 0, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[0];
    /**
     * Six ascending values; every one of them except 2130903243 also occurs in a.
     */
    public static final int[] e = {2130903104, 2130903111, 2130903243, 2130903541, 2130904192, 2130904324};
    public static final int[] f = {2130903451, 2130903579};
    public static final int[] g = {16842994, 2130903174, 2130903177, 2130903712, 2130903713, 2130903983,
            2130904135, 2130904145};
    /**
     * h and A6 list the same six values in the same order yet are two arrays: Arrays.equals on
     * them returns true while == returns false, and writing to one leaves the other unchanged.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Two values; the second, 16843161, is the only element of B6 and the first element of j.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] k = {16842964, 16843919, 16844096, 2130903420, 2130903452, 2130903701, 2130903702,
            2130903703, 2130904178};
    public static final int[] u = {2130904169, 2130904170, 2130904174, 2130904175};
    /**
     * Three consecutive values, 2130903698 to 2130903700; the last element of k2, 2130903697, is
     * one below the first.
     */
    public static final int[] v = {2130903698, 2130903699, 2130903700};
    /**
     * Empty like d, yet a distinct zero-length object, so the two differ under == although
     * Arrays.equals finds them equal.
     */
    public static final int[] z = new int[0];
    public static final int[] A = {16843033, 2130904158, 2130904307, 2130904308};
    public static final int[] B = {16843074, 2130904301, 2130904302, 2130904303};
    public static final int[] C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] D = {16842804, 2130903098, 2130903099, 2130903100, 2130903101, 2130903102,
            2130903401, 2130903402, 2130903403, 2130903404, 2130903406, 2130903407, 2130903408, 2130903409,
            2130903424, 2130903484, 2130903520, 2130903529, 2130903633, 2130903705, 2130904234, 2130904283};
    /**
     * Values ascend throughout, from 16842839 to 2130904397; after the first two come long
     * stretches that step by one, such as 2130903040 to 2130903052, broken by gaps where values
     * such as 2130903053 are left out.
     */
    public static final int[] E = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043,
            2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051,
            2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060,
            2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068,
            2130903069, 2130903070, 2130903071, 2130903072, 2130903076, 2130903078, 2130903079, 2130903080,
            2130903081, 2130903096, 2130903147, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170,
            2130903179, 2130903180, 2130903196, 2130903207, 2130903256, 2130903257, 2130903258, 2130903260,
            2130903261, 2130903262, 2130903263, 2130903288, 2130903290, 2130903312, 2130903341, 2130903385,
            2130903386, 2130903387, 2130903391, 2130903396, 2130903413, 2130903414, 2130903417, 2130903418,
            2130903419, 2130903555, 2130903571, 2130903708, 2130903709, 2130903710, 2130903711, 2130903714,
            2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722,
            2130904014, 2130904015, 2130904016, 2130904064, 2130904066, 2130904083, 2130904085, 2130904086,
            2130904087, 2130904107, 2130904108, 2130904109, 2130904110, 2130904155, 2130904156, 2130904199,
            2130904257, 2130904259, 2130904260, 2130904261, 2130904263, 2130904264, 2130904265, 2130904266,
            2130904272, 2130904273, 2130904327, 2130904328, 2130904330, 2130904331, 2130904378, 2130904388,
            2130904389, 2130904390, 2130904391, 2130904392, 2130904393, 2130904394, 2130904395, 2130904396,
            2130904397};
    /**
     * Apart from its first value, the run 2130903115 to 2130903129 steps by one except that
     * 2130903120 is absent; the array ends with six scattered larger values.
     */
    public static final int[] F = {2130903105, 2130903115, 2130903116, 2130903117, 2130903118, 2130903119,
            2130903121, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128,
            2130903129, 2130903557, 2130903558, 2130903902, 2130903993, 2130903995, 2130904376, 2130904377};
    public static final int[] c0 = {16843065, 2130903546, 2130903574, 2130903917, 2130904128, 2130904130,
            2130904339, 2130904342, 2130904347};
    public static final int[] d0 = {2130903077, 2130903113, 2130903420, 2130903470, 2130903471, 2130903472,
            2130903473, 2130903474, 2130903475, 2130903476, 2130903550, 2130903911, 2130903986, 2130904007,
            2130904009, 2130904010, 2130904093};
    public static final int[] e0 = {16843072, 2130903318, 2130903589};
    /**
     * Seven of its values, 2130903850 to 2130903852 followed by 2130904007, 2130904009, 2130904010
     * and 2130904013, sit next to each other here in the same order as the whole of L2.
     */
    public static final int[] f0 = {16843039, 16843040, 16843840, 2130903113, 2130903136, 2130903137,
            2130903138, 2130903139, 2130903140, 2130903142, 2130903143, 2130903144, 2130903145, 2130903536,
            2130903850, 2130903851, 2130903852, 2130904007, 2130904009, 2130904010, 2130904013, 2130904115,
            2130904123, 2130904127};
    public static final int[] D0 = {2130903082};
    public static final int[] E0 = {2130904082, 2130904126};
    /**
     * Its values 2130903332, 2130903333, 2130903335, 2130903336 and 2130903338 lie inside the run
     * 2130903332 to 2130903338 that e6 holds in full, which adds 2130903334 and 2130903337.
     */
    public static final int[] F0 = {16843071, 16843072, 2130903183, 2130903184, 2130903185, 2130903187,
            2130903188, 2130903189, 2130903332, 2130903333, 2130903335, 2130903336, 2130903338};
    public static final int[] G0 = {16843016, 2130903193, 2130903194, 2130903195};
    /**
     * Ascending, with seven values below 2130903199 followed by the larger ones; 2130904115 and
     * 2130904123, the two elements of q4, sit near its end.
     */
    public static final int[] H0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130903199, 2130903200, 2130903204, 2130903205, 2130903208, 2130903209, 2130903210, 2130903212,
            2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903223, 2130903224,
            2130903225, 2130903227, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241,
            2130903242, 2130903436, 2130903547, 2130903561, 2130903565, 2130904095, 2130904115, 2130904123,
            2130904132, 2130904274, 2130904284};
    public static final int[] w1 = {2130903198, 2130903219, 2130903220, 2130903221, 2130904111, 2130904146,
            2130904147};
    public static final int[] x1 = {2130903575, 2130903577, 2130903578};
    public static final int[] y1 = {2130903232, 2130903235};
    public static final int[] B1 = {2130903233, 2130903882, 2130904112};
    public static final int[] F1 = {2130903247, 2130903248, 2130903249, 2130903339, 2130903454, 2130903455,
            2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903469, 2130903531,
            2130903905, 2130904100, 2130904102, 2130904179, 2130904310, 2130904312, 2130904313, 2130904320,
            2130904323, 2130904326};
    public static final int[] e2 = {2130903642, 2130903643};
    public static final int[] h2 = {16843173, 16843551, 16844359, 2130903083, 2130903629};
    public static final int[] i2 = {16843015, 2130903171, 2130903181, 2130903182};
    /**
     * j2 and m2 list most of the same values in the same order; m2 adds 16843189, 16843190 and
     * 2130903384, and lacks the final 2130904379 that j2 ends with, so an index past the first
     * differing value points at different values in the two.
     */
    public static final int[] j2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130903088, 2130903131, 2130903132, 2130903133, 2130903192, 2130903322, 2130903400, 2130903500,
            2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508,
            2130903509, 2130903510, 2130903511, 2130903512, 2130903514, 2130903515, 2130903516, 2130903517,
            2130903518, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650,
            2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658,
            2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666,
            2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674,
            2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682,
            2130903683, 2130903684, 2130903685, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691,
            2130903692, 2130903693, 2130903694, 2130903959, 2130903960, 2130904022, 2130904058, 2130904351,
            2130904353, 2130904379};
    /**
     * Like j2, it steps by one from 2130903644 to 2130903685, skips 2130903686 and resumes at
     * 2130903687; after 2130903694 it skips 2130903695 and 2130903696, and all three skipped
     * values are elements of o2.
     */
    public static final int[] k2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903131, 2130903132,
            2130903133, 2130903192, 2130903319, 2130903322, 2130903500, 2130903501, 2130903502, 2130903503,
            2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511,
            2130903512, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903636, 2130903644,
            2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652,
            2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660,
            2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668,
            2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676,
            2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684,
            2130903685, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693,
            2130903694, 2130903697};
    public static final int[] l2 = {2130903324, 2130904062};
    public static final int[] m2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130903088, 2130903131, 2130903132, 2130903133, 2130903192, 2130903322,
            2130903384, 2130903400, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505,
            2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903514,
            2130903515, 2130903516, 2130903517, 2130903518, 2130903644, 2130903645, 2130903646, 2130903647,
            2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655,
            2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663,
            2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671,
            2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
            2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903687, 2130903688,
            2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903959, 2130903960,
            2130904022, 2130904058, 2130904351, 2130904353};
    public static final int[] n2 = {2130903628, 2130904177};
    public static final int[] o2 = {16842931, 2130903639, 2130903640, 2130903641, 2130903686, 2130903695,
            2130903696};
    public static final int[] p2 = {2130903095, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368,
            2130903369, 2130903371, 2130903372};
    public static final int[] q2 = {2130903093, 2130903094, 2130903130, 2130903255, 2130903405, 2130903535,
            2130904154, 2130904286};
    public static final int[] r2 = {2130903420};
    public static final int[] s2 = {2130903246, 2130903420, 2130903462, 2130903463, 2130903547, 2130904132,
            2130904137};
    public static final int[] t2 = {2130903134, 2130903135};
    public static final int[] w2 = {16842766, 2130903113, 2130903114, 2130903146, 2130903420, 2130903436,
            2130903477, 2130903478, 2130903547, 2130903559, 2130903904, 2130904071, 2130904095, 2130904115,
            2130904123, 2130904132, 2130904372};
    public static final int[] x2 = {2130903134};
    public static final int[] z2 = {2130903606, 2130903706};
    public static final int[] A2 = {2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526,
            2130903527};
    public static final int[] B2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903519, 2130903528,
            2130903529, 2130903530, 2130904358};
    public static final int[] C2 = {16843017, 16843264, 2130903533};
    /**
     * H2 is G2 without its middle value 16842960, so 16842961 sits at index 2 in G2 but at index 1
     * in H2; a position valid in one does not carry over to the other.
     */
    public static final int[] G2 = {16842755, 16842960, 16842961};
    public static final int[] H2 = {16842755, 16842961};
    public static final int[] I2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] J2 = {16843173, 16844052};
    public static final int[] K2 = {2130903085, 2130903165, 2130903340, 2130903361, 2130904003, 2130904096,
            2130904097, 2130904098, 2130904382};
    public static final int[] L2 = {2130903850, 2130903851, 2130903852, 2130904007, 2130904009, 2130904010,
            2130904013};
    /**
     * Its elements at indexes 1 to 11 are exactly the elements of X8, which lacks only M2's first
     * value, 16843551.
     */
    public static final int[] M2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130903363, 2130903534, 2130903959, 2130903961,
            2130904351, 2130904353};
    /**
     * N2 and P2 share their first sixteen values; N2 then ends with 2130904384 to 2130904387 and
     * P2 with 2130904383 to 2130904386, so their last four elements are offset by one.
     */
    public static final int[] N2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130903363, 2130903534, 2130903959, 2130903961, 2130904351, 2130904353,
            2130904384, 2130904385, 2130904386, 2130904387};
    public static final int[] O2 = {2130903363, 2130903400, 2130903534, 2130903626, 2130903961, 2130904022,
            2130904032, 2130904033, 2130904034, 2130904035, 2130904148, 2130904351};
    /**
     * Unlike M2, which holds 16843551 to 16843560 in full, P2 and N2 leave out 16843552 and
     * 16843553 and go straight from 16843551 to 16843554.
     */
    public static final int[] P2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130903363, 2130903534, 2130903959, 2130903961, 2130904351, 2130904353,
            2130904383, 2130904384, 2130904385, 2130904386};
    public static final int[] Q2 = {2130903534, 2130903961, 2130903962, 2130903963, 2130903996, 2130903998,
            2130903999, 2130904355, 2130904356, 2130904357};
    public static final int[] R2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130903131, 2130903132, 2130903133, 2130903192, 2130903322, 2130903644,
            2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652,
            2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660,
            2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668,
            2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903676, 2130903677,
            2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685,
            2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694,
            2130903903, 2130903907, 2130903916, 2130903920};
    public static final int[] S2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903389, 2130903394,
            2130903908, 2130904131};
    public static final int[] T2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] U2 = {2130903572, 2130903576};
    public static final int[] V2 = {16843436, 16843437};
    public static final int[] W2 = {2130903106, 2130903107, 2130903108, 2130903109};
    /**
     * Six consecutive values, 2130903854 to 2130903859, each one more than the element before it.
     */
    public static final int[] X2 = {2130903854, 2130903855, 2130903856, 2130903857, 2130903858, 2130903859};
    public static final int[] Y2 = {16843296, 16843916, 2130904141, 2130904142, 2130904143, 2130904144};
    public static final int[] f3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903113,
            2130903114, 2130903349, 2130903420, 2130903560, 2130903562, 2130903563, 2130903564, 2130903566,
            2130903567, 2130904095, 2130904115, 2130904123, 2130904180, 2130904181, 2130904325};
    public static final int[] A3 = {16842766, 2130903197, 2130904111, 2130904147};
    public static final int[] F3 = {16843277, 2130903373, 2130903374, 2130903375, 2130903376, 2130903992,
            2130904084, 2130904398, 2130904399, 2130904400};
    public static final int[] O3 = {16843191, 16843192, 16843193, 16843194, 2130903587, 2130903599, 2130903600,
            2130903607, 2130903608, 2130903612};
    public static final int[] Z3 = {16843237, 2130903186, 2130903199, 2130903201, 2130903202, 2130903203,
            2130903204, 2130904095, 2130904115, 2130904123, 2130904171, 2130904180, 2130904181};
    public static final int[] a4 = {16843015, 2130903171, 2130903173, 2130903175, 2130903176, 2130903181,
            2130903191, 2130903206, 2130903437, 2130903444, 2130904374};
    public static final int[] l4 = {2130904172, 2130904173};
    public static final int[] m4 = {2130903390, 2130903392, 2130903393, 2130903395, 2130903634};
    public static final int[] n4 = {2130903181, 2130904374};
    /**
     * Both values, 2130904115 and 2130904123, recur together in f0, H0, w2, f3, Z3, V4, e6, f6, n6
     * and y7, among others; S4 holds only the first of them.
     */
    public static final int[] q4 = {2130904115, 2130904123};
    public static final int[] t4 = {2130904289, 2130904290, 2130904291, 2130904343, 2130904344, 2130904345};
    /**
     * u4 and y4 differ only in their first value and both end with 16844159 and 2130903705;
     * 2130903705 also appears in D.
     */
    public static final int[] u4 = {16843958, 16844159, 2130903705};
    public static final int[] y4 = {16842804, 16844159, 2130903705};
    public static final int[] C4 = {2130903234, 2130903627};
    public static final int[] D4 = {2130903724, 2130903726, 2130903986, 2130904189, 2130904311};
    public static final int[] J4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] K4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075,
            2130903084, 2130903325, 2130903566, 2130903567, 2130903994, 2130904129, 2130904333};
    public static final int[] L4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130904070, 2130904182};
    /**
     * Six consecutive values, 2130903921 to 2130903926, the same shape as X2 but a separate range.
     */
    public static final int[] M4 = {2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926};
    public static final int[] N4 = {2130903088, 2130903400, 2130903958, 2130903960, 2130904022, 2130904351};
    public static final int[] O4 = {2130903997, 2130904000};
    public static final int[] P4 = {2130903091, 2130903362, 2130903636, 2130903927, 2130903959, 2130904133};
    public static final int[] Q4 = {2130903377, 2130903637};
    /**
     * Three consecutive values; 2130904230, the second element of D5, is one below R4's first.
     */
    public static final int[] R4 = {2130904231, 2130904232, 2130904233};
    public static final int[] S4 = {16843093, 16843097, 16843173, 2130903849, 2130904115};
    public static final int[] T4 = {2130903113, 2130903420, 2130903585, 2130903586, 2130903591, 2130903592,
            2130903596, 2130903597, 2130903598, 2130903610, 2130903611, 2130903612, 2130903632, 2130903910};
    public static final int[] U4 = {2130903540, 2130903594, 2130903912, 2130904007, 2130904013};
    public static final int[] V4 = {16842931, 16842964, 16842973, 16843039, 2130903149, 2130903392, 2130903393,
            2130903411, 2130903420, 2130903540, 2130903586, 2130903588, 2130903590, 2130903591, 2130903592,
            2130903593, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604,
            2130903605, 2130903609, 2130903612, 2130903613, 2130903910, 2130904115, 2130904123, 2130904183,
            2130904184, 2130904185, 2130904186, 2130904334};
    public static final int[] D5 = {2130903231, 2130904230};
    public static final int[] E5 = {2130903397, 2130903398, 2130903399, 2130903704, 2130903899, 2130903906,
            2130903964, 2130903990, 2130904001, 2130904335, 2130904336, 2130904337};
    public static final int[] F5 = {16843126, 16843465, 2130904002};
    public static final int[] G5 = {2130904168};
    public static final int[] H5 = {16842972, 16843551, 2130903675, 2130903959, 2130904379};
    public static final int[] I5 = {2130903882};
    public static final int[] K5 = {2130903918, 2130904375};
    public static final int[] L5 = {2130904006, 2130904012};
    public static final int[] M5 = {16842948, 16842987, 16842993, 2130903479, 2130903480, 2130903481,
            2130903482, 2130903483, 2130903638, 2130904094, 2130904153, 2130904159};
    public static final int[] N5 = {2130903580};
    public static final int[] P5 = {2130903141};
    public static final int[] R5 = {16842804, 16843087, 16843088, 2130903378, 2130903380, 2130903420,
            2130903532, 2130903548, 2130903986, 2130904180, 2130904181, 2130904309};
    public static final int[] S5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130903086, 2130903087, 2130903097, 2130903236, 2130903317, 2130903379, 2130903537, 2130903540,
            2130903548, 2130903568, 2130903635, 2130904080, 2130904081, 2130904104, 2130904105, 2130904106,
            2130904187, 2130904196, 2130904373, 2130904380};
    public static final int[] T5 = {2130903344, 2130903345, 2130903346, 2130903347, 2130903348, 2130903350,
            2130903351, 2130903352, 2130903353, 2130903354};
    public static final int[] e6 = {2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337,
            2130903338, 2130904115, 2130904123, 2130904180, 2130904181};
    public static final int[] f6 = {16843039, 16843040, 16843840, 2130903113, 2130903136, 2130903343,
            2130904115, 2130904123};
    public static final int[] l6 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903538, 2130903539,
            2130903630, 2130903631, 2130903919, 2130904287, 2130904288, 2130904292, 2130904293, 2130904294,
            2130904298, 2130904299, 2130904300, 2130904304, 2130904305, 2130904306, 2130904339, 2130904340,
            2130904341, 2130904346};
    public static final int[] m6 = {2130904150, 2130904151, 2130904152};
    public static final int[] n6 = {16843039, 2130903074, 2130903089, 2130903110, 2130903113, 2130903114,
            2130903420, 2130903900, 2130904115, 2130904123};
    public static final int[] y6 = {16842930, 16843126, 16843131, 16843362, 2130904065};
    public static final int[] z6 = {16842960, 2130903323};
    public static final int[] A6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] B6 = {16843161};
    public static final int[] C6 = {2130903381};
    public static final int[] D6 = {16843044, 16843045, 16843074, 2130904134, 2130904157, 2130904197,
            2130904198, 2130904200, 2130904295, 2130904296, 2130904297, 2130904338, 2130904348, 2130904349};
    public static final int[] E6 = {2130904374};
    public static final int[] F6 = {16842754, 16842994, 16843087};
    /**
     * Steps by one from 2130904201 to 2130904222, then skips 2130904223 and 2130904226 on the way
     * to 2130904229, so index and value offset drift apart after position 21.
     */
    public static final int[] G6 = {2130904201, 2130904202, 2130904203, 2130904204, 2130904205, 2130904206,
            2130904207, 2130904208, 2130904209, 2130904210, 2130904211, 2130904212, 2130904213, 2130904214,
            2130904215, 2130904216, 2130904217, 2130904218, 2130904219, 2130904220, 2130904221, 2130904222,
            2130904224, 2130904225, 2130904227, 2130904228, 2130904229};
    public static final int[] i7 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130903520, 2130903529, 2130904234, 2130904283};
    public static final int[] w7 = {2130904278};
    public static final int[] y7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161,
            2130903162, 2130903163, 2130903164, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359,
            2130903360, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432,
            2130903433, 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903445,
            2130903446, 2130903453, 2130903542, 2130903543, 2130903544, 2130903545, 2130903551, 2130903552,
            2130903553, 2130903554, 2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904059,
            2130904060, 2130904061, 2130904067, 2130904068, 2130904069, 2130904115, 2130904123, 2130904161,
            2130904162, 2130904163, 2130904164, 2130904165, 2130904166, 2130904167, 2130904193, 2130904194,
            2130904195};
    public static final int[] R8 = {16842804, 2130903434, 2130903435};
    public static final int[] V8 = {16842927, 16843072, 2130903172, 2130903244, 2130903245, 2130903326,
            2130903327, 2130903328, 2130903329, 2130903330, 2130903331, 2130903723, 2130903725, 2130903901,
            2130903910, 2130903984, 2130903985, 2130904065, 2130904188, 2130904190, 2130904191, 2130904310,
            2130904314, 2130904315, 2130904316, 2130904317, 2130904318, 2130904319, 2130904321, 2130904322};
    public static final int[] W8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130903113};
    public static final int[] X8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840};
    public static final int[] Y8 = {16842960, 2130903103, 2130903320, 2130903321, 2130903415, 2130903637,
            2130903956, 2130904022, 2130904160, 2130904350, 2130904352};
    public static final int[] Z8 = {2130903323, 2130904089, 2130904090, 2130904091, 2130904092};
    /**
     * Five ascending values; the two smallest come first and the three larger ones follow.
     */
    public static final int[] a9 = {16842752, 16842970, 2130904008, 2130904011, 2130904285};
    public static final int[] b9 = {16842964, 2130903113, 2130903114};
    /**
     * One-element array whose value 16842948 is also the first element of j2, k2, m2, R2 and M5
     * and the second element of S2.
     */
    public static final int[] c9 = {16842948};
    /**
     * Three ascending values; the first, 16842960, also leads z6 and Y8 and appears in G2, and the
     * second, 16842994, also leads g and appears in F6.
     */
    public static final int[] d9 = {16842960, 16842994, 16842995};
}
