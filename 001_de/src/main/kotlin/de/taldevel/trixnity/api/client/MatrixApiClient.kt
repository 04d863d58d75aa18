/*
 * Turns typed Matrix endpoint objects into HTTP calls over a Ktor CIO client, and the replies back
 * into typed results. The reified request overloads only look up serializers and delegate to the
 * general request. That method builds the body, calls send and decodes the reply. send reads the
 * method and auth requirement from annotations on the endpoint's serializer and builds the URL
 * from the endpoint's resource. Error statuses become MatrixServerException inside a failed
 * Result, while coroutine cancellation is rethrown. accessToken is mutable and read on every send.
 */
package de.taldevel.trixnity.api.client

import de.taldevel.trixnity.clientserverapi.model.ErrorResponse
import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.resources.href
import io.ktor.resources.serialization.ResourcesFormat
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/** The server answered with an error status; [errorResponse] holds its errcode (e.g. M_FORBIDDEN). */
class MatrixServerException(val statusCode: HttpStatusCode, val errorResponse: ErrorResponse) :
    Exception("${statusCode.value} ${errorResponse.errcode}: ${errorResponse.error}")

/**
 * Sends [MatrixEndpoint]s to [baseUrl]: the path and query from the endpoint's @Resource, the method from its
 * @HttpMethod, the access token unless @Auth(NO); a body as JSON, a ByteArray body (an upload) as it is.
 */
class MatrixApiClient(
    val baseUrl: Url,
    val json: Json,
    val contentMappings: EventContentSerializerMappings,
    var accessToken: String? = null,
) : AutoCloseable {
    /**
     * Each request, including long-polling ones, is aborted after 90 seconds, so any server-side
     * wait a request asks for must stay below that.
     */
    val httpClient = HttpClient(CIO) {
        install(HttpTimeout) { requestTimeoutMillis = 90_000 }
    }
    /**
     * Turns endpoint objects into path and query for href in send.
     */
    private val resourcesFormat = ResourcesFormat()

    /** [responseDecoder] reads a successful response (default: the response serializer on the JSON body). */
    suspend inline fun <reified E : MatrixEndpoint<Unit, R>, reified R> request(
        endpoint: E,
        noinline responseDecoder: (suspend (HttpResponse) -> R)? = null,
        noinline requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<R> =
        request(endpoint, serializer<E>(), Unit.serializer(), Unit, serializer<R>(), requestBuilder, responseDecoder)

    /**
     * For endpoints that carry a request body. Endpoints with a Unit body use the overload above,
     * which passes Unit so that no body is sent.
     */
    suspend inline fun <reified E : MatrixEndpoint<Q, R>, reified Q, reified R> request(
        endpoint: E,
        body: Q,
        noinline responseDecoder: (suspend (HttpResponse) -> R)? = null,
        noinline requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<R> =
        request(endpoint, serializer<E>(), serializer<Q>(), body, serializer<R>(), requestBuilder, responseDecoder)

    /**
     * runCatching would also capture CancellationException. The trailing onFailure rethrows it, so
     * cancelling the calling coroutine stays a cancellation rather than becoming a failed Result.
     */
    suspend fun <E : MatrixEndpoint<Q, R>, Q, R> request(
        endpoint: E,
        endpointSerializer: KSerializer<E>,
        requestSerializer: KSerializer<Q>,
        body: Q,
        responseSerializer: KSerializer<R>,
        requestBuilder: HttpRequestBuilder.() -> Unit,
        responseDecoder: (suspend (HttpResponse) -> R)? = null,
    ): Result<R> = runCatching {
        val response = send(endpoint, endpointSerializer) {
            // A ByteArray is sent raw with no content type set here, and a Unit body sends
            // nothing. Anything else is JSON-encoded with requestSerializer.
            if (body is ByteArray) setBody<ByteArray>(body) // a file's bytes, its content type set by the requestBuilder
            else if (body != Unit) {
                contentType(ContentType.Application.Json)
                setBody(json.encodeToString(requestSerializer, body))
            }
            // The caller's builder runs after the body is set, so it can replace the content type
            // or add headers. This whole block runs before send adds the bearer token, so an
            // Authorization header set here is kept.
            requestBuilder()
        }
        if (!response.status.isSuccess()) {
            val text = response.bodyAsText()
            // If the error body is not a JSON ErrorResponse, for example an HTML page from a
            // proxy, the first 200 characters of the raw text become the error, with errcode
            // M_UNKNOWN.
            val error = runCatching { json.decodeFromString(ErrorResponse.serializer(), text) }
                .getOrElse { ErrorResponse("M_UNKNOWN", text.take(200)) }
            throw MatrixServerException(response.status, error)
        }
        // A custom decoder gets the raw response and skips JSON decoding entirely.
        if (responseDecoder != null) return@runCatching responseDecoder(response)
        // The endpoint may supply its own serializer built from the content mappings. When it
        // returns null, the generic response serializer is used.
        val deserializer = endpoint.responseSerializerBuilder(contentMappings, json, null) ?: responseSerializer
        // A blank body is decoded as {}, so endpoints that answer with no content still decode
        // into a type whose fields all have defaults.
        json.decodeFromString(deserializer, response.bodyAsText().ifBlank { "{}" })
    }.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it }

    suspend fun <E : MatrixEndpoint<*, *>> send(
        endpoint: E,
        endpointSerializer: KSerializer<E>,
        requestBuilder: HttpRequestBuilder.() -> Unit,
    ): HttpResponse {
        val annotations = endpointSerializer.descriptor.annotations
        // The method annotation is mandatory: without it, first() throws NoSuchElementException,
        // and request turns that into a failed Result. A missing Auth annotation means
        // authentication is required.
        val method = annotations.filterIsInstance<HttpMethod>().first().type
        val auth = annotations.filterIsInstance<Auth>().firstOrNull()?.required ?: AuthRequired.YES
        // The URL builder starts from baseUrl, and href fills in the endpoint's resource path and
        // query.
        val url = URLBuilder(baseUrl).also { href(resourcesFormat, endpointSerializer, endpoint, it) }.build()
        return httpClient.request(url) {
            this.method = io.ktor.http.HttpMethod.parse(method.name)
            requestBuilder()
            // The stored token is added only when the endpoint does not opt out, the caller set no
            // Authorization header and a token exists. This is why an explicit bearer token, as in
            // the OAuth whoami call, is not replaced.
            if (auth != AuthRequired.NO && !headers.contains(HttpHeaders.Authorization)) accessToken?.let { bearerAuth(it) }
        }
    }

    /**
     * Closes the underlying Ktor client.
     */
    override fun close() = httpClient.close()
}
