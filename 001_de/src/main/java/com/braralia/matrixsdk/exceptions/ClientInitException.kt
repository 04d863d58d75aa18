/*
 * Open Throwable subclass, not an Exception, so catch (e: Exception) misses it.
 */
package com.braralia.matrixsdk.exceptions

open class ClientInitException : Throwable {
    constructor(): super()
    constructor(cause: Throwable?): super(cause)
    constructor(message: String?, cause: Throwable?): super(message, cause)
}
