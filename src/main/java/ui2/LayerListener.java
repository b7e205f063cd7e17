/*
 * Callbacks to switch acceleration on or off and to fit the layer type.
 */
package ui2;

public interface LayerListener {

    void setAccelerated(boolean accelerated);

    void fitLayerType();
}
