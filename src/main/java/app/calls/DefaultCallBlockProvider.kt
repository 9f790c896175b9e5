/*
 * A single shared CallBlockProvider that adds nothing of its own.
 */
package app.calls

object DefaultCallBlockProvider : CallBlockProvider()
