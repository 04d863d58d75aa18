/*
 * Builds a ready MatrixClient from connection settings. openDatabase first checks the database
 * with a plain JDBC connection and maps SQL failures to the specific invalid-database exceptions,
 * then returns an Exposed handle that becomes the repositories module. initClient prefers a
 * session already in the store and logs in with the password only when the store holds none. It
 * translates login failures into the client-init exceptions and lets coroutine cancellation
 * through unchanged.
 */
package com.braralia.matrixsdk

import com.braralia.matrixsdk.exceptions.InvalidDatabaseException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseHostException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseNameException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseUserException
import com.braralia.matrixsdk.exceptions.ClientInitAuthException
import com.braralia.matrixsdk.exceptions.ClientInitException
import com.braralia.matrixsdk.exceptions.ClientInitServerDiscoveryException
import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.ServerDiscoveryException
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.fromStore
import de.taldevel.trixnity.client.login
import org.jetbrains.exposed.sql.Database
import java.io.File
import java.sql.DriverManager
import java.sql.SQLException
import kotlinx.coroutines.CancellationException

/**
 * Opens the client store (an H2 file under the config directory, or PostgreSQL) and logs in, or reuses the
 * session the store holds. Failures come out as the exceptions of the exceptions package.
 */
object Initialisation {
    /**
     * The database is opened and checked before anything else, so a bad database setting fails
     * before any network request. The homeserver, username, password and deviceName are only used
     * when the store has no session.
     */
    suspend fun initClient(
        homeserver: String, username: String, password: String, deviceName: String, configDir: String,
        databaseType: DatabaseType, databaseName: String, databaseHostname: String, databaseUsername: String,
        databasePassword: String
    ): MatrixClient {
        // A failure here is already one of the specific database exceptions from openDatabase.
        val database = openDatabase(configDir, databaseType, databaseName, databaseHostname, databaseUsername,
            databasePassword)
        val repositoriesModule = createExposedRepositoriesModule(database)
        // A failed read of the stored session becomes InvalidDatabaseException. A success that
        // carries null means no session is stored yet.
        val stored = MatrixClient.fromStore(repositoriesModule).getOrElse { throw InvalidDatabaseException(it) }
        // A stored session is reused without contacting the server, and the given credentials are
        // ignored.
        if (stored != null) return stored
        // Login failures are mapped in order: cancellation first, so cancelling the caller still
        // cancels.
        return MatrixClient.login(homeserver, username, password, repositoriesModule, deviceName).getOrElse {
            throw when {
                it is CancellationException -> it
                // No homeserver was found at the given address, neither through .well-known nor
                // directly.
                it is ServerDiscoveryException -> ClientInitServerDiscoveryException(it)
                // Only the M_FORBIDDEN errcode counts as wrong credentials. Any other server
                // error, like any other failure, becomes ClientInitException.
                it is MatrixServerException && it.errorResponse.errcode == "M_FORBIDDEN" -> ClientInitAuthException(it)
                else -> ClientInitException(it)
            }
        }
    }

    /**
     * Returns a database handle only after a real connection with these settings has succeeded
     * once.
     */
    private fun openDatabase(
        configDir: String, databaseType: DatabaseType, databaseName: String, databaseHostname: String,
        databaseUsername: String, databasePassword: String
    ): Database {
        val (url, driver) = when (databaseType) {
            DatabaseType.H2 -> "jdbc:h2:file:${File(configDir, databaseName).absolutePath}" to "org.h2.Driver"
            DatabaseType.POSTGRESQL -> "jdbc:postgresql://$databaseHostname/$databaseName" to "org.postgresql.Driver"
        }
        // H2 takes no credentials; the username and password are only used with PostgreSQL.
        val (user, pass) = if (databaseType == DatabaseType.H2) "" to "" else databaseUsername to databasePassword
        // A throwaway connection is opened and closed at once so that a wrong name, user or host
        // fails here with a specific exception instead of in a later query.
        try {
            // Loads the driver class. A missing driver throws ClassNotFoundException, which the
            // SQLException handler below does not catch.
            Class.forName(driver)
            DriverManager.getConnection(url, user, pass).close()
        } catch (e: SQLException) {
            // SQLState classes: 08 connection exception, 28 invalid authorization, 3D000 invalid catalog name.
            val state = e.sqlState ?: ""
            // The exact state 3D000 is checked before the class prefixes. For example, a
            // PostgreSQL state of 28P01 starts with 28 and gives the user exception. A null state
            // becomes the empty string and falls to the generic exception.
            throw when {
                state == "3D000" -> InvalidDatabaseNameException(databaseName, e)
                state.startsWith("28") -> InvalidDatabaseUserException(e)
                state.startsWith("08") -> InvalidDatabaseHostException(e)
                else -> InvalidDatabaseException(e)
            }
        }
        // The Exposed handle uses the same URL, driver and credentials that just passed the check.
        return Database.connect(url, driver, user, pass)
    }
}
