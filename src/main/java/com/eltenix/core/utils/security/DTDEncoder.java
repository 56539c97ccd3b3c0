package com.eltenix.core.utils.security;

import com.eltenix.core.utils.log.CoreLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DTDEncoder {
    public static String encodeUrl(String url, String enc) throws UnsupportedEncodingException {
        // URLEncoder encodes a space as '+', not "%20", and escapes every reserved character, so
        // its output differs from the encode method below.
        return URLEncoder.encode(url,enc);
    }

    public static String encode(String url, String enc) {
        try {
            return stringByAddingPercentEscapesUsingEncoding(url, enc);
        } catch (UnsupportedEncodingException e) {
            CoreLog.e("ElteNix", "", e);
            // If the charset is unsupported, the input is returned unescaped.
            return url;
        }
    }

    public static String stringByAddingPercentEscapesUsingEncoding (String s, String enc)
            throws  UnsupportedEncodingException
    {
        byte[] encoded = s.getBytes(enc);
        StringBuilder result = new StringBuilder(encoded.length);
        
        for (int i = 0; i < encoded.length; i++) {
            // Bytes are signed in Java, so this maps them to 0..255; for example, byte -61 becomes
            // 195 and is written as %C3.
            int values = (encoded[i] < 0)?encoded[i]+256:encoded[i];
            // Control characters, space, every byte of 127 or more (which covers all multi-byte
            // UTF-8) and " % < > [ \ ] ^ ` { | } are escaped. All other bytes pass through
            // unchanged.
            if ( (values <= 32) || (values >= 127)
                    || (values == 34) || (values == 37) || (values == 60) || (values == 62)
                    || (values == 32) || (values == 91) || (values == 92) || (values == 93)
                    || (values == 94) || (values == 96) || (values == 123)|| (values == 124)
                    || (values == 125)) {
                // Writes two uppercase hex digits, for example 10 becomes "%0A".
                result.append(String.format("%%%02X", values));
            } else {
                result.append((char) values); // (values <= 127), no multi-byte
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
