package crossword.draw;

import android.graphics.Rect;

/**
 * An interface used to get a {@link Rect} in absolute coordinates using a given {@link String}
 */
public interface CellRectProvider {

    /**
     * Get an absolute {@link Rect} from cellDescriptor
     *
     * @param cellDescriptor The cell descriptor
     * @return A {@link Rect}
     */
    Rect findRect(String cellDescriptor);

    /**
     * Return the coordinates of the menu in absolute integers<br>
     *
     * @return Coordinates {@link Rect}
     */
    Rect getAbsoluteMenuCoordinates();

}
