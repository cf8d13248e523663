package barcode.matrix.detection;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

/**
 * Finds a Data Matrix code in an image: the white rectangle around it gives four corners, and the
 * corners are refined by counting light/dark transitions along the lines between them.
 */
public final class DataMatrixLocator {

    public final BitMatrix image;

    public final WhiteRectangleDetector rectangleFinder;

    public DataMatrixLocator(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleFinder = new WhiteRectangleDetector(image);
    }

    /**
     * Moves the point one pixel further from (fromX, fromY) on each axis.
     */
    public static ResultPoint moveAway(ResultPoint point, float fromX, float fromY) {
        float x = point.getX();
        float y = point.getY();
        x += x < fromX ? -1 : 1;
        y += y < fromY ? -1 : 1;
        return new ResultPoint(x, y);
    }

    /**
     * Moves the point towards {@code to} by 1/(div + 1) of the distance.
     */
    public static ResultPoint shiftPoint(ResultPoint point, ResultPoint to, int div) {
        float x = (to.getX() - point.getX()) / (div + 1);
        float y = (to.getY() - point.getY()) / (div + 1);
        return new ResultPoint(point.getX() + x, point.getY() + y);
    }

    public boolean isValid(ResultPoint p) {
        return p.getX() >= 0 && p.getX() <= image.getWidth() - 1
                && p.getY() > 0 && p.getY() <= image.getHeight() - 1;
    }

    /**
     * Counts the light/dark changes along the line from one point to the other (Bresenham).
     */
    public int countTransitions(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = Math.min(image.getHeight() - 1, (int) to.getY());

        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return transitions;
    }
}
