/*
 * Single-method contract that reports, as a boolean, whether an external codec exists.
 */
package com.weltabex.codec;

public interface ExistExternalCodec {

    boolean existExternalCodec();
}
