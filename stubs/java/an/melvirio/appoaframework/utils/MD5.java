package an.melvirio.appoaframework.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

// Stand-in for the in-house framework's MD5 helper, written from this app's callers.
public class MD5 {
    public static String GetMD5Code(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
