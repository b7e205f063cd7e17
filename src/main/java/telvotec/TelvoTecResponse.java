package telvotec;

/**
 * The answer of IZCacheNetworkService to one TelvoTecRequest.
 */
public class TelvoTecResponse {
}
