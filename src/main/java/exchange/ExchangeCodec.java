package exchange;

import okio.Sink;
import okio.Source;

import app.http.internal.Connection;
import http.Request;
import http.Response;

/**
 * Encodes a request and decodes its response for one exchange over the Connection from
 * getConnection.
 */
public interface ExchangeCodec
{
   Sink createRequestBody(Request request, long contentLength);

   void writeRequestHeaders(Request request);

   void flushRequest();

   Source openResponseBody(Response response);

   void finishRequest();


   Response.ResponseBuilder readResponseHeaders(boolean expectContinue);

   long readResponseBodyLength(Response response);

   Connection getConnection();

   void cancel();
}
