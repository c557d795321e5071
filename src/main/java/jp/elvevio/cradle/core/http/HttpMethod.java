/*
 * Lists the request verbs; sendRequest sends name() as the HTTP method.
 */
package jp.elvevio.cradle.core.http;

public enum HttpMethod {
    GET, POST
}
