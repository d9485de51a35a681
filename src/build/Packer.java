/*
 * Reads packs.txt from a data directory, turns each line into one or more entry byte arrays,
 * groups them by pack number and entry slot, and writes one RP file per pack; with --jad it
 * instead copies a JAD template and appends the built jar's size. Each line's id splits into a
 * pack (id >> 10) and a slot (id & 0x3FF), the entries of one line take consecutive ids, and
 * pack() then lays out each pack's entries densely by slot. The sprite and text formats written
 * here are the ones SpriteLoader and TextResources read back.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Build step: turns the plain-text data of src/main/data into the game's resource packs /RP<n>.rp,
 * or, with --jad, writes the JAD beside the built jar.
 *
 * packs.txt has one resource a line: its id ((pack << 10) | entry), a kind and the kind's arguments.
 *   png WxH:RRGGBB                 a flat-colour PNG image
 *   sprites WxH:RRGGBB ...         a sprite set (short n, then n x (short w, short h, int rgb)); WxH:RRGGBB*N repeats
 *                                  a frame; anim:length,loops,first  frame:cell,x,y,duration  duration:ms
 *                                  add the animation tables of a TileMap after the frames
 *   text FILE                      a text table: lines ID=text, written as short n and n writeUTF strings
 *   files DIR                      the .txt files of DIR, sorted by name, as raw entries from this id on
 *   midi NOTE                      a one-note Standard MIDI File
 * A pack file: byte header (bit 0: 4-byte sizes), char count, the sizes, a flag byte each, int length, the data.
 */
public class Packer {

    /**
     * Arguments are either --jad with the template and the jar, or the data directory and the
     * output directory.
     */
    public static void main(String[] args) throws IOException {
        if (args[0].equals("--jad")) {
            writeJad(Paths.get(args[1]), Paths.get(args[2]));
            return;
        }
        Path data = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Map<Integer, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
        // Lines are trimmed first, so indented comment lines and blank lines are skipped too;
        // words split on any run of whitespace.
        for (String line : Files.readAllLines(data.resolve("packs.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            int id = Integer.parseInt(words[0]);
            List<byte[]> entries = entries(data, words[1], Arrays.copyOfRange(words, 2, words.length));
            for (byte[] entry : entries) {
                // Example: id 2049 goes to pack 2, slot 1; a files line with three files at id
                // 1023 fills slot 1023 of its pack and slots 0 and 1 of the next. A later line
                // with the same id replaces the earlier entry.
                packs.computeIfAbsent(id >> 10, k -> new TreeMap<>()).put(id & 0x3FF, entry);
                id++;
            }
        }
        // The TreeMap yields packs in ascending number, and a pack number with no lines gets no
        // file.
        Files.createDirectories(out);
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> pack : packs.entrySet()) {
            Files.write(out.resolve("RP" + pack.getKey() + ".rp"), pack(pack.getValue()));
        }
    }

    private static List<byte[]> entries(Path data, String kind, String[] args) throws IOException {
        List<byte[]> entries = new ArrayList<>();
        switch (kind) {
            case "png":
                entries.add(png(args[0]));
                break;
            case "sprites":
                entries.add(sprites(args));
                break;
            case "text":
                entries.add(text(data.resolve(args[0])));
                break;
            case "files":
                // Only names ending in .txt are taken; File sorts by its path, so entries follow
                // file-name order within the directory.
                File[] files = data.resolve(args[0]).toFile().listFiles((dir, name) -> name.endsWith(".txt"));
                Arrays.sort(files);
                for (File file : files) {
                    entries.add(Files.readAllBytes(file.toPath()));
                }
                break;
            case "midi":
                entries.add(midi(Integer.parseInt(args[0])));
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
        return entries;
    }

    private static byte[] png(String frame) throws IOException {
        int[] f = frame(frame);
        // TYPE_INT_RGB has no alpha channel, so the whole image is opaque in the given colour.
        BufferedImage image = new BufferedImage(f[0], f[1], BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(f[2]));
        g.fillRect(0, 0, f[0], f[1]);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static int[] frame(String frame) {
        // Splitting on x and the colon gives width, height and a hex colour: 16x8:FF0000 gives 16,
        // 8 and 0xFF0000.
        String[] parts = frame.split("[x:]");
        return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2], 16)};
    }

