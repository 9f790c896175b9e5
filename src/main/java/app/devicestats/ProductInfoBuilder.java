/*
 * Builder for ProductInfo with four string setters; each calls copyOnWrite, then the static
 * ProductInfo setter, which throws NullPointerException on null and sets one presence bit: code 1,
 * version 2, lpid 4, vid 8.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProductInfoBuilder extends GeneratedMessageLite.Builder<ProductInfo, ProductInfoBuilder> implements MessageLiteOrBuilder {
    public ProductInfoBuilder() {
        super(ProductInfo.getDefaultInstance());
    }

    public final void setVid(String str) {
        // Runs before every change, so messages built earlier stay unchanged.
        copyOnWrite();
        ProductInfo.setVid((ProductInfo) this.instance, str);
    }

    public final void setVersion(String str) {
        copyOnWrite();
        ProductInfo.setVersion((ProductInfo) this.instance, str);
    }

    public final void setLpid(String str) {
        copyOnWrite();
        ProductInfo.setLpid((ProductInfo) this.instance, str);
    }

    public final void setCode(String str) {
        copyOnWrite();
        ProductInfo.setCode((ProductInfo) this.instance, str);
    }
}
