/*
 * Finds views by id and reads image headers through caller-supplied readers. c searches a view
 * tree. g and e each try a list of ImageHeaderParser objects in order, asking one parser at a time
 * through a TypeReader or an OrientationReader, and stop at the first definite answer. No state is
 * shared between the methods.
 */
package com.bumptech.glide;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.util.List;

/**
 * Shared helpers: the view lookup of the view bindings, and the walk over the image header
 * parsers that finds an image's type or orientation.
 */
public final class e_2 {

    /** Reads an image's type with one parser. */
    public interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    /** Reads an image's EXIF orientation with one parser (-1 when it can't tell). */
    public interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    private e_2() {
    }

    /** The first descendant of rootView (itself excluded) with the id, or null. */
    public static View c(int id, View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        // Children are tried in index order, and findViewById searches each child's whole subtree,
        // the child included, before moving to the next child. With duplicate ids, the match under
        // the lowest-index child wins.
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The type the first parser that knows it gives, else UNKNOWN. */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, TypeReader reader) throws IOException {
        // An empty list gives UNKNOWN. An IOException from any parser leaves the method at once,
        // so later parsers are not tried.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser.ImageType type = reader.getType(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /** The orientation the first parser that knows it gives, else -1. */
    public static int e(List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        // Works like g: parsers are tried in list order, and the first value other than
        // UNKNOWN_ORIENTATION wins. An IOException from one parser ends the walk.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            int orientation = reader.getOrientation(parsers.get(i));
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
