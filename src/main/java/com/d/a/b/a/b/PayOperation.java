/*
 * A blocking operation that returns a result or throws PayException.
 */
package com.d.a.b.a.b;

import com.d.a.b.a.a.PayException;

public interface PayOperation {
    Object execute() throws PayException;
}
