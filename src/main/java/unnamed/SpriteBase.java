package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * SpriteBase — data-driven sprite animation renderer.
 *
 * Frames are built from parts stored in an AnimData record: image regions
 * and primitive shapes (arcs, lines, rectangles, rounded rectangles).
 *
 *   1. setSequence(seq)   → set current sequence, compute frameCount
 *   2. setFrame(frame)    → set frame index, resolve frameId
 *   3. advance()          → tick timer; when expired advance frame and
 *                           pass the new frame's offset to setPosition()
 *   4. drawFrame(g)       → iterate the parts of the current frame and
 *                           dispatch to drawRegion/drawArc/drawLine/drawRect/drawRoundRect
 *
 * FLIP (from getFlip()):
 *   0 → no mirror, 1 → mirror X, 2 → mirror Y
 *
 * SUBCLASS CONTRACT:
 *     - getOffsetX()     → X screen offset added to every part
 *     - getOffsetY()     → Y screen offset added to every part
 *     - setPosition(int, int)  → called from advance() with the new frame's offset
 *     - getFlip()        → flip mode used by all draw calls
 *     - onUpdate()       → called at the end of setSequence()
 *     - onSequenceEnd()  → called from advance() when the last frame ends and loopFrame < 0
 */
public abstract class SpriteBase {

    // ─── Resource references ─────────────────────────────────────────────────────

    /** Animation tables. */
    private AnimData data;

    // ─── Timing state ─────────────────────────────────────────────────────────────

    /** Current sequence index. */
    public int sequenceIndex;

    /** Current frame within the sequence (reset to 0 on setSequence()). */
    private int frameInSequence;

    /** Total frames in current sequence = sequences[sequenceIndex*2+1] - sequences[sequenceIndex*2] + 1 */
    private int frameCount;

    /** Frame to loop back to when the sequence ends.
     *  A negative value ends the sequence instead (onSequenceEnd()). */
    public int loopFrame;

    /** Current tick count within the frame. */
    private int ticks;

    /** Frame definition index of the current frame. */
    private int frameId;

    /** Images used by region parts. */
    private Image[] images;

    // ─── Constructor ──────────────────────────────────────────────────────────────

    public SpriteBase(short resId, short[] imgIds) {
        // Both lookups go through ResourceCache, so every draw call reads these same tables and
        // image slots.
        data = ResourceCache.getAnimData(resId);
        images = ResourceCache.getImages(imgIds);
    }
    // ─── Sequence / frame management ──────────────────────────────────────────────

    /**
     * Jump to a sequence by index. Resets frame to 0, recomputes frameCount
     * and calls onUpdate().
     */
    public final void setSequence(int seq) {
        sequenceIndex = seq;
        // sequences holds a first and last frame row for each sequence, both inclusive. For example, rows
        // 4 and 7 give frameCount 4.
        frameCount = data.sequences[sequenceIndex * 2 + 1] - data.sequences[sequenceIndex * 2] + 1;
        // sequenceIndex must be set before this call, because setFrame reads the sequence's first
        // row from it.
        setFrame(0);
        // Runs after the frame is reset, so the subclass already sees frame 0 with ticks at 0.
        onUpdate();
    }

    /**
     * Jump to a specific frame within the current sequence.
     * Resets tick counter and recomputes frameId.
     */
    public final void setFrame(int frame) {
        frameInSequence = frame;
        ticks = 0;
        // The sequence's first row plus the frame number gives the absolute row. Each row takes 4
        // entries in frameRows.
        int row = data.sequences[sequenceIndex * 2] + frameInSequence;
        // Entry 0 of the row is the frame definition id that drawFrame uses to index frameParts.
        frameId = data.frameRows[row * 4];
    }

    /** Overwrite the image at a slot (for dynamic image swap during animation). */
    public final void setImage(int imgIdx, Image newImage) {
        images[imgIdx] = newImage;
    }

