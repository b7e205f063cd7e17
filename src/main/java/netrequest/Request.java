package netrequest;

/**
 * A request of the MTOP network layer, handed to Call2.CallFactory.createCall.
 */
public class Request {
}
