/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.telrilor.telrilor.data;

public final class DbHelper$$ExternalSyntheticStaticInterfaceCall0 {
}
