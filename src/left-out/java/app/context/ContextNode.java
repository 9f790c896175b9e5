/*
 * Records each context's payload and its depth in the ancestry chain. Depth counts from ROOT at
 * zero, and a severe log with a stack trace is written when a chain grows very deep.
 */
package app.context;

import app.feature.TaggedWrapper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ContextNode {
    public static final Logger LOG = Logger.getLogger(ContextNode.class.getName());

    public static final ContextNode ROOT = new ContextNode(null, new TaggedWrapper(13));

    public final int depth;

    public final TaggedWrapper data;

    public ContextNode(ContextNode parent, TaggedWrapper d)
    {
        this.data = d;
        this.depth = parent == null ? 0 : parent.depth + 1;

        // Only a node created at exactly depth 1000 logs; deeper nodes do not.
        if (depth == 1000)
        {
            LOG.log(Level.SEVERE,
                    "Context ancestry chain length is abnormally long. "
                            + "This suggests an error in application code. "
                            + "Length exceeded: " + 1000, new Exception());
        }
    }
}
