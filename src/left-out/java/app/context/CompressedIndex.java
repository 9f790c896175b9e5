/*
 * Forms the branch level of a hash trie. Each level reads five hash bits to pick one of 32 slots,
 * and bitmap marks the occupied slots. children holds only the occupied slots, in bit order. Get
 * and insert descend with the shift raised by five. Insert copies the path and returns new nodes,
 * and size caches the number of entries below.
 */
package app.context;

import keys.Key;
import values.Value;

import java.util.Arrays;

public final class CompressedIndex implements Node {

    public final int bitmap;
    public final Node[] children;
    public final int size;

    public CompressedIndex(int bitmap, Node[] children, int size) {
        this.bitmap = bitmap;
        this.children = children;
        this.size = size;
    }

    @Override
    public final Object get(int hash, int shift, Key key) {

        int bit = 1 << ((hash >>> shift) & 0x1f);

        if ((bitmap & bit) == 0)
            return null;

        // Counting the set bits below the slot gives the packed index. For example, hash 37 at
        // shift 0 picks slot 5, which is bit 32. With bitmap 0b101001 the bits below it are slots
        // 0 and 3, so ix is 2.
        int ix = Integer.bitCount(bitmap & (bit -1));
        return children[ix].get(hash, shift + 5, key);
    }

    @Override
    public final Node insert(int hash, int shift, Key key, Value value) {

        int bit = 1 << ((hash >>> shift) & 0x1f);
        int idx = Integer.bitCount(bitmap & (bit - 1));
        int sz  = size;
        Node[] c = children;

        if ((bitmap & bit) == 0)
        {
            c = new Node[children.length + 1];
            System.arraycopy(children, 0, c, 0, idx);
            c[idx] = new Leaf(key, value);
            System.arraycopy(children, idx, c, idx +1, children.length - idx);
            sz += 1;
            return new CompressedIndex(bitmap | bit, c, sz);
        }

        Node[] f = Arrays.copyOf(c, children.length);
        f[idx] = children[idx].insert(hash, shift + 5, key, value);
        // The child's size change is zero when a key is replaced and one when a key is added,
        // which keeps the cached total right.
        sz += f[idx].size() - children[idx].size();

        return new CompressedIndex(bitmap, f, sz);
    }

    @Override
    public final int size() { return size; }

    public static CompressedIndex merge(Leaf leaf, int h1, Node node, int h2, int shift)
    {
        int bp1 = h1 >>> shift & 0x1f;
        int b1  = 1 << bp1;
        int b2 = 1 << (h2 >>> shift & 0x1f);

        if (b1 == b2)
        {
            // Both hashes fall in the same slot, so a level with one child is added and the split
            // is tried five bits further down.
            CompressedIndex i = merge(leaf, h1, node, h2, shift + 5);
            Node[] ch = {i};
            return new CompressedIndex(b1, ch, i.size);
        }

        // Children are ordered by their bit position
        Node[] ch;
        // For example, slots 3 and 7 give bitmap 136 with the leaf first.
        if (bp1 > (h2 >>> shift & 0x1f))
        {
            ch = new Node[] {node, leaf};
        }
        else
            ch = new Node[] {leaf, node};

        return new CompressedIndex(b1 | b2, ch, ch[0].size() + ch[1].size());
    }

    @Override
    public final String toString()
    {
        StringBuilder s = new StringBuilder("CompressedIndex(");
        s.append(String.format("bitmap=%s ", Integer.toBinaryString(bitmap)));

        for (Node c : children)
        {
            s.append(c)
                    .append(" ");
        }
        s.append(")");

        return s.toString();
    }
}
