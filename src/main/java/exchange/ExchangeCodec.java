/*
 * Declares the steps one HTTP exchange runs over a connection: writing request headers and body,
 * flushing and finishing the request, reading response headers, body length and body, then
 * reaching or cancelling the connection.
 */
package exchange;

import okio.Sink;
import okio.Source;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

public interface ExchangeCodec
{
   Sink createRequestBody(Request request, long contentLength);

   void writeRequestHeaders(Request request);

   void flushRequest();

   Source openResponseBody(Response response);

   void finishRequest();


   Response.Builder readResponseHeaders(boolean expectContinue);

   long readResponseBodyLength(Response response);

   RealConnection getConnection();

   void cancel();
}
