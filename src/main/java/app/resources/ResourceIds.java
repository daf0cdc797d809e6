/*
 * Holds fixed integer data for looking up style attributes. The plain int fields hold small
 * positions, and the int arrays list attribute identifiers in a fixed order. The class has only
 * static final fields and no methods, so reading one entry means indexing an array with a position
 * laid out for that array. The same identifier sits at different positions in different arrays, so
 * a position only reads the intended entry from the array it was built for. The int fields are
 * compile-time constants that get copied into the classes that read them, while the arrays are
 * fetched through their fields at run time.
 */
package app.resources;

/**
 * Индексы атрибутов и массивы идентификаторов атрибутов стилей
 */
public final class ResourceIds {
    /**
     * Every plain int field from here through resz7 holds a value between 0 and 64, which is small
     * enough to be a position inside the arrays further down rather than an identifier. Each one
     * is a static final int with a constant initializer, so javac copies its value into any class
     * that reads it. If another class reads resA0 and this line changes from 16 to 17, that class
     * keeps using 16 until it is recompiled as well.
     */
    public static final int resA0 = 16;
    public static final int resA1 = 10;
    /**
     * resA2 and resA3 both hold 0, and many other fields here share values too. Equal values do
     * not make two fields interchangeable, because position 0 of one array holds a different
     * identifier from position 0 of another. For example, styleablea[0] is 2130968647 while
     * styleableb[0] is 16842931.
     */
    public static final int resA2 = 0;
    public static final int resA3 = 0;
    public static final int resA5 = 4;
    public static final int resA6 = 13;
    public static final int resA7 = 1;
    public static final int resB0 = 17;
    public static final int resB1 = 11;
    public static final int resB2 = 1;
    public static final int resB3 = 1;
    public static final int resB5 = 5;
    public static final int resB6 = 14;
    public static final int resB7 = 2;
    public static final int resC0 = 18;
    public static final int resC1 = 12;
    public static final int resC2 = 2;
    public static final int resC3 = 2;
    public static final int resC5 = 6;
    public static final int resC6 = 15;
    /**
     * The fields are listed in name order, so values from different runs interleave. The fields
     * named with a bare letter after res count up by one: resD is 0, resE 1, resF 2, resG 3, resH
     * 4, resI 5 and resJ 6. Later, resP is 0 and the count climbs to resZ at 10.
     */
    public static final int resD = 0;
    public static final int resD0 = 19;
    public static final int resD1 = 13;
    public static final int resD2 = 3;
    public static final int resD3 = 3;
    public static final int resD5 = 7;
    public static final int resD6 = 16;
    public static final int resE = 1;
    public static final int resE0 = 20;
    public static final int resE1 = 14;
    public static final int resE3 = 4;
    public static final int resE5 = 8;
    public static final int resE6 = 17;
    public static final int resF = 2;
    public static final int resF0 = 21;
    public static final int resF1 = 15;
    public static final int resF3 = 5;
    public static final int resF5 = 9;
    public static final int resF6 = 18;
    public static final int resG = 3;
    public static final int resG0 = 22;
    public static final int resG1 = 16;
    public static final int resG2 = 0;
    public static final int resG3 = 6;
    public static final int resG5 = 10;
    public static final int resG6 = 19;
    public static final int resH = 4;
    public static final int resH0 = 23;
    public static final int resH1 = 17;
    public static final int resH3 = 10;
    public static final int resH5 = 11;
    public static final int resH6 = 20;
    public static final int resI = 5;
    public static final int resI0 = 24;
    public static final int resI2 = 0;
    public static final int resI3 = 11;
    public static final int resI4 = 0;
    public static final int resI5 = 12;
    public static final int resI6 = 21;
    public static final int resJ = 6;
    public static final int resJ0 = 25;
    public static final int resJ1 = 0;
    public static final int resJ2 = 1;
    public static final int resJ5 = 13;
    public static final int resJ6 = 22;
    public static final int resK0 = 26;
    public static final int resK1 = 1;
    public static final int resK2 = 2;
    public static final int resK3 = 0;
    public static final int resK5 = 14;
    public static final int resK6 = 23;
    public static final int resL0 = 27;
    public static final int resL2 = 3;
    public static final int resL3 = 1;
    public static final int resL5 = 15;
    public static final int resL6 = 24;
    public static final int resM0 = 28;
    public static final int resM2 = 4;
    public static final int resM5 = 16;
    public static final int resM6 = 25;
    public static final int resN = 0;
    public static final int resN0 = 29;
    public static final int resN2 = 5;
    public static final int resN3 = 0;
    public static final int resN5 = 17;
    public static final int resN6 = 26;
    public static final int resO0 = 30;
    public static final int resO2 = 6;
    public static final int resO3 = 1;
    public static final int resO4 = 0;
    public static final int resO5 = 18;
    public static final int resO6 = 27;
    public static final int resP = 0;
    public static final int resP0 = 31;
    public static final int resP2 = 7;
    public static final int resP5 = 19;
    public static final int resP6 = 28;
    public static final int resQ = 1;
    public static final int resQ0 = 32;
    public static final int resQ2 = 8;
    public static final int resQ3 = 0;
    public static final int resQ5 = 20;
    public static final int resQ6 = 29;
    public static final int resR = 2;
    public static final int resR0 = 33;
    public static final int resR2 = 9;
    public static final int resR3 = 1;
    public static final int resR4 = 0;
    public static final int resR5 = 21;
    public static final int resR6 = 30;
    public static final int resS = 3;
    public static final int resS0 = 34;
    public static final int resS2 = 10;
    public static final int resS4 = 1;
    public static final int resS5 = 22;
    public static final int resS6 = 31;
    public static final int resT = 4;
    public static final int resT0 = 35;
    public static final int resT2 = 11;
    public static final int resT3 = 0;
    public static final int resT4 = 2;
    public static final int resT5 = 23;
    public static final int resT6 = 32;
    public static final int resU = 5;
    public static final int resU0 = 36;
    public static final int resU2 = 12;
    public static final int resU3 = 1;
    public static final int resU4 = 3;
    public static final int resU5 = 24;
    public static final int resU6 = 33;
    public static final int resV = 6;
    public static final int resV0 = 37;
    public static final int resV2 = 13;
    public static final int resV3 = 2;
    public static final int resV4 = 4;
    public static final int resV5 = 25;
    public static final int resV6 = 34;
    public static final int resW = 7;
    /**
     * resW0 is 39, not 38. The run of fields ending in 0 climbs by one from resA0 = 16 to resV0 =
     * 37 and then skips a value. So a value in this run cannot be derived by adding one to the one
     * before, and any field added to the run needs its value checked against the array it will
     * index.
     */
    public static final int resW0 = 39;
    public static final int resW2 = 14;
    public static final int resW4 = 5;
    public static final int resW6 = 35;
    public static final int resX = 8;
    public static final int resX0 = 40;
    public static final int resX1 = 0;
    public static final int resX2 = 15;
    public static final int resX3 = 0;
    public static final int resX4 = 6;
    public static final int resX5 = 0;
    public static final int resX6 = 36;
    public static final int resY = 9;
    public static final int resY0 = 41;
    public static final int resY1 = 1;
    public static final int resY2 = 16;
    public static final int resY3 = 1;
    public static final int resY4 = 7;
    public static final int resY5 = 1;
    public static final int resY6 = 37;
    public static final int resZ = 10;
    /**
     * resZ2 jumps to 19, while the fields ending in 2 from resI2 = 0 up to resY2 = 16 each go up
     * by exactly one. Positions 17 and 18 are not reached by this run.
     */
    public static final int resZ2 = 19;
    public static final int resZ3 = 2;
    public static final int resZ4 = 8;
    public static final int resZ5 = 2;
    /**
     * resZ6 closes a run that climbs by one from resA6 = 13, so these 26 fields cover positions 13
     * through 38. Any array read with resZ6 must hold at least 39 entries, or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resZ6 = 38;
    /**
     * Lowercase names sort after uppercase ones, so the values start over here. resa0 to resf0
     * hold 11 through 16, resi0 holds 3, and resk0 to resz0 climb from 0 to 15.
     */
    public static final int resa0 = 11;
    public static final int resa1 = 0;
    public static final int resa3 = 20;
    public static final int resa5 = 9;
    public static final int resa6 = 3;
    public static final int resa7 = 39;
    public static final int resb0 = 12;
    public static final int resb1 = 1;
    public static final int resb2 = 0;
    public static final int resb6 = 4;
    public static final int resb7 = 40;
    public static final int resc0 = 13;
    public static final int resc1 = 2;
    public static final int resc3 = 0;
    public static final int resc4 = 0;
    public static final int resc6 = 5;
    public static final int resc7 = 41;
    public static final int resd0 = 14;
    public static final int resd1 = 3;
    public static final int resd2 = 0;
    public static final int resd3 = 1;
    public static final int resd4 = 1;
    public static final int resd6 = 6;
    public static final int resd7 = 42;
    public static final int rese0 = 15;
    public static final int rese1 = 4;
    public static final int rese2 = 1;
    public static final int rese3 = 2;
    public static final int rese4 = 2;
    public static final int rese6 = 7;
    public static final int rese7 = 43;
    public static final int resf0 = 16;
    public static final int resf1 = 5;
    public static final int resf5 = 0;
    public static final int resf6 = 8;
    public static final int resf7 = 44;
    public static final int resg1 = 6;
    public static final int resg3 = 1;
    public static final int resg5 = 1;
    public static final int resg6 = 9;
    public static final int resg7 = 45;
    public static final int resh3 = 2;
    public static final int resh5 = 2;
    public static final int resh6 = 10;
    public static final int resh7 = 46;
    public static final int resi0 = 3;
    public static final int resi2 = 0;
    public static final int resi3 = 3;
    public static final int resi5 = 3;
    public static final int resi6 = 12;
    public static final int resi7 = 47;
    public static final int resj1 = 0;
    public static final int resj2 = 1;
    public static final int resj3 = 4;
    public static final int resj5 = 4;
    public static final int resj6 = 14;
    public static final int resj7 = 48;
    public static final int resk0 = 0;
    public static final int resk1 = 1;
    public static final int resk2 = 2;
    public static final int resk3 = 6;
    public static final int resk5 = 5;
    public static final int resk7 = 49;
    public static final int resl = 0;
    public static final int resl0 = 1;
    public static final int resl3 = 7;
    public static final int resl5 = 6;
    public static final int resl6 = 0;
    public static final int resl7 = 50;
    public static final int resm = 1;
    public static final int resm0 = 2;
    public static final int resm1 = 0;
    public static final int resm3 = 8;
    public static final int resm5 = 7;
    public static final int resm7 = 51;
    public static final int resn = 2;
    public static final int resn0 = 3;
    public static final int resn1 = 1;
    public static final int resn3 = 9;
    public static final int resn6 = 0;
    public static final int resn7 = 52;
    public static final int reso = 3;
    public static final int reso0 = 4;
    public static final int reso1 = 2;
    public static final int reso6 = 1;
    public static final int reso7 = 53;
    public static final int resp = 4;
    public static final int resp0 = 5;
    public static final int resp3 = 0;
    public static final int resp4 = 0;
    public static final int resp6 = 2;
    public static final int resp7 = 54;
    public static final int resq = 5;
    public static final int resq0 = 6;
    public static final int resq1 = 0;
    public static final int resq3 = 1;
    public static final int resq4 = 1;
    public static final int resq6 = 3;
    /**
     * resq7 is 57 while resp7 just above is 54, so positions 55 and 56 are passed over by the run
     * of fields ending in 7. From resq7 the run again climbs by one, up to resx7 = 64.
     */
    public static final int resq7 = 57;
    public static final int resr = 6;
    public static final int resr0 = 7;
    public static final int resr1 = 1;
    public static final int resr3 = 2;
    public static final int resr4 = 2;
    public static final int resr6 = 4;
    public static final int resr7 = 58;
    public static final int ress = 7;
    public static final int ress0 = 8;
    public static final int ress1 = 2;
    public static final int ress3 = 3;
    public static final int ress4 = 3;
    public static final int ress6 = 5;
    public static final int ress7 = 59;
    public static final int rest0 = 9;
    public static final int rest1 = 3;
    public static final int rest3 = 4;
    public static final int rest4 = 4;
    public static final int rest6 = 6;
    public static final int rest7 = 60;
    public static final int resu0 = 10;
    public static final int resu1 = 4;
    public static final int resu3 = 5;
    public static final int resu4 = 5;
    public static final int resu6 = 7;
    public static final int resu7 = 61;
    public static final int resv = 0;
    public static final int resv0 = 11;
    public static final int resv1 = 5;
    public static final int resv3 = 6;
    public static final int resv4 = 6;
    public static final int resv6 = 8;
    public static final int resv7 = 62;
    public static final int resw = 1;
    public static final int resw0 = 12;
    public static final int resw1 = 6;
    public static final int resw3 = 7;
    public static final int resw4 = 7;
    public static final int resw5 = 0;
    public static final int resw6 = 9;
    public static final int resw7 = 63;
    public static final int resx0 = 13;
    public static final int resx1 = 7;
    public static final int resx3 = 8;
    public static final int resx4 = 8;
    public static final int resx5 = 1;
    public static final int resx6 = 10;
    /**
     * resx7 = 64 is the largest value among the position fields, so the array it indexes needs at
     * least 65 entries. Few of the arrays below are that long; styleableB, with more than a
     * hundred entries, is one of them.
     */
    public static final int resx7 = 64;
    public static final int resy0 = 14;
    public static final int resy1 = 8;
    public static final int resy3 = 9;
    public static final int resy4 = 9;
    public static final int resy5 = 2;
    public static final int resy6 = 11;
    public static final int resz0 = 15;
    public static final int resz1 = 9;
    public static final int resz4 = 10;
    public static final int resz5 = 3;
    public static final int resz6 = 12;
    /**
     * resz7 is 0, so it reads the first entry of whatever array it indexes. Position 0 exists in
     * every array here except styleabled, which is empty.
     */
    public static final int resz7 = 0;
    /**
     * styleablea has 29 entries in ascending order, so positions 0 to 28 are valid for it. The
     * array literal creates a new array when the class initializes. final binds the field to that
     * array, but its elements can still be written, and code that later reads the field sees any
     * such write.
     */
    public static final int[] styleablea = new int[]{2130968647, 2130968654, 2130968655, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968863, 2130968884, 2130968885, 2130968910, 2130969001, 2130969008, 2130969016, 2130969017, 2130969020, 2130969033, 2130969051, 2130969168, 2130969291, 2130969347, 2130969355, 2130969356, 2130969466, 2130969470, 2130969563, 2130969575};
    /**
     * styleableb holds a single identifier, so 0 is the only position that can be read from it.
     * The same value, 16842931, also opens styleableS1 and styleablew2, each time at position 0.
     */
    public static final int[] styleableb = new int[]{16842931};
    public static final int[] styleablec = new int[]{16843071};
    /**
     * styleabled has length 0. A loop over it runs no iterations, and reading any position, even
     * 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleabled = new int[0];
    /**
     * styleablee shares five identifiers with styleablea, but at different positions. 2130969001
     * is styleablee[3] and styleablea[13], and 2130969575 is styleablee[5] but styleablea[28]. A
     * position valid for one of these arrays therefore reads a different identifier, or fails,
     * when used on the other.
     */
    public static final int[] styleablee = new int[]{2130968647, 2130968654, 2130968781, 2130969001, 2130969470, 2130969575};
    public static final int[] styleablef = new int[]{2130968933, 2130969039};
    /**
     * styleableg has 8 entries: the smaller value 16842994 first, then seven larger values in
     * ascending order. Its valid positions are 0 to 7.
     */
    public static final int[] styleableg = new int[]{16842994, 2130968704, 2130968705, 2130969156, 2130969157, 2130969286, 2130969415, 2130969427};
    /**
     * styleableh and styleablep5 list the same six identifiers in the same order but are two
     * separate array objects. Comparing them with == gives false while Arrays.equals gives true,
     * and writing an element of one leaves the other unchanged.
     */
    public static final int[] styleableh = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is styleablei[1], styleablej[0] and the only entry of styleableq5. It is one more
     * case of the same identifier needing a different position in each array.
     */
    public static final int[] styleablei = new int[]{16842960, 16843161};
    public static final int[] styleablej = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] styleablek = new int[]{16842964, 16843919, 16844096, 2130968910, 2130968934, 2130969146, 2130969147, 2130969460};
    public static final int[] styleablet = new int[]{2130969454, 2130969455, 2130969457, 2130969458};
    public static final int[] styleableu = new int[]{2130969144, 2130969145};
    public static final int[] styleablex = new int[]{16843033, 2130969444, 2130969561, 2130969562};
    public static final int[] styleabley = new int[]{16843074, 2130969556, 2130969557, 2130969558};
    public static final int[] styleablez = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * styleableA has 22 entries. It ends with the four identifiers that also end styleableW5:
     * 2130968981, 2130968990, 2130969512 and 2130969540. Here they sit at positions 16, 17, 20 and
     * 21, because two other identifiers come between them. In styleableW5 they sit at 12 to 15,
     * because that array opens with twelve smaller values.
     */
    public static final int[] styleableA = new int[]{16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968893, 2130968894, 2130968895, 2130968896, 2130968898, 2130968899, 2130968900, 2130968901, 2130968913, 2130968959, 2130968981, 2130968990, 2130969075, 2130969149, 2130969512, 2130969540};
    /**
     * styleableB is one of the longest arrays here, with more than a hundred identifiers in
     * ascending order. Two smaller values come first and all the rest are larger.
     */
    public static final int[] styleableB = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968614, 2130968618, 2130968619, 2130968620, 2130968621, 2130968639, 2130968679, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968707, 2130968708, 2130968730, 2130968739, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968802, 2130968803, 2130968810, 2130968834, 2130968881, 2130968882, 2130968883, 2130968886, 2130968888, 2130968904, 2130968905, 2130968907, 2130968908, 2130968909, 2130969016, 2130969031, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969316, 2130969317, 2130969318, 2130969346, 2130969348, 2130969360, 2130969362, 2130969363, 2130969364, 2130969394, 2130969397, 2130969398, 2130969399, 2130969437, 2130969438, 2130969478, 2130969523, 2130969525, 2130969526, 2130969527, 2130969529, 2130969530, 2130969531, 2130969532, 2130969535, 2130969536, 2130969577, 2130969578, 2130969579, 2130969580, 2130969622, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640};
    public static final int[] styleableC = new int[]{2130968648, 2130968658, 2130968660, 2130969018, 2130969202, 2130969298, 2130969621};
    public static final int[] styleableK = new int[]{16843065, 2130969006, 2130969034, 2130969242, 2130969408, 2130969410, 2130969588, 2130969591, 2130969593};
    public static final int[] styleableL = new int[]{2130968656, 2130968910, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130969009, 2130969309, 2130969311, 2130969312};
    public static final int[] styleableM = new int[]{2130969046};
    public static final int[] styleableO = new int[]{16843039, 16843840, 2130968656, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968995, 2130969309, 2130969311, 2130969312, 2130969315, 2130969402, 2130969405};
    public static final int[] styleableg0 = new int[]{2130968622};
    public static final int[] styleableh0 = new int[]{16843071, 16843072, 2130968718, 2130968719, 2130968720, 2130968722, 2130968723, 2130968724, 2130968825, 2130968826, 2130968828, 2130968829, 2130968831};
    public static final int[] styleablej0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968733, 2130968734, 2130968737, 2130968738, 2130968740, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968755, 2130968756, 2130968757, 2130968759, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968923, 2130969007, 2130969021, 2130969025, 2130969374, 2130969402, 2130969405, 2130969412, 2130969537, 2130969541};
    public static final int[] styleableZ0 = new int[]{2130968732, 2130968751, 2130968752, 2130968753, 2130969400, 2130969428, 2130969429};
    public static final int[] styleableh1 = new int[]{2130969035, 2130969037, 2130969038};
    public static final int[] styleablei1 = new int[]{2130968770, 2130968773};
    public static final int[] styleablel1 = new int[]{2130968771, 2130969194, 2130969401};
    public static final int[] styleablep1 = new int[]{2130968785, 2130968786, 2130968832, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130969205, 2130969384, 2130969386, 2130969461, 2130969563, 2130969565, 2130969566, 2130969576};
    public static final int[] styleableI1 = new int[]{2130969088, 2130969089};
    public static final int[] styleableL1 = new int[]{16843173, 16843551, 16844359, 2130968623, 2130969071};
    public static final int[] styleableM1 = new int[]{16843015, 2130968702, 2130968709, 2130968710};
    /**
     * styleableN1 and styleableQ1 begin alike, but styleableQ1 inserts 16843189 and 16843190 after
     * 16843072. As a result, 16843551 is styleableN1[13] but styleableQ1[15]. Adding or removing
     * an entry in any array here moves every later entry, and each position field used with that
     * array for a later entry must move by the same amount.
     */
    public static final int[] styleableN1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968664, 2130968665, 2130968666, 2130968726, 2130968815, 2130968892, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969267, 2130969268, 2130969324, 2130969331, 2130969597, 2130969599, 2130969623};
    public static final int[] styleableO1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968664, 2130968665, 2130968666, 2130968726, 2130968812, 2130968815, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969082, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969143};
    public static final int[] styleableP1 = new int[]{2130968817, 2130969336};
    /**
     * Beyond the inserted pair, styleableQ1 also carries 2130968879, which styleableN1 lacks. It
     * stops at 2130969599 and leaves out the 2130969623 that ends styleableN1.
     */
    public static final int[] styleableQ1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968664, 2130968665, 2130968666, 2130968726, 2130968815, 2130968879, 2130968892, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969267, 2130969268, 2130969324, 2130969331, 2130969597, 2130969599};
    public static final int[] styleableR1 = new int[]{2130969070, 2130969459};
    public static final int[] styleableS1 = new int[]{16842931, 2130969085, 2130969086, 2130969087, 2130969132, 2130969141, 2130969142};
    public static final int[] styleableT1 = new int[]{2130968638, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968864, 2130968865};
    public static final int[] styleableU1 = new int[]{2130968635, 2130968636, 2130968661, 2130968788, 2130968897, 2130968994, 2130969436, 2130969544};
    public static final int[] styleableV1 = new int[]{2130968784, 2130968910, 2130968943, 2130969007, 2130969412, 2130969425};
    public static final int[] styleableW1 = new int[]{2130968667, 2130968668};
    public static final int[] styleableZ1 = new int[]{16842766, 2130968656, 2130968657, 2130968678, 2130968910, 2130968923, 2130968950, 2130968951, 2130969007, 2130969019, 2130969204, 2130969353, 2130969374, 2130969402, 2130969405, 2130969412, 2130969615};
    public static final int[] styleablea2 = new int[]{2130968667};
    public static final int[] styleablec2 = new int[]{2130969060, 2130969150};
    public static final int[] styleablef2 = new int[]{2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988};
    public static final int[] styleableg2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968980, 2130968989, 2130968990, 2130968991, 2130969604};
    public static final int[] styleableh2 = new int[]{16843017, 16843264, 2130968992};
    public static final int[] styleablel2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleablem2 = new int[]{16843173, 16844052};
    public static final int[] styleablen2 = new int[]{2130968625, 2130968695, 2130968833, 2130968854, 2130969307, 2130969375, 2130969376, 2130969378, 2130969625};
    public static final int[] styleableo2 = new int[]{2130969309, 2130969311, 2130969312, 2130969315};
    /**
     * styleablep2, styleableq2 and styleables2 overlap heavily but differ at the start.
     * styleablep2 keeps 16843552 and 16843553, which the other two drop, so 16843554 is
     * styleablep2[3] but styleableq2[1] and styleables2[1].
     */
    public static final int[] styleablep2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968856, 2130968993, 2130969267, 2130969269, 2130969597, 2130969599};
    /**
     * styleableq2 and styleables2 hold the same identifiers in their first sixteen positions and
     * differ only in the last four. styleableq2 ends with 2130969627 to 2130969630, and
     * styleables2 ends with 2130969626 to 2130969629. So 2130969627 is styleableq2[16] but
     * styleables2[17].
     */
    public static final int[] styleableq2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968856, 2130968993, 2130969267, 2130969269, 2130969597, 2130969599, 2130969627, 2130969628, 2130969629, 2130969630};
    public static final int[] styleabler2 = new int[]{2130968856, 2130968892, 2130968993, 2130969068, 2130969269, 2130969324, 2130969326, 2130969327, 2130969328, 2130969329, 2130969430, 2130969597};
    public static final int[] styleables2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968856, 2130968993, 2130969267, 2130969269, 2130969597, 2130969599, 2130969626, 2130969627, 2130969628, 2130969629};
    public static final int[] styleablet2 = new int[]{2130968993, 2130969269, 2130969270, 2130969271, 2130969300, 2130969302, 2130969303, 2130969601, 2130969602, 2130969603};
    /**
     * styleableu2 has 67 entries. Its long climbing run skips 2130969121 and 2130969132, so an
     * entry's position cannot be found by subtracting the first value of that run from the entry.
     */
    public static final int[] styleableu2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968726, 2130968815, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969203, 2130969207, 2130969241, 2130969245};
    public static final int[] styleablev2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968885, 2130968887, 2130969237, 2130969411};
    public static final int[] styleablew2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] styleablex2 = new int[]{2130969032, 2130969036};
    public static final int[] styleabley2 = new int[]{16843436, 16843437};
    public static final int[] styleablez2 = new int[]{2130968649, 2130968650, 2130968651, 2130968652};
    public static final int[] styleableE2 = new int[]{2130969171, 2130969172, 2130969173, 2130969174, 2130969175};
    public static final int[] styleableF2 = new int[]{16843296};
    public static final int[] styleableH2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968842, 2130968910, 2130969020, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969374, 2130969402, 2130969405, 2130969462, 2130969463};
    public static final int[] styleableb3 = new int[]{2130968731, 2130969400, 2130969429};
    public static final int[] styleablef3 = new int[]{16843277, 2130968868, 2130968869, 2130968870, 2130968871, 2130969296, 2130969361, 2130969641, 2130969642, 2130969643};
    public static final int[] styleableo3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969044, 2130969053, 2130969054, 2130969061, 2130969062, 2130969066};
    public static final int[] styleablez3 = new int[]{16843237, 2130968721, 2130968733, 2130968735, 2130968736, 2130968737, 2130969374, 2130969402, 2130969405, 2130969456, 2130969462, 2130969463};
    /**
     * styleableJ3 and styleableM3 are two separate arrays holding the same pair, 2130968709 then
     * 2130969616. 2130969616 is also the only entry of styleablet5, where it sits at position 0
     * rather than 1.
     */
    public static final int[] styleableJ3 = new int[]{2130968709, 2130969616};
    public static final int[] styleableM3 = new int[]{2130968709, 2130969616};
    /**
     * styleableP3 is the pair 2130969402, 2130969405. The same two values also appear next to each
     * other inside larger arrays such as styleableO, styleableb5 and styleablem6, at a different
     * position in each.
     */
    public static final int[] styleableP3 = new int[]{2130969402, 2130969405};
    public static final int[] styleableS3 = new int[]{16843958, 16844159, 2130969149};
    public static final int[] styleableW3 = new int[]{16842804, 16844159, 2130969149};
    public static final int[] styleablea4 = new int[]{2130968772, 2130969069};
    public static final int[] styleableb4 = new int[]{2130969290, 2130969467, 2130969564};
    public static final int[] styleablef4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleableg4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968624, 2130968818, 2130969026, 2130969027, 2130969299, 2130969409, 2130969582};
    public static final int[] styleableh4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969352, 2130969464};
    public static final int[] styleablei4 = new int[]{2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251};
    public static final int[] styleablej4 = new int[]{2130968628, 2130968892, 2130969266, 2130969268, 2130969324, 2130969597};
    public static final int[] styleablek4 = new int[]{2130969301, 2130969304};
    public static final int[] styleablel4 = new int[]{2130968632, 2130968855, 2130969082, 2130969252, 2130969267, 2130969413};
    public static final int[] styleablem4 = new int[]{2130968872, 2130969083};
    public static final int[] styleablen4 = new int[]{2130969509, 2130969510, 2130969511};
    public static final int[] styleableo4 = new int[]{2130968656, 2130968910, 2130969043, 2130969048, 2130969049, 2130969052, 2130969064, 2130969065, 2130969066, 2130969074, 2130969238};
    public static final int[] styleableA4 = new int[]{2130969000, 2130969239};
    public static final int[] styleableB4 = new int[]{16842964, 16842973, 16843039, 2130968910, 2130969000, 2130969043, 2130969045, 2130969047, 2130969048, 2130969049, 2130969050, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969063, 2130969066, 2130969238, 2130969402, 2130969405};
    public static final int[] styleableC4 = new int[]{2130968769, 2130969507};
    public static final int[] styleableD4 = new int[]{2130968889, 2130968890, 2130968891, 2130969148, 2130969199, 2130969206, 2130969272, 2130969294, 2130969305, 2130969583, 2130969584, 2130969585};
    public static final int[] styleableE4 = new int[]{16843126, 16843465, 2130969306};
    public static final int[] styleableF4 = new int[]{2130969453};
    public static final int[] styleableG4 = new int[]{16842972, 16843551, 2130969121, 2130969267, 2130969623};
    public static final int[] styleableH4 = new int[]{2130969194};
    public static final int[] styleableJ4 = new int[]{2130969243, 2130969620};
    public static final int[] styleableK4 = new int[]{2130969308, 2130969314};
    public static final int[] styleableL4 = new int[]{16842948, 16842987, 16842993, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969084, 2130969373, 2130969435, 2130969445};
    public static final int[] styleableM4 = new int[]{2130969040};
    public static final int[] styleableN4 = new int[]{2130968674};
    public static final int[] styleableP4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968774, 2130968811, 2130968874, 2130968996, 2130969028, 2130969081, 2130969357, 2130969358, 2130969392, 2130969393, 2130969465, 2130969474, 2130969624};
    public static final int[] styleableQ4 = new int[]{2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847};
    public static final int[] styleableb5 = new int[]{2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969402, 2130969405, 2130969462, 2130969463};
    public static final int[] styleablec5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130968998, 2130968999, 2130969072, 2130969073, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969553, 2130969554, 2130969555, 2130969559, 2130969588, 2130969589, 2130969590, 2130969592};
    public static final int[] styleabled5 = new int[]{2130969432, 2130969433, 2130969434};
    public static final int[] styleablee5 = new int[]{16843039, 2130968611, 2130968629, 2130968653, 2130968656, 2130968657, 2130968910, 2130969200};
    public static final int[] styleablen5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969347};
    public static final int[] styleableo5 = new int[]{16842960, 2130968816};
    public static final int[] styleablep5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableq5 = new int[]{16843161};
    public static final int[] styleabler5 = new int[]{2130968875};
    public static final int[] styleables5 = new int[]{16843044, 16843045, 16843074, 2130969414, 2130969443, 2130969476, 2130969477, 2130969479, 2130969550, 2130969551, 2130969552, 2130969587, 2130969594, 2130969595};
    public static final int[] styleablet5 = new int[]{2130969616};
    public static final int[] styleableu5 = new int[]{16842754, 16842994, 16843087};
    /**
     * styleablev5 has 26 entries that climb by one from 2130969480 to 2130969502 and then skip
     * 2130969503. Up to position 22 an entry equals its position plus 2130969480, but from
     * position 23 onward it equals its position plus 2130969481; for example, position 23 holds
     * 2130969504.
     */
    public static final int[] styleablev5 = new int[]{2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969504, 2130969505, 2130969506};
    public static final int[] styleableW5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968981, 2130968990, 2130969512, 2130969540};
    public static final int[] styleablek6 = new int[]{2130969538};
    /**
     * styleablem6 has exactly 65 entries, so its last valid position is 64, which is also the
     * largest value among the position fields above. Position 65 or higher throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleablem6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968935, 2130969002, 2130969003, 2130969004, 2130969005, 2130969012, 2130969013, 2130969014, 2130969015, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969333, 2130969334, 2130969335, 2130969349, 2130969350, 2130969351, 2130969402, 2130969405, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969471, 2130969472, 2130969473};
    public static final int[] styleabley7 = new int[]{16842804, 2130968921, 2130968922};
    public static final int[] styleableC7 = new int[]{16842927, 16843072, 2130968703, 2130968782, 2130968783, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130969168, 2130969169, 2130969201, 2130969238, 2130969288, 2130969289, 2130969347, 2130969466, 2130969468, 2130969469, 2130969563, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574};
    public static final int[] styleableD7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656};
    /**
     * styleableE7 has 11 entries: 16843552 through 16843560, each one apart, then 16843770 and
     * 16843840. The same run, without 16843552 and 16843553 at its start, also appears inside
     * styleableq2 and styleables2.
     */
    public static final int[] styleableE7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] styleableF7 = new int[]{16842960, 2130968645, 2130968813, 2130968814, 2130968906, 2130969083, 2130969264, 2130969324, 2130969446, 2130969596, 2130969598};
    public static final int[] styleableG7 = new int[]{2130968816, 2130969366, 2130969367, 2130969368, 2130969369};
    public static final int[] styleableH7 = new int[]{16842752, 16842970, 2130969310, 2130969313, 2130969542};
    public static final int[] styleableI7 = new int[]{16842964, 2130968656, 2130968657};
    /**
     * styleableJ7 holds only 16842948. That value is also the first entry of styleableN1,
     * styleableO1, styleableQ1 and styleableu2, so position 0 reads it in each of those arrays.
     */
    public static final int[] styleableJ7 = new int[]{16842948};
    public static final int[] styleableK7 = new int[]{16842960, 16842994, 16842995};
    /**
     * resourceId holds a single identifier, not a position. At 2131886110 it is far beyond the
     * length of every array here, so using it as an index would throw
     * ArrayIndexOutOfBoundsException. It is also larger than every entry in the arrays, so
     * searching them for it finds nothing. Like the position fields, it is a compile-time constant
     * and is copied into the classes that read it.
     */
    public static final int resourceId = 2131886110;
}
