package androidx.appcompat.widget;

/** Marks the emoji/config helper objects (EmojiConfigFactory); no members of its own. */
public interface h1_2 {
}
