// Stand-in for AndroidUtilCode's EncodeUtils, on the platform's own APIs.
package com.blankj.utilcode.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class f_2 {

    public static byte[] b(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }

    public static byte[] a(byte[] input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String d(String input, String charsetName) {
        try {
            return URLEncoder.encode(input, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String c(String input, String charsetName) {
        try {
            return URLDecoder.decode(input, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
