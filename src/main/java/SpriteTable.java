/**
 * Holds two constant int tables and no behaviour.
 */
public final class SpriteTable
{

    /**
     * 45 rows of four ints. Wherever the second value is not -1, it is even and the third value is
     * one more than it. The 10 rows with -1 in both have -1 last, except one with 0. Other rows
     * end in 0, except the third row, which repeats the second row's pair with a different first
     * value and a final 1.
     */
    public static final int spriteTable[][] = {
        {
            0x28, 72, 73, 0
        }, {
            0x1b, 74, 75, 0
        }, {
            0x4001b, 74, 75, 1
        }, {
            0x10004, 42, 43, 0
        }, {
            0x10004, 94, 95, 0
        }, {
            0x10004, 60, 61, 0
        }, {
            0x10004, 48, 49, 0
        }, {
            0x10001, 88, 89, 0
        }, {
            1, 80, 81, 0
        }, {
            2, 50, 51, 0
        }, {
            4, 52, 53, 0
        }, {
            0x10003, 104, 105, 0
        }, {
            2, 54, 55, 0
        }, {
            0x20005, 56, 57, 0
        }, {
            0x10005, 58, 59, 0
        }, {
            4, 68, 69, 0
        }, {
            1, 76, 77, 0
        }, {
            2, 82, 83, 0
        }, {
            0x11, 100, 101, 0
        }, {
            0x10002, 46, 47, 0
        }, {
            0x10002, 62, 63, 0
        }, {
            0x10000, -1, -1, -1
        }, {
            0x20002, -1, -1, 0
        }, {
            0xc, 106, 107, 0
        }, {
            1, 92, 93, 0
        }, {
            2, 108, 109, 0
        }, {
            0x20000, -1, -1, -1
        }, {
            0x10002, 86, 87, 0
        }, {
            0x10002, 44, 45, 0
        }, {
            0x20000, -1, -1, -1
        }, {
            0x20000, -1, -1, -1
        }, {
            0x10004, 84, 85, 0
        }, {
            0x10001, 90, 91, 0
        }, {
            0x10005, 102, 103, 0
        }, {
            0x20000, -1, -1, -1
        }, {
            6, 78, 79, 0
        }, {
            1, 98, 99, 0
        }, {
            0x10001, 70, 71, 0
        }, {
            0, -1, -1, -1
        }, {
            6, 96, 97, 0
        }, {
            2, 64, 65, 0
        }, {
            0, -1, -1, -1
        }, {
            1, 66, 67, 0
        }, {
            0, -1, -1, -1
        }, {
            0, -1, -1, -1
        }
    };
    /**
     * A permutation of 0 to 7 that lists 4 to 7 before 0 to 3, each group in ascending order.
     */
    public static final int drawOrder[] = {
        4, 5, 6, 7, 0, 1, 2, 3
    };

}
