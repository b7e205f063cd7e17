// Stand-in for the MTOP SDK's marker of request data objects.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
