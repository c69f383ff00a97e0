/*
 * Declares an interface with no methods, so implementing it requires no code.
 */
package com.raltara.andsdk.external;

public interface SdkExtension {
}
