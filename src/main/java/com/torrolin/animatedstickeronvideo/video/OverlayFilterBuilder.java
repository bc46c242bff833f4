/*
 * Builds FFmpeg filtergraph text that moves a sticker over a video along one of eleven paths,
 * using overlay filters whose enable, x and y expressions depend on the frame time t. The one
 * static method first copies the offset and speed arguments into two static fields. It then
 * switches on the path number and joins those values, the fixed positions and the frame size into
 * the expression text. The offset is the hidden part of each cycle and the speed is the length of
 * one pass in seconds. Every expression reads the two fields, so each call replaces the values the
 * previous call left there.
 */
package com.torrolin.animatedstickeronvideo.video;

/**
 * Used only through its static method; there are no instances and no instance fields.
 */
public class OverlayFilterBuilder {

    /**
     * segmentOffset holds offsetValue and speedDivisor holds speedValue from the latest call;
     * every branch of the switch reads these fields rather than the parameters.
     */
    private static int segmentOffset, speedDivisor;

    static {
        // This starting value is replaced on entry to buildOverlayFilter before any expression
        // reads it.
        speedDivisor = 8;
    }

    /**
     * filter picks the path: 0 static, 1 left to right, 2 right to left, 3 top to bottom, 4 bottom
     * to top, 5 to 8 diagonals, 9 and 10 three-leg paths. With state 1 the sticker makes one pass
     * per cycle of offsetValue + speedValue seconds. Any other state adds a return pass on a
     * second sticker input, over a cycle twice that long. speedValue is written into the
     * expressions as a divisor, so it has to be positive. position1 is the fixed x and position2
     * the fixed y for paths that keep that axis still.
     */
    public static String buildOverlayFilter(final int filter, final int state, final float position1,
                                            final float position2, int offsetValue, int speedValue,
                                            int width, int height) {
        // Both fields must be set before the switch, because all branches build their text from
        // the fields; a later call overwrites them.
        segmentOffset = offsetValue;
        speedDivisor = speedValue;

        // In the returned text, W and H are the main video's width and height, w and h the
        // overlaid stream's, and t the time in seconds. The overlay draws only while its enable
        // expression is nonzero, and shortest=1 ends the output with the shortest input.
        switch (filter) {
            case 0:
                // Path 0 has no enable or time term, so state, offset and speed have no effect;
                // the sticker sits at (position1, position2) for the whole video.
                return "[0][scale]overlay=x=" + position1 + ":y=" + position2 + ":shortest=1";

            case 1:
                // The one-way form for path 1 uses a single overlay of [scale] on input 0, with a
                // cycle of offset plus speed seconds.
                if (state == 1) {
                    // x is (W+w)/speed times the time since the offset, minus w, so it rises from
                    // -w to W over speed seconds. For offset 2 and speed 8 the cycle is 10 s: t=2
                    // gives x=-w, fully left of the frame, and t just under 10 gives x near W,
                    // fully past the right edge.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))': " +
                            "x = '0+((W+w)/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-w': " +
                            "y = '" + position2 + "':'shortest=1'";
                } else {
                    // Worked case, offset 2 and speed 8: the double cycle is 20. [scale] shows
                    // while 2 <= mod(t,20) < 10.0 and moves from -w to W. [scale2] shows while
                    // 12.0 <= mod(t,20) and moves from W back to -w, reaching it at 20. Nothing
                    // shows in 0–2 or 10–12. The (float) casts print values such as 10.0, while
                    // int sums print as 20.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':x='0+((W+w)/" + ((float) speedDivisor) + ")*mod(t-" + segmentOffset + "," + (segmentOffset + (float) speedDivisor) + ")-w':" +
                            "y='" + position2 + "':'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='0-((W+w)/" + ((float) speedDivisor) + ")*mod(t-" + (2 * segmentOffset + (float) speedDivisor) + "," + (2 * segmentOffset + 2 * speedDivisor) + ")+W':" +
                            "y='" + position2 + "':'shortest=1'";
                }

            // Path 2 uses the same windows as path 1 with the motion reversed.
            case 2:
                if (state == 1) {
                    // x is W minus (W+w)/speed times the time since the offset, so it falls from W
                    // to -w over speed seconds.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))': " +
                            "x = '0-((W+w)/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+W': " +
                            "y = '" + position2 + "':'shortest=1' ";
                } else {
                    // [scale] runs right to left in the first half of the double cycle; [scale2],
                    // placed on top of the result [scale1], returns left to right in the second
                    // half.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':x='0-((W+w)/" + ((float) speedDivisor) + ")*mod(t-" + segmentOffset + "," + (segmentOffset + (float) speedDivisor) + ")+W':" +
                            "y='" + position2 + "':'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='0+((W+w)/" + ((float) speedDivisor) + ")*mod(t-" + (2 * segmentOffset + (float) speedDivisor) + "," + (2 * segmentOffset + 2 * speedDivisor) + ")-w':" +
                            "y='" + position2 + "':'shortest=1'";
                }

            // Path 3 keeps x at position1 and moves y instead, with the same timing as path 1.
            case 3:
                if (state == 1) {
                    // y climbs from -h, just above the frame, to H, just below it, over speed
                    // seconds after each offset.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))': " +
                            "x = '" + position1 + "': y = '0+((H+h)/'" + speedDivisor + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-h':'shortest=1' ";
                } else {
                    // First half: [scale] goes down the frame. Second half: [scale2] goes back up,
                    // from y=H at 2*offset+speed to y=-h at the end of the double cycle.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='" + position1 + "':y='0+((H+h)/" + ((float) speedDivisor) + ")*mod(t-" + segmentOffset + "," + (segmentOffset + (float) speedDivisor) + ")-h':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='" + position1 + "':y='0-((H+h)/" + ((float) speedDivisor) + ")*mod(t-" + (2 * segmentOffset + (float) speedDivisor) + "," + (2 * segmentOffset + 2 * speedDivisor) + ")+H':" +
                            "'shortest=1'";
                }

            // Path 4 mirrors path 3 vertically at fixed x position1.
            case 4:
                if (state == 1) {
                    // y falls from H to -h, so the sticker enters at the bottom and leaves at the
                    // top.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))': " +
                            "x = '" + position1 + "': y = '0-((H+h)/'" + speedDivisor + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+H':'shortest=1' ";
                } else {
                    // [scale] goes upward during the first window; [scale2] comes back downward,
                    // from -h to H, during the second.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='" + position1 + "':y='0-((H+h)/" + ((float) speedDivisor) + ")*mod(t-" + segmentOffset + "," + (segmentOffset + (float) speedDivisor) + ")+H':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x='" + position1 + "':y='0+((H+h)/" + ((float) speedDivisor) + ")*mod(t-" + (2 * segmentOffset + (float) speedDivisor) + "," + (2 * segmentOffset + 2 * speedDivisor) + ")-h':" +
                            "'shortest=1'";
                }

            // From path 5 to path 10 the width and height arguments lengthen the diagonal travel,
            // so each diagonal sticker starts and ends further off-screen than a straight pass.
            case 5: //from topLeft to bottomRight
                if (state == 1) {
                    // x runs from -(w+width/2) to W+width/2, and y from -(h+height/2) to
                    // H+height/2, over the same speed seconds. Width 1080 adds 1080 to the x
                    // distance and 540 at each end. width/2 is integer division, so an odd width
                    // drops the half.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))':" +
                            "x ='0+((W+w+" + width + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1' ";
                } else {
                    // The [scale2] pass negates both slopes and starts at (W+width/2, H+height/2)
                    // at time 2*offset+speed. It retraces to the top left by the end of the double
                    // cycle.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") *" +
                            " lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0+((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," +
                            "" + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0-((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'";
                }
            case 6: //from topRight to bottomLeft
                if (state == 1) {
                    // x falls from W+width/2 while y rises from -(h+height/2); both axes cover
                    // their padded distance in speed seconds.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))':" +
                            "x ='0-((W+w+" + width + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'";
                } else {
                    // The return on [scale2] swaps both slopes, so it travels from bottom left
                    // back to top right in the second half of the cycle.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") *" +
                            " lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0-((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," +
                            "" + (2 * segmentOffset + 2 * speedDivisor) + ")*lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0+((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'";
                }

            case 7: //from bottomLeft to topRight
                if (state == 1) {
                    // x rises from -(w+width/2) while y falls from H+height/2, each over speed
                    // seconds after the offset.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))':" +
                            "x='0+((W+w+" + width + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'";
                } else {
                    // [scale2] comes back from the top right toward the bottom left, starting at
                    // 2*offset+speed.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0+((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*" +
                            "lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0-((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'";
                }

            case 8: //from bottomRight to topLeft
                if (state == 1) {
                    // Both x and y start past the far edges, at W+width/2 and H+height/2, and
                    // decrease together.
                    return "[0][scale]overlay=enable = 'lt(' " + segmentOffset + " ',mod(t," + (segmentOffset + speedDivisor) + " ))':" +
                            "x='0-((W+w+" + width + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + (speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'";
                } else {
                    // The second sticker [scale2] reverses both axes and moves from the top left
                    // back to the bottom right during the later window.
                    return "[0][scale]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (segmentOffset + (float) speedDivisor) + ") * " +
                            "lte(" + segmentOffset + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0-((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")+(W+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + segmentOffset + " '," + (segmentOffset + (float) speedDivisor) + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'[scale1];[scale1][scale2]overlay=enable='lt(mod(t," + (2 * segmentOffset + 2 * speedDivisor) + ")," + (2 * segmentOffset + 2 * speedDivisor) + ")*" +
                            "lte(" + (2 * segmentOffset + (float) speedDivisor) + ",mod(t," + (2 * segmentOffset + 2 * speedDivisor) + "))':" +
                            "x ='0+((W+w+" + width + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")-(w+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/'" + ((float) speedDivisor) + "')*mod(t-' " + (2 * segmentOffset + (float) speedDivisor) + " '," + (2 * segmentOffset + 2 * speedDivisor) + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'";
                }

            //down the left edge, diagonally up to the right, down the right edge; the longer form also runs back
            case 9: {
                // One pass plus its hidden offset; offset 2 and speed 10 give 12 s.
                int cycleLength = speedDivisor + segmentOffset;
                // Sixty percent of a pass is split between the two vertical legs, which is 6 s for
                // speed 10; the rest goes to the diagonal.
                float verticalTotal = speedDivisor * 0.6F;
                // Each vertical leg takes half of that share, 3.0 s for speed 10.
                float verticalDuration = verticalTotal / 2.0F;
                // The diagonal gets the remaining forty percent, 4.0 s for speed 10.
                float diagonalDuration = speedDivisor - verticalTotal;
                // The boundaries run in time order: for offset 2 and speed 10 they are 5, 9, 14,
                // 17, 21 and 24. firstEnd marks the end of the first vertical leg.
                float firstEnd = segmentOffset + verticalDuration;
                // The diagonal window runs from firstEnd to secondEnd.
                float secondEnd = firstEnd + diagonalDuration;
                // The extra segmentOffset here lets the third leg run past y=H, reached at 12 in
                // the example, and stay off-screen until 14. That stretch forms the hidden gap
                // before the return legs.
                float thirdEnd = secondEnd + verticalDuration + segmentOffset;
                // The fourth to sixth boundaries serve only the return legs of the two-way form.
                float fourthEnd = thirdEnd + verticalDuration;
                float fifthEnd = fourthEnd + diagonalDuration;
                // sixthEnd equals 2*offset + 2*speed up to float rounding, because the six legs
                // use 0.3, 0.4 and 0.3 of speed twice. The last leg therefore ends on the double
                // cycle's boundary.
                float sixthEnd = fifthEnd + verticalDuration;
                // In the one-way form thirdEnd (14) exceeds the cycle (12), so the third leg's
                // upper bound never applies. The leg ends when mod(t,12) wraps, which is also when
                // y reaches H.
                if (state == 1) {
                    // Three chained overlays each draw a different stream: [scale], [scale2] and
                    // [scale3]. Each leg measures its own time from its window start through
                    // mod(t-start, cycle). The intermediate results are labelled [scale1] and
                    // [scale4].
                    return "[0][scale]overlay=enable='lt(mod(t," + cycleLength + ")," + firstEnd + ")*lte(" + segmentOffset + ",mod(t," + cycleLength + "))':" +
                            "x='0':y='0+((H+h)/" + verticalDuration + ")*mod(t-" + segmentOffset + "," + cycleLength + ")-h':" +
                            "'shortest=1'[scale1];" +
                            "[scale1][scale2]" +
                            "overlay=enable='lt(mod(t," + cycleLength + ")," + secondEnd + ")*lte(" + firstEnd + ",mod(t," + cycleLength + "))':" +
                            "x='0+((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + cycleLength + ")-(w+" + (width / 2) + ")':" +
                            "y='0-((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + cycleLength + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'[scale4];" +
                            "[scale4][scale3]" +
                            "overlay=enable='lt(mod(t," + cycleLength + ")," + thirdEnd + ")*lte(" + secondEnd + ",mod(t," + cycleLength + "))':" +
                            "x='0+(W-w)':" +
                            "y='0+((H+h)/" + verticalDuration + ")*mod(t-" + secondEnd + "," + cycleLength + ")-h':" +
                            "'shortest=1'";
                } else {
                    // The two-way form doubles the cycle, to 24 for offset 2 and speed 10, so the
                    // timing pattern repeats every 2*(speed+offset) seconds.
                    int doubleCycleLength = 2 * speedDivisor + 2 * segmentOffset;
                    // Six chained overlays, one stream per leg. The first three legs repeat the
                    // one-way path on [scale], [scale2] and [scale3]. [scale4] then goes up the
                    // right edge from 14 to 17. [scale5] crosses from the top right to the bottom
                    // left from 17 to 21. [scale6] rises on the left edge from 21 to 24. The
                    // results chain through [scale7]–[scale11].
                    return "[0][scale]overlay=enable='lt(mod(t," + doubleCycleLength + ")," + firstEnd + ")*lte(" + segmentOffset + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "':y='" + 0 + "+((H+h)/" + verticalDuration + ")*mod(t-" + segmentOffset + "," + doubleCycleLength + ")-h':" +
                            "'shortest=1'[scale7];" +
                            "[scale7][scale2]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + secondEnd + ")*lte(" + firstEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "+((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + doubleCycleLength + ")-(w+" + (width / 2) + ")':" +
                            "y='" + 0 + "-((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + doubleCycleLength + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'[scale8];" +

                            "[scale8][scale3]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + thirdEnd + ")*lte(" + secondEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "+(W-w)':" +
                            "y='" + 0 + "+((H+h)/" + verticalDuration + ")*mod(t-" + secondEnd + "," + doubleCycleLength + ")-h':" +
                            "'shortest=1'[scale9];" +

                            "[scale9][scale4]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + fourthEnd + ")*lte(" + thirdEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "+(W-w)':" +
                            "y='" + 0 + "-((H+h)/" + verticalDuration + ")*mod(t-" + thirdEnd + "," + doubleCycleLength + ")+H':" +
                            "'shortest=1'[scale10];" +

                            "[scale10][scale5]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + fifthEnd + ")*lte(" + fourthEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "-((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + fourthEnd + "," + doubleCycleLength + ")+(W+" + (width / 2) + ")':" +
                            "y='" + 0 + "+((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + fourthEnd + "," + doubleCycleLength + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'[scale11];" +

                            "[scale11][scale6]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + sixthEnd + ")*lte(" + fifthEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "':" +
                            "y='" + 0 + "-((H+h)/" + verticalDuration + ")*mod(t-" + fifthEnd + "," + doubleCycleLength + ")+H':" +
                            "'shortest=1'";
                }
            }
            //up the left edge, diagonally down to the right, up the right edge; the longer form also runs back
            case 10: {
                // Path 10 uses the same timing arithmetic as path 9; only the vertical directions
                // differ.
                int cycleLength = speedDivisor + segmentOffset;
                // With speed 10 this gives 3.0 s per vertical leg and 4.0 s for the diagonal, as
                // in path 9.
                float verticalTotal = speedDivisor * 0.6F;
                float verticalDuration = verticalTotal / 2.0F;
                float diagonalDuration = speedDivisor - verticalTotal;
                // With offset 2 and speed 10 the ends are again 5, 9, 14, 17, 21 and 24, with the
                // hidden gap folded into thirdEnd.
                float firstEnd = segmentOffset + verticalDuration;
                float secondEnd = firstEnd + diagonalDuration;
                float thirdEnd = secondEnd + verticalDuration + segmentOffset;
                float fourthEnd = thirdEnd + verticalDuration;
                float fifthEnd = fourthEnd + diagonalDuration;
                float sixthEnd = fifthEnd + verticalDuration;
                if (state == 1) {
                    // Three overlays on [scale], [scale2] and [scale3], each with its own window.
                    // Legs one and three move y from H to -h. The diagonal moves y from
                    // -(h+height/2) to H+height/2 while x goes from -(w+width/2) to W+width/2.
                    return "[0][scale]overlay=enable='lt(mod(t," + cycleLength + ")," + firstEnd + ")*lte(" + segmentOffset + ",mod(t," + cycleLength + "))':" +
                            "x='0':" +
                            "y='0-((H+h)/" + verticalDuration + ")*mod(t-" + segmentOffset + "," + cycleLength + ")+H':" +
                            "'shortest=1'[scale1];" +
                            "[scale1][scale2]" +
                            "overlay=enable='lt(mod(t," + cycleLength + ")," + secondEnd + ")*lte(" + firstEnd + ",mod(t," + cycleLength + "))':" +
                            "x='0+((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + cycleLength + ")-(w+" + (width / 2) + ")':" +
                            "y='0+((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + cycleLength + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'[scale4];" +
                            "[scale4][scale3]" +
                            "overlay=enable='lt(mod(t," + cycleLength + ")," + thirdEnd + ")*lte(" + secondEnd + ",mod(t," + cycleLength + "))':" +
                            "x='0+(W-w)':" +
                            "y='0-((H+h)/" + verticalDuration + ")*mod(t-" + secondEnd + "," + cycleLength + ")+H':" +
                            "'shortest=1'";
                } else {
                    // Twice speed plus offset, so sixthEnd falls on the end of this cycle.
                    int doubleCycleLength = 2 * speedDivisor + 2 * segmentOffset;
                    // The first three legs match the one-way form. [scale4] then comes down the
                    // right edge from -h to H. [scale5] crosses from the bottom right to the top
                    // left. [scale6] comes down the left edge. Each result feeds the next overlay
                    // as [scale7] through [scale11].
                    return "[0][scale]overlay=enable='lt(mod(t," + doubleCycleLength + ")," + firstEnd + ")*lte(" + segmentOffset + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + (0) + "':" +
                            "y='" + (0) + "-((H+h)/" + verticalDuration + ")*mod(t-" + segmentOffset + "," + doubleCycleLength + ")+H':" +
                            "'shortest=1'[scale7];" +
                            "[scale7][scale2]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + secondEnd + ")*lte(" + firstEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + 0 + "+((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + doubleCycleLength + ")-(w+" + (width / 2) + ")':" +
                            "y='" + 0 + "+((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + firstEnd + "," + doubleCycleLength + ")-(h+" + (height / 2) + ")':" +
                            "'shortest=1'[scale8];" +

                            "[scale8][scale3]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + thirdEnd + ")*lte(" + secondEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + (0) + "+(W-w)':" +
                            "y='" + (0) + "-((H+h)/" + verticalDuration + ")*mod(t-" + secondEnd + "," + doubleCycleLength + ")+H':" +
                            "'shortest=1'[scale9];" +

                            "[scale9][scale4]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + fourthEnd + ")*lte(" + thirdEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + (0) + "+(W-w)':" +
                            "y='" + (0) + "+((H+h)/" + verticalDuration + ")*mod(t-" + thirdEnd + "," + doubleCycleLength + ")-h':" +
                            "'shortest=1'[scale10];" +

                            "[scale10][scale5]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + fifthEnd + ")*lte(" + fourthEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + (0) + "-((W+w+" + width + ")/" + diagonalDuration + ")*mod(t-" + fourthEnd + "," + doubleCycleLength + ")+(W+" + (width / 2) + ")':" +
                            "y='" + (0) + "-((H+h+" + height + ")/" + diagonalDuration + ")*mod(t-" + fourthEnd + "," + doubleCycleLength + ")+(H+" + (height / 2) + ")':" +
                            "'shortest=1'[scale11];" +

                            "[scale11][scale6]" +
                            "overlay=enable='lt(mod(t," + doubleCycleLength + ")," + sixthEnd + ")*lte(" + fifthEnd + ",mod(t," + doubleCycleLength + "))':" +
                            "x='" + (0) + "':" +
                            "y='" + (0) + "+((H+h)/" + verticalDuration + ")*mod(t-" + fifthEnd + "," + doubleCycleLength + ")-h':" +
                            "'shortest=1'";
                }
            }
        }
        // Reached only for a filter outside 0 to 10, since every case returns and none falls
        // through. Callers get null.
        return null;
    }
}
