// Stand-in for an MTOP SSR core type (the SSR settings); the project only holds references to it.
package mtopsdk.ssrcore;

public class a_2 {
}
