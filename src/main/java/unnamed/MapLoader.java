/*
 * Parses a binary animation resource into an AnimData. After skipping a short and a UTF string, it
 * reads, in a fixed order: sequence pairs, frame rows, per-frame part lists, grouped modules, then
 * arc, line, rect, round-rect and pair tables, each preceded by its count. Parts point into
 * modules by index, and frames point into parts by an inclusive index range. So the module and
 * part tables must be read before the per-frame bounding boxes are computed from them. The stream
 * is closed whether parsing succeeds or throws, and any exception reaches the caller.
 */
package unnamed;

import java.io.DataInputStream;

public final class MapLoader {
    /**
     * The path is resolved with Class.getResourceAsStream, so it names a resource on the class
     * path. Each count is read just before its block, so the file must hold the blocks in exactly
     * this order; a short or misordered file ends in an exception.
     */
    public static AnimData loadMap(final String s) throws Exception {
        final AnimData animData = new AnimData();
        final DataInputStream dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream(s));
        try {
            // A leading short and a UTF string are read only to move past them; their values are
            // not kept.
            dataInputStream.readShort();
            dataInputStream.readUTF();
            // The sequence count is a signed byte, so it must lie in 0..127; each sequence takes
            // two shorts.
            final short[] sequences = new short[dataInputStream.readByte() << 1];
            for (int i = 0; i < sequences.length >> 1; ++i) {
                sequences[2 * i] = dataInputStream.readShort();
                sequences[2 * i + 1] = dataInputStream.readShort();
            }
            // Four entries per frame row: a short, a byte widened to short, then two shorts.
            final short[] frameRows = new short[dataInputStream.readShort() * 4];
            for (int j = 0; j < frameRows.length >> 2; ++j) {
                frameRows[4 * j] = dataInputStream.readShort();
                frameRows[4 * j + 1] = (short)dataInputStream.readByte();
                frameRows[4 * j + 2] = dataInputStream.readShort();
                frameRows[4 * j + 3] = dataInputStream.readShort();
            }
            // partLength counts shorts, not parts: each part takes four, so a file with 3 parts in
            // total must store 12 here or the fill below runs past the array.
            final short partLength = dataInputStream.readShort();
            final short[] parts = new short[partLength];
            final short frameCount = dataInputStream.readShort();
            short partIndex = 0;
            // Two shorts per frame: the first and last index into parts of that frame's parts.
            final short[] frameParts = new short[frameCount << 1];
            for (int k = 0; k < frameParts.length >> 1; ++k) {
                // each frame stores the first and last index of its parts
                frameParts[2 * k] = partIndex;
                // The part count of each frame is read inline; a frame with 0 parts gets the range
                // start..start-1, e.g. 8..7, which the bounds pass treats as empty.
                final short partsInFrame = dataInputStream.readShort();
                for (int l = 0; l < partsInFrame; ++l) {
                    parts[partIndex++] = dataInputStream.readShort();
                    parts[partIndex++] = dataInputStream.readShort();
                    parts[partIndex++] = dataInputStream.readShort();
                    // The fourth short of a part is a byte whose lowest bit, when set, keeps the
                    // part out of the bounding box computed below.
                    parts[partIndex++] = (short)dataInputStream.readByte();
                }
                // Example: a first frame with 2 parts fills parts[0..7] and stores 0 and 7; the
                // next frame starts at 8.
                frameParts[2 * k + 1] = (short)(partIndex - 1);
            }
            final short moduleCount = dataInputStream.readShort();
            final byte groupCount = dataInputStream.readByte();
            // Four shorts per module; the bounds pass adds the third and fourth to a part's x and
            // y as width and height.
            final short[] modules = new short[moduleCount << 2];
            short moduleIndex = 0;
            final short[] groupStarts = new short[groupCount];
            short groupStart = 0;
            for (int group = 0; group < groupCount; ++group) {
                // Each group records the index of its first module, counted across all groups,
                // e.g. groups of 3 and 2 modules start at 0 and 3.
                groupStarts[group] = groupStart;
                final short modulesInGroup = dataInputStream.readShort();
                for (int m = 0; m < modulesInGroup; ++m) {
                    modules[moduleIndex++] = dataInputStream.readShort();
                    modules[moduleIndex++] = dataInputStream.readShort();
                    modules[moduleIndex++] = dataInputStream.readShort();
                    modules[moduleIndex++] = dataInputStream.readShort();
                }
                groupStart += modulesInGroup;
            }
            // Arcs and round rects take five ints each (four shorts then an int); lines and rects
            // take three (two shorts then an int).
            final int[] arcs = new int[dataInputStream.readShort() * 5];
            for (int i = 0; i < arcs.length / 5; ++i) {
                arcs[5 * i] = dataInputStream.readShort();
                arcs[5 * i + 1] = dataInputStream.readShort();
                arcs[5 * i + 2] = dataInputStream.readShort();
                arcs[5 * i + 3] = dataInputStream.readShort();
                arcs[5 * i + 4] = dataInputStream.readInt();
            }
            final int[] lines = new int[dataInputStream.readShort() * 3];
            for (int i = 0; i < lines.length / 3; ++i) {
                lines[3 * i] = dataInputStream.readShort();
                lines[3 * i + 1] = dataInputStream.readShort();
                lines[3 * i + 2] = dataInputStream.readInt();
            }
            final int[] rects = new int[dataInputStream.readShort() * 3];
            for (int i = 0; i < rects.length / 3; ++i) {
                rects[3 * i] = dataInputStream.readShort();
                rects[3 * i + 1] = dataInputStream.readShort();
                rects[3 * i + 2] = dataInputStream.readInt();
            }
            final int[] roundRects = new int[dataInputStream.readShort() * 5];
            for (int i = 0; i < roundRects.length / 5; ++i) {
                roundRects[5 * i] = dataInputStream.readShort();
                roundRects[5 * i + 1] = dataInputStream.readShort();
                roundRects[5 * i + 2] = dataInputStream.readShort();
                roundRects[5 * i + 3] = dataInputStream.readShort();
                roundRects[5 * i + 4] = dataInputStream.readInt();
            }
            // Two shorts per pair, in the same count-then-entries form.
            final short[] pairs = new short[dataInputStream.readShort() << 1];
            for (int i = 0; i < pairs.length >> 1; ++i) {
                pairs[2 * i] = dataInputStream.readShort();
                pairs[2 * i + 1] = dataInputStream.readShort();
            }
            // bounding box of the visible parts of each frame; an empty frame gets size -1
            final short[] bounds = new short[frameParts.length >> 1 << 2];
            for (int frames = frameParts.length >> 1, f = 0; f < frames; ++f) {
                int first = 1;
                short minX = 0;
                short minY = 0;
                short maxX = 0;
                short maxY = 0;
                short start = frameParts[f << 1];
                final short end;
                // end > start holds for any frame with at least one part, since a part spans four
                // shorts; an empty frame has end = start - 1.
                if ((end = frameParts[(f << 1) + 1]) > start) {
                    // The part count is the inclusive range length divided by four, e.g. start 8
                    // and end 15 give 2 parts.
                    for (int partCount = end - start + 1 >> 2, p = 0; p < partCount; ++p) {
                        if ((parts[(p << 2) + start + 3] & 0x1) == 0x0) {
                            final short module = parts[(p << 2) + start];
                            final short x = parts[(p << 2) + start + 1];
                            final short y = parts[(p << 2) + start + 2];
                            final short right = (short)(x + modules[(module << 2) + 2]);
                            final short bottom = (short)(y + modules[(module << 2) + 3]);
                            // The first visible part sets the box and later ones only widen it. If
                            // every part of a frame is flagged, the box stays at 0, 0 with size 0.
                            if (first != 0) {
                                minX = x;
                                minY = y;
                                maxX = right;
                                maxY = bottom;
                                first = 0;
                            }
                            else {
                                if (x < minX) {
                                    minX = x;
                                }
                                if (y < minY) {
                                    minY = y;
                                }
                                if (right > maxX) {
                                    maxX = right;
                                }
                                if (bottom > maxY) {
                                    maxY = bottom;
                                }
                            }
                        }
                    }
                    final int base = f << 2;
                    bounds[base] = minX;
                    bounds[base + 1] = minY;
                    // Example: parts at (0,0) with a 10x5 module and at (4,2) with a 10x10 module
                    // give min (0,0) and max (14,12), stored as 0, 0, 14, 12.
                    bounds[base + 2] = (short)(maxX - minX);
                    bounds[base + 3] = (short)(maxY - minY);
                }
                else {
                    final int base = f << 2;
                    // Only width and height are marked -1; x and y keep the array's default 0.
                    bounds[base + 2] = -1;
                    bounds[base + 3] = -1;
                }
            }
            animData.sequences = sequences;
            animData.frameRows = frameRows;
            animData.frameParts = frameParts;
            animData.parts = parts;
            animData.modules = modules;
            animData.arcs = arcs;
            animData.lines = lines;
            animData.rects = rects;
            animData.roundRects = roundRects;
        }
        catch (Exception ex) {
            // The exception is passed on unchanged; the finally block still closes the stream
            // first.
            throw ex;
        }
        finally {
            dataInputStream.close();
        }
        return animData;
    }
}
