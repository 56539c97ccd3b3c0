/*
 * Percent-escapes strings for use in URLs. encode and the one-argument overload both delegate to
 * the two-argument stringByAddingPercentEscapesUsingEncoding. They differ only when the charset is
 * unsupported: encode logs and returns the input unchanged, while the overload throws an unchecked
 * exception. encodeUrl instead uses URLEncoder's form encoding.
 */
package com.eltenix.core.utils.security;

import com.eltenix.core.utils.log.CoreLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DTDEncoder {
    public static String encodeUrl(String url, String enc) throws UnsupportedEncodingException {
        return URLEncoder.encode(url,enc);
    }

    public static String encode(String value, String enc) {
        try {
            return stringByAddingPercentEscapesUsingEncoding(value, enc);
        } catch (UnsupportedEncodingException e) {
            CoreLog.e("ElteNix", "", e);
            return value;
        }
    }

    public static String stringByAddingPercentEscapesUsingEncoding (String s, String enc)
            throws  UnsupportedEncodingException
    {
        byte[] encoded = s.getBytes(enc);
        StringBuilder result = new StringBuilder(encoded.length);
        
        for (int i = 0; i < encoded.length; i++) {
            // Java bytes are signed, so negative ones are shifted into 0–255; UTF-8 'é' gives
            // bytes -61 and -87, which become 195 and 169.
            int value = (encoded[i] < 0)?encoded[i]+256:encoded[i];
            // Escapes control bytes, space, every byte of 127 or more (so each byte of a
            // multi-byte character) and the listed ASCII punctuation; "a b" becomes a%20b and 'é'
            // becomes %C3%A9.
            if ( (value <= 32) || (value >= 127)
                    || (value == 34) || (value == 37) || (value == 60) || (value == 62)
                    || (value == 32) || (value == 91) || (value == 92) || (value == 93)
                    || (value == 94) || (value == 96) || (value == 123)|| (value == 124)
                    || (value == 125)) {
                result.append(String.format("%%%02X", value));
            } else {
                result.append((char) value); // (value <= 127), no multi-byte
            }
        }
        
        return result.toString();
    }

    public static String stringByAddingPercentEscapesUsingEncoding (String s) {
        try {
            return stringByAddingPercentEscapesUsingEncoding(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Java platforms are required to support UTF-8");
        }

    }
}
