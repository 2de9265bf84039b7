/*
 * Fingerprints a zip archive by computing a CRC32 over its central directory. getZipCrc opens the
 * file read-only and closes it in every case. findEocdRecord locates the end-of-central-directory
 * record to get the directory's offset and size. computeCrc32 then checksums exactly that byte
 * range.
 */
package android.support.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

abstract class ZipUtil {
    static long computeCrc32(RandomAccessFile file, EocdRecord record) throws IOException {
        CRC32 crc = new CRC32();
        long bytesRemaining = record.centralDirectorySize;
        file.seek(record.centralDirectoryOffset);
        // Reads in chunks of at most 16384 bytes and stops when the declared size is used up or at
        // end of file, so a truncated file yields a CRC over fewer bytes instead of an error.
        int readSize = (int) Math.min(16384, bytesRemaining);
        byte[] buffer = new byte[16384];
        while (true) {
            int numRead = file.read(buffer, 0, readSize);
            if (numRead == -1) {
                break;
            }
            crc.update(buffer, 0, numRead);
            bytesRemaining -= numRead;
            if (bytesRemaining == 0) {
                break;
            } else {
                readSize = (int) Math.min(16384, bytesRemaining);
            }
        }
        return crc.getValue();
    }

    static EocdRecord findEocdRecord(RandomAccessFile file) throws IOException {
        // 22 bytes is the record's size with an empty archive comment; the scan steps back one
        // byte at a time, at most 65536 further, the longest comment allowed.
        long position = file.length() - 22;
        if (position < 0) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }
        long stopSearching = position - 65536;
        if (stopSearching < 0) {
            stopSearching = 0;
        }
        // Zip fields are little-endian but readInt is big-endian, so values are byte-reversed and
        // masked to unsigned 32-bit longs.
        int endSigAsInt = Integer.reverseBytes(0x06054b50);
        do {
            file.seek(position);
            if (file.readInt() == endSigAsInt) {
                // Skips the two disk-number and two entry-count fields before the directory size
                // and offset.
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                EocdRecord eocd = new EocdRecord();
                eocd.centralDirectorySize = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                eocd.centralDirectoryOffset = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
                return eocd;
            }
            position--;
        } while (position >= stopSearching);
        throw new ZipException("End Of Central Directory signature not found");
    }

    static long getZipCrc(File zipFile) throws ZipException, IOException {
        RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
        try {
            EocdRecord eocd = findEocdRecord(raf);
            return computeCrc32(raf, eocd);
        } finally {
            raf.close();
        }
    }

    static class EocdRecord {
        long centralDirectoryOffset;
        long centralDirectorySize;
    }
}
