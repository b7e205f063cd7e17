package base;

import java.io.Serializable;

/**
 * Base of the community service's response DTOs: they are Serializable, so a page can pass one in
 * its arguments Bundle.
 */
public abstract class BaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
