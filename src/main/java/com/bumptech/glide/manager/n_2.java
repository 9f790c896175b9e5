package com.bumptech.glide.manager;

/**
 * Marker interface of EmojiConfigFactory's roles; no member is called through it.
 */
public interface n_2 {
}