    private static byte[] sprites(String[] args) throws IOException {
        List<int[]> frames = new ArrayList<>();
        List<Integer> anims = new ArrayList<>();
        List<Integer> cells = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        // Arguments may come in any order; each kind goes to its own list, and the tables are
        // still written as anims, cells, flags, durations.
        for (String arg : args) {
            String[] value = arg.split("[:,]");
            if (arg.startsWith("anim:")) {
                int length = Integer.parseInt(value[1]), loops = Integer.parseInt(value[2]), first = Integer.parseInt(value[3]);
                // length fills the low bits, loops keeps 6 bits at 10 to 15, and first starts at
                // bit 16; length must stay below 1024 to leave loops untouched. anim:4,0,2 gives 4
                // | 2 << 16 = 131076.
                anims.add(length | (loops & 0x3F) << 10 | first << 16);
            } else if (arg.startsWith("frame:")) {
                int cell = Integer.parseInt(value[1]), x = Integer.parseInt(value[2]), y = Integer.parseInt(value[3]);
                // cell goes to bit 22 and up, while x and y keep 10 bits each at 12 and 2, so
                // negative offsets wrap: frame:3,-1,5,0 gives 3 << 22 | 1023 << 12 | 5 << 2 =
                // 16773140. The fifth number becomes this frame's flag byte, and writeByte keeps
                // only its low 8 bits.
                cells.add(cell << 22 | (x & 0x3FF) << 12 | (y & 0x3FF) << 2);
                flags.add(Integer.parseInt(value[4]));
            } else if (arg.startsWith("duration:")) {
                durations.add(Integer.parseInt(value[1]));
            } else {
                String[] repeat = arg.split("\\*");
                // Without a *N suffix the frame is added once; *0 adds none.
                for (int i = repeat.length > 1 ? Integer.parseInt(repeat[1]) : 1; i > 0; i--) {
                    frames.add(frame(repeat[0]));
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(frames.size());
        for (int[] f : frames) {
            out.writeShort(f[0]);
            out.writeShort(f[1]);
            out.writeInt(f[2]);
        }
        // The tables follow only when some anim: argument was given. Each frame: adds one cell and
        // one flag, so there are as many flag bytes as cells, which createTileMap relies on when
        // it sizes frameFlags.
        if (!anims.isEmpty()) {
            writeInts(out, anims);
            writeInts(out, cells);
            for (int flag : flags) {
                out.writeByte(flag);
            }
            writeInts(out, durations);
        }
        return bytes.toByteArray();
    }

    private static void writeInts(DataOutputStream out, List<Integer> values) throws IOException {
        out.writeShort(values.size());
        for (int value : values) {
            out.writeInt(value);
        }
    }

    private static byte[] text(Path file) throws IOException {
        List<String> texts = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            int equals = line.indexOf('=');
            // Every line must hold a decimal id before an '=', or parsing throws; the text after
            // the first '=' may itself contain '='.
            int id = Integer.parseInt(line.substring(0, equals));
            while (texts.size() <= id) {
                texts.add("");
            }
            texts.set(id, line.substring(equals + 1));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(texts.size());
        for (String text : texts) {
            out.writeUTF(text);
        }
        return bytes.toByteArray();
    }

    private static byte[] midi(int note) {
        byte[] track = {0x00, (byte) 0x90, (byte) note, 0x64, 0x60, (byte) 0x80, (byte) note, 0x40, 0x00, (byte) 0xFF, 0x2F, 0x00};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The four bytes before the track hold its length with only the low byte set, so the track
        // must stay under 256 bytes.
        bytes.writeBytes(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60, 'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length});
        bytes.writeBytes(track);
        return bytes.toByteArray();
    }

    private static byte[] pack(TreeMap<Integer, byte[]> entries) throws IOException {
        // Slots run from 0 to the highest one used, and missing slots become empty entries. main
        // only builds packs that hold at least one entry, so lastKey always has a key.
        int count = entries.lastKey() + 1;
        byte[][] data = new byte[count][];
        boolean wide = false;
        int length = 0;
        for (int i = 0; i < count; i++) {
            data[i] = entries.getOrDefault(i, new byte[0]);
            // Any entry longer than 65535 bytes switches every size in the pack to 4 bytes, since
            // writeShort keeps only the low 16 bits. Example: 10 bytes at slot 0 and 70000 at slot
            // 2 give count 3, wide, sizes 10, 0, 70000 as ints, and a total of 70010.
            wide |= data[i].length > 0xFFFF;
            length += data[i].length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(wide ? 1 : 0);
        // writeChar writes count as an unsigned 16-bit value.
        out.writeChar(count);
        for (byte[] entry : data) {
            if (wide) {
                out.writeInt(entry.length);
            } else {
                out.writeShort(entry.length);
            }
        }
        // The flag bytes, one per entry, are all written as zero.
        out.write(new byte[count]);
        // length sums every entry, so exactly this many data bytes follow.
        out.writeInt(length);
        for (byte[] entry : data) {
            out.write(entry);
        }
        return bytes.toByteArray();
    }

    private static void writeJad(Path template, Path jar) throws IOException {
        // The template is trimmed so that the size line follows its last line after exactly one
        // line break.
        String jad = new String(Files.readAllBytes(template), StandardCharsets.UTF_8).trim()
                + "\nMIDlet-Jar-Size: " + Files.size(jar) + "\n";
        // Only a trailing .jar is changed to .jad, and the JAD is written beside the jar.
        String name = jar.getFileName().toString().replaceAll("\\.jar$", ".jad");
        Files.write(jar.resolveSibling(name), jad.getBytes(StandardCharsets.UTF_8));
    }
}
