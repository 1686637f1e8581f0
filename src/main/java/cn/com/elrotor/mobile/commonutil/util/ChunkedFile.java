/*
 * Wraps one read-write RandomAccessFile so callers can write bytes and read fixed-size chunks from
 * any offset. The synchronized write and readChunk share the single file pointer, so a readChunk
 * moves where the next write lands. close releases the handle.
 */
package cn.com.elrotor.mobile.commonutil.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class ChunkedFile implements Serializable {
    private static final long serialVersionUID = 5008547036026915997L;
    RandomAccessFile file;
    long position;
    /**
     * Buffer size of each chunk: 100 * 1024 = 102400 bytes.
     */
    public static final int CHUNK_SIZE = 100 * 1024;

    public ChunkedFile() throws IOException {
        this("", 0);
    }

    public ChunkedFile(String file, long position) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.position = position;
        // Seeks so that the first write lands at the given offset and not at 0.
        this.file.seek(position);
    }

    /**
     * Writes at the current file pointer and returns count, or -1 if the write throws.
     */
    public synchronized int write(byte[] data, int offset, int count) {
        try {
            this.file.write(data, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return count;
    }

    public synchronized Chunk readChunk(long position) {
        Chunk chunk = new Chunk();
        chunk.data = new byte[CHUNK_SIZE];
        try {
            this.file.seek(position);
            // count is the number of bytes actually read, or -1 at end of file, so only
            // data[0..count) is meaningful.
            chunk.count = file.read(chunk.data);
        } catch (IOException e) {
            e.printStackTrace();
            chunk.count = -1;
        }
        return chunk;
    }

    /**
     * Returns 0 when the length query throws.
     */
    public long length() {
        Long r = 0L;
        try {
            r = this.file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    public void close() {
        try {
            this.file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class Chunk {
        public byte[] data;
        public int count;
    }
}
