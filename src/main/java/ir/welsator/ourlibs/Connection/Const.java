/*
 * Holds the preference keys that the service screens share and builds the strings they send. It
 * reads the device's Android ID, turns any string into a 32-digit MD5 hex hash, and builds a
 * date-based token by mixing a server-supplied day, month and year with the device id before
 * hashing.
 */
package ir.welsator.ourlibs.Connection;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Const
{

    /**
     * These four keys name the shared preference entries that other classes read and write, for
     * the two tokens and the cached JSON.
     */
    public static String timeToken = "timeToken";
    public static String mainToken = "mainToken";
    public static String ourService = "ourService";
    public static String ourProduct = "ourProduct";


    public static String getDeviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


//------------------------------------------------------------------------------
//    String to MD5 hex
//------------------------------------------------------------------------------

    public static String stringtoMd5(String md5)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5.getBytes(), 0, md5.length());
            // Signum 1 keeps the digest non-negative, and toString(16) drops leading zero nibbles,
            // so the loop pads back to 32 digits; a digest starting with byte 0x0f prints 31
            // digits and gets one zero added.
            md5 = new BigInteger(1, md.digest()).toString(16);
            while (md5.length() < 32)
            {
                md5 = "0" + md5;
            }

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            // If MD5 is not available, null is returned in place of a hash.
            md5 = null;
        }
        return md5;
    }


//------------------------------------------------------------------------------
//    Make Time Token
//------------------------------------------------------------------------------

    public static String makeParseToken(String mday, String mmonth, String myear,String mimei)
    {
        int day, month, year;
        // All three date parts must be numeric strings, or parseInt throws NumberFormatException.
        day = Integer.parseInt(mday);
        month = Integer.parseInt(mmonth);
        // Only the year's characters from index 2 onward are kept, so a four-digit year keeps its
        // last two digits.
        year = Integer.parseInt(myear.substring(2));
        // For example, day 5, month 3 and year 99 give 50 + 300 + 99000 = 99350, and "99350"
        // followed by the device id is what gets hashed.
        int dateNumber = ((day * 10) + (month * 100) + (year * 1000));
        return stringtoMd5(dateNumber + mimei);
    }

}
