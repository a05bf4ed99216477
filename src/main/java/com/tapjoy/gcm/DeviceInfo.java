/*
 * Holds seventeen optional device, display, locale and package attributes as an immutable Wire
 * protobuf message, and converts it to and from bytes. Values come in through the Builder, whose
 * build() passes every public field and any collected unknown fields to the constructor, or
 * through Adapter.decode, which fills a Builder tag by tag. Adapter.encode and encodedSize walk
 * the same tags 1 to 17 in the same order with the same null checks, then add the unknown fields.
 * newBuilder turns an instance back into a mutable Builder, and equals and hashCode cover every
 * field plus the unknown fields.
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

public final class DeviceInfo extends Message {
    /**
     * One shared codec instance. Every constructed message hands it to super(ADAPTER, ...), and
     * InfoSet uses it to read and write this type as its field 1.
     */
    public static final ProtoAdapter<DeviceInfo> ADAPTER = new Adapter();
    public static final Integer DEFAULT_DISPLAY_DENSITY = 0;
    public static final Integer DEFAULT_DISPLAY_HEIGHT = 0;
    public static final Integer DEFAULT_DISPLAY_WIDTH = 0;
    /**
     * Each value field is nullable, and null means the field is absent. encode, encodedSize and
     * toString skip null fields instead of writing a default value.
     */
    public final String countryNet;
    public final String countrySim;
    public final Integer displayDensity;
    public final Integer displayHeight;
    public final Integer displayWidth;
    public final String imei;
    public final String locale;
    public final String mac;
    public final String pkgId;
    public final String pkgSign;
    public final String sdk;
    public final String timezone;
    public final String deviceId;
    public final String deviceMaker;
    public final String deviceModel;
    public final String osName;
    public final String osVer;

    /**
     * The parameters follow wire tag order (mac is tag 1 through imei at 17), not the order the
     * fields are declared in. Most parameters are Strings, so a swapped argument still compiles.
     * build() and any other caller must keep this exact order. unknownFields carries the raw bytes
     * of tags this class does not recognise, so they can be written out again.
     */
    public DeviceInfo(String mac, String deviceId, String deviceMaker, String deviceModel, String osName, String osVer, Integer displayDensity, Integer displayWidth, Integer displayHeight, String locale, String timezone, String pkgId, String pkgSign, String sdk, String countrySim, String countryNet, String imei, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mac = mac;
        this.deviceId = deviceId;
        this.deviceMaker = deviceMaker;
        this.deviceModel = deviceModel;
        this.osName = osName;
        this.osVer = osVer;
        this.displayDensity = displayDensity;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.locale = locale;
        this.timezone = timezone;
        this.pkgId = pkgId;
        this.pkgSign = pkgSign;
        this.sdk = sdk;
        this.countrySim = countrySim;
        this.countryNet = countryNet;
        this.imei = imei;
    }

    /**
     * Copies every field reference and the unknown fields into a fresh Builder. Calling build() on
     * it unchanged gives an instance equal to this one. This instance never changes, because its
     * fields are final.
     */
    @Override
    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.mac = this.mac;
        builder.deviceId = this.deviceId;
        builder.deviceMaker = this.deviceMaker;
        builder.deviceModel = this.deviceModel;
        builder.osName = this.osName;
        builder.osVer = this.osVer;
        builder.displayDensity = this.displayDensity;
        builder.displayWidth = this.displayWidth;
        builder.displayHeight = this.displayHeight;
        builder.locale = this.locale;
        builder.timezone = this.timezone;
        builder.pkgId = this.pkgId;
        builder.pkgSign = this.pkgSign;
        builder.sdk = this.sdk;
        builder.countrySim = this.countrySim;
        builder.countryNet = this.countryNet;
        builder.imei = this.imei;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo o = (DeviceInfo) other;
        // Unknown fields take part in the comparison, so two messages with the same known fields
        // but different unrecognised bytes are not equal. Internal.equals treats two nulls as
        // equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.mac, o.mac) && Internal.equals(this.deviceId, o.deviceId) && Internal.equals(this.deviceMaker, o.deviceMaker) && Internal.equals(this.deviceModel, o.deviceModel) && Internal.equals(this.osName, o.osName) && Internal.equals(this.osVer, o.osVer) && Internal.equals(this.displayDensity, o.displayDensity) && Internal.equals(this.displayWidth, o.displayWidth) && Internal.equals(this.displayHeight, o.displayHeight) && Internal.equals(this.locale, o.locale) && Internal.equals(this.timezone, o.timezone) && Internal.equals(this.pkgId, o.pkgId) && Internal.equals(this.pkgSign, o.pkgSign) && Internal.equals(this.sdk, o.sdk) && Internal.equals(this.countrySim, o.countrySim) && Internal.equals(this.countryNet, o.countryNet) && Internal.equals(this.imei, o.imei);
    }

    @Override
    public final int hashCode() {
        // computed once and cached; 0 means not yet computed
        int hash = this.hashCode;
        // If the folded value happens to be 0, the cache never sticks and the sum is recomputed on
        // every call. The result is still the same each time.
        if (hash == 0) {
            // Starts from the unknown-fields hash, then folds in each field in tag order as
            // hash*37 + fieldHash, with null counting as 0. For example, if unknownFields hashed
            // to 1, mac to 2 and everything else were null, the result would be (1*37 + 2)
            // multiplied by 37 sixteen more times. Int overflow wraps silently, which does not
            // matter for a hash.
            int result = ((unknownFields().hashCode() * 37) + (this.mac != null ? this.mac.hashCode() : 0)) * 37;
            int result2 = (result + (this.deviceId != null ? this.deviceId.hashCode() : 0)) * 37;
            int result3 = (result2 + (this.deviceMaker != null ? this.deviceMaker.hashCode() : 0)) * 37;
            int result4 = (result3 + (this.deviceModel != null ? this.deviceModel.hashCode() : 0)) * 37;
            int result5 = (result4 + (this.osName != null ? this.osName.hashCode() : 0)) * 37;
            int result6 = (result5 + (this.osVer != null ? this.osVer.hashCode() : 0)) * 37;
            int result7 = (result6 + (this.displayDensity != null ? this.displayDensity.hashCode() : 0)) * 37;
            int result8 = (result7 + (this.displayWidth != null ? this.displayWidth.hashCode() : 0)) * 37;
            int result9 = (result8 + (this.displayHeight != null ? this.displayHeight.hashCode() : 0)) * 37;
            int result10 = (result9 + (this.locale != null ? this.locale.hashCode() : 0)) * 37;
            int result11 = (result10 + (this.timezone != null ? this.timezone.hashCode() : 0)) * 37;
            int result12 = (result11 + (this.pkgId != null ? this.pkgId.hashCode() : 0)) * 37;
            int result13 = (result12 + (this.pkgSign != null ? this.pkgSign.hashCode() : 0)) * 37;
            int result14 = (result13 + (this.sdk != null ? this.sdk.hashCode() : 0)) * 37;
            int result15 = (result14 + (this.countrySim != null ? this.countrySim.hashCode() : 0)) * 37;
            hash = (((result15 + (this.countryNet != null ? this.countryNet.hashCode() : 0)) * 37) + (this.imei != null ? this.imei.hashCode() : 0));
            this.hashCode = hash;
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Every present field is appended with a leading ", ". The three display fields use the
        // shortened labels displayD, displayW and displayH. Unknown fields are not printed.
        StringBuilder builder = new StringBuilder();
        if (this.mac != null) {
            builder.append(", mac=");
            builder.append(this.mac);
        }
        if (this.deviceId != null) {
            builder.append(", deviceId=");
            builder.append(this.deviceId);
        }
        if (this.deviceMaker != null) {
            builder.append(", deviceMaker=");
            builder.append(this.deviceMaker);
        }
        if (this.deviceModel != null) {
            builder.append(", deviceModel=");
            builder.append(this.deviceModel);
        }
        if (this.osName != null) {
            builder.append(", osName=");
            builder.append(this.osName);
        }
        if (this.osVer != null) {
            builder.append(", osVer=");
            builder.append(this.osVer);
        }
        if (this.displayDensity != null) {
            builder.append(", displayD=");
            builder.append(this.displayDensity);
        }
        if (this.displayWidth != null) {
            builder.append(", displayW=");
            builder.append(this.displayWidth);
        }
        if (this.displayHeight != null) {
            builder.append(", displayH=");
            builder.append(this.displayHeight);
        }
        if (this.locale != null) {
            builder.append(", locale=");
            builder.append(this.locale);
        }
        if (this.timezone != null) {
            builder.append(", timezone=");
            builder.append(this.timezone);
        }
        if (this.pkgId != null) {
            builder.append(", pkgId=");
            builder.append(this.pkgId);
        }
        if (this.pkgSign != null) {
            builder.append(", pkgSign=");
            builder.append(this.pkgSign);
        }
        if (this.sdk != null) {
            builder.append(", sdk=");
            builder.append(this.sdk);
        }
        if (this.countrySim != null) {
            builder.append(", countrySim=");
            builder.append(this.countrySim);
        }
        if (this.countryNet != null) {
            builder.append(", countryNet=");
            builder.append(this.countryNet);
        }
        if (this.imei != null) {
            builder.append(", imei=");
            builder.append(this.imei);
        }
        // The replace swaps the first leading ", " for the "Info{" prefix. When every field is
        // null the builder is empty, and StringBuilder.replace clamps the end index to the length,
        // giving "Info{}".
        return builder.replace(0, 2, "Info{").append('}').toString();
    }

    /**
     * A mutable staging object with public fields that all start null. No field is required, so
     * build() works with any subset set. Unknown fields added through addUnknownField during
     * decode are merged by buildUnknownFields.
     */
    public static final class Builder extends Message.Builder {
        public String mac;
        public String deviceId;
        public String deviceMaker;
        public String deviceModel;
        public String osName;
        public String osVer;
        public Integer displayDensity;
        public Integer displayWidth;
        public Integer displayHeight;
        public String locale;
        public String timezone;
        public String pkgId;
        public String pkgSign;
        public String sdk;
        public String countrySim;
        public String countryNet;
        public String imei;

        @Override
        public final DeviceInfo build() {
            // Passes the arguments in the constructor's tag order, not in the order DeviceInfo
            // declares its fields.
            return new DeviceInfo(this.mac, this.deviceId, this.deviceMaker, this.deviceModel, this.osName, this.osVer, this.displayDensity, this.displayWidth, this.displayHeight, this.locale, this.timezone, this.pkgId, this.pkgSign, this.sdk, this.countrySim, this.countryNet, this.imei, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED means that when this message is nested as a field, it is written as a
     * length prefix followed by as many bytes as encodedSize reports.
     */
    static final class Adapter extends ProtoAdapter<DeviceInfo> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceInfo.class);
        }

        @Override
        public final int encodedSize(DeviceInfo deviceInfo) {
            // Must match encode byte for byte: the same tags, the same null checks, STRING for
            // text and INT32 for the three display numbers, plus the raw unknown bytes. A parent
            // nesting this message uses this number as the length prefix. A new field has to be
            // added here and in encode alike.
            return (deviceInfo.mac != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, deviceInfo.mac) : 0) + (deviceInfo.deviceId != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, deviceInfo.deviceId) : 0) + (deviceInfo.deviceMaker != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, deviceInfo.deviceMaker) : 0) + (deviceInfo.deviceModel != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, deviceInfo.deviceModel) : 0) + (deviceInfo.osName != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, deviceInfo.osName) : 0) + (deviceInfo.osVer != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, deviceInfo.osVer) : 0) + (deviceInfo.displayDensity != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, deviceInfo.displayDensity) : 0) + (deviceInfo.displayWidth != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, deviceInfo.displayWidth) : 0) + (deviceInfo.displayHeight != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, deviceInfo.displayHeight) : 0) + (deviceInfo.locale != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, deviceInfo.locale) : 0) + (deviceInfo.timezone != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, deviceInfo.timezone) : 0) + (deviceInfo.pkgId != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, deviceInfo.pkgId) : 0) + (deviceInfo.pkgSign != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, deviceInfo.pkgSign) : 0) + (deviceInfo.sdk != null ? ProtoAdapter.STRING.encodedSizeWithTag(14, deviceInfo.sdk) : 0) + (deviceInfo.countrySim != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, deviceInfo.countrySim) : 0) + (deviceInfo.countryNet != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, deviceInfo.countryNet) : 0) + (deviceInfo.imei != null ? ProtoAdapter.STRING.encodedSizeWithTag(17, deviceInfo.imei) : 0) + deviceInfo.unknownFields().size();
        }

        @Override
        public final DeviceInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage returns a token that endMessage checks later. Together they limit the
            // read to this message's own bytes when it is nested inside another message.
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 once this message's bytes are used up, and the else branch
                // then finishes. If a tag appears twice, the later value overwrites the earlier
                // one in the builder, so the last occurrence wins.
                int nextTag = reader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            builder.mac = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 2:
                            builder.deviceId = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 3:
                            builder.deviceMaker = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 4:
                            builder.deviceModel = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 5:
                            builder.osName = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 6:
                            builder.osVer = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 7:
                            // The three display dimensions are varint INT32 values, and all other
                            // known tags are decoded as strings.
                            builder.displayDensity = ProtoAdapter.INT32.decode(reader);
                            break;
                        case 8:
                            builder.displayWidth = ProtoAdapter.INT32.decode(reader);
                            break;
                        case 9:
                            builder.displayHeight = ProtoAdapter.INT32.decode(reader);
                            break;
                        case 10:
                            builder.locale = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 11:
                            builder.timezone = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 12:
                            builder.pkgId = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 13:
                            builder.pkgSign = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 14:
                            builder.sdk = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 15:
                            builder.countrySim = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 16:
                            builder.countryNet = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 17:
                            builder.imei = ProtoAdapter.STRING.decode(reader);
                            break;
                        default:
                            // keep unrecognized fields so they survive re-encoding
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // The wire type read with the tag selects the raw adapter that
                            // consumes exactly this field's bytes. This keeps parsing aligned for
                            // the next tag.
                            builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    // build() runs only after endMessage has closed this message's bounds.
                    return builder.build();
                }
            }
        }

        @Override
        public final void encode(ProtoWriter writer, DeviceInfo deviceInfo) throws IOException {
            // Writes known fields in ascending tag order and skips nulls. Unknown fields from
            // decode are appended afterwards, so they end up after all known fields even if they
            // arrived between them.
            if (deviceInfo.mac != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, deviceInfo.mac);
            }
            if (deviceInfo.deviceId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, deviceInfo.deviceId);
            }
            if (deviceInfo.deviceMaker != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, deviceInfo.deviceMaker);
            }
            if (deviceInfo.deviceModel != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, deviceInfo.deviceModel);
            }
            if (deviceInfo.osName != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, deviceInfo.osName);
            }
            if (deviceInfo.osVer != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, deviceInfo.osVer);
            }
            if (deviceInfo.displayDensity != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 7, deviceInfo.displayDensity);
            }
            if (deviceInfo.displayWidth != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 8, deviceInfo.displayWidth);
            }
            if (deviceInfo.displayHeight != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 9, deviceInfo.displayHeight);
            }
            if (deviceInfo.locale != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 10, deviceInfo.locale);
            }
            if (deviceInfo.timezone != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 11, deviceInfo.timezone);
            }
            if (deviceInfo.pkgId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 12, deviceInfo.pkgId);
            }
            if (deviceInfo.pkgSign != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 13, deviceInfo.pkgSign);
            }
            if (deviceInfo.sdk != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 14, deviceInfo.sdk);
            }
            if (deviceInfo.countrySim != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 15, deviceInfo.countrySim);
            }
            if (deviceInfo.countryNet != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 16, deviceInfo.countryNet);
            }
            if (deviceInfo.imei != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 17, deviceInfo.imei);
            }
            // Unknown fields are written back verbatim, so a decode and encode round trip keeps
            // tags this class does not define.
            writer.writeBytes(deviceInfo.unknownFields());
        }
    }
}
