package com.qw7277.sdk;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.Assert.*;

import com.tencent.vasdolly.common.verify.ApkSignatureSchemeV2Verifier.SignatureNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static byte[] zip(String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64]);
            zip.setComment(comment);
        }
        return out.toByteArray();
    }

    File file(byte[] bytes) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    String channelOf(byte[] apk) throws IOException {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file(apk).getPath();
        AppUtils.channel = null;
        return AppUtils.getChannel(RuntimeEnvironment.getApplication());
    }

    Object eocd(byte[] bytes, int maxCommentSize) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(file(bytes), "r")) {
            return AppUtils.findEndOfCentralDirectory(apk, maxCommentSize);
        }
    }

    static ResponseCache.Entry cacheEntry(String... nameValues) {
        List<HttpHeader> headers = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            headers.add(new HttpHeader(nameValues[i], nameValues[i + 1]));
        }
        return AppUtils.parseCacheHeaders(new HttpResult(200, new byte[0], HttpResult.toHeaderMap(headers), headers, false, 0));
    }

    static void assertSpan(long span, long before, long at) {
        assertTrue(at - before + " vs " + span, at - before >= span && at - before < span + 2000);
    }

    @Test
    public void channelFromEntryOfApkSigningBlock() throws Exception {
        byte[] zip = zip(null);
        ByteBuffer eocd = ByteBuffer.wrap(zip).order(LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(zip.length - 6);
        byte[] channel = "ch-v2".getBytes(StandardCharsets.UTF_8);
        ByteBuffer block = ByteBuffer.allocate(44 + channel.length).order(LITTLE_ENDIAN);
        block.putLong(block.capacity() - 8).putLong(4 + channel.length).putInt(-2012129793).put(channel)
                .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        eocd.putInt(zip.length - 6, cdOffset + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip, 0, cdOffset);
        apk.write(block.array());
        apk.write(zip, cdOffset, zip.length - cdOffset);
        assertEquals("ch-v2", channelOf(apk.toByteArray()));
    }

    @Test
    public void channelFromEndOfZipComment() throws Exception {
        assertEquals("ch-v1", channelOf(zip("ch-v1\u0005\0" + new String(ChannelFormat.magic, StandardCharsets.US_ASCII))));
    }

    @Test
    public void parseSize() {
        assertEquals(-2, AppUtils.parseSize("", 1081));
        assertEquals(540, AppUtils.parseSize("50%", 1081));
        assertEquals(-2, AppUtils.parseSize("x%", 1081));
        assertEquals(120, AppUtils.parseSize("120", 1081));
        assertEquals(-2, AppUtils.parseSize("12.5", 1081));
    }

    @Test
    public void isTooFrequent() {
        AppUtils.lastCallTime = 0;
        assertFalse(AppUtils.isTooFrequent());
        assertTrue(AppUtils.isTooFrequent());
    }

    @Test
    public void parseCacheHeaders() {
        assertNull(AppUtils.parseCacheHeaders(new HttpResult(200, null, null, null, false, 0)));
        assertNull(cacheEntry("Cache-Control", "max-age=60, no-cache"));
        assertNull(cacheEntry("Cache-Control", "no-store"));
        long now = System.currentTimeMillis();
        ResponseCache.Entry entry = cacheEntry("Cache-Control", "max-age=60, stale-while-revalidate=30");
        assertSpan(60000, now, entry.softTtl);
        assertSpan(90000, now, entry.ttl);
        assertSpan(60000, now, cacheEntry("Cache-Control", "max-age=60, stale-while-revalidate=30, must-revalidate").ttl);
        entry = cacheEntry("Date", "Sun, 06 Nov 1994 12:00:00 GMT", "Expires", "Sun, 06 Nov 1994 12:05:00 GMT");
        assertSpan(300000, now, entry.softTtl);
        assertSpan(300000, now, entry.ttl);
        assertEquals(0, cacheEntry("Date", "Sun, 06 Nov 1994 12:05:00 GMT", "Expires", "Sun, 06 Nov 1994 12:00:00 GMT").ttl);
    }

    @Test
    public void damagedEndOfCentralDirectory() throws Exception {
        assertNull(eocd(new byte[21], 65535));
        byte[] zip = zip(null);
        zip[zip.length - 2] = 3;
        assertNull(eocd(zip, 65535));
        assertThrows(IllegalArgumentException.class, () -> eocd(zip, 65536));
        assertThrows(IllegalArgumentException.class, () -> eocd(zip, -1));
    }

    @Test
    public void recordWithEmptyCommentIsFoundInTheLast22Bytes() throws Exception {
        assertNotNull(eocd(zip(null), 0));
    }

    @Test
    public void damagedSigningBlockPairs() {
        // pair length under 4, pair length past the data, under 8 bytes left, no pairs
        long[][] cases = {{12, 3}, {12, 40}, {4, 0}, {0, 0}};
        for (long[] c : cases) {
            ByteBuffer block = ByteBuffer.allocate(32 + (int) c[0]).order(LITTLE_ENDIAN);
            if (c[0] >= 8) block.putLong(8, c[1]);
            assertThrows(SignatureNotFoundException.class, () -> AppUtils.findIdValuePairs(block));
        }
    }
}
