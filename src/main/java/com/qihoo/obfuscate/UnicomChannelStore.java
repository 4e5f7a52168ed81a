package com.qihoo.obfuscate;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The carrier config assets. Each is XML whose elements hold the settings by name, such as
 * {@code <packagename>} and {@code <appkey>}; this class reads them for all carriers and answers
 * for Unicom's china_unicom.xml.
 */
final class UnicomChannelStore {
    static boolean hasFile(Context context, String name) {
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static boolean matches(Context context, String key, String value) {
        return assetMatches(context, "china_unicom.xml", key, value);
    }

    /** Whether the asset has an element named key whose text is value. */
    static boolean assetMatches(Context context, String asset, String key, String value) {
        if (value == null) {
            return false;
        }
        try {
            InputStream in = context.getAssets().open(asset);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && key.equals(parser.getName())
                            && value.equals(parser.nextText().trim())) {
                        return true;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.trace();
        }
        return false;
    }
}
