/*
 * Draws a series of styled text runs as one word-wrapped paragraph, each run with its own
 * typeface, size, color and optional outline. addText splits a run into words and measures them.
 * onMeasure packs the words greedily into lines and records each line's width, height and largest
 * stroke. While there are more lines than maxLines, it shrinks every run to 95% and packs again.
 * onDraw walks the same words in the same order and moves to the next recorded line where the
 * running width passes it, so drawing depends on the lists filled by the latest measure.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import im.getsocial.sdk.UI.TextStyle;
import im.getsocial.sdk.Utilities;

import java.util.ArrayList;

/**
 * UI component which can display multiple text parts. The text is shrunk when it needs more lines than allowed
 */
public class MultiTextView extends View {

    private Utilities.Scaler scaler;
    private int gravity;
    private int maxLines;
    private int availableWidth;
    /**
     * Scratch value holding the space width of the run being processed, written by both onMeasure
     * and onDraw.
     */
    private int spaceWidth;
    private Paint.FontMetrics fontMetrics;
    /**
     * Trailing space of the line being built, subtracted when that line is recorded.
     */
    private int lastSpaceWidth;
    private int lineMaxStroke;
    private int lineWidth;
    private int lineHeight;
    /**
     * Sum of all line heights from the last measure, without padding, used for vertical gravity.
     */
    private int totalLineHeight;
    private ArrayList<Text> texts;
    /**
     * Per-line lists indexed by line number, rebuilt on every measure pass.
     */
    private ArrayList<Integer> lineMaximumStrokes;
    private ArrayList<Integer> lineWidths;
    private ArrayList<Integer> lineHeights;

    public MultiTextView(Context context) {
        super(context);
        scaler = new Utilities.Scaler(getContext());
        fontMetrics = new Paint.FontMetrics();
        texts = new ArrayList<Text>();
        gravity = Gravity.LEFT;
        maxLines = Integer.MAX_VALUE;
        lineMaximumStrokes = new ArrayList<Integer>();
        lineWidths = new ArrayList<Integer>();
        lineHeights = new ArrayList<Integer>();
    }

    public void addText(String text, TextStyle theme) {
        // An empty string is skipped; split would otherwise give one empty word that still takes a
        // space in the layout.
        if (!text.isEmpty()) {
            texts.add(new Text(text, theme.getTypeface(), (int) theme.getTextSize(scaler), theme.getTextColor(), theme.getStrokeColor(),
                    (int) theme.getStrokeSize(scaler), (int) theme.getStrokeXOffset(scaler), (int) theme.getStrokeYOffset(scaler)));
            requestLayout();
            invalidate();
        }
    }

    /**
     * Only an exact CENTER or RIGHT value changes the x offset; any other value, including
     * combined flags, aligns left. Example: view width 200 and line width 120 centred give 40.
     */
    private int calculateXOffset(final int row) {
        int offset = 0;

        switch (gravity) {
            default:
                offset = getPaddingLeft();
                break;
            case Gravity.CENTER:
                offset = (getWidth() - lineWidths.get(row)) / 2;
                break;
            case Gravity.RIGHT:
                offset = getWidth() - getPaddingRight() - lineWidths.get(row);
                break;
        }

        return offset;
    }

    private int calculateYOffset(final int row) {
        int rows = 0;
        int offset = 0;

        for (int i = 0; i <= row; i++) {
            rows += lineHeights.get(i);
        }

        offset += rows - lineMaximumStrokes.get(0) / 2;

        switch (gravity) {
            default:
                offset += getPaddingTop();
                break;
            case Gravity.CENTER:
                // Half the free height inside the padding, plus the top padding, e.g. measured
                // 100, no padding and total 60 give 20.
                offset += (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - totalLineHeight) / 2 + getPaddingTop();
                break;
            case Gravity.BOTTOM:
                offset += getMeasuredHeight() - getPaddingBottom() - totalLineHeight;
        }

        return offset;
    }

