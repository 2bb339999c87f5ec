/*
 * Holds fixed integer data and no behaviour: a long run of int constants with small values from 0
 * to 73, then int arrays of large ids. Nothing in the class reads or links the two groups, so
 * which constant is used with which array is decided by the code that reads them. The constants
 * are compile-time constants that the compiler copies into each caller. The arrays are built once
 * when the class is initialized, and every reader then shares the same instances.
 */
package app.ids;

/**
 * Styleable attribute id arrays and the indices into them.
 */
public final class StyleableIds {
	/**
	 * Each public static final int here has a literal value, so it is a compile-time constant and
	 * javac copies the number into every class that reads it. Changing a value in this file does
	 * not reach callers that were already compiled until they are rebuilt too.
	 */
	public static final int attrA0 = 6;
	/**
	 * Values are not unique: attrA1 and attrA8 both hold 29, and attrA4 and attrA5 both hold 3. A
	 * search by value therefore finds several names, so go by name when tracing where a constant
	 * is used.
	 */
	public static final int attrA1 = 29;
	public static final int attrA2 = 20;
	public static final int attrA4 = 3;
	public static final int attrA5 = 3;
	public static final int attrA7 = 21;
	public static final int attrA8 = 29;
	/**
	 * Names ending in 0 form a rising series. attrA0 is 6 and each letter adds one up to attrP0 at
	 * 21, but attrQ0 jumps to 23 and no name in the series holds 22. Don't assume a series has no
	 * gaps when deriving one value from its neighbours.
	 */
	public static final int attrB0 = 7;
	public static final int attrB1 = 30;
	public static final int attrB2 = 21;
	public static final int attrB4 = 4;
	public static final int attrB5 = 4;
	public static final int attrB6 = 2;
	public static final int attrB7 = 22;
	public static final int attrB8 = 30;
	public static final int attrC0 = 8;
	public static final int attrC1 = 31;
	public static final int attrC2 = 22;
	public static final int attrC4 = 5;
	public static final int attrC6 = 3;
	public static final int attrC7 = 23;
	public static final int attrC8 = 31;
	public static final int attrD0 = 9;
	/**
	 * Names ending in 1 climb in the same way: attrA1_ through attrK1_ run 3 to 13, attrl1 through
	 * attrz1 run 14 to 28, and attrA1 continues at 29. After attrI1 at 37, attrJ1 is 39, so 38 is
	 * skipped in this series.
	 */
	public static final int attrD1 = 32;
	public static final int attrD2 = 23;
	public static final int attrD4 = 7;
	public static final int attrD6 = 4;
	public static final int attrD7 = 24;
	public static final int attrD8 = 32;
	public static final int attrE0 = 10;
	public static final int attrE1 = 33;
	public static final int attrE4 = 8;
	public static final int attrE6 = 5;
	public static final int attrE7 = 25;
	public static final int attrE8 = 33;
	public static final int attrF0 = 11;
	public static final int attrF1 = 34;
	/**
	 * Values restart inside a letter run. attrF0 is 11 and attrF1 is 34, but attrF2 is 0, so a
	 * constant's value cannot be read off its place in the list.
	 */
	public static final int attrF2 = 0;
	public static final int attrF4 = 9;
	public static final int attrF6 = 6;
	public static final int attrF7 = 26;
	public static final int attrF8 = 34;
	/**
	 * The names made of a single letter after the prefix run attrG = 0, attrH = 1 and so on up to
	 * attrZ = 19. The series then continues as attrA0_ = 20 through attrG0_ = 26, which makes 27
	 * consecutive values from 0 to 26.
	 */
	public static final int attrG = 0;
	public static final int attrG0 = 12;
	public static final int attrG1 = 35;
	public static final int attrG2 = 1;
	public static final int attrG4 = 10;
	public static final int attrG8 = 35;
	public static final int attrH = 1;
	public static final int attrH0 = 13;
	public static final int attrH1 = 36;
	/**
	 * Names ending in 7 start at attrH7 = 0 and rise by one to attrR7 = 10. attrS7 then jumps to
	 * 12 and attrT7 to 14, so 11 and 13 are missing from this run, while attrV7 and attrX7 start
	 * again at 0.
	 */
	public static final int attrH7 = 0;
	public static final int attrH8 = 36;
	public static final int attrI = 2;
	public static final int attrI0 = 14;
	public static final int attrI1 = 37;
	public static final int attrI4 = 0;
	public static final int attrI7 = 1;
	public static final int attrI8 = 37;
	public static final int attrJ = 3;
	public static final int attrJ0 = 15;
	public static final int attrJ1 = 39;
	public static final int attrJ4 = 1;
	public static final int attrJ6 = 0;
	public static final int attrJ7 = 2;
	/**
	 * Names ending in 8 form the longest run: attrA8_ through attrK8_ hold 3 to 13, attrl8 through
	 * attrz8 hold 14 to 28, and attrA8 through attrZ8 hold 29 to 54. For example, attrJ8 is 38
	 * because it is the tenth letter after attrA8 = 29.
	 */
	public static final int attrJ8 = 38;
	public static final int attrK = 4;
	public static final int attrK0 = 16;
	public static final int attrK1 = 40;
	public static final int attrK4 = 2;
	public static final int attrK6 = 1;
	public static final int attrK7 = 3;
	public static final int attrK8 = 39;
	public static final int attrL = 5;
	public static final int attrL0 = 17;
	public static final int attrL1 = 41;
	public static final int attrL4 = 3;
	public static final int attrL6 = 2;
	public static final int attrL7 = 4;
	public static final int attrL8 = 40;
	public static final int attrM = 6;
	public static final int attrM0 = 18;
	public static final int attrM4 = 4;
	public static final int attrM6 = 3;
	public static final int attrM7 = 5;
	public static final int attrM8 = 41;
	public static final int attrN = 7;
	public static final int attrN0 = 19;
	public static final int attrN1 = 0;
	public static final int attrN4 = 5;
	public static final int attrN6 = 4;
	public static final int attrN7 = 6;
	public static final int attrN8 = 42;
	public static final int attrO = 8;
	public static final int attrO0 = 20;
	public static final int attrO1 = 1;
	public static final int attrO4 = 6;
	public static final int attrO6 = 5;
	public static final int attrO7 = 7;
	public static final int attrO8 = 43;
	public static final int attrP = 9;
	public static final int attrP0 = 21;
	public static final int attrP1 = 2;
	public static final int attrP4 = 7;
	public static final int attrP6 = 6;
	public static final int attrP7 = 8;
	public static final int attrP8 = 44;
	public static final int attrQ = 10;
	public static final int attrQ0 = 23;
	public static final int attrQ1 = 3;
	/**
	 * attrQ3 starts a fresh count at 0, with attrR3 through attrW3 rising to 6. attrF3_ through
	 * attrJ3_ then hold 28 to 32 and attrK3_ jumps to 35, so 33 and 34 have no name in that run.
	 */
	public static final int attrQ3 = 0;
	public static final int attrQ4 = 8;
	public static final int attrQ6 = 7;
	public static final int attrQ7 = 9;
	public static final int attrQ8 = 45;
	public static final int attrR = 11;
	public static final int attrR1 = 4;
	public static final int attrR3 = 1;
	public static final int attrR4 = 9;
	public static final int attrR6 = 8;
	public static final int attrR7 = 10;
	public static final int attrR8 = 46;
	public static final int attrS = 12;
	public static final int attrS1 = 5;
	public static final int attrS3 = 2;
	public static final int attrS6 = 9;
	public static final int attrS7 = 12;
	public static final int attrS8 = 47;
	public static final int attrT = 13;
	public static final int attrT1 = 6;
	public static final int attrT3 = 3;
	public static final int attrT7 = 14;
	public static final int attrT8 = 48;
	public static final int attrU = 14;
	public static final int attrU2 = 0;
	public static final int attrU3 = 4;
	public static final int attrU4 = 0;
	public static final int attrU8 = 49;
	public static final int attrV = 15;
	public static final int attrV0 = 0;
	/**
	 * Many names share the value 0, among them attrV0, attrV1, attrV5 and attrV7. A zero here is
	 * an ordinary position and does not mark an unset value.
	 */
	public static final int attrV1 = 0;
	public static final int attrV2 = 1;
	public static final int attrV3 = 5;
	public static final int attrV4 = 1;
	public static final int attrV5 = 0;
	public static final int attrV7 = 0;
	public static final int attrV8 = 50;
	public static final int attrW = 16;
	public static final int attrW1 = 1;
	public static final int attrW3 = 6;
	public static final int attrW4 = 2;
	public static final int attrW8 = 51;
	public static final int attrX = 17;
	public static final int attrX1 = 2;
	public static final int attrX2 = 0;
	public static final int attrX4 = 3;
	public static final int attrX7 = 0;
	public static final int attrX8 = 52;
	public static final int attrY = 18;
	public static final int attrY0 = 0;
	public static final int attrY2 = 1;
	public static final int attrY3 = 0;
	public static final int attrY4 = 4;
	public static final int attrY7 = 1;
	public static final int attrY8 = 53;
	public static final int attrZ = 19;
	public static final int attrZ0 = 1;
	public static final int attrZ1 = 0;
	public static final int attrZ2 = 2;
	public static final int attrZ3 = 1;
	public static final int attrZ4 = 6;
	public static final int attrZ5 = 0;
	public static final int attrZ7 = 2;
	public static final int attrZ8 = 54;
	public static final int attrA0_ = 20;
	public static final int attrA1_ = 3;
	public static final int attrA2_ = 1;
	public static final int attrA3_ = 3;
	public static final int attrA4_ = 2;
	public static final int attrA5_ = 7;
	public static final int attrA8_ = 3;
	/**
	 * The ending-9 run carries on from attrZ8 = 54 with attrA9_ = 55 up to attrG9_ = 61. attrH9_
	 * then jumps to 64, so 62 and 63 are unused there.
	 */
	public static final int attrA9_ = 55;
	public static final int attrB0_ = 21;
	public static final int attrB1_ = 4;
	public static final int attrB3_ = 4;
	public static final int attrB4_ = 3;
	public static final int attrB5_ = 8;
	public static final int attrB7_ = 0;
	public static final int attrB8_ = 4;
	public static final int attrB9_ = 56;
	public static final int attrC0_ = 22;
	public static final int attrC1_ = 5;
	public static final int attrC2_ = 0;
	public static final int attrC3_ = 5;
	public static final int attrC4_ = 4;
	public static final int attrC5_ = 9;
	public static final int attrC6_ = 0;
	public static final int attrC7_ = 1;
	public static final int attrC8_ = 5;
	public static final int attrC9_ = 57;
	public static final int attrD0_ = 23;
	public static final int attrD1_ = 6;
	public static final int attrD2_ = 1;
	public static final int attrD3_ = 6;
	public static final int attrD4_ = 5;
	public static final int attrD5_ = 10;
	public static final int attrD7_ = 2;
	public static final int attrD8_ = 6;
	public static final int attrD9_ = 58;
	public static final int attrE0_ = 24;
	public static final int attrE1_ = 7;
	public static final int attrE2_ = 2;
	public static final int attrE3_ = 7;
	public static final int attrE4_ = 6;
	public static final int attrE8_ = 7;
	public static final int attrE9_ = 59;
	public static final int attrF0_ = 25;
	public static final int attrF1_ = 8;
	public static final int attrF3_ = 28;
	public static final int attrF4_ = 7;
	public static final int attrF7_ = 0;
	public static final int attrF8_ = 8;
	public static final int attrF9_ = 60;
	public static final int attrG0_ = 26;
	public static final int attrG1_ = 9;
	public static final int attrG2_ = 0;
	public static final int attrG3_ = 29;
	public static final int attrG4_ = 8;
	public static final int attrG6_ = 0;
	public static final int attrG7_ = 1;
	public static final int attrG8_ = 9;
	public static final int attrG9_ = 61;
	public static final int attrH1_ = 10;
	public static final int attrH2_ = 1;
	public static final int attrH3_ = 30;
	public static final int attrH4_ = 9;
	public static final int attrH5_ = 0;
	public static final int attrH6_ = 1;
	public static final int attrH7_ = 2;
	public static final int attrH8_ = 10;
	public static final int attrH9_ = 64;
	public static final int attrI0_ = 1;
	public static final int attrI1_ = 11;
	public static final int attrI2_ = 2;
	public static final int attrI3_ = 31;
	public static final int attrI4_ = 10;
	public static final int attrI5_ = 1;
	public static final int attrI6_ = 2;
	public static final int attrI7_ = 3;
	public static final int attrI8_ = 11;
	public static final int attrI9_ = 65;
	public static final int attrJ0_ = 2;
	public static final int attrJ1_ = 12;
	public static final int attrJ2_ = 3;
	public static final int attrJ3_ = 32;
	public static final int attrJ4_ = 11;
	public static final int attrJ6_ = 3;
	public static final int attrJ7_ = 4;
	public static final int attrJ8_ = 12;
	public static final int attrJ9_ = 66;
	public static final int attrK0_ = 3;
	public static final int attrK1_ = 13;
	public static final int attrK2_ = 4;
	public static final int attrK3_ = 35;
	public static final int attrK4_ = 12;
	public static final int attrK5_ = 0;
	public static final int attrK6_ = 4;
	public static final int attrK7_ = 5;
	public static final int attrK8_ = 13;
	public static final int attrK9_ = 67;
	/**
	 * attrl, attrm and attrn hold 0, 1 and 2. The lowercase names are separate fields from the
	 * uppercase ones, because Java names are case-sensitive: attrl8 = 14 is not attrL8 = 40.
	 */
	public static final int attrl = 0;
	public static final int attrl0 = 4;
	public static final int attrl1 = 14;
	public static final int attrl2 = 5;
	public static final int attrl3 = 36;
	public static final int attrl4 = 13;
	public static final int attrl5 = 1;
	public static final int attrl6 = 5;
	public static final int attrl7 = 6;
	public static final int attrl8 = 14;
	public static final int attrl9 = 68;
	public static final int attrm = 1;
	public static final int attrm0 = 5;
	public static final int attrm1 = 15;
	public static final int attrm2 = 6;
	public static final int attrm4 = 14;
	public static final int attrm6 = 6;
	public static final int attrm7 = 7;
	public static final int attrm8 = 15;
	public static final int attrm9 = 69;
	public static final int attrn = 2;
	public static final int attrn0 = 6;
	public static final int attrn1 = 16;
	public static final int attrn2 = 7;
	public static final int attrn3 = 0;
	public static final int attrn4 = 15;
	public static final int attrn6 = 7;
	public static final int attrn7 = 8;
	public static final int attrn8 = 16;
	public static final int attrn9 = 70;
	public static final int attro = 3;
	public static final int attro0 = 7;
	public static final int attro1 = 17;
	public static final int attro2 = 8;
	public static final int attro4 = 16;
	public static final int attro5 = 0;
	public static final int attro6 = 8;
	public static final int attro7 = 9;
	public static final int attro8 = 17;
	public static final int attro9 = 71;
	public static final int attrp = 4;
	public static final int attrp0 = 8;
	public static final int attrp1 = 18;
	public static final int attrp2 = 9;
	public static final int attrp3 = 0;
	public static final int attrp4 = 19;
	public static final int attrp5 = 1;
	public static final int attrp6 = 9;
	public static final int attrp7 = 10;
	public static final int attrp8 = 18;
	public static final int attrp9 = 72;
	public static final int attrq = 5;
	public static final int attrq0 = 9;
	public static final int attrq1 = 19;
	public static final int attrq2 = 10;
	public static final int attrq3 = 1;
	public static final int attrq4 = 20;
	public static final int attrq5 = 2;
	public static final int attrq7 = 11;
	public static final int attrq8 = 19;
	/**
	 * attrq9 holds 73, the largest value among all the constants. It ends the run that started at
	 * attrA9_ = 55, with 62 and 63 skipped along the way.
	 */
	public static final int attrq9 = 73;
	public static final int attrr = 6;
	public static final int attrr1 = 20;
	public static final int attrr2 = 11;
	public static final int attrr4 = 21;
	public static final int attrr6 = 0;
	public static final int attrr7 = 12;
	public static final int attrr8 = 20;
	public static final int attrs = 7;
	public static final int attrs1 = 21;
	public static final int attrs2 = 12;
	public static final int attrs5 = 0;
	public static final int attrs6 = 1;
	public static final int attrs7 = 13;
	public static final int attrs8 = 21;
	/**
	 * attrs9, attrt9 and attru9 restart at 0, 1 and 2, even though the earlier ending-9 names sit
	 * above 55. Equal suffixes therefore do not put two names in the same run.
	 */
	public static final int attrs9 = 0;
	public static final int attrt = 8;
	public static final int attrt1 = 22;
	public static final int attrt2 = 13;
	public static final int attrt4 = 0;
	public static final int attrt5 = 1;
	public static final int attrt6 = 2;
	public static final int attrt7 = 14;
	public static final int attrt8 = 22;
	public static final int attrt9 = 1;
	public static final int attru0 = 0;
	public static final int attru1 = 23;
	public static final int attru2 = 14;
	public static final int attru3 = 0;
	public static final int attru4 = 1;
	public static final int attru5 = 2;
	public static final int attru6 = 3;
	public static final int attru7 = 15;
	public static final int attru8 = 23;
	public static final int attru9 = 2;
	public static final int attrv0 = 1;
	public static final int attrv1 = 24;
	public static final int attrv2 = 15;
	public static final int attrv3 = 1;
	public static final int attrv4 = 2;
	public static final int attrv6 = 4;
	public static final int attrv7 = 16;
	public static final int attrv8 = 24;
	public static final int attrw = 0;
	public static final int attrw0 = 2;
	public static final int attrw1 = 25;
	public static final int attrw2 = 16;
	public static final int attrw3 = 2;
	public static final int attrw4 = 3;
	public static final int attrw6 = 5;
	public static final int attrw7 = 17;
	public static final int attrw8 = 25;
	public static final int attrx = 1;
	public static final int attrx0 = 3;
	public static final int attrx1 = 26;
	public static final int attrx2 = 17;
	public static final int attrx5 = 0;
	public static final int attrx6 = 6;
	public static final int attrx7 = 18;
	public static final int attrx8 = 26;
	public static final int attry = 2;
	public static final int attry0 = 4;
	public static final int attry1 = 27;
	public static final int attry2 = 18;
	public static final int attry4 = 1;
	public static final int attry5 = 1;
	public static final int attry6 = 9;
	public static final int attry7 = 19;
	public static final int attry8 = 27;
	public static final int attrz0 = 5;
	public static final int attrz1 = 28;
	public static final int attrz2 = 19;
	public static final int attrz4 = 2;
	public static final int attrz5 = 2;
	public static final int attrz6 = 10;
	public static final int attrz7 = 20;
	/**
	 * attrz8 = 28 is the last of the lowercase ending-8 names. Its successor by value is attrA8 =
	 * 29, far earlier in the file, because the fields are listed alphabetically and not by value.
	 */
	public static final int attrz8 = 28;
	/**
	 * Holds 29 ids in ascending order, so valid positions run 0 to 28; reading position 29 throws
	 * ArrayIndexOutOfBoundsException. Here, as for every array below, final fixes only the
	 * reference. The elements stay writable and all readers share one instance, so callers should
	 * only read them.
	 */
	public static final int[] mainAttrIds = {
		2130968663, 2130968671, 2130968672, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046,
		2130969047, 2130969091, 2130969118, 2130969119, 2130969157, 2130969312, 2130969321, 2130969330,
		2130969331, 2130969335, 2130969354, 2130969379, 2130969531, 2130969738, 2130969829, 2130969839,
		2130969842, 2130970053, 2130970057, 2130970214, 2130970228};
	/**
	 * Has a single element, so 0 is its only valid position. The same id also heads attrIdsO2 and
	 * attrIdsK3.
	 */
	public static final int[] androidLabelAttrIds = {
		16842931};
	/**
	 * Has a single element, 16843071. The same value is the first entry of attrIdsT0 and also
	 * appears in attrIdsJ2, attrIdsK2, attrIdsM2, attrIdsW7 and attrIdsw9.
	 */
	public static final int[] androidFlagAttrIds = {
		16843071};
	/**
	 * Zero-length, so any index throws ArrayIndexOutOfBoundsException and a loop bounded by its
	 * length runs no times.
	 */
	public static final int[] emptyAttrIds = new int[0];
	/**
	 * Holds six ids, five of which also appear in mainAttrIds; 2130968941 does not. The shared ids
	 * sit at different positions: 2130969312 is at index 3 here but at index 13 in mainAttrIds, so
	 * an index for one array cannot be reused for the other.
	 */
	public static final int[] mainAttrSubsetIds = {
		2130968663, 2130968671, 2130968941, 2130969312, 2130970057, 2130970228};
	public static final int[] attrIdsf = {
		2130969187, 2130969361};
	/**
	 * Opens with one id from the lower band, the eight-digit values near 16.8 million, followed by
	 * seven from the upper band, the ten-digit values above 2.13 billion. Many arrays below follow
	 * this pattern, with any lower-band ids first.
	 */
	public static final int[] attrIdsg = {
		16842994, 2130968742, 2130968745, 2130969519, 2130969520, 2130969732, 2130969949, 2130969968};
	/**
	 * Holds the same six values, in the same order, as attrIdsV6. Each array initializer creates
	 * its own object, so the two compare unequal with == even though Arrays.equals reports them
	 * equal.
	 */
	public static final int[] attrIdsh = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	/**
	 * The id 16843161 is the last entry here, the first entry of attrIdsj and the only entry of
	 * attrIdsW6, so it sits at index 1, 0 and 0 respectively.
	 */
	public static final int[] attrIdsi = {
		16842960, 16843161};
	public static final int[] attrIdsj = {
		16843161, 16843849, 16843850, 16843851};
	/**
	 * Holds nine ids: three from the lower band at indices 0 to 2, then six from the upper band.
	 * 2130969157 sits at index 3 here; the same id also appears in mainAttrIds, attrIdsr0,
	 * attrIdsS2, attrIdsW2 and others.
	 */
	public static final int[] attrIdsk = {
		16842964, 16843919, 16844096, 2130969157, 2130969188, 2130969505, 2130969506, 2130969507,
		2130970033};
	public static final int[] attrIdsu = {
		2130970019, 2130970020, 2130970029, 2130970030};
	public static final int[] attrIdsv = {
		2130969499, 2130969500, 2130969501};
	/**
	 * Also zero-length, written as an empty initializer. It is a different object from
	 * emptyAttrIds, so the two are not == to each other.
	 */
	public static final int[] attrIdsz = {
		};
	public static final int[] attrIdsA = {
		16843033, 2130970006, 2130970211, 2130970212};
	/**
	 * Starts with 16843074, which also appears at index 2 of attrIdsY6.
	 */
	public static final int[] attrIdsB = {
		16843074, 2130970203, 2130970204, 2130970205};
	/**
	 * Holds seven ids, all from the lower band. Its first id, 16842804, also heads
	 * viewGroupAttrIds, attrIdsX0, attrIdsd6, attrIdse6, attrIdsr5, attrIdsr9 and attrIdsw9.
	 */
	public static final int[] themeAttrIds = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	/**
	 * Holds 22 ids, so valid positions run 0 to 21. Its last two ids, 2130970106 and 2130970165,
	 * are also the last two of attrIdsG7, which places them at indices 14 and 15 there but at 20
	 * and 21 here.
	 */
	public static final int[] viewGroupAttrIds = {
		16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969134, 2130969135,
		2130969137, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145, 2130969161, 2130969247,
		2130969285, 2130969294, 2130969411, 2130969510, 2130970106, 2130970165};
	/**
	 * Holds 127 ids in ascending order: two from the lower band, then 125 from the upper band.
	 * Valid positions are 0 to 126. The run of consecutive ids from 2130968581 skips 2130968594,
	 * so 2130968595 sits at index 15, not 16.
	 */
	public static final int[] viewAttrIds = {
		16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
		2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595,
		2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
		2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
		2130968612, 2130968613, 2130968619, 2130968624, 2130968625, 2130968626, 2130968627, 2130968653,
		2130968714, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968747, 2130968748,
		2130968887, 2130968898, 2130968954, 2130968955, 2130968956, 2130968959, 2130968960, 2130968961,
		2130968962, 2130968990, 2130968992, 2130969014, 2130969057, 2130969114, 2130969115, 2130969116,
		2130969124, 2130969129, 2130969150, 2130969151, 2130969154, 2130969155, 2130969156, 2130969330,
		2130969348, 2130969515, 2130969516, 2130969517, 2130969518, 2130969521, 2130969522, 2130969523,
		2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969772, 2130969773,
		2130969774, 2130969828, 2130969830, 2130969850, 2130969852, 2130969853, 2130969854, 2130969893,
		2130969896, 2130969897, 2130969898, 2130969993, 2130969994, 2130970069, 2130970129, 2130970131,
		2130970132, 2130970133, 2130970135, 2130970136, 2130970137, 2130970138, 2130970150, 2130970154,
		2130970231, 2130970232, 2130970235, 2130970236, 2130970298, 2130970350, 2130970351, 2130970352,
		2130970353, 2130970354, 2130970355, 2130970356, 2130970357, 2130970358, 2130970359};
	/**
	 * Holds 27 ids, valid at positions 0 to 26.
	 */
	public static final int[] attrIdsF = {
		2130968651, 2130968664, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681,
		2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
		2130968690, 2130968691, 2130969332, 2130969333, 2130969410, 2130969621, 2130969626, 2130969745,
		2130969748, 2130970296, 2130970297};
	public static final int[] attrIdsh0 = {
		16843065, 2130969317, 2130969355, 2130969360, 2130969675, 2130969936, 2130969939, 2130970245,
		2130970248, 2130970257};
	/**
	 * Holds 17 ids. 2130969157 sits at index 2 here, a different position from the one it has in
	 * attrIdsk.
	 */
	public static final int[] attrIdsr0 = {
		2130968623, 2130968673, 2130969157, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
		2130969211, 2130969212, 2130969322, 2130969632, 2130969737, 2130969764, 2130969766, 2130969767,
		2130969864};
	public static final int[] attrIdss0 = {
		16843072, 2130969032, 2130969373, 2130969903, 2130969911};
	/**
	 * Holds 24 ids, three of them from the lower band. Its first five entries match the first five
	 * of attrIdsA6, so indices 0 to 4 pick the same ids in both. Beyond that the two arrays
	 * differ.
	 */
	public static final int[] attrIdst0 = {
		16843039, 16843040, 16843840, 2130968673, 2130968700, 2130968701, 2130968702, 2130968703,
		2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969305, 2130969560, 2130969561,
		2130969562, 2130969764, 2130969766, 2130969767, 2130969771, 2130969903, 2130969911, 2130969935};
	public static final int[] attrIdsR0 = {
		2130968630};
	public static final int[] attrIdsS0 = {
		2130969849, 2130969934};
	/**
	 * Holds 13 ids. Its upper-band tail includes 2130969048, 2130969049, 2130969051, 2130969052
	 * and 2130969054 but not 2130969050 or 2130969053, all of which appear in attrIdsq6.
	 */
	public static final int[] attrIdsT0 = {
		16843071, 16843072, 2130968821, 2130968822, 2130968823, 2130968825, 2130968826, 2130968827,
		2130969048, 2130969049, 2130969051, 2130969052, 2130969054};
	/**
	 * Holds eleven consecutive ids, 2130968829 through 2130968839, so the id at position i is
	 * 2130968829 + i. For example, index 10 gives 2130968839.
	 */
	public static final int[] attrIdsU0 = {
		2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836,
		2130968837, 2130968838, 2130968839};
	public static final int[] attrIdsW0 = {
		16843016, 2130968884, 2130968885, 2130968886};
	/**
	 * Holds 42 ids, the first seven from the lower band. The pair 2130969903 and 2130969911
	 * appears here at indices 37 and 38; the same pair makes up all of attrIdsj5 at indices 0 and
	 * 1.
	 */
	public static final int[] attrIdsX0 = {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968890, 2130968891,
		2130968895, 2130968896, 2130968899, 2130968900, 2130968901, 2130968903, 2130968904, 2130968905,
		2130968906, 2130968907, 2130968908, 2130968909, 2130968914, 2130968915, 2130968916, 2130968918,
		2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969173,
		2130969319, 2130969336, 2130969340, 2130969871, 2130969903, 2130969911, 2130969945, 2130970155,
		2130970174};
	public static final int[] attrIdsM1 = {
		2130968889, 2130968910, 2130968911, 2130968912, 2130969899, 2130969969, 2130969970};
	public static final int[] attrIdsU1 = {
		2130969356, 2130969358, 2130969359};
	public static final int[] attrIdsY1 = {
		2130968930, 2130968933};
	public static final int[] attrIdsb2 = {
		2130968931, 2130969599, 2130969900};
	/**
	 * Holds 24 ids, valid at positions 0 to 23.
	 */
	public static final int[] attrIdsf2 = {
		2130968945, 2130968946, 2130968947, 2130969055, 2130969190, 2130969191, 2130969192, 2130969193,
		2130969194, 2130969195, 2130969196, 2130969197, 2130969205, 2130969297, 2130969625, 2130969881,
		2130969883, 2130970034, 2130970214, 2130970216, 2130970217, 2130970224, 2130970227, 2130970230};
	public static final int[] attrIdsE2 = {
		2130969426, 2130969427};
	public static final int[] attrIdsH2 = {
		16843173, 16843551, 16844359, 2130968631, 2130969406};
	public static final int[] attrIdsI2 = {
		16843015, 2130968739, 2130968749, 2130968750};
	/**
	 * Holds 124 ids: 27 from the lower band at indices 0 to 26, then upper-band ids from index 27,
	 * where 2130968637 sits. attrIdsK2 and attrIdsM2 share much of this list but insert or drop
	 * entries. For example, 2130969428 is at index 55 here but at index 59 in attrIdsM2, which
	 * adds 16843189, 16843190, 2130969033 and 2130969112 before it.
	 */
	public static final int[] attrIdsJ2 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968640,
		2130968695, 2130968696, 2130968697, 2130968883, 2130969037, 2130969038, 2130969133, 2130969265,
		2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
		2130969274, 2130969275, 2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282,
		2130969283, 2130969308, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
		2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
		2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
		2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457,
		2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465,
		2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473,
		2130969478, 2130969479, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488,
		2130969489, 2130969492, 2130969503, 2130969726, 2130969727, 2130969780, 2130969812, 2130969821,
		2130969844, 2130969845, 2130969846, 2130970261, 2130970263, 2130970265, 2130970304};
	/**
	 * Overlaps attrIdsJ2 and attrIdsM2 but adds ids such as 2130969419 and 2130969497. Positions
	 * in the three arrays do not line up, so each needs its own index values.
	 */
	public static final int[] attrIdsK2 = {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
		16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
		16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968695, 2130968696, 2130968697,
		2130968883, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130969034, 2130969037,
		2130969038, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
		2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969279, 2130969280,
		2130969281, 2130969282, 2130969283, 2130969308, 2130969419, 2130969428, 2130969429, 2130969430,
		2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438,
		2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446,
		2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
		2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462,
		2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470,
		2130969471, 2130969472, 2130969473, 2130969478, 2130969479, 2130969483, 2130969484, 2130969485,
		2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969497, 2130969503};
	public static final int[] attrIdsL2 = {
		2130969040, 2130969817};
	/**
	 * Differs from attrIdsJ2 partly by omitting 2130969446 and 2130969469. Every entry after each
	 * omission sits one place earlier than it would if that id were present.
	 */
	public static final int[] attrIdsM2 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130968637, 2130968640, 2130968695, 2130968696, 2130968697, 2130968883, 2130969033, 2130969037,
		2130969038, 2130969112, 2130969133, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
		2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
		2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969308, 2130969428, 2130969429,
		2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437,
		2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
		2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
		2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462,
		2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969470, 2130969471,
		2130969472, 2130969473, 2130969478, 2130969479, 2130969483, 2130969484, 2130969485, 2130969486,
		2130969487, 2130969488, 2130969489, 2130969492, 2130969503, 2130969726, 2130969727, 2130969780,
		2130969812, 2130969821, 2130969846, 2130970263, 2130970265};
	public static final int[] attrIdsN2 = {
		2130969405, 2130970032};
	public static final int[] attrIdsO2 = {
		16842931, 2130969423, 2130969424, 2130969425, 2130969474, 2130969490, 2130969491};
	public static final int[] attrIdsP2 = {
		2130968650, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969092,
		2130969093, 2130969094, 2130969672};
	public static final int[] attrIdsQ2 = {
		2130968648, 2130968649, 2130968692, 2130968953, 2130969141, 2130969303, 2130969992, 2130970181};
	/**
	 * Has one element, 2130969157, the same id that appears in many larger arrays here. Only index
	 * 0 is valid.
	 */
	public static final int[] attrIdsR2 = {
		2130969157};
	public static final int[] attrIdsS2 = {
		2130968944, 2130969157, 2130969198, 2130969199, 2130969319, 2130969945, 2130969960};
	/**
	 * Holds two ids. The first, 2130968698, is also the only element of attrIdsm3.
	 */
	public static final int[] attrIdsT2 = {
		2130968698, 2130968699};
	public static final int[] attrIdsW2 = {
		16842766, 2130968673, 2130968674, 2130968713, 2130969157, 2130969173, 2130969213, 2130969214,
		2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
		2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
		2130969231, 2130969232, 2130969233, 2130969234, 2130969319, 2130969334, 2130969623, 2130969836,
		2130969871, 2130969903, 2130969911, 2130969945, 2130970288};
	public static final int[] attrIdsm3 = {
		2130968698};
	public static final int[] attrIdso3 = {
		2130969391, 2130969511, 2130969624, 2130969746, 2130969876};
	/**
	 * Holds seven consecutive ids from 2130969286, so index 6 gives 2130969292.
	 */
	public static final int[] attrIdsr3 = {
		2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292};
	public static final int[] attrIdss3 = {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969284, 2130969293, 2130969294, 2130969295,
		2130970275};
	public static final int[] attrIdst3 = {
		16843017, 16843264, 2130969299};
	/**
	 * attrIdsy3 repeats this array without its middle entry 16842960. As a result, 16842961 is at
	 * index 2 here but at index 1 in attrIdsy3.
	 */
	public static final int[] attrIdsx3 = {
		16842755, 16842960, 16842961};
	public static final int[] attrIdsy3 = {
		16842755, 16842961};
	public static final int[] attrIdsz3 = {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051};
	/**
	 * Holds two ids. 16843173 also heads attrIdsH2 and appears in attrIdsL5.
	 */
	public static final int[] attrIdsA3 = {
		16843173, 16844052};
	public static final int[] attrIdsB3 = {
		2130968633, 2130968710, 2130968732, 2130969056, 2130969078, 2130969349, 2130969350, 2130969351,
		2130969352, 2130969759, 2130969873, 2130969874, 2130969878, 2130970307};
	public static final int[] attrIdsC3 = {
		2130969560, 2130969561, 2130969562, 2130969764, 2130969766, 2130969767, 2130969769, 2130969771};
	/**
	 * Holds 19 ids. Its lower-band block 16843551 through 16843560, then 16843770 and 16843840,
	 * also appears in attrIdsx9, but without 16843551, so each of those ids sits one index lower
	 * there.
	 */
	public static final int[] attrIdsD3 = {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130969084, 2130969302, 2130969726, 2130969728, 2130970261, 2130970263,
		2130970265};
	/**
	 * Holds 21 ids and has the same first 16 entries as attrIdsG3, so indices 0 to 15 agree. From
	 * index 16 the two diverge: here the tail runs 2130970309 to 2130970313, while attrIdsG3 runs
	 * 2130970308 to 2130970312, so index 16 gives 2130970309 here and 2130970308 there.
	 */
	public static final int[] attrIdsE3 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130969084, 2130969302, 2130969726, 2130969728, 2130970263, 2130970265, 2130970309,
		2130970310, 2130970311, 2130970312, 2130970313};
	public static final int[] attrIdsF3 = {
		2130969084, 2130969133, 2130969302, 2130969403, 2130969728, 2130969780, 2130969783, 2130969784,
		2130969785, 2130969786, 2130969973, 2130970263};
	public static final int[] attrIdsG3 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130969084, 2130969302, 2130969726, 2130969728, 2130970263, 2130970265, 2130970308,
		2130970309, 2130970310, 2130970311, 2130970312};
	public static final int[] attrIdsH3 = {
		2130969302, 2130969728, 2130969729, 2130969730, 2130969749, 2130969751, 2130969752, 2130970267,
		2130970268, 2130970269, 2130970300, 2130970301, 2130970302};
	/**
	 * Like attrIdsJ2, this array carries the long run of ids from 2130969428, but it has no
	 * 2130969462. Entries after that gap are shifted one index lower compared with an
	 * uninterrupted run.
	 */
	public static final int[] attrIdsI3 = {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130968695, 2130968696, 2130968697, 2130968883, 2130969037, 2130969038, 2130969308, 2130969428,
		2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436,
		2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444,
		2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452,
		2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
		2130969461, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469,
		2130969470, 2130969471, 2130969472, 2130969473, 2130969478, 2130969479, 2130969483, 2130969484,
		2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969492, 2130969503, 2130969622,
		2130969628, 2130969674, 2130969678};
	public static final int[] attrIdsJ3 = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130969119, 2130969127, 2130969630, 2130969943};
	public static final int[] attrIdsK3 = {
		16842931, 16842996, 16842997, 16843137};
	/**
	 * Its last id, 2130970254, is also the last entry of attrIdsG6.
	 */
	public static final int[] attrIdsL3 = {
		2130969353, 2130969357, 2130970254};
	public static final int[] attrIdsM3 = {
		16843436, 16843437};
	public static final int[] attrIdsN3 = {
		2130968665, 2130968666, 2130968667, 2130968668, 2130968673};
	/**
	 * Holds six consecutive ids, 2130969571 through 2130969576.
	 */
	public static final int[] attrIdsO3 = {
		2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576};
	public static final int[] attrIdsP3 = {
		16843296, 16843916, 2130969149, 2130969964, 2130969965, 2130969966, 2130969967};
	/**
	 * Holds 22 ids. Its entries at indices 1 to 4, 16843191 through 16843194, are the first four
	 * entries of attrIdsH4, at indices 0 to 3 there.
	 */
	public static final int[] attrIdsX3 = {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673, 2130968674, 2130969066,
		2130969157, 2130969335, 2130969337, 2130969338, 2130969339, 2130969341, 2130969342, 2130969871,
		2130969903, 2130969911, 2130970037, 2130970038, 2130970229};
	/**
	 * Shares 2130969899 and 2130969970 with attrIdsM1, where they are at indices 4 and 6; here
	 * they are at indices 2 and 3.
	 */
	public static final int[] attrIdss4 = {
		16842766, 2130968888, 2130969899, 2130969970};
	public static final int[] attrIdsx4 = {
		16843277, 2130968673, 2130969099, 2130969100, 2130969101, 2130969102, 2130969743, 2130969851,
		2130970365, 2130970366, 2130970367};
	public static final int[] attrIdsH4 = {
		16843191, 16843192, 16843193, 16843194, 2130969370, 2130969384, 2130969385, 2130969392,
		2130969393, 2130969398};
	public static final int[] attrIdsS4 = {
		16843237, 2130968824, 2130968890, 2130968892, 2130968893, 2130968894, 2130968895, 2130969871,
		2130969903, 2130969911, 2130970025, 2130970037, 2130970038};
	/**
	 * Holds eleven ids. 16843015, 2130968739 and 2130968749 also appear in attrIdsI2, and its last
	 * id, 2130970290, is the only element of attrIdsZ6.
	 */
	public static final int[] attrIdsT4 = {
		16843015, 2130968739, 2130968741, 2130968743, 2130968744, 2130968749, 2130968877, 2130968897,
		2130969176, 2130969183, 2130970290};
	public static final int[] attrIdse5 = {
		2130970026, 2130970028};
	public static final int[] attrIdsf5 = {
		2130969120, 2130969125, 2130969126, 2130969128, 2130969412};
	public static final int[] attrIdsg5 = {
		2130968749, 2130970290};
	public static final int[] attrIdsj5 = {
		2130969903, 2130969911};
	public static final int[] attrIdsm5 = {
		2130970187, 2130970188, 2130970189, 2130970190, 2130970249, 2130970250, 2130970251};
	/**
	 * Differs from attrIdsr5 only at index 0. Indices 1 and 2 pick the same two ids in both
	 * arrays.
	 */
	public static final int[] attrIdsn5 = {
		16843958, 16844159, 2130969510};
	public static final int[] attrIdsr5 = {
		16842804, 16844159, 2130969510};
	public static final int[] attrIdsv5 = {
		2130968673, 2130968932, 2130969404};
	public static final int[] attrIdsw5 = {
		2130969532, 2130969534, 2130969737, 2130970054, 2130970215};
	public static final int[] attrIdsC5 = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	/**
	 * Holds 23 ids. The first three ids of attrIdsC5, 16842766, 16842960 and 16843156, also appear
	 * here, but at indices 1, 2 and 4 instead of 0, 1 and 2.
	 */
	public static final int[] attrIdsD5 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968632, 2130969041,
		2130969341, 2130969342, 2130969747, 2130969937, 2130970238};
	public static final int[] attrIdsE5 = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969835, 2130970047};
	/**
	 * Holds six consecutive ids, 2130969680 through 2130969685.
	 */
	public static final int[] attrIdsF5 = {
		2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685};
	public static final int[] attrIdsG5 = {
		2130968637, 2130968640, 2130969133, 2130969725, 2130969727, 2130969780, 2130969844, 2130969845,
		2130969846, 2130970263};
	public static final int[] attrIdsH5 = {
		2130969750, 2130969753};
	public static final int[] attrIdsI5 = {
		2130968645, 2130969080, 2130969419, 2130969686, 2130969726, 2130969946};
	public static final int[] attrIdsJ5 = {
		2130969103, 2130969420};
	public static final int[] attrIdsK5 = {
		2130970103, 2130970104, 2130970105};
	public static final int[] attrIdsL5 = {
		16843093, 16843097, 16843173, 2130969559, 2130969903};
	public static final int[] attrIdsM5 = {
		2130968617, 2130968673, 2130969157, 2130969367, 2130969368, 2130969375, 2130969376, 2130969380,
		2130969381, 2130969383, 2130969395, 2130969396, 2130969397, 2130969398, 2130969409, 2130969631};
	public static final int[] attrIdsN5 = {
		2130969311, 2130969378, 2130969633, 2130969764, 2130969769, 2130969771, 2130969903, 2130969911};
	/**
	 * Holds 36 ids, the first four from the lower band. Several ids from attrIdsM5 reappear here
	 * at different positions. For example, 2130969157 is at index 2 in attrIdsM5 and at index 8
	 * here.
	 */
	public static final int[] attrIdsO5 = {
		16842931, 16842964, 16842973, 16843039, 2130968716, 2130969125, 2130969126, 2130969147,
		2130969157, 2130969311, 2130969368, 2130969372, 2130969374, 2130969375, 2130969376, 2130969377,
		2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390,
		2130969394, 2130969396, 2130969398, 2130969399, 2130969631, 2130969903, 2130969911, 2130970048,
		2130970049, 2130970050, 2130970051, 2130970239};
	public static final int[] attrIdsP5 = {
		2130968929, 2130970101};
	public static final int[] attrIdsQ5 = {
		2130968652, 2130969130, 2130969131, 2130969132, 2130969508, 2130969618, 2130969627, 2130969731,
		2130969741, 2130969755, 2130969872, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005,
		2130970240, 2130970241, 2130970242};
	public static final int[] attrIdsR5 = {
		16843126, 16843465, 2130969758};
	public static final int[] attrIdsS5 = {
		2130970018};
	public static final int[] attrIdsT5 = {
		16842972, 16843551, 2130969462, 2130969726, 2130970304};
	public static final int[] attrIdsU5 = {
		2130969599};
	public static final int[] attrIdsW5 = {
		2130969676, 2130970295};
	public static final int[] attrIdsX5 = {
		2130969763, 2130969770};
	public static final int[] attrIdsY5 = {
		16842948, 16842987, 16842993, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
		2130969421, 2130969868, 2130969979, 2130970007};
	public static final int[] attrIdsa6 = {
		2130969362};
	public static final int[] attrIdsb6 = {
		2130968705};
	public static final int[] attrIdsd6 = {
		16842804, 16843087, 16843088, 2130968673, 2130969104, 2130969107, 2130969157, 2130969298,
		2130969320, 2130969737, 2130970037, 2130970038, 2130970213};
	/**
	 * Holds 29 ids, seven of them from the lower band at indices 0 to 6.
	 */
	public static final int[] attrIdse6 = {
		16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639,
		2130968654, 2130968662, 2130968673, 2130968934, 2130969031, 2130969106, 2130969306, 2130969311,
		2130969320, 2130969343, 2130969418, 2130969847, 2130969848, 2130969890, 2130969891, 2130969892,
		2130970052, 2130970061, 2130970289, 2130970306};
	public static final int[] attrIdsf6 = {
		2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969069,
		2130969070, 2130969071};
	/**
	 * Holds eleven ids. The first seven, 2130969048 through 2130969054, are consecutive, so index
	 * i for i from 0 to 6 gives 2130969048 + i.
	 */
	public static final int[] attrIdsq6 = {
		2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969903,
		2130969911, 2130970037, 2130970038};
	public static final int[] attrIdsA6 = {
		16843039, 16843040, 16843840, 2130968673, 2130968700, 2130969060, 2130969903, 2130969911};
	/**
	 * Holds 30 ids, valid at positions 0 to 29.
	 */
	public static final int[] attrIdsG6 = {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969309, 2130969310, 2130969407, 2130969408,
		2130969677, 2130970183, 2130970184, 2130970186, 2130970191, 2130970192, 2130970193, 2130970198,
		2130970199, 2130970200, 2130970201, 2130970202, 2130970206, 2130970207, 2130970208, 2130970245,
		2130970246, 2130970247, 2130970252, 2130970253, 2130970254};
	public static final int[] attrIdsH6 = {
		2130969975, 2130969976, 2130969977};
	public static final int[] attrIdsI6 = {
		16843039, 2130968615, 2130968641, 2130968670, 2130968673, 2130968674, 2130969157, 2130969619,
		2130969903, 2130969911};
	public static final int[] attrIdsT6 = {
		16842930, 16843126, 16843131, 16843362, 2130969829};
	/**
	 * Its second id, 2130969039, is also the first entry of attrIdsz9.
	 */
	public static final int[] attrIdsU6 = {
		16842960, 2130969039};
	public static final int[] attrIdsV6 = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] attrIdsW6 = {
		16843161};
	public static final int[] attrIdsX6 = {
		2130969108};
	public static final int[] attrIdsY6 = {
		16843044, 16843045, 16843074, 2130969948, 2130970000, 2130970065, 2130970067, 2130970070,
		2130970194, 2130970196, 2130970197, 2130970244, 2130970258, 2130970259};
	public static final int[] attrIdsZ6 = {
		2130970290};
	public static final int[] attrIdsa7 = {
		16842754, 16842994, 16843087};
	/**
	 * Holds 27 ids counting up from 2130970072, but 2130970094 and 2130970097 are missing. As a
	 * result, 2130970095 sits at index 22 instead of 23, and the final id 2130970100 sits at index
	 * 26 instead of 28.
	 */
	public static final int[] attrIdse7 = {
		2130970072, 2130970073, 2130970074, 2130970075, 2130970076, 2130970077, 2130970078, 2130970079,
		2130970080, 2130970081, 2130970082, 2130970083, 2130970084, 2130970085, 2130970086, 2130970087,
		2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970093, 2130970095, 2130970096,
		2130970098, 2130970099, 2130970100};
	public static final int[] attrIdsG7 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130969285, 2130969294, 2130970106, 2130970165};
	public static final int[] attrIdsU7 = {
		2130970160};
	/**
	 * Starts with seven lower-band ids, then upper-band ids from index 7, beginning with
	 * 2130968721. Like many arrays here, it contains the pair 2130969903 and 2130969911 next to
	 * each other.
	 */
	public static final int[] attrIdsW7 = {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968721, 2130968722,
		2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
		2130968731, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969081,
		2130969082, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
		2130969170, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969184,
		2130969185, 2130969189, 2130969313, 2130969314, 2130969315, 2130969316, 2130969325, 2130969326,
		2130969328, 2130969329, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779, 2130969814,
		2130969815, 2130969816, 2130969832, 2130969833, 2130969834, 2130969903, 2130969911, 2130970011,
		2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970017, 2130970058, 2130970059,
		2130970060};
	public static final int[] attrIdsr9 = {
		16842804, 2130969171, 2130969172};
	/**
	 * Holds 30 ids. The six consecutive ids 2130969042 through 2130969047 sit at indices 5 to 10
	 * here, but at indices 3 to 8 in mainAttrIds.
	 */
	public static final int[] attrIdsv9 = {
		16842927, 16843072, 2130968740, 2130968942, 2130968943, 2130969042, 2130969043, 2130969044,
		2130969045, 2130969046, 2130969047, 2130969531, 2130969533, 2130969620, 2130969631, 2130969735,
		2130969736, 2130969829, 2130970053, 2130970055, 2130970056, 2130970214, 2130970218, 2130970219,
		2130970220, 2130970221, 2130970222, 2130970223, 2130970225, 2130970226};
	public static final int[] attrIdsw9 = {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673, 2130969944};
	/**
	 * Holds twelve ids: nine consecutive lower-band ids from 16843552, then 16843770, 16843840 and
	 * 2130970261. Index 11 gives the only upper-band entry.
	 */
	public static final int[] attrIdsx9 = {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130970261};
	public static final int[] attrIdsy9 = {
		16842960, 2130968660, 2130969035, 2130969036, 2130969152, 2130969420, 2130969723, 2130969780,
		2130970008, 2130970262, 2130970264};
	public static final int[] attrIdsz9 = {
		2130969039, 2130969860, 2130969861, 2130969862, 2130969863};
	public static final int[] attrIdsA9 = {
		16842752, 16842970, 2130969765, 2130969768, 2130970180};
	public static final int[] attrIdsB9 = {
		16842964, 2130968673, 2130968674};
	/**
	 * Has a single element, 16842948. The same id is the first entry of attrIdsJ2, attrIdsK2,
	 * attrIdsM2, attrIdsI3 and attrIdsY5, and the second entry of attrIdsJ3.
	 */
	public static final int[] attrIdsC9 = {
		16842948};
	/**
	 * Holds three lower-band ids, so 0 to 2 are its only valid positions.
	 */
	public static final int[] attrIdsD9 = {
		16842960, 16842994, 16842995};
}