    /** Read an image from the slot array. */
    public final Image getImage(int imgIdx) {
        return images[imgIdx];
    }

    // ─── Advance & position correction ────────────────────────────────────────────

    /**
     * Advance one tick. When the current frame has expired, steps to the next frame
     * (or loops back to loopFrame / ends the sequence), then passes the new frame's
     * offset, mirrored by getFlip(), to setPosition().
     */
    public final void advance() {
        // Each frame row has 4 entries: frame id, duration, offset x, offset y.
        int row = data.sequences[sequenceIndex * 2] + frameInSequence;
        // The frame holds while ticks is below its duration. After setFrame, ticks starts at 0, so
        // a duration of 3 holds for calls at 0, 1 and 2 and advances on the fourth. A duration of
        // 0 advances on every call.
        if (ticks < data.frameRows[row * 4 + 1]) {
            ticks++;
            return;
        }

        // ── advance to next frame (or handle loop/end) ───────────────────
        if (frameInSequence >= frameCount - 1) {
            // Sequence done — a negative loopFrame ends the sequence
            if (loopFrame < 0) {
                // The frame and ticks are left as they are, so every later advance() calls
                // onSequenceEnd() again until a new sequence or frame is set.
                onSequenceEnd();
                return;
            }
            // Start looping from loopFrame
            frameInSequence = loopFrame - 1; // setFrame() will add 1
        }
        // When looping, frameInSequence was set to loopFrame - 1, so this lands on loopFrame.
        // loopFrame 0 restarts at the first frame.
        setFrame(frameInSequence + 1);

        // ── position correction ───────────────────────────────────────────────
        int idx = data.sequences[sequenceIndex * 2] + frameInSequence;
        // frameInSequence now refers to the new frame, so entries 2 and 3 of its row are the
        // offset passed on to setPosition.
        short offsetX = data.frameRows[idx * 4 + 2];
        short offsetY = data.frameRows[idx * 4 + 3];
        setPosition(
                getFlip() == 1 ? -offsetX : offsetX,
                getFlip() == 2 ? -offsetY : offsetY
        );
        // A frame entered here starts at tick 1, so it lasts one call less than its duration after
        // setSequence or setFrame.
        ticks++;
    }

    // ─── Main draw pipeline ────────────────────────────────────────────────────────

    /**
     * Render the current frame definition.
     * Iterates the parts of the current frame and dispatches each to drawPart().
     */
    public final void drawFrame(Graphics g) {
        // frameParts holds a start and end index into parts for each frame definition. The end is
        // exclusive, and an equal pair draws nothing.
        int partsStart = data.frameParts[frameId * 2];
        short partsEnd = data.frameParts[frameId * 2 + 1];
        // Each part takes four entries: part index, x, y, type.
        for (int i = partsStart; i < partsEnd; ) {
            short partIndex = data.parts[i++];
            // Java evaluates arguments left to right, so the three reads give x, y and type in
            // table order.
            drawPart(g, data.parts[i++], data.parts[i++], partIndex, (byte) data.parts[i++]);
        }
    }

    // ─── Per-part draw dispatch ────────────────────────────────────────────────────

