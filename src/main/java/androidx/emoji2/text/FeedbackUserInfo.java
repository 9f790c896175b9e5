/*
 * A mutable holder of four untyped fields with no behaviour; callers set and read them directly.
 */
package androidx.emoji2.text;

/**
 * The user part of the feedback (MPA) configuration: a the hashed device GUID, b the hashed serial
 * number, c the hashed product key, d the account id (FeedbackArchiver writes them into UserInfo).
 */
public final class FeedbackUserInfo {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
}
