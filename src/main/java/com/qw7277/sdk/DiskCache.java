/*
 * Stores HTTP responses as one binary file per key and evicts files by least recent use.
 * initialize rebuilds the in-memory size index from the files already present; without it, files
 * from earlier runs are not counted toward the limit. get and put keep that index and the running
 * byte total in step with the directory. Every public method is synchronized, so the index, the
 * total and the files change together.
 */
package com.qw7277.sdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A ResponseCache of one file per entry in a directory. When the files pass maxBytes, the least
 * recently used are deleted until they take at most 90% of it.
 */
public class DiskCache implements ResponseCache {
    /**
     * Written first by put; get treats any other leading int as a miss.
     */
    private static final int MAGIC = 0x51774331;

    public final CacheDirSupplier dirSupplier;
    public final int maxBytes;
    /**
     * File name to size, least recently used first.
     */
    private final LinkedHashMap<String, Long> sizes = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Sum of the sizes held in the index, which prune compares with maxBytes.
     */
    private long totalBytes;

    public DiskCache(CacheDirSupplier dirSupplier, int maxBytes) {
        this.dirSupplier = dirSupplier;
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized void initialize() {
        File dir = dirSupplier.get();
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("Volley", "Unable to create cache dir " + dir.getAbsolutePath());
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and the index is then left as it was.
        if (files == null) {
            return;
        }
        // Inserting files oldest first makes them the first to be evicted, which matches the
        // access order the map keeps from then on.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        sizes.clear();
        totalBytes = 0;
        for (File file : files) {
            sizes.put(file.getName(), file.length());
            totalBytes += file.length();
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // a name shared by two keys holds only the last one written
            if (in.readInt() != MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            String etag = in.readUTF();
            // put writes an empty string for a null etag, so an empty string read here becomes
            // null again.
            entry.etag = etag.isEmpty() ? null : etag;
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int count = in.readInt();
            List<HttpHeader> headers = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                headers.add(new HttpHeader(in.readUTF(), in.readUTF()));
            }
            entry.allResponseHeaders = headers;
            // Only the full list is stored on disk, and the case-insensitive map is rebuilt from
            // it on each read.
            entry.responseHeaders = HttpResult.toHeaderMap(headers);
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            // The lookup in the access-ordered map moves this name to the most recently used end,
            // so a file that is read is evicted later; the returned value is not needed.
            sizes.get(file.getName());
            return entry;
        } catch (IOException e) {
            NetLog.debug("%s: %s", file.getAbsolutePath(), e.toString());
            // A truncated or unreadable file is deleted and dropped from the index, and the call
            // reports a miss.
            remove(file);
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        File dir = dirSupplier.get();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = fileFor(key);
        List<HttpHeader> headers = entry.allResponseHeaders;
        // An entry without the full header list is written from its map, so each name is stored
        // with only one value.
        if (headers == null) {
            headers = new ArrayList<>();
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                headers.add(new HttpHeader(header.getKey(), header.getValue()));
            }
        }
        // Null data is stored with length zero, so get later returns an empty array, not null.
        byte[] data = entry.data == null ? new byte[0] : entry.data;
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MAGIC);
            out.writeUTF(key);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeInt(headers.size());
            for (HttpHeader header : headers) {
                out.writeUTF(header.name);
                out.writeUTF(header.value);
            }
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            NetLog.debug("Could not write %s: %s", file.getAbsolutePath(), e.toString());
            remove(file);
            return;
        }
        // Sizes are read from the finished file after the stream has closed, and replacing an
        // entry adds only the difference: a 300-byte file rewritten as 500 bytes raises the total
        // by 200.
        Long old = sizes.put(file.getName(), file.length());
        totalBytes += file.length() - (old == null ? 0 : old);
        prune();
    }

    private void prune() {
        // With maxBytes 1000 and a total of 1050, the oldest files are deleted until at most 900
        // bytes remain.
        if (totalBytes <= maxBytes) {
            return;
        }
        File dir = dirSupplier.get();
        Iterator<Map.Entry<String, Long>> it = sizes.entrySet().iterator();
        // The file just written sits at the newest end, so it goes last, and only if the older
        // files alone cannot bring the total under the 90% mark.
        while (totalBytes > maxBytes * 0.9f && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            new File(dir, eldest.getKey()).delete();
            totalBytes -= eldest.getValue();
            it.remove();
        }
    }

    /**
     * Used after read and write failures; a file that is not in the index is only deleted.
     */
    private void remove(File file) {
        file.delete();
        Long size = sizes.remove(file.getName());
        if (size != null) {
            totalBytes -= size;
        }
    }

    /**
     * The name is the key's hashCode in hex: a key whose hash is -1 maps to ffffffff.
     */
    private File fileFor(String key) {
        return new File(dirSupplier.get(), Integer.toHexString(key.hashCode()));
    }
}
