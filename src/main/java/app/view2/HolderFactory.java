/*
 * Supplies a HolderBinder for a given holder type and data type.
 */
package app.view2;

public interface HolderFactory <V extends ViewHolder2, D>{
    HolderBinder<V, D> createHolder();
}
