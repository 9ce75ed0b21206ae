/*
 * Converts between Persian calendar dates and Julian day numbers with floor arithmetic over
 * 2820-year cycles counted from year 474. fromJulianDay reverses toJulianDay: it finds the cycle
 * and the year inside it, then calls toJulianDay again to work out the day of year, month and day.
 */
package ir.ralrazo;

public class PersianCalendar {

    /**
     * Floors the quotient, so for positive b the result is never negative: modulo(-1, 2820) = -1 -
     * 2820 * floor(-0.00035) = 2819.
     */
    public static long modulo(double a,double b){
        return (long) (a-b*Math.floor(a/b));
    }

    // Converts a Persian date (zero-based month) to a Julian day number.
    public static long toJulianDay(long year, int month , int day) {
        return (modulo(year - 474,2820) + 474 - 1) * 365
                + (long) Math.floor(((modulo(year - 474,2820) + 474) * 682 - 110) / 2816d)
                + 1948320 + 1029983L * (long) Math.floor((year - 474) / 2820d)
                + (month < 7 ? month * 31 : month * 30 + 6) + day;
    }


    // Returns the Persian date packed as year << 16 | month << 8 | day.
    public static long fromJulianDay(long julianDay) {

        long depoch = julianDay - toJulianDay(475,0,1);
        long cycle = (long) Math.floor(depoch / 1029983d);
        long cyear = modulo(depoch , 1029983d);
        long ycycle=0;
        if (cyear == 1029982) {
            ycycle = 2820;
        }
        else{
            ycycle = (long) Math.floor(((2816 * cyear) + 1031337) / 1028522d);
        }
        long year = ycycle + (2820 * cycle) + 474;
        long day = (julianDay + 1)- toJulianDay(year,0,1);
        // Day is 1-based within the year, and the first six months have 31 days (6 * 31 = 186):
        // day 187 gives ceil(181 / 30) = 7, minus 1, so month 6.
        int month = (int) Math.ceil(day <= 186 ? day / 31d : (day - 6) / 30d) - 1;
        int dayOfMonth = (int) (julianDay - toJulianDay(year,month,1)+1);

        // Month (0 to 11) and day (1 to 31) each fit in 8 bits, so callers unpack with shifts and
        // 0xFF masks.
        return year<<16 | month<<8 | dayOfMonth;

    }


}
