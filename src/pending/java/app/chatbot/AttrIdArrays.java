package app.chatbot;

/**
 * The array references are final, but their elements are not. Any caller writing into one changes
 * it for every other user.
 */
public abstract class AttrIdArrays {
    public static final int[] attrIdsA = {2130968649};
    public static final int[] attrIdsB = {2130968576, 2130968577, 2130968578, 2130968976, 2130969260};
    public static final int[] attrIdsC = {2130969265, 2130969274};
    public static final int[] attrIdsD = {2130969015, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231};
    public static final int[] attrIdsE = {2130969067, 2130969346, 2130969642};
    public static final int[] attrIdsF = {2130969495, 2130969519, 2130969520, 2130969521};
    public static final int[] attrIdsG = {2130969269, 2130969278};
}
