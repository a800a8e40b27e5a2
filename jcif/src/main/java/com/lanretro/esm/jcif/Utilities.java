package com.lanretro.esm.jcif;

import java.util.Date;

/**
 * Simple utility class.
 *
 *
 */
class Utilities {
    private Utilities() {}
    
    /**
     * Tests whether 2 dates are equal to the nearest second
     *
     * @param d1 the first date
     * @param d2 the second date
     * @return true if and only if the dates are less than 1000 milli's apart
     */
    public static boolean isEqualNoMS(Date d1, Date d2) {
        // Two nulls count as equal, and a single null never matches. The test is a gap under 1000
        // ms, not the same calendar second. Times of x.900 and (x+1).100 are 200 ms apart and
        // match, while a gap of exactly 1000 ms does not.
        if (d1 == d2)
            return true;
        else if ((d1 == null) || (d2 == null))
            return false;
        else
            return (Math.abs(d1.getTime() - d2.getTime()) < 1000);
    }
}
