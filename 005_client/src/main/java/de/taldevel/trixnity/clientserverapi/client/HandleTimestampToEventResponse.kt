/*
 * Turns an HTTP response into a TimestampToEvent.Response and passes it through the caller's
 * handler. A serializer passed in wins; otherwise JSON endpoints decode with the model's own
 * serializer, and all others use ktor's body conversion. The caller gets what the handler returns,
 * not the decoded value.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.room.TimestampToEvent
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import kotlinx.io.Source
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.io.decodeFromSource

@OptIn(ExperimentalSerializationApi::class)
@Suppress("OPT_IN_USAGE") internal suspend fun handleTimestampToEventResponse(response: HttpResponse, responseHandler: suspend (TimestampToEvent.Response) -> TimestampToEvent.Response, responseSerializer: KSerializer<TimestampToEvent.Response>?, api: MatrixApiClient, endpoint: MatrixEndpoint<*, *>) : TimestampToEvent.Response { lateinit var result: TimestampToEvent.Response
                // Each branch assigns result, so the lateinit value is always set before the
                // return reads it.
                when {
                    responseSerializer!=null -> { result=  api.json.decodeFromSource(responseSerializer,response.body<Source>())
                        }
                    // ContentType equality includes parameters, so application/json with a charset
                    // parameter does not match and falls to the last branch.
                    endpoint.responseContentType == ContentType.Application.Json -> result=   api.json.decodeFromSource(TimestampToEvent.Response.serializer(),response.body<Source>())
                        else -> result=   response.body<TimestampToEvent.Response>()
                        
                }
            return    responseHandler(result)
        }
