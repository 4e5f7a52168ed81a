package com.unicom.smspurchase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the carriers' SMS billing library. The pay list is XML that the integrating app
 * stores, one entry per carrier and price:
 * {@code <paylist><pay type="unicom" price="6" smsnum="..." smsmsg="..."/></paylist>}.
 * Order numbers and verification codes are computed from their arguments.
 */
public class PurSecurityIF {
    private static final AtomicInteger sequence = new AtomicInteger();

    /** The SMS number and text for the carrier ("unicom" or "telecom") and price; null when none. */
    public static Map gettelecomXmlStringLoad(Context context, String price, String payList, String loadData) {
        if (TextUtils.isEmpty(payList)) {
            return null;
        }
        String prefix = "unicom".equals(loadData) ? "unicom_" : "tele_";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(payList));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "pay".equals(parser.getName())
                        && loadData.equals(parser.getAttributeValue(null, "type"))
                        && price.equals(parser.getAttributeValue(null, "price"))) {
                    Map<String, String> info = new HashMap<String, String>();
                    info.put(prefix + "smsnum", parser.getAttributeValue(null, "smsnum"));
                    info.put(prefix + "smsmsg", parser.getAttributeValue(null, "smsmsg"));
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A fresh order number for the pay code. */
    public static String getCustomOrderNumber(String paycode) {
        return paycode + System.currentTimeMillis() + String.format("%03d", sequence.incrementAndGet() % 1000);
    }

    public static String miniSmsVerCode(String appid, String smsnum, String channelid, String orderid, String paycode) {
        return digest(appid, smsnum, channelid, orderid, paycode).substring(0, 6);
    }

    public static String getMiniTelSmsContext(String appid, String paycode, String orderid) {
        return digest(appid, paycode, orderid).substring(0, 8) + orderid;
    }

    private static String digest(String... parts) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(TextUtils.join("|", parts).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
