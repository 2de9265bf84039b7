/*
 * Tests ZipUtil.getZipCrc against real archives written to a temporary folder. The expected value
 * is the CRC32 of the central directory bytes, located through the end-of-central-directory
 * record, whether or not an archive comment follows that record. Input that cannot hold such a
 * record must raise ZipException with an exact message.
 */
package android.support.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes two entries, each holding its own name as bytes. A null comment leaves no comment, so
     * the end record is the last thing in the file.
     */
    private File zip(String comment) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[] {"classes.dex", "assets/main.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
            out.setComment(comment);
        }
        return file;
    }

    @Test
    public void crcCoversCentralDirectoryWithOrWithoutComment() throws Exception {
        byte[] bytes = Files.readAllBytes(zip(null).toPath());
        // Without a comment the end record is the last 22 bytes: size at 12, offset at 16.
        ByteBuffer end = ByteBuffer.wrap(bytes, bytes.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        CRC32 crc = new CRC32();
        // Checksums only the central directory, starting at its offset and running for its size.
        crc.update(bytes, end.getInt(16), end.getInt(12));
        assertEquals(crc.getValue(), ZipUtil.getZipCrc(zip(null)));
        // The comment pushes the end record away from the file's end, so getZipCrc cannot simply
        // read the last 22 bytes and must find the record another way. The CRC is still equal
        // because the entries and the directory are unchanged.
        assertEquals(crc.getValue(), ZipUtil.getZipCrc(zip("a comment after the end record")));
    }

    @Test
    public void shortFileAndMissingEndRecordThrow() throws Exception {
        File tooShort = folder.newFile();
        // 21 bytes is one short of the 22-byte minimal end record, so the length check rejects the
        // file before any search.
        Files.write(tooShort.toPath(), new byte[21]);
        ZipException e = assertThrows(ZipException.class, () -> ZipUtil.getZipCrc(tooShort));
        assertEquals("File too short to be a zip file: 21", e.getMessage());
        File noEnd = folder.newFile();
        // 100 zero bytes pass the length check but contain no end record signature.
        Files.write(noEnd.toPath(), new byte[100]);
        e = assertThrows(ZipException.class, () -> ZipUtil.getZipCrc(noEnd));
        assertEquals("End Of Central Directory signature not found", e.getMessage());
    }
}
