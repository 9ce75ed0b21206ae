/*
 * Declares no fields or methods, so an instance carries no data.
 */
package ir.tapsell.sdk.collect;

class EmptyModel {
}
