/*
 * Order toggle callback: ascending, descending, and the current state.
 */
package group.menu;

public interface SequenceAction {
    public void asc();//升序
    public void desc();//降序
    public boolean getSequenceState();
}
