/*
 * Round-trips DeviceInfo, InfoSet and Meta through their ADAPTER encoders and decoders, checking
 * byte size, equality, hash codes, builders and toString output. The first test also appends a
 * field that DeviceInfo does not declare. It then checks that the field survives decoding,
 * rebuilding and re-encoding byte for byte.
 */
package com.tapjoy.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class WireMessagesTest {
    @Test
    public void deviceInfoRoundTripsKeepsUnknownTagsAndPrints() throws IOException {
        DeviceInfo.Builder b = new DeviceInfo.Builder();
        b.mac = "aa";
        b.displayWidth = 480;
        b.displayHeight = -1;
        b.countrySim = "US";
        b.countryNet = "US";
        b.imei = "i";
        DeviceInfo info = b.build();
        byte[] bytes = DeviceInfo.ADAPTER.encode(info);
        // mac 4 + displayW 3 + negative displayH 11 + countrySim 4 + countryNet 5 + imei (tag 17) 4
        assertEquals(31, bytes.length);
        // encodedSize must agree with the actual encoding, because a length-prefixed parent
        // message is sized from it.
        assertEquals(bytes.length, DeviceInfo.ADAPTER.encodedSize(info));
        DeviceInfo back = DeviceInfo.ADAPTER.decode(bytes);
        assertEquals(info, back);
        assertEquals(info.hashCode(), back.hashCode());
        // toString names only the fields that were set, using its own short labels such as
        // displayW.
        assertEquals("Info{mac=aa, displayW=480, displayH=-1, countrySim=US, countryNet=US, imei=i}", back.toString());

        // tag 30, varint 7: not known to DeviceInfo, kept and written back
        byte[] withUnknown = Arrays.copyOf(bytes, bytes.length + 3);
        System.arraycopy(new byte[] {(byte) 0xF0, 1, 7}, 0, withUnknown, bytes.length, 3);
        DeviceInfo newer = DeviceInfo.ADAPTER.decode(withUnknown);
        // The unknown field counts towards equality, so the decoded message no longer equals the
        // original.
        assertNotEquals(info, newer);
        // newBuilder carries the unknown field over, and encoding writes it after the known
        // fields, reproducing the input exactly.
        assertArrayEquals(withUnknown, DeviceInfo.ADAPTER.encode(newer.newBuilder().build()));
    }

    @Test
    public void infoSetAndMetaRoundTrip() throws IOException {
        DeviceInfo.Builder b = new DeviceInfo.Builder();
        b.deviceModel = "m";
        b.displayDensity = 2;
        // an app block with a field of its own (tag 1, "x"), carried as it came and part of equality
        AppInfo app = AppInfo.ADAPTER.decode(new byte[] {10, 1, 'x'});
        // The third field is left null, and it drops out of both the encoding and toString.
        InfoSet set = new InfoSet(b.build(), app, null);
        InfoSet back = InfoSet.ADAPTER.decode(InfoSet.ADAPTER.encode(set));
        assertEquals(set, back);
        assertEquals(set.hashCode(), back.hashCode());
        // Building a builder made from a message yields an equal message.
        assertEquals(set, set.newBuilder().build());
        assertEquals("InfoSet{info=Info{deviceModel=m, displayD=2}, app=AppInfo{}}", back.toString());
        // With every field null, toString prints no fields at all.
        assertEquals("InfoSet{}", new InfoSet(null, null, null).toString());

        Meta.Builder mb = new Meta.Builder();
        mb.fq7Change = "7";
        mb.pushId = "p";
        Meta meta = mb.build();
        Meta metaBack = Meta.ADAPTER.decode(Meta.ADAPTER.encode(meta));
        assertEquals(meta, metaBack);
        assertEquals(meta.hashCode(), metaBack.hashCode());
        assertEquals(meta, meta.newBuilder().build());
        assertEquals("Meta{fq7Change=7, pushId=p}", metaBack.toString());
        assertEquals("Meta{}", new Meta(null, null).toString());
    }
}
