/*
 * A mutable holder: the constructor fixes kind and flags, and the three info fields stay null
 * until assigned.
 */
package localscan;

/**
 * The MPA settings that go with each feedback upload: the product (a ProductDetails), the user
 * (hashed GUID, serial, account id) and the server group names.
 */
public final class LocalScanDao {
    public final int kind;
    public final int flags;
    public Object productInfo;
    public Object userInfo;
    public Object ipc;

    public LocalScanDao(int kind, int flags) {
        this.kind = kind;
        this.flags = flags;
    }
}
