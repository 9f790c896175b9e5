/*
 * Shared contract of trie nodes: lookup, copying insert, and entry count.
 */
package app.context;

import keys.Key;
import values.Value;

public interface Node {

    Object get(int hash, int size, Key key);

    Node insert(int hash, int size, Key key, Value value);

    int size();
}
