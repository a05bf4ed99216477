/*
 * Carries three optional text values as an immutable Wire protobuf message: fq7Change under tag 1,
 * fq30Change under tag 2 and pushId under tag 3. It comes with a mutable Builder and an Adapter
 * for byte conversion. The short constructor fills only the first two values and leaves pushId
 * null with no unknown fields. decode and Builder.build both go through the four-argument
 * constructor. Sizing, encoding and decoding share the same tag numbers, and unknown tags are
 * preserved and written after the known ones.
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

public final class Meta extends Message {
    public static final ProtoAdapter<Meta> ADAPTER = new Adapter();
    public final String fq30Change;
    public final String fq7Change;
    public final String pushId;

    /**
     * pushId stays null here, so encode leaves out tag 3 for instances made this way unless they
     * are rebuilt through newBuilder with pushId set.
     */
    public Meta(String fq7Change, String fq30Change) {
        this(fq7Change, fq30Change, null, ByteString.EMPTY);
    }

    /**
     * Takes arguments in tag order 1, 2, 3 and then the raw unknown-field bytes. All three are
     * Strings, so swapping two of them compiles without complaint.
     */
    public Meta(String fq7Change, String fq30Change, String pushId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.fq7Change = fq7Change;
        this.fq30Change = fq30Change;
        this.pushId = pushId;
    }

    @Override
    public final Builder newBuilder() {
        // Copies the three references and the unknown fields, so building again without changes
        // gives an equal Meta.
        Builder builder = new Builder();
        builder.fq7Change = this.fq7Change;
        builder.fq30Change = this.fq30Change;
        builder.pushId = this.pushId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Meta)) {
            return false;
        }
        Meta o = (Meta) other;
        // Unknown fields count toward equality, and Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.fq7Change, o.fq7Change) && Internal.equals(this.fq30Change, o.fq30Change) && Internal.equals(this.pushId, o.pushId);
    }

    @Override
    public final int hashCode() {
        // computed once and cached; 0 means not yet computed
        int hash = this.hashCode;
        if (hash == 0) {
            // Folds in the fields in tag order as hash*37 + fieldHash, with null counting as 0.
            // For example, if the unknown fields hashed to 1, fq7Change to 2 and the rest were
            // null, the result is ((1*37 + 2)*37 + 0)*37 + 0 = 39*1369 = 53391.
            int result = ((unknownFields().hashCode() * 37) + (this.fq7Change != null ? this.fq7Change.hashCode() : 0)) * 37;
            int result2 = (result + (this.fq30Change != null ? this.fq30Change.hashCode() : 0)) * 37;
            hash = result2 + (this.pushId != null ? this.pushId.hashCode() : 0);
            this.hashCode = hash;
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Unset fields are skipped. With all three null, the clamped replace yields "Meta{}".
        StringBuilder builder = new StringBuilder();
        if (this.fq7Change != null) {
            builder.append(", fq7Change=");
            builder.append(this.fq7Change);
        }
        if (this.fq30Change != null) {
            builder.append(", fq30Change=");
            builder.append(this.fq30Change);
        }
        if (this.pushId != null) {
            builder.append(", pushId=");
            builder.append(this.pushId);
        }
        return builder.replace(0, 2, "Meta{").append('}').toString();
    }

    /**
     * Fields start null, and build() requires none of them.
     */
    public static final class Builder extends Message.Builder {
        public String fq7Change;
        public String fq30Change;
        public String pushId;

        @Override
        public final Meta build() {
            return new Meta(this.fq7Change, this.fq30Change, this.pushId, super.buildUnknownFields());
        }
    }

    static final class Adapter extends ProtoAdapter<Meta> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Meta.class);
        }

        @Override
        public final int encodedSize(Meta meta) {
            // Must stay in step with encode, using the same tags and null checks plus the unknown
            // byte count. A parent that nests Meta uses this size as the length prefix.
            return (meta.fq7Change != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, meta.fq7Change) : 0) + (meta.fq30Change != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, meta.fq30Change) : 0) + (meta.pushId != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, meta.pushId) : 0) + meta.unknownFields().size();
        }

        @Override
        public final Meta decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token pairs with endMessage below and limits reading to this message's bytes.
            long token = reader.beginMessage();
            while (true) {
                // A return value of -1 marks the end of the message. A repeated tag overwrites the
                // earlier value, so the last one wins.
                int nextTag = reader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            builder.fq7Change = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 2:
                            builder.fq30Change = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 3:
                            builder.pushId = ProtoAdapter.STRING.decode(reader);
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
        public final void encode(ProtoWriter writer, Meta meta) throws IOException {
            // Known fields are written in ascending tag order, and null values are skipped
            // entirely.
            if (meta.fq7Change != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, meta.fq7Change);
            }
            if (meta.fq30Change != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, meta.fq30Change);
            }
            if (meta.pushId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, meta.pushId);
            }
            // Unknown fields are appended verbatim after the known ones, so data from tags this
            // class does not define survives a round trip.
            writer.writeBytes(meta.unknownFields());
        }
    }
}