    /**
     * Sub-part dispatcher driven by the primType value.
     * Even values always mean region draw: bits 3-7 select the image,
     * bits 1-2 the flip. Odd values: 1,3=arc, 5=line, 7,9=rect, 11,13=roundRect
     * (3, 9 and 13 fill the shape).
     *
     * Parameters:
     *   drawX, drawY    – part position relative to the offset
     *   index           – index of the part's data in the matching table
     *   primType        – primitive type
     */
    public final void drawPart(Graphics g, int drawX, int drawY, int index, byte primType) {
        // The low bit alone picks a region blit over a primitive.
        if ((primType & 0x1) == 0) {
            // ── even primType → region/sprite blit ────────────────────────────────
            int regionType = (primType & 0xF8) >> 3;
            byte flipSub = (byte) (primType & 0x07);
            int flipCode = (byte) (flipSub >> 1);
            drawRegion(g, drawX, drawY, (byte) regionType, index, (byte) flipCode);
        } else if (primType == 1 || primType == 3) {
            // ── drawArc / fillArc ─────────────────────────────────────────────────
            int arcIndex = index * 5;
            drawArc(g, drawX, drawY,
                    data.arcs[arcIndex],// width
                    data.arcs[arcIndex + 1],// height
                    data.arcs[arcIndex + 2],// startAngle
                    data.arcs[arcIndex + 3],// arc
                    data.arcs[arcIndex + 4],// color
                    primType == 3);
        } else if (primType == 5) {
            // The end point is read relative to the same offset as the start, not relative to the
            // start point.
            int lineIndex = index * 3;
            drawLine(g, drawX, drawY,
                    data.lines[lineIndex],
                    data.lines[lineIndex + 1],
                    data.lines[lineIndex + 2]);
        } else if (primType == 7 || primType == 9) {
            int rectIndex = index * 3;
            // drawRect (primType 7), fillRect (primType 9)
            drawRect(g, drawX, drawY,
                    data.rects[rectIndex],
                    data.rects[rectIndex + 1],
                    data.rects[rectIndex + 2],
                    primType == 9);
        } else if (primType == 11 || primType == 13) {
            int roundRectIndex = index * 5;
            drawRoundRect(g, drawX, drawY,
                    data.roundRects[roundRectIndex],// width
                    data.roundRects[roundRectIndex + 1],// height
                    data.roundRects[roundRectIndex + 2],// arcWidth
                    data.roundRects[roundRectIndex + 3],// arcHeight
                    data.roundRects[roundRectIndex + 4],// color
                    primType == 13);
        }
    }

    // ─── drawRegion ── ──────────────────────────

    /**
     * Blit a sub-region of an image. The part's flip is combined with getFlip();
     * two different non-zero flips are not supported and skip the part.
     */
    public final void drawRegion(
            Graphics g,
            int partX, int partY,
            byte imageIndex,// image index
            int index,
            byte flip
    ) {
        int entry = index * 4;
        short regionX = data.modules[entry++] ;// region x
        short regionY = data.modules[entry++] ;// region y
        short regionWidth = data.modules[entry++] ;// region width
        short regionHeight = data.modules[entry] ;// region height
        byte spriteFlip = getFlip();
        // A flip equal to the sprite's flip cancels out. If either flip is 0, the other is used.
        // Part flip 3 only survives when getFlip() is 0.
        if(flip == spriteFlip){
            flip = 0;
        }else if (flip != 0 && spriteFlip != 0) {
            System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
            return;
        }else{
            flip = (byte) (flip+spriteFlip);

        }

        // The position is mirrored by getFlip() only. For example, x 10 with width 20 becomes -30,
        // covering -30..-10, the mirror of 10..30.
        if (spriteFlip == 1) {
            // Mirror X at local coords: flip image in place
            partX = -partX - regionWidth;
        } else if (spriteFlip == 2) {
            // Mirror Y at local coords: flip image in place
            partY = - partY - regionHeight;
        }
        // Mirroring is done around the offset point, so the offset is added only afterwards.
        int drawX = partX + getOffsetX();
        int drawY = partY + getOffsetY();

        int transform = 0;
        switch (flip) {
            case 0:
                transform = Sprite.TRANS_NONE; // no flip
                break;
            case 1:
                transform = Sprite.TRANS_MIRROR; // mirror X
                break;
            case 2:
                // In MIDP, TRANS_MIRROR_ROT180 is a vertical mirror and TRANS_ROT180 mirrors both
                // axes.
                transform = Sprite.TRANS_MIRROR_ROT180; // mirror Y
                break;
            case 3:
                transform = Sprite.TRANS_ROT180; // mirror X+Y
                break;
        }

        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawRegion(images[imageIndex], regionX, regionY, regionWidth, regionHeight, transform, drawX, drawY, 20);
    }

