// Stands in for the ad SDK's app-info Wire message (InfoSet tag 2). Its fields are not named
// here, so it declares none: every tag it reads is kept as an unknown field and written back.
package com.tapjoy.gcm;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class AppInfo extends Message<AppInfo, AppInfo.Builder> {
    public static final ProtoAdapter<AppInfo> ADAPTER = new ProtoAdapter<AppInfo>(FieldEncoding.LENGTH_DELIMITED, AppInfo.class) {
        @Override
        public int encodedSize(AppInfo value) {
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AppInfo value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AppInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding encoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.build();
        }
    };

    public AppInfo(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof AppInfo && unknownFields().equals(((AppInfo) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo{}";
    }

    public static final class Builder extends Message.Builder<AppInfo, Builder> {
        @Override
        public AppInfo build() {
            return new AppInfo(buildUnknownFields());
        }
    }
}
