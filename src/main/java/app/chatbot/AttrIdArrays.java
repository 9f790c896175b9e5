/*
 * Groups attribute resource ids into static arrays, one array for each set of related attributes.
 */
package app.chatbot;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public abstract class AttrIdArrays {
    /**
     * Holds a single attribute id.
     */
    public static final int[] attrIdsA = {R.attr.bgAttrA1};
    /**
     * Five background attributes; an attribute's position in this array is fixed by the order
     * written here.
     */
    public static final int[] attrIdsB = {R.attr.bgAttrB1, R.attr.bgAttrB2, R.attr.bgAttrB3, R.attr.bgAttrB4, R.attr.bgAttrB5};
    /** Maximum and minimum height of HeightLimitedRelativeLayout, in that order. */
    public static final int[] attrIdsC = {R.attr.limitMaxHeight, R.attr.limitMinHeight};
    /**
     * Seven entries in the same kind of fixed order as the arrays above.
     */
    public static final int[] attrIdsD = {R.attr.bgAttrD1, R.attr.bgAttrD2, R.attr.bgAttrD3, R.attr.bgAttrD4, R.attr.bgAttrD5, R.attr.bgAttrD6, R.attr.bgAttrD7};
    public static final int[] attrIdsE = {R.attr.bgAttrE1, R.attr.bgAttrE2, R.attr.bgAttrE3};
    public static final int[] attrIdsF = {R.attr.bgAttrF1, R.attr.bgAttrF2, R.attr.bgAttrF3, R.attr.bgAttrF4};
    /** Maximum and minimum width, in that order. */
    public static final int[] attrIdsG = {R.attr.limitMaxWidth, R.attr.limitMinWidth};
}
