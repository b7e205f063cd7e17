/*
 * A key and value pair exposed through two string getters.
 */
package network.api;

public interface KeyValuePair {

	public String getKey();

	public String getValue();
}
