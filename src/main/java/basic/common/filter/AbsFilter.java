/*
 * Base type for member-list filters, passed between screens through an Intent extra.
 */
package basic.common.filter;

import java.io.Serializable;

/**
 * Base of the filters handed to the member-list screens (in an Intent extra, so Serializable).
 */
public abstract class AbsFilter implements Serializable {
    private static final long serialVersionUID = 1L;
}
