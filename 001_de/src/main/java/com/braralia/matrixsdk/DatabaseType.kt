package com.braralia.matrixsdk

/**
 * Where the client store lives: an H2 file under the config directory, or a PostgreSQL database.
 */
public enum class DatabaseType{H2, POSTGRESQL}
