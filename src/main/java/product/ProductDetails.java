/*
 * Only kind is fixed at construction. The other fields are public and start null, and the caller
 * fills them in before use.
 */
package product;

import com.pelsavio.mpa.feedback.ServerStage;

/**
 * The product an MPA upload comes from: product code, version, licence product id and vendor id.
 */
public final class ProductDetails {
    public final int kind;
    public Object code;
    public Object version;
    public Object lpid;
    public Object vid;
    public String pid;
    public ServerStage stage;

    public ProductDetails(int kind) {
        this.kind = kind;
    }
}
