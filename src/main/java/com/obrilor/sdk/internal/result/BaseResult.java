/*
 * Empty abstract Serializable base type with no members.
 */
package com.obrilor.sdk.internal.result;

import java.io.Serializable;

public abstract class BaseResult implements Serializable {
}
