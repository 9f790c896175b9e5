/*
 * Keeps several keys that share one hash in parallel key and value arrays, as a leaf of the hash
 * trie built with Leaf and CompressedIndex. Lookup scans the keys by reference. Insert never
 * writes into the current arrays: it returns a new CollisionLeaf over copies, or hands off to
 * CompressedIndex.merge when the incoming hash differs.
 */
package app.context;

import keys.Key;
import values.Value;

import java.util.Arrays;

public final class CollisionLeaf implements Node {

    /**
     * Entry i of keys pairs with entry i of values, so both arrays must stay the same length; the
     * constructor stores them as given.
     */
    public final Object[] keys;
    public final Object[] values;

    public CollisionLeaf(Object[] k, Object[] v) {
        this.keys = k;
        this.values = v;
    }

    @Override
    public final Object get(int hash, int size, Key key) {

        // The hash and shift are not used; keys match only by reference, so an equal but distinct
        // key object gives null.
        for(int i = 0; i < keys.length; ++i)
            if (keys[i] == key)
                return values[i];
        return null;
    }

    @Override
    public final Node insert(int hash, int size, Key key, Value value)
    {
        // Every key here shares one hash, so the first key's hashCode stands for the whole leaf.
        int hc = keys[0].hashCode();

        if (hc != hash)
            return CompressedIndex.merge(new Leaf(key, value), hash, this, hc, size);

        int i = 0;

        for (; i < keys.length; ++i)
            if (keys[i] == key)
                break;

        if (i == keys.length)
            i = -1;

        Object[] k = keys;
        Object[] v = values;

        // A key already present is replaced in a same-length copy, so size stays unchanged;
        // otherwise the copies grow by one and the new pair goes last.
        if (i != -1)
        {
            k = Arrays.copyOf(k, k.length);
            v = Arrays.copyOf(v, k.length);
            k[i] = key;
            v[i] = value;
            return new CollisionLeaf(k, v);
        }

        k = Arrays.copyOf(keys, keys.length + 1);
        v = Arrays.copyOf(values, keys.length + 1);
        k[keys.length] = key;
        v[keys.length] = value;

        return new CollisionLeaf(k, v);
    }

    @Override
    public final  int size()
    {
        return values.length;
    }

    @Override
    public final String toString()
    {
        StringBuilder s = new StringBuilder("CollisionLeaf(");
        for (int i = 0; i < values.length; ++i)
        {
            s.append("(key=")
                    .append(keys[i])
                    .append(" value=")
                    .append(values[i])
                    .append(") ");
        }
        s.append(")");
        return s.toString();
    }
}
