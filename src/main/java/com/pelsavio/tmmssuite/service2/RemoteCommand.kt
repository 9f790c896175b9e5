/*
 * Serializable holder pairing a command string with its transaction id.
 */
package com.pelsavio.tmmssuite.service2

import java.io.Serializable

class RemoteCommand(commandString: String, transactionID: String) : Serializable {
    val commandString = commandString
    val transactionID = transactionID
}