    public void clear() {
        texts.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (getBackground() != null) {
            getBackground().draw(canvas);
        }

        int line = 0;
        int offset = 0;
        int xOffset = 0;
        int yOffset = 0;

        xOffset = calculateXOffset(0);
        yOffset = calculateYOffset(0);

        for (Text text : texts) {
            // Each run uses its own font metrics; the text is drawn at yOffset minus bottom, so
            // descenders end at the line's lower edge.
            text.foreground.getFontMetrics(fontMetrics);
            spaceWidth = text.spaceWidth;

            for (int i = 0; i < text.words.length; i++) {
                final String word = text.words[i];
                final int width = text.wordWidths[i];

                // NOTE move to the next measured line when the word does not fit
                if (offset + width > lineWidths.get(line) && lineWidths.size() > line + 1) {
                    // Reached only while a later measured line exists, so words on the last line
                    // keep going even past its width.
                    line++;
                    offset = 0;
                    xOffset = calculateXOffset(line);
                    yOffset = calculateYOffset(line);
                }

                if (text.background != null) {
                    // The outline is drawn first so the fill paints over it, shifted by the scaled
                    // stroke offsets.
                    canvas.drawText(word, xOffset + width / 2 + text.strokeXOffset, yOffset - fontMetrics.bottom + text.strokeYOffset, text.background);
                }

                // The paints use centered alignment, so x is the word's midpoint: its left edge
                // plus half its measured width, which includes the stroke on both sides.
                canvas.drawText(word, xOffset + width / 2, yOffset - fontMetrics.bottom, text.foreground);

                // xOffset is the screen position, and offset is the distance from the line start
                // that is compared with the recorded line width.
                xOffset += spaceWidth + width;
                offset += spaceWidth + width;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;

        // Natural width is every word plus one space after each, plus padding; UNSPECIFIED mode
        // keeps it unchanged.
        width += getPaddingLeft() + getPaddingRight();

        for (Text text : texts) {
            spaceWidth = text.spaceWidth;
            width += spaceWidth * text.words.length;
            for (final int w : text.wordWidths) {
                width += w;
            }
        }

        // NOTE remove width of last space
        width -= spaceWidth;

        // NOTE apply width measure mode
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
        }

        // NOTE get available width for calculating row widths below
        availableWidth = width - getPaddingLeft() - getPaddingRight();

        // NOTE finally calculate heights, shrinking the texts until they fit into maxLines
        do {
            // Each pass packs from scratch with the runs' current sizes.
            lineMaximumStrokes.clear();
            lineWidths.clear();
            lineHeights.clear();
            lineMaxStroke = 0;
            lineWidth = 0;
            lineHeight = 0;
            spaceWidth = 0;
            lastSpaceWidth = 0;

            for (Text text : texts) {
                text.foreground.getFontMetrics(fontMetrics);
                spaceWidth = text.spaceWidth;

                for (int w : text.wordWidths) {
                    // The test leaves out the space that follows the word. Example: available 100,
                    // line so far 30 + 5 + 30 + 5 = 70, next word 30 gives exactly 100 and fits.
                    if (lineWidth + w <= availableWidth) {
                        lineMaxStroke = Math.max(lineMaxStroke, (int) text.strokeSize);
                        lineWidth += spaceWidth + w;
                        lastSpaceWidth = spaceWidth;
                        // Line height is the font's top-to-bottom extent plus the largest stroke
                        // on the line so far, and the tallest run wins.
                        lineHeight = Math.max(lineHeight, (int) (-fontMetrics.top + fontMetrics.bottom) + lineMaxStroke);
                    } else {
                        lineMaximumStrokes.add(lineMaxStroke);
                        // The finished line is recorded without its trailing space; the word that
                        // did not fit starts the next line.
                        lineWidths.add(lineWidth - lastSpaceWidth);
                        lineHeights.add(lineHeight);
                        lineMaxStroke = (int) text.strokeSize;
                        lineWidth = spaceWidth + w;
                        lastSpaceWidth = spaceWidth;
                        lineHeight = (int) (-fontMetrics.top + fontMetrics.bottom) + lineMaxStroke;
                    }
                }
            }

            // The open line is always recorded, so there is at least one line even when no text
            // was added.
            lineMaximumStrokes.add(lineMaxStroke);
            lineWidths.add(lineWidth - lastSpaceWidth);
            lineHeights.add(lineHeight);

            // Each pass multiplies every run's sizes by 0.95 and measures again, e.g. 20 px text
            // becomes 19, then 18.05.
            if (lineWidths.size() > maxLines) {
                for (Text text : texts) {
                    text.shrink();
                }
            } else {
                break;
            }
        }
        while (true);

        for (int h : lineHeights) {
            height += h;
        }

        // Saved before padding is added, because calculateYOffset applies padding itself.
        totalLineHeight = height;
        height += getPaddingTop() + getPaddingBottom();

        // NOTE apply height measure mode
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
        }

        setMeasuredDimension(width, height);
    }

    public void setGravity(final int gravity) {
        this.gravity = gravity;
    }

    public void setMaxLines(final int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * One styled run, holding its words, their measured widths, a fill paint and an optional
     * outline paint. Sizes are floats, so repeated shrinking compounds without integer rounding.
     */
    private class Text {

        private static final float SHRINK_MULTIPLIER = .95f;

        public String[] words;
        public int[] wordWidths;
        private Paint foreground;
        private Paint background;
        private int spaceWidth;
        private float textSize;
        private float strokeSize;
        private float strokeXOffset;
        private float strokeYOffset;

        public Text(String text, Typeface typeface, int textSize, int foreground, int background, int strokeSize, int strokeXOffset, int strokeYOffset) {

            this.textSize = textSize;
            this.strokeSize = strokeSize;
            this.strokeXOffset = strokeXOffset;
            this.strokeYOffset = strokeYOffset;

            this.foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.foreground.setTextAlign(Paint.Align.CENTER);
            this.foreground.setTypeface(typeface);
            this.foreground.setColor(foreground);

            // With zero stroke there is no outline paint; update and onDraw check background for
            // null.
            if (strokeSize != 0) {
                this.background = new Paint(Paint.ANTI_ALIAS_FLAG);
                this.background.setTextAlign(Paint.Align.CENTER);
                this.background.setStyle(Paint.Style.STROKE);
                this.background.setTypeface(typeface);
                this.background.setColor(background);
            }

            // Splitting on single spaces means two spaces in a row produce an empty word.
            this.words = text.split(" ");
            this.wordWidths = new int[words.length];

            update();
        }

        private void shrink() {
            textSize *= SHRINK_MULTIPLIER;
            strokeSize *= SHRINK_MULTIPLIER;
            strokeXOffset *= SHRINK_MULTIPLIER;
            strokeYOffset *= SHRINK_MULTIPLIER;

            update();
        }

        private void update() {
            foreground.setTextSize(textSize);
            if (background != null) {
                background.setTextSize(textSize);
                background.setStrokeWidth(strokeSize);
            }
            // The space is narrowed by the stroke, while each word gains twice the stroke, e.g.
            // space 6 and stroke 2 give spacing 4, and a 40 px word becomes 44.
            spaceWidth = (int) (foreground.measureText(" ") - strokeSize);

            for (int i = 0; i < words.length; i++) {
                final int width = (int) (foreground.measureText(words[i]) + strokeSize * 2);
                wordWidths[i] = width;
            }
        }
    }
}
