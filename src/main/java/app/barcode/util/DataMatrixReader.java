/*
 * Decodes a Data Matrix symbol from a binarized image into a Result. When the PURE_BARCODE hint
 * key is present, it measures the module size on the top row of the black bounding box and samples
 * one pixel per module. Otherwise it takes corners from a DataMatrixLocator, orders them by
 * transition counts, estimates a refined fourth corner, counts the grid dimensions and samples the
 * grid through a perspective transform. Both paths pass the module grid to the one shared Decoder,
 * then attach corner points and any byte-segment and error-correction metadata.
 */
package app.barcode.util;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import barcode.CodeReader;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.datamatrix.decoder.Decoder;
import barcode.matrix.detection.DataMatrixLocator;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements CodeReader {

    /**
     * Zero-length point array reported for the pure path, where no corners are located; being
     * empty, it can be shared by every result.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * One decoder is created with the reader and reused by both paths of every decode call.
     */
    public final Decoder decoder = new Decoder();

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key is checked, so the hint's value does not matter.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Pure code: the module size is measured along the top row of the bounding box
            BitMatrix bits = image.getBlackMatrix();
            int[] leftTopBlack = bits.getTopLeftOnBit();
            int[] rightBottomBlack = bits.getBottomRightOnBit();
            // Either is null when the bitmap holds no black pixel, leaving nothing to measure.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            int width = bits.getWidth();
            int scanX = leftTopBlack[0];
            int scanY = leftTopBlack[1];
            // The run of black pixels to the right of the top-left black pixel gives one module's
            // width: starting at x=10 with black through x=13, scanX stops at 14 and moduleSize is
            // 4.
            while (scanX < width && bits.get(scanX, scanY)) {
                scanX++;
            }
            // A run that reaches the image's right edge never ends, so no module width can be
            // measured.
            if (scanX == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            int moduleSize = scanX - leftTopBlack[0];
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            int left = leftTopBlack[0];
            int top = leftTopBlack[1];
            int right = rightBottomBlack[0];
            int bottom = rightBottomBlack[1];

            // Integer division drops partial modules; a box from x=10 to x=89 is 80 pixels, which
            // at module size 4 gives 20 columns.
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            // Moving the start by half a module puts each sample in a module's center; with module
            // size 4 and left at 10, columns are read at x=12, 16, 20 and so on.
            int nudge = moduleSize / 2;
            top += nudge;
            left += nudge;

            BitMatrix moduleBits = new BitMatrix(matrixWidth, matrixHeight);
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + y * moduleSize;
                for (int x = 0; x < matrixWidth; x++) {
                    if (bits.get(left + x * moduleSize, iOffset)) {
                        moduleBits.set(x, y);
                    }
                }
            }
            // Format or checksum failures from the decoder propagate to the caller unchanged.
            decoderResult = decoder.decode(moduleBits);
            points = NO_POINTS;
        } else {
            // Locate the code by its corners and sample it through a perspective transform
            BitMatrix bits = image.getBlackMatrix();
            DataMatrixLocator detector = new DataMatrixLocator(bits);
            // The four detected points are taken as A, B, C, D from indexes 0, 1, 3, 2, and the
            // counts below treat A-B, B-C, C-D and D-A as the edges of the symbol.
            ResultPoint[] cornerPoints = detector.rectangleFinder.detect();
            ResultPoint pointA = cornerPoints[0];
            ResultPoint pointB = cornerPoints[1];
            ResultPoint pointC = cornerPoints[3];
            ResultPoint pointD = cornerPoints[2];
            int trAB = detector.countTransitions(pointA, pointB);
            int trBC = detector.countTransitions(pointB, pointC);
            int trCD = detector.countTransitions(pointC, pointD);
            int trDA = detector.countTransitions(pointD, pointA);
            ResultPoint[] corners = {pointD, pointA, pointB, pointC};
            // These three tests keep the running minimum in trAB and rotate the corners so that
            // the edge with the lowest count ends up between corners[1] and corners[2]. On a tie
            // the earlier edge wins, and when A-B is lowest the initial order D, A, B, C stays.
            if (trAB > trBC) {
                corners[0] = pointA;
                corners[1] = pointB;
                corners[2] = pointC;
                corners[3] = pointD;
                trAB = trBC;
            }
            if (trAB > trCD) {
                corners[0] = pointB;
                corners[1] = pointC;
                corners[2] = pointD;
                corners[3] = pointA;
                trAB = trCD;
            }
            if (trAB > trDA) {
                corners[0] = pointC;
                corners[1] = pointD;
                corners[2] = pointA;
                corners[3] = pointB;
            }
            ResultPoint pointA2 = corners[0];
            ResultPoint pointB2 = corners[1];
            ResultPoint pointC2 = corners[2];
            ResultPoint pointD2 = corners[3];

            // Addition binds tighter than the shift, so this is (count + 1) * 4; a count of 9
            // gives 40.
            int intTrBigger = detector.countTransitions(pointA2, pointD2) + 1 << 2;
            ResultPoint rect0 = DataMatrixLocator.shiftPoint(pointB2, pointC2, intTrBigger);
            ResultPoint rect1 = DataMatrixLocator.shiftPoint(pointC2, pointB2, intTrBigger);

            // Counts taken from the points derived from B2 and C2 decide whether the order is kept
            // or rotated by one; a tie rotates.
            int trCABigger = detector.countTransitions(rect0, pointA2);
            int trDBBigger = detector.countTransitions(rect1, pointD2);
            if (trCABigger < trDBBigger) {
                corners[0] = pointA2;
                corners[1] = pointB2;
                corners[2] = pointC2;
                corners[3] = pointD2;
            } else {
                corners[0] = pointB2;
                corners[1] = pointC2;
                corners[2] = pointD2;
                corners[3] = pointA2;
            }

            ResultPoint A = corners[0];
            ResultPoint B = corners[1];
            ResultPoint C = corners[2];
            ResultPoint D = corners[3];

            // Estimate the top right corner from both neighbouring edges
            int trAD = detector.countTransitions(A, D);
            // D is the last corner of the chosen order. Each candidate is D moved by the B-to-C or
            // B-to-A vector divided by one more than a transition count: with C minus B equal to
            // (100, 0) and a count of 19, candidate1 is D plus (5, 0).
            ResultPoint shiftedA = DataMatrixLocator.shiftPoint(A, B, detector.countTransitions(B, D) + 1 << 2);
            ResultPoint shiftedC = DataMatrixLocator.shiftPoint(C, B, trAD + 1 << 2);
            int trShiftedA = detector.countTransitions(shiftedA, D);
            int trShiftedC = detector.countTransitions(shiftedC, D);
            float stepA = trShiftedA + 1;
            ResultPoint candidate1 = new ResultPoint((C.getX() - B.getX()) / stepA + D.getX(), (C.getY() - B.getY()) / stepA + D.getY());
            float stepC = trShiftedC + 1;
            ResultPoint candidate2 = new ResultPoint((A.getX() - B.getX()) / stepC + D.getX(), (A.getY() - B.getY()) / stepC + D.getY());
            ResultPoint topRight;
            // With neither candidate valid the corner is null and decoding fails below, and with
            // one valid that one is used. With both valid, candidate1 is kept only if its summed
            // counts from the two shifted points are strictly greater, so a tie picks candidate2.
            if (!detector.isValid(candidate1)) {
                if (!detector.isValid(candidate2)) {
                    topRight = null;
                } else {
                    topRight = candidate2;
                }
            } else {
                topRight = candidate1;
                if (detector.isValid(candidate2)) {
                    int sumCandidate1 = detector.countTransitions(shiftedA, candidate1)
                            + detector.countTransitions(shiftedC, candidate1);
                    int sumCandidate2 = detector.countTransitions(shiftedA, candidate2)
                            + detector.countTransitions(shiftedC, candidate2);
                    if (sumCandidate1 <= sumCandidate2) {
                        topRight = candidate2;
                    }
                }
            }
            // The estimated corner replaces the fourth corner, and all later steps use topRight in
            // its place.
            corners[3] = topRight;
            if (topRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint A3 = corners[0];
            ResultPoint B3 = corners[1];
            ResultPoint C3 = corners[2];

            // The counts are taken again against the new corner, so the dimensions follow its
            // position.
            int trADAugmented = detector.countTransitions(A3, topRight) + 1;
            ResultPoint shiftedA3 = DataMatrixLocator.shiftPoint(A3, B3,
                    detector.countTransitions(C3, topRight) + 1 << 2);
            ResultPoint shiftedC3 = DataMatrixLocator.shiftPoint(C3, B3, trADAugmented << 2);
            int trA3 = detector.countTransitions(shiftedA3, topRight);
            int dimensionA = trA3 + 1;
            int trC3 = detector.countTransitions(shiftedC3, topRight);
            int dimensionC = trC3 + 1;
            // An odd count is rounded up to the next even value, since Data Matrix symbol sides
            // have even module counts. 11 transitions give 12, while 12 transitions give 13, which
            // becomes 14.
            int evenDimensionA = (dimensionA & 1) == 1 ? trA3 + 2 : dimensionA;
            int evenDimensionC = (dimensionC & 1) == 1 ? trC3 + 2 : dimensionC;

            // The average of the four corners is the centroid that moveAway receives for each
            // corner.
            float avgX = (A3.getX() + B3.getX() + C3.getX() + topRight.getX()) / 4.0f;
            float avgY = (A3.getY() + B3.getY() + C3.getY() + topRight.getY()) / 4.0f;
            ResultPoint A2 = DataMatrixLocator.moveAway(A3, avgX, avgY);
            ResultPoint B2 = DataMatrixLocator.moveAway(B3, avgX, avgY);
            ResultPoint C2 = DataMatrixLocator.moveAway(C3, avgX, avgY);
            ResultPoint D2 = DataMatrixLocator.moveAway(topRight, avgX, avgY);

            // Each even dimension is multiplied by 4 to serve as the shift amount along the
            // matching edges; 14 gives 56.
            int adjustedTrBigger = evenDimensionC << 2;
            int adjustedTrSmaller = evenDimensionA << 2;

            // Every final corner is shifted twice, once along each of its two adjacent edges,
            // using the moved corners A2 to D2.
            ResultPoint finalA = DataMatrixLocator.shiftPoint(
                    DataMatrixLocator.shiftPoint(A2, B2, adjustedTrBigger), D2, adjustedTrSmaller);
            ResultPoint finalB = DataMatrixLocator.shiftPoint(
                    DataMatrixLocator.shiftPoint(B2, A2, adjustedTrBigger), C2, adjustedTrSmaller);
            ResultPoint finalC = DataMatrixLocator.shiftPoint(
                    DataMatrixLocator.shiftPoint(C2, D2, adjustedTrBigger), B2, adjustedTrSmaller);
            ResultPoint finalD = DataMatrixLocator.shiftPoint(
                    DataMatrixLocator.shiftPoint(D2, C2, adjustedTrBigger), A2, adjustedTrSmaller);

            ResultPoint[] finalPoints = {finalA, finalB, finalC, finalD};

            ResultPoint pointAfinal = finalPoints[0];
            ResultPoint pointCfinal = finalPoints[2];
            ResultPoint pointDfinal = finalPoints[3];
            // The dimensions are counted again on the final corners, plus one, and rounded up to
            // even in the same way as before.
            int dimensionTopX = detector.countTransitions(pointAfinal, pointDfinal);
            int dimensionBottomX = dimensionTopX + 1;
            int dimensionRightY = detector.countTransitions(pointCfinal, pointDfinal);
            int dimensionLeftY = dimensionRightY + 1;
            if ((dimensionBottomX & 0x01) == 1) {
                dimensionBottomX += 1;
            }
            if ((dimensionLeftY & 0x01) == 1) {
                dimensionLeftY += 1;
            }

            // Sides within a ratio of 7 to 4 of each other are treated as a square of the larger
            // size. 18 by 20 becomes 20 by 20, while 12 by 26 stays rectangular because 4 times 26
            // is not below 7 times 12.
            if (4 * dimensionBottomX < 7 * dimensionLeftY && 4 * dimensionLeftY < 7 * dimensionBottomX) {
                int larger = Math.max(dimensionBottomX, dimensionLeftY);
                dimensionBottomX = larger;
                dimensionLeftY = larger;
            }


            // Module centers from (0.5, 0.5) to (width - 0.5, height - 0.5) are mapped onto
            // finalPoints 0, 3, 2, 1 in that order, so finalPoints[0] becomes the grid's top-left
            // module and finalPoints[3] its top-right.
            BitMatrix sampledBits = GridSampler.getInstance().sampleGrid(
                    bits,
                    dimensionBottomX,
                    dimensionLeftY,
                    PerspectiveTransform.quadrilateralToQuadrilateral(
                            0.5f,
                            0.5f,
                            dimensionBottomX - 0.5f,
                            0.5f,
                            dimensionBottomX - 0.5f,
                            dimensionLeftY - 0.5f,
                            0.5f,
                            dimensionLeftY - 0.5f,
                            finalPoints[0].getX(),
                            finalPoints[0].getY(),
                            finalPoints[3].getX(),
                            finalPoints[3].getY(),
                            finalPoints[2].getX(),
                            finalPoints[2].getY(),
                            finalPoints[1].getX(),
                            finalPoints[1].getY()));
            // The reported points keep the finalPoints order 0 to 3, not the order used for
            // sampling.
            points = new ResultPoint[]{
                    finalPoints[0],
                    finalPoints[1],
                    finalPoints[2],
                    finalPoints[3]
            };
            decoderResult = decoder.decode(sampledBits);
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Metadata entries are added only when the decoder supplied a value, so absent ones are
        // left out of the result.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Nothing needs clearing because the only instance field, the decoder, is reused unchanged
     * across calls.
     */
    @Override
    public final void reset() {
        // do nothing
    }

}
