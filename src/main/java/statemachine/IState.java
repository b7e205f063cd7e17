package statemachine;

/**
 * A state of a {@link MessageDispatcher}, under the name the install flow uses.
 */
public interface IState extends app.statemachine.State {
}
