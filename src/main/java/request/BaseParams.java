package request;

/**
 * Base of a request's parameters: its fields marked with param.ParamField are what is sent.
 */
public abstract class BaseParams {
}
