/*
 * Another ClientInitException subtype with no extra state; constructors forward message and cause
 * unchanged.
 */
package com.braralia.matrixsdk.exceptions

class ClientInitServerDiscoveryException : ClientInitException {
    constructor(): super()
    constructor(cause: Throwable?): super(cause)
    constructor(message: String?, cause: Throwable?): super(message, cause)
}
