/*
 * Builds a URL by appending parts, keeping exactly one slash at each joint.
 */
package com.fendavan.share.utils;

/**
 * Joins URL parts with single slashes: "http://h/" and "/share/settings" give
 * "http://h/share/settings".
 */
public class RequestBuilder {

    private final StringBuilder mUrl = new StringBuilder();

    public void appendPath(String path) {
        // The first part is taken as it is, so a scheme's "//" survives.
        if (mUrl.length() == 0) {
            mUrl.append(path);
            return;
        }
        while (mUrl.charAt(mUrl.length() - 1) == '/') {
            mUrl.setLength(mUrl.length() - 1);
        }
        // The regex removes all leading slashes of the new part, not just one.
        mUrl.append('/').append(path.replaceFirst("^/+", ""));
    }

    @Override
    public String toString() {
        return mUrl.toString();
    }
}
