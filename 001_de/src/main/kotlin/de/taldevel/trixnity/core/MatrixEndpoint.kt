package de.taldevel.trixnity.core

import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialInfo
import kotlinx.serialization.json.Json

/**
 * A client-server endpoint: the @Resource path and the @HttpMethod of the class, the request body [REQUEST] and the
 * response [RESPONSE].
 */
interface MatrixEndpoint<REQUEST, RESPONSE> {
    val requestContentType: ContentType get() = ContentType.Application.Json
    val responseContentType: ContentType get() = ContentType.Application.Json

    /** A serializer chosen per request (null: the one of [RESPONSE]). */
    fun responseSerializerBuilder(
        mappings: EventContentSerializerMappings,
        json: Json,
        value: RESPONSE?
    ): KSerializer<RESPONSE>? = null
}

enum class HttpMethodType { GET, POST, PUT, DELETE }

@SerialInfo
@Target(AnnotationTarget.CLASS)
annotation class HttpMethod(val type: HttpMethodType)

enum class AuthRequired { YES, NO, OPTIONAL }

@SerialInfo
@Target(AnnotationTarget.CLASS)
annotation class Auth(val required: AuthRequired)
