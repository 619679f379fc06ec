/*
 * Wraps a JSON web service over OkHttp: it builds URLs and Authorization headers, runs blocking
 * requests, and turns responses into resource objects inside SLMAPIRequestResult. Every
 * public-facing call goes through the same path: a get/post/put/delete helper starts from
 * createBaseRequestBuilder, buildAndExecuteHttpRequest runs the request, and the caller method
 * parses the body only when the status matches the parameter set's expected success code. Parse
 * failures keep the raw URL, headers and body but swap the status for HTTP_STATUS_CODE_PARSING.
 * One OkHttpClient and one SLMAPIBridgeProperties instance are shared by all calls made through an
 * instance.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;

import logging.Log2;

import app.json.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SLMAPIWebServiceCaller {
	
	/**
	 * Immutable pairing of an optional parsed resource with the raw HTTP response it came from;
	 * only sessionId can be reassigned after construction. A null resource means either a
	 * non-success status or a body that could not be parsed, and the status code tells which.
	 */
	public static final class SLMAPIRequestResult<R> {
		
		/**
		 * Bodies longer than this many characters are truncated and are never pretty-printed.
		 */
		private static final int MAX_LOG_PRINTED_BODY_LENGTH = 10 * 1024; // 10ko max log response body
		
		@Nullable
		public final R resource;
		@NonNull
		public final SLMAPIHTTPRequestResponse rawHttpResponse;
		@Nullable
		public String sessionId;
		
		public SLMAPIRequestResult(@Nullable R resource) {
			// Builds a success-looking result with status 200 for a resource that did not come
			// straight from a request.
			this(resource, new SLMAPIHTTPRequestResponse(200, null), null);
		}
		
		/**
		 * Status-only result with no resource and no session, for reporting a code without an HTTP
		 * exchange.
		 */
		public SLMAPIRequestResult(int httpResponseCode) {
			this(null, new SLMAPIHTTPRequestResponse(httpResponseCode, null), null);
		}
		
		public SLMAPIRequestResult(@NonNull SLMAPIRequestResult<?> other, @Nullable R resource) {
			// Keeps the other result's raw response and session but swaps in a new resource, so a
			// converted resource still reports the original status and body.
			this(resource, other.rawHttpResponse, other.sessionId);
		}
		
		public SLMAPIRequestResult(@Nullable R resource, @NonNull SLMAPIHTTPRequestResponse httpResponse, @Nullable String sessionId) {
			this.resource = resource;
			this.rawHttpResponse = httpResponse;
			this.sessionId = sessionId;
		}
		
		public int getHttpResponseCode(){
			return rawHttpResponse.responseCode;
		}
		
		@Nullable
		public static <R> Integer getHttpResponseCode(@Nullable SLMAPIRequestResult<R> result) {
			if(result == null){
				return null;
			}
			return result.getHttpResponseCode();
		}
		
		public String getHttpResponseBody(){
			return rawHttpResponse.responseBody;
		}
		
		@Nullable
		public static <R> String getHttpResponseBody(@Nullable SLMAPIRequestResult<R> result) {
			if(result == null){
				return null;
			}
			return result.getHttpResponseBody();
		}
		
		@Nullable
		public static <R> R getResource(@Nullable SLMAPIRequestResult<R> result) {
			if(result == null){
				return null;
			}
			return result.resource;
		}
		
		/**
		 * Returns an empty string right away when logging is off, so the body formatting below is
		 * never paid for; any Throwable is turned into a fixed message so logging cannot break the
		 * caller.
		 */
		public String toLogString(AbstractHTTPRequestParamSet<?> currentRequestParamSet, int currentAttemptsRemaining, long queryCompletionTimeMs) {
			// logging disabled
			if(Log2.minLevel == 0){
				return "";
				
			}else{
				try {
					return toLogStringImpl(currentRequestParamSet, currentAttemptsRemaining, queryCompletionTimeMs);
				} catch(Throwable ignore){
					// should NEVER happen. unless some log param set has an Exception on the toString method ???
					return "SLMAPIRequestResult.toLogString failed!";
				}
			}
		}
		
		/**
		 * Builds a framed multi-line block with URL, attempts left, parameter set, status, timing
		 * and body; the inner catch records the failure message but still appends the closing
		 * frame, so the block stays well-formed even when a part fails.
		 */
		private String toLogStringImpl(AbstractHTTPRequestParamSet<?> currentRequestParamSet, int currentAttemptsRemaining, long queryCompletionTimeMs) {
			StringBuilder sb = new StringBuilder();
			
			try {
				sb.append("======================================\n");
				
				sb.append("| query URL: ").append(rawHttpResponse.initialQueryURL).append("\n");
				sb.append("| remaining attempts counts: ").append(currentAttemptsRemaining).append("\n");
				
				if(currentRequestParamSet != null){
					// Relies on the parameter set's toString to describe the request.
					sb.append(currentRequestParamSet).append("\n");
				}
				sb.append("| query HTTP response code: ").append(rawHttpResponse.responseCode).append("\n");
				sb.append("| query completion time: ").append(queryCompletionTimeMs).append("ms").append("\n");
				
				if(resource == null){
					sb.append("| resource null, could not be read\n");
				}else{
					sb.append("| resource not null, could be read properly\n");
				}
				sb.append("| query HTTP response body:").append(getPrintableResponseBody()).append("\n");
				
			} catch (Throwable t) {
				sb.append("| query log exception : ").append(t.getMessage()).append("\n");
			}
			sb.append("======================================\n");
			return sb.toString();
		}
		
		@NonNull
		private String getPrintableResponseBody(){
			String responseBodyToLog = rawHttpResponse.responseBody;
			
			if(responseBodyToLog == null){
				return "null";
			}else if(CommonUtils.isEmpty(responseBodyToLog)){
				return "";
			}else if(responseBodyToLog.length() > MAX_LOG_PRINTED_BODY_LENGTH){
				// For example a 20000-character body is cut to the 10240-character limit without
				// attempting to parse it.
				return CommonUtils.truncateWithEllipsis(responseBodyToLog, MAX_LOG_PRINTED_BODY_LENGTH);
				
			}else{
				// Tries a JSON object first, then an array; for a body of [1,2] the object parse
				// fails and the array parse succeeds, while plain text falls through both and is
				// returned unchanged.
				try {
					// format JSON
					responseBodyToLog = new JSONObject(responseBodyToLog).toString(1);
				} catch (Throwable ignore) {
					try {
						// format JSON Array
						responseBodyToLog = new JSONArray(responseBodyToLog).toString(1);
					} catch (Throwable ignore2) {}
				}
				return responseBodyToLog;
			}
		}
	}

	/**
	 * Created once per caller and reused for every request it sends.
	 */
	final OkHttpClient okHttpClient;
	
	private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
	private static final String PAGINATION_LINKS_HEADER_NAME = "Link";
	
	/**
	 * Supplies the service base URL, the app version and the default API key used when building
	 * requests.
	 */
	private final SLMAPIBridgeProperties bridgeProperties;

	
	
	protected SLMAPIWebServiceCaller(SLMAPIBridgeProperties bridgeProperties) {
		super();
		this.bridgeProperties = bridgeProperties;
		okHttpClient = new OkHttpClient();
	}
	

	/**
	 * @see #authenticate(Long, Long, String, String)
	 */
	private SLMAPIRequestResult<Session> authenticateRun(Long schoolGroupID, Long schoolID, String email,
			String password) {
		// The session endpoint carries only the version parameter, unlike the other requests,
		// which also get the language and per-request parameters.
		String url = bridgeProperties.getServiceURL() + ResourceFactory.getResourcePath(Session.class) + "?ver=" + bridgeProperties.getAppVersion();
		JSONObject jSONObject = new JSONObject();
		try{
			// A group id takes priority over a school id; with both null the body is the empty
			// JSON object {}.
			if(schoolGroupID != null){
				jSONObject.put("school_group_id", schoolGroupID);
			}else if(schoolID != null){
				jSONObject.put("school_id", schoolID);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	 	Request.Builder requestBuilder = new Request.Builder().url(url);
		// The credentials travel in the Authorization header as key:email:password after the
		// literal prefix, not in the JSON body.
		final String authHeaderValue = "OToke " + bridgeProperties.getAPIKey() + ":" + email + ":" + password;
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		requestBuilder.post(AbstractEditRequestParamSet.getRequestBody(jSONObject.toString()));
		SLMAPIHTTPRequestResponse apiResponse = buildAndExecuteHttpRequest(requestBuilder);
		// Only the created status counts as a successful login; any other code, including -1 when
		// no response arrived, is returned with a null resource.
		if(apiResponse.responseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_CREATED){
			SLMAPIRequestResult<Session> result;
			try{
				Session sess = new Session(apiResponse.responseBody);
			 	// The session id is left null on the result; the caller only has the returned
			 	// Session to go on.
			 	result = new SLMAPIRequestResult<Session>(sess, apiResponse, null);
			}catch (Throwable e) {
				// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
				result = new SLMAPIRequestResult<Session>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), null);
			}
			return result;
		} else {
			return new SLMAPIRequestResult<Session>(null, apiResponse, null);
		}
	}
	
	/** result.resource is the full resource. */
	protected SLMAPIRequestResult<Session> authenticate(Long schoolGroupID, Long schoolID, String email,
			String password) {
		// Thin wrapper so the public entry point can stay stable while authenticateRun holds the
		// request logic.
		return authenticateRun(schoolGroupID, schoolID, email, password);
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> getResource(
			String sessionid, Class<R> clz, AbstractGetRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getGetQueryResponse(sessionid, param);
		SLMAPIRequestResult<R> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				// ResourceFactory is assumed to throw on malformed JSON; that throw is what sends
				// control to the catch below.
				R resource = ResourceFactory.createResourceFromJSON(clz, apiResponse.responseBody);
			 	result = new SLMAPIRequestResult<R>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<R>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> getResourceList(
			String sessionid, Class<R> clz, AbstractGetRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getGetQueryResponse(sessionid, param);
		SLMAPIRequestResult<ResourcesListResource<R>> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				ResourcesListResource<R> resource;
				resource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(clz, apiResponse.responseBody));
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<PaginatedResourcesListResource<R>> getPaginatedResourceList(
			String sessionid, Class<R> clz, AbstractGetRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getGetQueryResponse(sessionid, param);
		SLMAPIRequestResult<PaginatedResourcesListResource<R>> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				PaginatedResourcesListResource<R> resource;
				// The lookup ignores case, so a header key stored as "Link", "link" or any other
				// casing matches. When it is absent, null is passed on.
				String paginationHeaderString = getHeaderValueIgnoreCase(apiResponse.responseHeadersMap, PAGINATION_LINKS_HEADER_NAME);
				resource = new PaginatedResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(clz, apiResponse.responseBody), paginationHeaderString);
				result = new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> postResource(
			String sessionid, Class<R> clz, AbstractPostRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getPostQueryResponse(sessionid, param);
		SLMAPIRequestResult<R> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				R resource = ResourceFactory.createResourceFromJSON(clz, apiResponse.responseBody);
			 	result = new SLMAPIRequestResult<R>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<R>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> postResourceList(
			String sessionid, Class<R> clz, AbstractPostRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getPostQueryResponse(sessionid, param);
		SLMAPIRequestResult<ResourcesListResource<R>> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				ResourcesListResource<R> resource;
				resource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(clz, apiResponse.responseBody));
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> putResource(
			String sessionid, Class<R> clz, AbstractPutRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getPutQueryResponse(sessionid, param);
		SLMAPIRequestResult<R> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				R resource = ResourceFactory.createResourceFromJSON(clz, apiResponse.responseBody);
			 	result = new SLMAPIRequestResult<R>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<R>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> putResourceList(
			String sessionid, Class<R> clz, AbstractPutRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getPutQueryResponse(sessionid, param);
		SLMAPIRequestResult<ResourcesListResource<R>> result;
		try{
			if(apiResponse.responseCode == param.getExpectedHttpResponseCodeForSuccess()){
				ResourcesListResource<R> resource;
				resource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(clz, apiResponse.responseBody));
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(resource, apiResponse, sessionid);
			}else{
				result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, apiResponse, sessionid);
			}
		}catch (Throwable e) {
			e.printStackTrace();
			// Body is not properly formatted, so the parsing of the resource can't be done, but return the full HTTP Response
			result = new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(apiResponse.initialQueryURL, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, apiResponse.responseHeadersMap, apiResponse.responseBody), sessionid);
		}
		return result;
	}
	
	@NonNull
	protected <T extends AbstractResource> SLMAPIRequestResult<T> deleteResource(String sessionid, AbstractDeleteRequestParamSet<T> param) {
		SLMAPIHTTPRequestResponse apiResponse = getDeleteQueryResponse(sessionid, param);
		
		SLMAPIRequestResult<T> result;
		result = new SLMAPIRequestResult<T>(null, apiResponse, sessionid);
		
		return result;
	}
	
	
	/**
	 * Each of these helpers differs only in the HTTP method and body applied on top of the shared
	 * URL and Authorization header.
	 */
	private SLMAPIHTTPRequestResponse getGetQueryResponse(String sessionid, AbstractGetRequestParamSet<?> param) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionid, param);
		requestBuilder.get();
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	
	private SLMAPIHTTPRequestResponse getPostQueryResponse(String sessionid, AbstractPostRequestParamSet<?> param) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionid, param);
		requestBuilder.post(param.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	
	private SLMAPIHTTPRequestResponse getDeleteQueryResponse(String sessionid, AbstractDeleteRequestParamSet<?> param) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionid, param);
		// DELETE carries a body here, taken from the parameter set like POST and PUT.
		requestBuilder.delete(param.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	
	private SLMAPIHTTPRequestResponse getPutQueryResponse(String sessionid, AbstractPutRequestParamSet<?> param) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionid, param);
		requestBuilder.put(param.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	
	@NonNull
	private Request.Builder createBaseRequestBuilder(String sessionid, AbstractHTTPRequestParamSet<?> param) {
		String url = buildQueryHttpUrl(param);	
		final AbstractHTTPRequestParamSet.RequiredAuthenticationType auth = param.getAuthenticationType();
		final String authHeaderValue = AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(auth)
				? sessionIdToAuthHeaderValue(sessionid)
				:
				AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(auth)
						? getTokenAuthHeaderValue(param)
								: "";
						
		Request.Builder requestBuilder = new Request.Builder().url(url);
		// The header is set in every case, so requests needing no authentication still send an
		// empty Authorization header.
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		return requestBuilder;
	}
	
	/**
	 * Runs the request synchronously on the calling thread and never throws: failures are logged
	 * and reflected in the returned fields.
	 */
	private SLMAPIHTTPRequestResponse buildAndExecuteHttpRequest(Request.Builder requestBuilder) {
		final Request req = requestBuilder.build();
		// stays -1 when no response could be received
		int code = -1;
		String body = null;
		Map<String, String> headerMap = null;
		try{
			// If the call itself fails, code stays -1 and headers and body stay null; if only the
			// body read fails, the real status and headers are kept with a null body.
			Response response = okHttpClient.newCall(req).execute();

			code = response.code();
			headerMap = getOKHttpResponseHeadersMap(response);
			body = response.body().string();

		}catch (Throwable t) {
			Log2.log(Log2.LogCategory.WS_API_CALLS, "SLMAPIHTTPRequestResponse.executeHttpQuery - Exception occurred in HTTP Query: " + t.getMessage(), true);
		}

		HttpUrl requestUrl = req.url();
		// The URL is recorded in every case so failed calls can still be traced in logs.
		String requestUrlString = requestUrl == null ? "" : requestUrl.toString();
		return new SLMAPIHTTPRequestResponse(requestUrlString, code, headerMap, body);
	}
	
	@Nullable
	private Map<String, String> getOKHttpResponseHeadersMap(@Nullable Response r) {
		if(r == null){
			return null;
		}else{
			Map<String, String> ok2nanoHttpHeaderMap = new HashMap<String, String>();
			try {
				Headers okHeaders = r.headers();
				if (okHeaders == null) {
					return null;
				}
				Set<String> headerKeys = okHeaders.names();
				String headerValue;
				for (String headerKey : headerKeys) {
					// One entry per name, so a header repeated in the response keeps only the
					// single value Headers.get returns.
					headerValue = okHeaders.get(headerKey);
					ok2nanoHttpHeaderMap.put(headerKey, headerValue);
				}
			}catch(Throwable ignore){
				// On a failure part-way through, the entries copied so far are still returned.
				ignore.printStackTrace();
			}
			return ok2nanoHttpHeaderMap;
		}
	}
	
	private String buildQueryHttpUrl(@NonNull AbstractHTTPRequestParamSet<?> param) {
		// A full URL override is used verbatim, so it gets neither the version nor the language
		// parameter.
		String fullHttpURL = param.getFullHttpURLOverride();
		if(fullHttpURL == null){
			String webServiceURL = param.getWSURLOverride();
			String url = (webServiceURL == null ? bridgeProperties.getServiceURL() : webServiceURL) + param.getResourcePath() + param.getPathParams() + buildQueryStringParams(param);
			return url;
		}else{
			return fullHttpURL;
		}
	}

	/** starts with '?' otherwise query params are not properly formated */
	private <T extends AbstractResource> String buildQueryStringParams(AbstractHTTPRequestParamSet<T> param) {
		// The leading ? is always written, even when there are no extra parameters.
		StringBuilder queryParamsSB = new StringBuilder("?");
		queryParamsSB.append("ver=").append(bridgeProperties.getAppVersion());
		queryParamsSB.append("&lang=").append(CommonUtils.getDefaultLanguage());
		String paramQStr = param.getQueryStringParams();
		// Appended as-is with no separator or encoding, so the parameter set's string must be
		// empty or start with & to form its own pairs; with version 3.1, language en and &page=2
		// the result is ?ver=3.1&lang=en&page=2.
		queryParamsSB.append(paramQStr);
		return queryParamsSB.toString();
	}
	

	@Nullable
	private static String getHeaderValueIgnoreCase(Map<String, String> headers, String name){
		for(Map.Entry<String, String> entry : headers.entrySet()){
			if(name.equalsIgnoreCase(entry.getKey())){
				return entry.getValue();
			}
		}
		return null;
	}

	private static String sessionIdToAuthHeaderValue(String sessionid){
		// Session-authenticated calls send the literal prefix followed by the raw session id, with
		// no check for null.
		return "OSess " + sessionid;
	}
	
	private String getTokenAuthHeaderValue(@NonNull AbstractHTTPRequestParamSet<?> param){
		String paramAPIToken = param.getAPIKeyOverride();
		// A per-request key override wins unless CommonUtils.isEmpty rejects it, in which case the
		// bridge's default key is used.
		final String apiToken = CommonUtils.isEmpty(paramAPIToken) ? bridgeProperties.getAPIKey() : paramAPIToken;
		return "OToke " + apiToken; 
	}
}
