/*
 * Serializable type with no fields; it carries only its fixed version id.
 */
package com.ralvaro.magic_hair.api;

import java.io.Serializable;

public class PackageOrder implements Serializable {
    private static final long serialVersionUID = 1L;
}
