/*
 * Defines the protocol-buffer lite message DeviceInfo with eleven fields (numbers 1-11: eight
 * strings, two int32s and one bytes) describing an app install and its device. Builder setters
 * call copyOnWrite and then the message's private setters, which reject null. writeTo and
 * getSerializedSize test the same fields in the same order and skip any field at its default
 * (empty string, 0 or empty bytes), and the size is memoized on first computation. dynamicMethod
 * is the dispatch point the protobuf runtime calls to create instances and builders, merge, parse
 * from a stream and fetch the lazily built parser.
 */
package com.zennora.data.open;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DeviceInfoProto {
    public interface DeviceInfoOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class DeviceInfo
            extends GeneratedMessageLite<DeviceInfo, DeviceInfo.Builder>
            implements DeviceInfoOrBuilder {
        /**
         * Shared, immutable empty message used as the start of every builder and as the prototype
         * for the parser.
         */
        private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
        /**
         * Built on first GET_PARSER request; volatile for the double-checked locking there.
         */
        private static volatile Parser<DeviceInfo> PARSER;
        private String appId_ = "";
        private String appVersion_ = "";
        private String channel_ = "";
        private String deviceId_ = "";
        private String language_ = "";
        private String macAddress_ = "";
        private int networkType_;
        private int osType_;
        private String sdkVersion_ = "";
        private ByteString signature_ = ByteString.EMPTY;
        private String ssid_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private DeviceInfo() {
        }

        /**
         * Called from Builder after copyOnWrite. A null value throws NullPointerException before
         * assignment, leaving the previous value in place; the other string setters follow the
         * same pattern.
         */
        private void setAppId(String value) {
            if (value != null) {
                this.appId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setAppVersion(String value) {
            if (value != null) {
                this.appVersion_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setDeviceId(String value) {
            if (value != null) {
                this.deviceId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setMacAddress(String value) {
            if (value != null) {
                this.macAddress_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setSsid(String value) {
            if (value != null) {
                this.ssid_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setChannel(String value) {
            if (value != null) {
                this.channel_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setLanguage(String value) {
            if (value != null) {
                this.language_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Any int is accepted, but 0 equals the default and is therefore not serialized, so a
         * reader cannot tell 0 from unset.
         */
        private void setNetworkType(int value) {
            this.networkType_ = value;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Fields are written in ascending field-number order. Each condition must match the
            // one in getSerializedSize, or the memoized size would not match the bytes written.
            if (!this.appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!this.appVersion_.isEmpty()) {
                output.writeString(2, getAppVersion());
            }
            if (!this.sdkVersion_.isEmpty()) {
                output.writeString(3, getSdkVersion());
            }
            if (!this.deviceId_.isEmpty()) {
                output.writeString(4, getDeviceId());
            }
            if (!this.macAddress_.isEmpty()) {
                output.writeString(5, getMacAddress());
            }
            if (!this.ssid_.isEmpty()) {
                output.writeString(6, getSsid());
            }
            if (!this.channel_.isEmpty()) {
                output.writeString(7, getChannel());
            }
            if (!this.language_.isEmpty()) {
                output.writeString(8, getLanguage());
            }
            // Written as a varint after tag byte 72 (field 9, wire type 0); for example,
            // networkType_ = 3 emits bytes 72, 3. A negative value takes ten varint bytes.
            if (this.networkType_ != 0) {
                output.writeInt32(9, this.networkType_);
            }
            if (this.osType_ != 0) {
                output.writeInt32(10, this.osType_);
            }
            if (!this.signature_.isEmpty()) {
                output.writeBytes(11, this.signature_);
            }
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize is -1 until first computed; the cached value is returned
            // after that.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.appId_.isEmpty()) {
                // Plain assignment works because size2 is still 0 here. Each computed size
                // includes the tag and length prefix; for example, appId "abc" costs 1 tag byte, 1
                // length byte and 3 data bytes, or 5.
                size2 = CodedOutputStream.computeStringSize(1, getAppId());
            }
            if (!this.appVersion_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getAppVersion());
            }
            if (!this.sdkVersion_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(3, getSdkVersion());
            }
            if (!this.deviceId_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, getDeviceId());
            }
            if (!this.macAddress_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, getMacAddress());
            }
            if (!this.ssid_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(6, getSsid());
            }
            if (!this.channel_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(7, getChannel());
            }
            if (!this.language_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(8, getLanguage());
            }
            if (this.networkType_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(9, this.networkType_);
            }
            if (this.osType_ != 0) {
                size2 += CodedOutputStream.computeInt32Size(10, this.osType_);
            }
            if (!this.signature_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(11, this.signature_);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static Builder newBuilder() {
            // Starts from the empty default instance, so an unset field stays at its default and
            // is not written.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DeviceInfo();
                case IS_INITIALIZED:
                    // Returns a non-null value, which the runtime reads as initialized; the
                    // message has no required fields to check.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze, since every field holds an immutable String, int or
                    // ByteString.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    DeviceInfo other = (DeviceInfo) arg1;
                    // For each field the visitor gets this side's and the other side's value plus
                    // whether each differs from the default; during a merge a non-default value in
                    // other replaces this one's, while a default in other leaves it unchanged.
                    this.appId_ = visitor.visitString(!this.appId_.isEmpty(), this.appId_, !other.appId_.isEmpty(), other.appId_);
                    this.appVersion_ = visitor.visitString(!this.appVersion_.isEmpty(), this.appVersion_, !other.appVersion_.isEmpty(), other.appVersion_);
                    this.sdkVersion_ = visitor.visitString(!this.sdkVersion_.isEmpty(), this.sdkVersion_, !other.sdkVersion_.isEmpty(), other.sdkVersion_);
                    this.deviceId_ = visitor.visitString(!this.deviceId_.isEmpty(), this.deviceId_, !other.deviceId_.isEmpty(), other.deviceId_);
                    this.macAddress_ = visitor.visitString(!this.macAddress_.isEmpty(), this.macAddress_, !other.macAddress_.isEmpty(), other.macAddress_);
                    this.ssid_ = visitor.visitString(!this.ssid_.isEmpty(), this.ssid_, !other.ssid_.isEmpty(), other.ssid_);
                    this.channel_ = visitor.visitString(!this.channel_.isEmpty(), this.channel_, !other.channel_.isEmpty(), other.channel_);
                    this.language_ = visitor.visitString(!this.language_.isEmpty(), this.language_, !other.language_.isEmpty(), other.language_);
                    this.networkType_ = visitor.visitInt(this.networkType_ != 0, this.networkType_, other.networkType_ != 0, other.networkType_);
                    this.osType_ = visitor.visitInt(this.osType_ != 0, this.osType_, other.osType_ != 0, other.osType_);
                    this.signature_ = visitor.visitByteString(this.signature_ != ByteString.EMPTY, this.signature_, other.signature_ != ByteString.EMPTY, other.signature_);
                    break;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is fieldNumber << 3 | wireType: 10 is field 1
                            // length-delimited, 72 is field 9 varint, and 0 means end of input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // Invalid UTF-8 throws InvalidProtocolBufferException, which
                                    // is wrapped below; a repeated field number overwrites the
                                    // earlier value.
                                    this.appId_ = input.readStringRequireUtf8();
                                    break;
                                case 18:
                                    this.appVersion_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    this.sdkVersion_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    this.deviceId_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    this.macAddress_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    this.ssid_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    this.channel_ = input.readStringRequireUtf8();
                                    break;
                                case 66:
                                    this.language_ = input.readStringRequireUtf8();
                                    break;
                                case 72:
                                    this.networkType_ = input.readInt32();
                                    break;
                                case 80:
                                    this.osType_ = input.readInt32();
                                    break;
                                case 90:
                                    this.signature_ = input.readBytes();
                                    break;
                                default:
                                    // Unknown fields are skipped so that data with extra fields
                                    // still parses; skipField returns false on an end-group tag,
                                    // which stops the loop.
                                    if (input.skipField(tag)) {
                                        break;
                                    } else {
                                        done = true;
                                        break;
                                    }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Checked parse errors are rethrown unchecked with this partly filled
                            // message attached as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // fall through
                case GET_DEFAULT_INSTANCE:
                    // A finished MERGE_FROM_STREAM also arrives here and returns DEFAULT_INSTANCE;
                    // the parsed values are held in this.
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking so that concurrent first calls create a single
                    // parser.
                    if (PARSER == null) {
                        synchronized (DeviceInfo.class) {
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

        /**
         * Never null: the setters reject null and the parser only stores strings it has read, so
         * an unset field reads as "".
         */
        public final String getAppId() {
            return this.appId_;
        }

        public final String getAppVersion() {
            return this.appVersion_;
        }

        public final String getSdkVersion() {
            return this.sdkVersion_;
        }

        public final String getDeviceId() {
            return this.deviceId_;
        }

        public final String getMacAddress() {
            return this.macAddress_;
        }

        public final String getSsid() {
            return this.ssid_;
        }

        public final String getChannel() {
            return this.channel_;
        }

        public final String getLanguage() {
            return this.language_;
        }

        /**
         * Wraps a copy of DEFAULT_INSTANCE. copyOnWrite copies the wrapped instance before a
         * mutation when needed, so the shared default is never changed, and each setter returns
         * this for chaining.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<DeviceInfo, Builder> implements DeviceInfoOrBuilder {
            private Builder() {
                super(DeviceInfo.DEFAULT_INSTANCE);
            }

            public final Builder setAppId(String value) {
                copyOnWrite();
                this.instance.setAppId(value);
                return this;
            }

            public final Builder setAppVersion(String value) {
                copyOnWrite();
                this.instance.setAppVersion(value);
                return this;
            }

            public final Builder setDeviceId(String value) {
                copyOnWrite();
                this.instance.setDeviceId(value);
                return this;
            }

            public final Builder setMacAddress(String value) {
                copyOnWrite();
                this.instance.setMacAddress(value);
                return this;
            }

            public final Builder setSsid(String value) {
                copyOnWrite();
                this.instance.setSsid(value);
                return this;
            }

            public final Builder setChannel(String value) {
                copyOnWrite();
                this.instance.setChannel(value);
                return this;
            }

            public final Builder setLanguage(String value) {
                copyOnWrite();
                this.instance.setLanguage(value);
                return this;
            }

            /**
             * Passing 0 leaves the field at its default, so it is omitted when serialized.
             */
            public final Builder setNetworkType(int value) {
                copyOnWrite();
                this.instance.setNetworkType(value);
                return this;
            }
        }
    }
}
