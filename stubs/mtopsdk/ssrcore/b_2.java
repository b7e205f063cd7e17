// Stand-in for an MTOP SSR core type (an SSR page session); the project only holds references to it.
package mtopsdk.ssrcore;

public class b_2 {
}
