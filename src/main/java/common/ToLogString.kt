package common

/**
 * One log line for an exception: its class and message.
 */
fun Throwable.toLogString(): String = "${javaClass.simpleName}: $message"
