package netrequest;

/**
 * A request of the MTOP network layer, handed to Call.CallFactory.createCall.
 */
public class Request {
}
