/*
 * Holds a single key and value as the smallest trie node; insert returns a new node and leaves
 * this one unchanged.
 */
package app.context;

import keys.Key;
import values.Value;

public final class Leaf implements Node {

    public final Object key;
    public final Object value;

    public Leaf(Key k, Value v) {
        this.key = k;
        this.value = v;
    }

    @Override
    public final Object get(int hash, int size, Key key) {

        if (this.key == key)
            return value;
        return null;
    }

    @Override
    public final Node insert(int hash, int size, Key key, Value value) {

        // A different hash splits into a CompressedIndex. The same key object replaces the value.
        // A distinct key with an equal hash becomes a two-entry CollisionLeaf.
        int hc = this.key.hashCode();
        if (hc != hash)
            return CompressedIndex.merge(new Leaf(key,
                    value), hash, this, hc, size);

        if (this.key == key)
            return new Leaf(key, value);

        Object[] k = {this.key, key};
        Object[] v = {this.value, value};
        return new CollisionLeaf(k, v);
    }

    @Override
    public final  int size()
    {
        return 1;
    }

    @Override
    public final String toString()
    {
        return String.format("Leaf(key=%s value=%s)", key, value);
    }
}
