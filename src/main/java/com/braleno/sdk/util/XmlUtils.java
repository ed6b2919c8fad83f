/*
 * Helpers for walking XML with an XmlPullParser: reading attributes, reading the trimmed text of a
 * single element and skipping a whole element. readList collects repeated child elements into
 * TrackingEvent or MediaSourceData objects and skips every other child.
 */
package com.braleno.sdk.util;

import android.text.TextUtils;

import com.braleno.sdk.models.MediaSourceData;
import com.braleno.sdk.models.TrackingEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {

    /**
     * Skip until end_tag element level (supports nested tags)
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException("Failed to skip " + parser.getName() + " tag: not a START_TAG");
        }
        // Counts nesting from the start tag. For <a><b/></a> the depth goes 1, 2, 1, 0 and the
        // loop stops with the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public static int getIntAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing or empty attribute gives -1, while a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        return (TextUtils.isEmpty(value))
                ? -1
                : Integer.valueOf(value);
    }

    public static String getAttribute(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        return parser.getAttributeValue(null, name);
    }

    /**
     * <name attribute="value">
     *     data
     * </name>
     */
    public static String readTextElement(XmlPullParser parser, String element) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, element);
        String data = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, element);
        return data;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        // Only a TEXT event is read. For an empty element the next event is already its END_TAG,
        // so null is returned with the parser where readTextElement's END_TAG check expects it.
        // After text, nextTag moves to the closing tag, so "<Url> a </Url>" yields "a".
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Strict array read of only one type elements
     */
    public static <T> List<T> readList(XmlPullParser parser, String name, Class<T> type) throws IOException, XmlPullParserException {
        List<T> models = new ArrayList<T>();

        // The loop ends at the first END_TAG returned by next, so each matched element's
        // constructor, and skip, must leave the parser on that element's own END_TAG. The loop
        // then stops on the enclosing element's closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equalsIgnoreCase(name)) {
                T model;
                // Types are matched by class name and only these two are supported. Any other type
                // logs a message and returns null for the whole list.
                if (type.getName().equals(TrackingEvent.class.getName())) {
                    model = (T) new TrackingEvent(parser);
                } else if (type.getName().equals(MediaSourceData.class.getName())) {
                    model = (T) new MediaSourceData(parser);
                } else {
                    Logger2.log(XmlUtils.class.getSimpleName(), "Unknown array type: " + tagName);
                    return null;
                }
                models.add(model);
            } else {
                skip(parser);
            }
        }
        // An empty result is returned as null, not as an empty list.
        return (models.size() == 0) ? null : models;
    }
}
