/*
 * Reads and sets a float view's position and reports the width and height of the area it moves in.
 */
package floatwindow;

import cn.brivovia.gamemanager.business.common.livestreaming.floating.FloatView;

public interface FloatPositioner {


    float[] getPosition(FloatView view);

    /**
     * Change view's position
     */
    void changePosition(FloatView view, int x, int y);

    int getWidth();

    int getHeight();


}
