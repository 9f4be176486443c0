// Swaps resource type ids 0x01 and 0x03 of package 0x7f in a linked .ap_ (resources.arsc and the
// compiled XML files) and in the generated R sources. Debian's aapt needs attr as type 0x01, while
// the app's code pins anim there; the build links with the two swapped and swaps them back here.
// Usage: java build/SwapTypes.java <app.ap_> <R source dir>
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Rewrites a linked resource archive in place, then the generated R sources, so that every
 * package-0x7f id with type byte 1 gets type byte 3 and the reverse. main reads each zip entry
 * into a little-endian buffer and passes resources.arsc to table and binary XML to xml. It writes
 * every entry, changed or not, to a temporary archive that then replaces the input. The walkers
 * follow each chunk's own header-size and size fields, and every id goes through swap, directly or
 * via value.
 */
public class SwapTypes {
    /**
     * Flips only type bytes 1 and 3 of package 0x7f and keeps the package and entry bits. For
     * example 0x7f010005 becomes 0x7f030005, while 0x7f020001 or 0x01010000 comes back unchanged.
     * Applying it twice restores the id.
     */
    static int swap(int ref) {
        int pkg = ref >>> 24, type = (ref >> 16) & 0xff;
        if (pkg != 0x7f || (type != 1 && type != 3)) return ref;
        return (ref & 0xff00ffff) | ((type == 1 ? 3 : 1) << 16);
    }

    static void swapAt(ByteBuffer b, int pos) { b.putInt(pos, swap(b.getInt(pos))); }

    /** A Res_value at pos: size u16, res0 u8, dataType u8, data u32. */
    static void value(ByteBuffer b, int pos) {
        // Types 0x01 and 0x02 are reference and attribute, and 0x07 and 0x08 are their dynamic
        // forms; only these hold an id in data, so colors, strings and numbers are left alone.
        int dataType = b.get(pos + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) swapAt(b, pos + 4);
    }

    static void table(ByteBuffer b) {
        int headerSize = b.getShort(2) & 0xffff, end = b.getInt(4);
        for (int pos = headerSize; pos < end; pos += b.getInt(pos + 4)) {
            if ((b.getShort(pos) & 0xffff) == 0x0200) pkg(b, pos);
        }
    }

    static void pkg(ByteBuffer b, int start) {
        if (b.getInt(start + 8) != 0x7f) return;
        int headerSize = b.getShort(start + 2) & 0xffff, end = start + b.getInt(start + 4);
        // The package header has its id at +8 and a 256-byte name from +12, so the type string
        // pool offset is read at +268.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        // The pool's offset array follows its header; index 0 names type 1 and index 2 names type
        // 3, so exchanging them moves the type names along with the ids.
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 8));
        b.putInt(offsets + 8, first);
        for (int pos = start + headerSize; pos < end; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff;
            // Type spec (0x0202) and type (0x0201) chunks both keep the type id at +8, so both get
            // it rewritten; only type chunks hold entries.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 3) b.put(pos + 8, (byte) (id == 1 ? 3 : 1));
            }
            if (type == 0x0201) entries(b, pos);
        }
    }

    static void entries(ByteBuffer b, int chunk) {
        int headerSize = b.getShort(chunk + 2) & 0xffff;
        // The offset array follows the chunk header, whose size depends on the configuration it
        // carries; the entry count is at +12 and the entry data base at +16.
        int count = b.getInt(chunk + 12), entriesStart = chunk + b.getInt(chunk + 16);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(chunk + headerSize + 4 * i);
            if (off == -1) continue;
            int e = entriesStart + off;
            int size = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
            // With flag bit 1 clear, the entry is simple and its single value follows the entry
            // header; -1 offsets above are indexes with no value here.
            if ((flags & 1) == 0) { value(b, e + size); continue; }
            // A complex entry has its parent reference at +8 and its map item count at +12.
            swapAt(b, e + 8);
            int maps = b.getInt(e + 12);
            for (int m = 0; m < maps; m++) {
                // Each 12-byte map item is a name id followed by an 8-byte value, and both may be
                // 0x7f ids.
                int map = e + size + 12 * m;
                swapAt(b, map);
                value(b, map + 4);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int end = b.getInt(4);
        for (int pos = b.getShort(2) & 0xffff; pos < end; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff, headerSize = b.getShort(pos + 2) & 0xffff;
            if (type == 0x0180) {
                // 0x0180 is the resource map, a plain u32 array of attribute ids running to the
                // end of the chunk.
                for (int p = pos + headerSize; p < pos + b.getInt(pos + 4); p += 4) swapAt(b, p);
            } else if (type == 0x0102) {
                // 0x0102 is a start element; its extension holds the attribute start, size and
                // count at +8, +10 and +12. Each attribute's typed value lies 12 bytes in, and
                // 0x0104 character data has its value after a 4-byte index.
                int ext = pos + headerSize;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < attrCount; a++) value(b, ext + attrStart + a * attrSize + 12);
            } else if (type == 0x0104) {
                value(b, pos + headerSize + 4);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]), out = Paths.get(args[0] + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(entry).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) table(b);
                else if (entry.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) xml(b);
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // ZipOutputStream needs the size and CRC up front for STORED entries, so both are
                // computed from the final bytes.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
        try (var files = Files.walk(Paths.get(args[1]))) {
            for (Path java : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String text = Files.readString(java);
                // The placeholder stops the second replace from undoing the first: 0x7f010004
                // becomes 0x7fXX0004, 0x7f03 ids then become 0x7f01, and the placeholder finally
                // becomes 0x7f03.
                Files.writeString(java, text.replace("0x7f01", "0x7fXX").replace("0x7f03", "0x7f01").replace("0x7fXX", "0x7f03"));
            }
        }
    }
}
