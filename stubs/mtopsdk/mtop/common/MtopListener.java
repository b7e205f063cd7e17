// Stand-in for the MTOP SDK's base listener type.
package mtopsdk.mtop.common;

public interface MtopListener {
}
