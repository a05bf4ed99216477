/*
 * Bundles up to three nested messages into one Wire protobuf message: a DeviceInfo under tag 1, an
 * AppInfo under tag 2 and a UserInfo under tag 3. A Builder assembles instances and an Adapter
 * converts them to and from bytes. The Adapter hands each nested field to that type's own ADAPTER,
 * so sizing, encoding and decoding recurse into the children. equals and hashCode also recurse
 * through the children's own implementations. Unknown tags are kept on decode and written back
 * after the known fields.
 */
package com.tapjoy.gcm;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class InfoSet extends Message {
    public static final ProtoAdapter<InfoSet> ADAPTER = new Adapter();
    public final AppInfo app;
    public final DeviceInfo info;
    public final UserInfo user;

    /**
     * Convenience constructor for instances built in code, with no unknown fields. The argument
     * order info, app, user matches tags 1, 2 and 3.
     */
    public InfoSet(DeviceInfo info, AppInfo app, UserInfo user) {
        this(info, app, user, ByteString.EMPTY);
    }

    public InfoSet(DeviceInfo info, AppInfo app, UserInfo user, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.info = info;
        this.app = app;
        this.user = user;
    }

    @Override
    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.info = this.info;
        builder.app = this.app;
        builder.user = this.user;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof InfoSet)) {
            return false;
        }
        InfoSet o = (InfoSet) other;
        // The comparison is deep: each child is compared through its own equals, which includes
        // that child's unknown fields.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.info, o.info) && Internal.equals(this.app, o.app) && Internal.equals(this.user, o.user);
    }

    @Override
    public final int hashCode() {
        // computed once and cached; 0 means not yet computed
        int hash = this.hashCode;
        if (hash == 0) {
            // With an unknown-fields hash U and child hashes I, A and S (0 for a null child), the
            // result is ((U*37 + I)*37 + A)*37 + S. For example, U=1, I=2, A=3 and S=4 give (39*37
            // + 3)*37 + 4 = 1446*37 + 4 = 53506.
            int result = ((((unknownFields().hashCode() * 37) + (this.info != null ? this.info.hashCode() : 0)) * 37) + (this.app != null ? this.app.hashCode() : 0)) * 37;
            hash = result + (this.user != null ? this.user.hashCode() : 0);
            this.hashCode = hash;
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Each child prints through its own toString. If all three children are null, the clamped
        // replace turns the empty builder into "InfoSet{}".
        StringBuilder builder = new StringBuilder();
        if (this.info != null) {
            builder.append(", info=");
            builder.append(this.info);
        }
        if (this.app != null) {
            builder.append(", app=");
            builder.append(this.app);
        }
        if (this.user != null) {
            builder.append(", user=");
            builder.append(this.user);
        }
        return builder.replace(0, 2, "InfoSet{").append('}').toString();
    }

    /**
     * All three children start null, and build() accepts any of them missing.
     */
    public static final class Builder extends Message.Builder {
        public DeviceInfo info;
        public AppInfo app;
        public UserInfo user;

        @Override
        public final InfoSet build() {
            return new InfoSet(this.info, this.app, this.user, super.buildUnknownFields());
        }
    }

    static final class Adapter extends ProtoAdapter<InfoSet> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, InfoSet.class);
        }

        @Override
        public final int encodedSize(InfoSet infoSet) {
            // Each nested encodedSizeWithTag counts the tag, the length prefix and the child's
            // full encoded size. This must match what encode writes.
            return (infoSet.info != null ? DeviceInfo.ADAPTER.encodedSizeWithTag(1, infoSet.info) : 0) + (infoSet.app != null ? AppInfo.ADAPTER.encodedSizeWithTag(2, infoSet.app) : 0) + (infoSet.user != null ? UserInfo.ADAPTER.encodedSizeWithTag(3, infoSet.user) : 0) + infoSet.unknownFields().size();
        }

        @Override
        public final InfoSet decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // Each child adapter reads only the length-delimited bytes of its own
                            // field. If a tag repeats, the later child replaces the earlier one
                            // rather than being merged into it.
                            builder.info = DeviceInfo.ADAPTER.decode(reader);
                            break;
                        case 2:
                            builder.app = AppInfo.ADAPTER.decode(reader);
                            break;
                        case 3:
                            builder.user = UserInfo.ADAPTER.decode(reader);
                            break;
                        default:
                            // keep unrecognized fields so they survive re-encoding
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        @Override
        public final void encode(ProtoWriter writer, InfoSet infoSet) throws IOException {
            // Children are written in tag order 1 to 3, each as a length-delimited nested message.
            // Null children are omitted entirely.
            if (infoSet.info != null) {
                DeviceInfo.ADAPTER.encodeWithTag(writer, 1, infoSet.info);
            }
            if (infoSet.app != null) {
                AppInfo.ADAPTER.encodeWithTag(writer, 2, infoSet.app);
            }
            if (infoSet.user != null) {
                UserInfo.ADAPTER.encodeWithTag(writer, 3, infoSet.user);
            }
            // Unknown fields always come after the known children, whatever their original
            // position was.
            writer.writeBytes(infoSet.unknownFields());
        }
    }
}
