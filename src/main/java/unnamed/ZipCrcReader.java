package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Fingerprints a zip file by the CRC32 of its central directory instead of the whole file.
 */
final class ZipCrcReader {

    final static long zipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectoryInfo cdi = findCentralDirectory(raf);
            return readCrc(raf, cdi);
        } finally {
            // Runs on every path, including when no record is found.
            raf.close();
        }

    }

    private final static CentralDirectoryInfo findCentralDirectory(RandomAccessFile raf) throws IOException, ZipException {
        // Scan back from the end for the End Of Central Directory signature,
        // at most 64 KiB before the last possible record position.

        long scanOffset = raf.length() - 22;

        // 22 bytes is the smallest End Of Central Directory record, one with an empty comment.
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // The archive comment is at most 65535 bytes, so the signature must lie within this
        // window.
        long stopOffset = scanOffset - 65536;

        if (stopOffset < 0) {
            stopOffset = 0;
        }

        // End of central directory signature, read as little-endian
        final int headerMagic = Integer.reverseBytes(0x06054b50);

        while (true) {
            raf.seek(scanOffset);
            if (raf.readInt() == headerMagic) {
                break;
            }

            scanOffset--;
            if (scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
        // Read the rest of the record.
        // disk number
        raf.skipBytes(2);
        // disk with central directory
        raf.skipBytes(2);
        // number of entries in central directory disk
        raf.skipBytes(2);
        // number of entries in central directory
        raf.skipBytes(2);
        CentralDirectoryInfo cdi = new CentralDirectoryInfo();
        // Both fields are unsigned 32-bit little-endian values. The mask keeps values from
        // 0x80000000 up positive.
        cdi.size = Integer.reverseBytes(raf.readInt()) & 0x00000000FFFFFFFFL;
        cdi.offset = Integer.reverseBytes(raf.readInt()) & 0x00000000FFFFFFFFL;
        return cdi;
    }

    private static long readCrc(RandomAccessFile raf, CentralDirectoryInfo cdi) throws IOException {
        // CRC over the whole central directory.
        CRC32 crc = new CRC32();
        long remaining = cdi.size;
        raf.seek(cdi.offset);
        int buf_len = (int) Math.min(16384, remaining);
        byte[] buffer = new byte[16384];
        int num_read = raf.read(buffer, 0, buf_len);
        // Reads in chunks of at most 16 KiB until the directory size is used up or the file ends.
        // A size of 0 reads nothing and returns the CRC of no bytes.
        while (num_read != -1) {
            crc.update(buffer, 0, num_read);
            remaining -= num_read;
            if (remaining == 0) {
                break;
            }
            final int to_read = (int) Math.min(buffer.length, remaining);
            num_read = raf.read(buffer, 0, to_read);
        }
        return crc.getValue();
    }

    static final class CentralDirectoryInfo {
        long size;
        long offset;
    }
}
