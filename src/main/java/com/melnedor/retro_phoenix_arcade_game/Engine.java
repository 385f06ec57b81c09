/*
 * Gathers into one static holder the services that GameHud draws, packs and saves through. Profile
 * reads a device default and hands out the progress cells. Sprites cuts square cells from one
 * sheet and draws them onto whatever canvas is current. Codec packs int arrays into run words and
 * unpacks them. Persistence and Text forward to the running GameHud. Sprites.load must run and
 * canvas must be set before any draw, and hud must be set before saving or drawing text.
 * MainActivity.onCreate does all of this, and every caller shares these same instances.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The engine parts that GameHud draws, packs and saves through. MainActivity sets them up at
 * start: the running GameHud, the sprite sheet and the canvas of the frame being drawn.
 */
final class Engine {
    /**
     * One instance of each service, shared by every caller for the life of the process.
     */
    static final Profile profile = new Profile();
    static final Sprites sprites = new Sprites();
    static final Codec codec = new Codec();
    static final Persistence persistence = new Persistence();
    static final Text text = new Text();
    /** The running GameHud, which persistence and text work through. */
    static GameHud hud;

    private Engine() {
    }

    static final class Profile {
        /** option14's default: 1 on a device with a touch screen, 0 on one without. */
        int defaultOption(Context context) {
            // Only TOUCHSCREEN_NOTOUCH gives 0, so an undefined touchscreen value also counts as
            // touch and gives 1.
            return context.getResources().getConfiguration().touchscreen == Configuration.TOUCHSCREEN_NOTOUCH ? 0 : 1;
        }

        /** The progress that the save block keeps, filled by GameHud.applySaveData. */
        int[] progressData() {
            // The static array itself is returned, so a caller that writes into it changes
            // GameHud.progressCells directly.
            return GameHud.progressCells;
        }
    }

    /**
     * Draws from the one sheet R$drawable.sprites, a grid of COLUMNS equal cells a row: sprite n
     * is cell n.
     */
    static final class Sprites {
        static final int COLUMNS = 16;
        private Bitmap sheet;
        private int cellWidth, cellHeight;
        private final Rect source = new Rect();
        private final RectF target = new RectF();
        private final Paint paint = new Paint();
        /** The canvas of the frame being drawn. */
        Canvas canvas;

        void load(Resources resources) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding without density scaling keeps the bitmap at the sheet's own pixel size, so
            // the cell arithmetic below stays exact on every screen density.
            options.inScaled = false;
            sheet = BitmapFactory.decodeResource(resources, R$drawable.sprites, options);
            // With filtering off, cells scaled up by a whole factor keep their hard pixel edges.
            paint.setFilterBitmap(false);
            // Cells are square and sized from the width alone: a sheet 512 pixels wide gives
            // 32-pixel cells, the size that DrawTest expects.
            cellWidth = cellHeight = sheet.getWidth() / COLUMNS;
        }

        void loadSize(int sprite) {
            // The size of one cell on screen: a 32-pixel cell at scale 4 gives 128.
            GameState.spriteWidth = cellWidth * GameState.scale;
            GameState.spriteHeight = cellHeight * GameState.scale;
        }

        /** Draws cell sprite stretched into x, y, width, height, mirrored as asked, unsmoothed. */
        void drawSprite(int sprite, float x, float y, float width, float height, boolean flipX, boolean flipY) {
            // Row-major lookup: with 32-pixel cells, sprite 35 is column 3 of row 2, so its source
            // starts at (96, 64).
            int left = sprite % COLUMNS * cellWidth;
            int top = sprite / COLUMNS * cellHeight;
            source.set(left, top, left + cellWidth, top + cellHeight);
            target.set(x, y, x + width, y + height);
            // Save and restore keep the mirroring from leaking into later draws on the shared
            // canvas. Scaling by -1 about the target's centre flips the cell in place, without
            // moving it.
            canvas.save();
            canvas.scale(flipX ? -1.0F : 1.0F, flipY ? -1.0F : 1.0F, target.centerX(), target.centerY());
            canvas.drawBitmap(sheet, source, target, paint);
            canvas.restore();
        }

        void drawTile(int sprite, float x, float y, float width, float height, boolean flipX, boolean flipY) {
            drawSprite(sprite, x, y, width, height, flipX, flipY);
        }
    }

    /**
     * Packs ints into words in runs: a word n > 0 is followed by n ints as they are, a word -n by
     * one int that repeats n times. A zero word where a run would start ends the data.
     */
    static final class Codec {
        /** Packs count ints of in into out and returns the words used, at most count + 1. */
        int compress(int[] out, int[] in, int count) {
            int used = 0;
            // The out index of the open literal header, or -1 while no literal block is open; a
            // repeat pair closes the block.
            int literalStart = -1;
            int index = 0;
            while (index < count) {
                int run = 1;
                while (index + run < count && in[index + run] == in[index]) {
                    run++;
                }
                // Only runs of three or more become a repeat pair, because a shorter run costs no
                // more as literals. Tracing {5,5,5,7,8}: index 0 gives -3,5, then 7 and 8 share
                // one header, so out holds {-3,5,2,7,8} and 5 is returned. A count of 0 writes
                // nothing and returns 0.
                if (run >= 3) {
                    out[used++] = -run;
                    out[used++] = in[index];
                    literalStart = -1;
                    index += run;
                } else {
                    // The header starts at 0 and the loop below counts each literal into it, so
                    // two short runs in a row share one header.
                    if (literalStart < 0) {
                        literalStart = used++;
                        out[literalStart] = 0;
                    }
                    for (int end = index + run; index < end; index++) {
                        out[used++] = in[index];
                        out[literalStart]++;
                    }
                }
            }
            return used;
        }

        /** Unpacks in into out and returns the ints written. */
        int decompress(int[] out, int[] in) {
            int written = 0;
            int index = 0;
            // Only the header position is tested for zero, so zeros inside a literal block come
            // through as data. The loop also ends at the end of in, since compress writes no
            // closing zero.
            while (index < in.length && in[index] != 0) {
                int header = in[index++];
                if (header > 0) {
                    // A literal block cut short by the end of in copies only the words that are
                    // there.
                    for (int end = index + header; index < end && index < in.length; index++) {
                        out[written++] = in[index];
                    }
                } else if (index < in.length) {
                    for (int left = -header; left > 0; left--) {
                        out[written++] = in[index];
                    }
                    index++;
                }
            }
            return written;
        }
    }

    static final class Persistence {
        /** Writes the save block with the three values that loadSaveData reads back. */
        void save(Context context) {
            // Goes through Engine.hud, so this fails until MainActivity has set it.
            hud.writeSaveData(context, GameState.savedValue1, GameState.savedValue2, GameState.savedValue3);
        }
    }

    static final class Text {
        /** Draws text in cells of size, centred on x, in one of the three fonts. */
        void drawCentered(float x, float y, String text, float size, int font) {
            // The start moves left by half the text's width, at one size per character: "game
            // mode: hard" has 15 characters, so at size 32 centred on 540 it starts at 540 - 240 =
            // 300.
            hud.drawString(text, x - text.length() * size / 2.0F, y, size, size, font);
        }
    }
}