    // ─── drawArc / fillArc ────────────────────────────────────────────────────────

    /**
     * Draw or fill an arc.
     * Mirrored position: drawX = -drawX - width.
     */
    public final void drawArc(
            Graphics g,
            int drawX, int drawY,
            int width, int height,
            int startAngle, int arcAngle, int color,
            boolean fill
    ) {
        byte flip = getFlip();
        if (flip == 1) {
            // The arc's bounding box is mirrored the same way as a rectangle, and its angles
            // with it (an angle a becomes 180 - a).
            drawX = -drawX - width;
            startAngle = 180 - startAngle - arcAngle;
        } else if (flip == 2) {
            // Mirrored in y, an angle a becomes -a.
            drawY = -drawY - height;
            startAngle = -startAngle - arcAngle;
        }
        drawX += getOffsetX();
        drawY += getOffsetY();
        g.setColor(color);
        if (fill) {


            g.fillArc(drawX, drawY, width, height, startAngle, arcAngle);
        } else {
            g.drawArc(drawX, drawY, width, height, startAngle, arcAngle);
        }
    }


    // ─── drawLine ──────────────────────────────────────────────────────
    /** Draw a line from (drawX, drawY) to (endX, endY). */
    public final void drawLine(
            Graphics g,
            int drawX, int drawY,
            int endX, int endY, int color
    ) {
        byte flip = getFlip();
        if (flip == 1) {
            // Line endpoints are single points, so they are negated with no width subtracted.
            drawX = -drawX;
            endX = -endX;
        } else if (flip == 2) {
            drawY = -drawY;
            endY = -endY;
        }
        drawX += getOffsetX();
        endX += getOffsetX();
        drawY += getOffsetY();
        endY += getOffsetY();
        g.setColor(color);
        g.drawLine(drawX, drawY, endX, endY);
    }

    // ─── drawRect / fillRect ──────────────────────────────────────────────────────

    /**
     * Draw or fill a rectangle. Mirrored position: drawX = -drawX - w.
     */
    public final void drawRect(
            Graphics g,
            int drawX, int drawY,
            int w, int h,
            int color,
            boolean fill
    ) {
        g.setColor(color);
        byte flip = getFlip();
        if (flip == 1) {
            // Subtracting w keeps the mirrored box covering the mirror image of the original span.
            drawX = -drawX - w;
        } else if (flip == 2) {
            drawY = -drawY - h;
        }
        drawX += getOffsetX();
        drawY += getOffsetY();
        if (fill) {
            g.fillRect(drawX, drawY, w, h);
        } else {
            g.drawRect(drawX, drawY, w, h);
        }
    }

    // ─── drawRoundRect / fillRoundRect ────────────────────────────────────────────

    /**
     * Draw or fill a rounded rectangle.
     */
    public final void drawRoundRect(
            Graphics g,
            int partX, int partY,
            int rectW, int rectH,
            int arcW, int arcH, int color,
            boolean fill
    ) {
        int flip = getFlip();
        if (flip == 1) {
            // Uses the same box mirroring rule as drawRect.
            partX = -partX - rectW;
        } else if (flip == 2) {
            partY = -partY - rectH;
        }
        int drawX = partX + getOffsetX();
        int drawY = partY + getOffsetY();

        g.setColor(color);
        if (fill) {
            g.fillRoundRect(drawX, drawY, rectW, rectH, arcW, arcH);
        } else {
            g.drawRoundRect(drawX, drawY, rectW, rectH, arcW, arcH);
        }
    }


    public abstract int getOffsetX();

    public abstract int getOffsetY();

    /** Called with the new frame's offset, already mirrored by getFlip(). */
    public abstract void setPosition(int sx, int sy);

    public abstract byte getFlip();

    public abstract void onUpdate();

    public abstract void onSequenceEnd();

}
