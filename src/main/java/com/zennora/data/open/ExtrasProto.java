/*
 * Defines the protocol-buffer lite message Extras: a title (field 1), a description (field 2) and
 * a string-to-string map (field 3), each written only when non-empty. The map starts as the shared
 * empty MapFieldLite, is swapped for a mutable copy before the first parsed entry is stored, and
 * is frozen by MAKE_IMMUTABLE. fromBytes passes a byte array to the runtime parser, which fills a
 * new instance through dynamicMethod's MERGE_FROM_STREAM branch. writeTo and getSerializedSize
 * walk the fields in the same order so that the memoized size matches the written bytes.
 */
package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public final class ExtrasProto {
    public interface ExtrasOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class Extras
            extends GeneratedMessageLite<Extras, Extras.Builder>
            implements ExtrasOrBuilder {
        private static final Extras DEFAULT_INSTANCE = new Extras();
        private static volatile Parser<Extras> PARSER;
        private int bitField0_;
        private MapFieldLite<String, String> extras_ = MapFieldLite.emptyMapField();
        private String title_ = "";
        private String description_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Extras() {
        }

        private MapFieldLite<String, String> internalGetExtras() {
            return this.extras_;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!this.title_.isEmpty()) {
                output.writeString(1, getTitle());
            }
            if (!this.description_.isEmpty()) {
                output.writeString(2, getDescription());
            }
            for (Map.Entry<String, String> entry : internalGetExtras().entrySet()) {
                // each map entry is written as a length-delimited message with key = 1, value = 2
                ExtrasDefaults.entryDefault.serializeTo(output, 3, entry.getKey(), entry.getValue());
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.title_.isEmpty()) {
                size2 = CodedOutputStream.computeStringSize(1, getTitle());
            }
            if (!this.description_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getDescription());
            }
            for (Map.Entry<String, String> entry : internalGetExtras().entrySet()) {
                // Each entry counts its own key and value fields plus an outer tag and length. For
                // example, key "a" and value "b" give a 6-byte body (3 bytes each), plus tag byte
                // 26 and one length byte, or 8 bytes.
                size2 += ExtrasDefaults.entryDefault.computeMessageSize(3, entry.getKey(), entry.getValue());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        static final class ExtrasDefaults {
            /**
             * Describes one map entry as string key field 1 and string value field 2, both
             * defaulting to "". Write, size and parse all share this instance, so they agree on
             * the entry layout.
             */
            static final MapEntryLite<String, String> entryDefault = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
        }

        public static Extras fromBytes(byte[] data) throws InvalidProtocolBufferException {
            // Malformed input throws InvalidProtocolBufferException; an empty array yields a
            // message with every field at its default.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            GeneratedMessageLite.Visitor visitor;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Extras();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the map so the parsed or default message cannot be changed
                    // afterwards; the string fields are already immutable.
                    this.extras_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    visitor = (GeneratedMessageLite.Visitor) arg0;
                    Extras other = (Extras) arg1;
                    this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                    this.description_ = visitor.visitString(!this.description_.isEmpty(), this.description_, !other.description_.isEmpty(), other.description_);
                    // During a merge, every entry of other is put into this map, and a key present
                    // on both sides takes other's value.
                    this.extras_ = visitor.visitMap(this.extras_, other.internalGetExtras());
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                        break;
                    }
                    break;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tags 10, 18 and 26 are fields 1, 2 and 3, each length-delimited
                                // (wire type 2).
                                if (tag == 10) {
                                    this.title_ = input.readStringRequireUtf8();
                                } else if (tag == 18) {
                                    this.description_ = input.readStringRequireUtf8();
                                } else if (tag == 26) {
                                    // The field may still be the shared empty map or a frozen one,
                                    // and parseInto would fail writing to either, so a mutable
                                    // copy is taken first.
                                    if (!this.extras_.isMutable()) {
                                        this.extras_ = this.extras_.mutableCopy();
                                    }
                                    // Reads one length-delimited entry (key = 1, value = 2, missing ones are "")
                                    // and puts it; a repeated key replaces the earlier value. A malformed
                                    // entry throws and is not put.
                                    ExtrasDefaults.entryDefault.parseInto(this.extras_, input, extensionRegistry);
                                } else if (!input.skipField(tag)) {
                                    // An end-group tag makes skipField return false, which ends
                                    // the loop as if input had ended.
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partly parsed message attached, as in the
                            // other parse error path below.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // fall through
                case GET_DEFAULT_INSTANCE:
                    // A finished MERGE_FROM_STREAM also reaches this case; the parsed data remains
                    // in this.
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Extras.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached after the VISIT branch breaks, returning the merged message.
            return this;
        }

        public final String getTitle() {
            return this.title_;
        }

        public final String getDescription() {
            return this.description_;
        }

        /**
         * Holds a copy of DEFAULT_INSTANCE. It declares no setters of its own, so it exposes only
         * what the runtime's GeneratedMessageLite.Builder provides.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Extras, Builder> implements ExtrasOrBuilder {
            private Builder() {
                super(Extras.DEFAULT_INSTANCE);
            }
        }
    }
}
