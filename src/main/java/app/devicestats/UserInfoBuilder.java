/*
 * Builder for UserInfo; each setter calls copyOnWrite, then the matching static UserInfo setter,
 * which throws NullPointerException on a null string and sets a presence bit: lguid 2, hashedSN 4,
 * hashedPK 8, hashedAccountID 16.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class UserInfoBuilder extends GeneratedMessageLite.Builder<UserInfo, UserInfoBuilder> implements MessageLiteOrBuilder {
    public UserInfoBuilder() {
        super(UserInfo.getDefaultInstance());
    }

    public final void setHashedAccountId(String str) {
        copyOnWrite();
        // Bit 16 is set even for an empty string, so the field counts as present.
        UserInfo.setHashedAccountId((UserInfo) this.instance, str);
    }

    public final void setHashedPk(String str) {
        copyOnWrite();
        UserInfo.setHashedPk((UserInfo) this.instance, str);
    }

    public final void setHashedSn(String str) {
        copyOnWrite();
        UserInfo.setHashedSn((UserInfo) this.instance, str);
    }

    public final void setLguid(String str) {
        copyOnWrite();
        UserInfo.setLguid((UserInfo) this.instance, str);
    }
}
