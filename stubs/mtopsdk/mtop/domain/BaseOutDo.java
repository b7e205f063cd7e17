// Stand-in for the MTOP SDK's base of parsed response objects.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {
    public abstract Object getData();
}
