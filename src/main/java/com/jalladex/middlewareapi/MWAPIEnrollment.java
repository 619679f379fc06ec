package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.MWAPIBridge.Builder;
import com.jalladex.middlewareapi.MWAPIBridge.Response;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;

import logging.Log2;

import app.json.CommonUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import tuple.SimplePair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile MiddlewareAPI enrollment related WebService calls. All available methods in this
 * class are:
 * <ul>
 *     <li>callAcadCareers</li>
 *     <li>callCampusList</li>
 *     <li>callClassesDetail</li>
 *     <li>callCollegeSchedulerUrl</li>
 *     <li>callCurrentEnrollments</li>
 *     <li>callDrop</li>
 *     <li>callEnroll</li>
 *     <li>callInstitutionDetails</li>
 *     <li>callInstructionModes</li>
 *     <li>callPlanner</li>
 *     <li>callSearch</li>
 *     <li>callShoppingCartAdd</li>
 *     <li>callShoppingCartDrop</li>
 *     <li>callShoppingCartList</li>
 *     <li>callSubjects</li>
 *     <li>callSwapEnroll</li>
 *     <li>callTerms</li>
 * </ul>
 */
public class MWAPIEnrollment {
    // public WebService calls ////////////////////////////////////////////////////////////////////

    /**
     * Web service call to the LINK "acadcareers".
     *
     * @param _url the URL to the "enrollment" call.
     * @param _term the term to filter by.
     * @return a list of {@link AcadCareers} resources represented as a list.
     */
    @NonNull
    public static Future<List<AcadCareers>> callAcadCareers(@NonNull final String _url, @NonNull final String _term) {
        return new ThreadPool<List<AcadCareers>>().schedule(new Callable<List<AcadCareers>>() {
            @Override
            public List<AcadCareers> call() {
                // The list starts empty and is filled only from a successful parse. The Future
                // therefore never yields null: no response, a body that is not JSON, or a null
                // parse all give an empty list.
                List<AcadCareers> result = new ArrayList<>();
                String url = _url + "/acadcareers?term=" + _term;
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        List<AcadCareers> tmp = AcadCareers.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (tmp != null)
                            result.addAll(tmp);
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "campuslist". Retrieves a list of {@link Campuses}. The parsed
     * list is in alphabetical order by default.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution for which this API retrieves a list of campuses.
     * @return a list of {@link Campuses} resources or null if no response was received. The returned
     * list is sorted by default by the {@link Campuses} description, in alphabetical order and NOT case
     * sensitive.
     */
    @NonNull
    public static Future<List<Campuses>> callCampusList(@NonNull final String _url, @NonNull final String _institution) {
        return new ThreadPool<List<Campuses>>().schedule(new Callable<List<Campuses>>() {
            @Override
            public List<Campuses> call() {
                // The institution is percent-encoded, so a '/' inside it stays within one path
                // segment. For example "A/B" is sent as "A%2FB".
                String url = _url + "/campusList/" + urlEncode(_institution);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                List<Campuses> result = null;
                if (response.data != null) {
                    try {
                        // The result stays null when there is no response, when the body is not
                        // JSON, or when parse returns null. The list is sorted only when parse
                        // returned one, so callers must handle null here, unlike callAcadCareers.
                        result = Campuses.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (result != null) {
                            Collections.sort(result, new Comparator<Campuses>() {
                                @Override
                                public int compare(Campuses _lhs, Campuses _rhs) {
                                    // A null description is compared as "0000". Digits sort before
                                    // letters, so campuses without a description come ahead of any
                                    // whose description starts with a letter. Case is ignored, so
                                    // "north" and "North" compare equal.
                                    String lhsDescr = _lhs.CampusDescr == null ? "0000" : _lhs.CampusDescr;
                                    String rhsDescr = _rhs.CampusDescr == null ? "0000" : _rhs.CampusDescr;
                                    return lhsDescr.compareToIgnoreCase(rhsDescr);
                                }
                            });
                        }
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "classesDetail".
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term to filter by.
     * @param _classNo the class number to filter.
     * @param _acadCareer the academic career to filter by.
     * @return a list of {@link EnrollmentClass} resources represented as a list.
     */
    @NonNull
    public static Future<List<EnrollmentClass>> callClassesDetail(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, @NonNull final String _acadCareer) {

        return new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
            @Override
            public List<EnrollmentClass> call() {
                // The list starts empty and is filled only by a successful parse, so failures give
                // an empty list rather than null.
                List<EnrollmentClass> result = new ArrayList<>();
                // Each value is encoded on its own, so a '/' or '?' inside one of them cannot
                // shift the later path segments or start a query string.
                String url = _url + "/classes/" + urlEncode(_institution) + "/" + urlEncode(_term) + "/" +
                        urlEncode(_classNo) + "/" + urlEncode(_acadCareer);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        List<EnrollmentClass> tmp = EnrollmentClass.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (tmp != null)
                            result.addAll(tmp);
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "addons" in order to get the College Scheduler URL.
     *
     * @param _url the URL to the "enrollment" call.
     * @return a string holding the College Scheduler URL or null if an error occurs or the response
     * holds no such URL.
     */
    @NonNull
    public static Future<String> callCollegeSchedulerUrl(@NonNull final String _url) {
        return new ThreadPool<String>().schedule(new Callable<String>() {
            @Override
            public String call() {
                // Every occurrence of "enrollment" anywhere in the URL is replaced, not only the
                // last path segment. For example ".../api/enrollment" becomes ".../api/addons". No
                // further path is appended.
                String url = _url.replace("enrollment", "addons");
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                // Unlike the other calls in this class, a body that comes with any status other
                // than 200 is handled the same way as no response: the message is logged and the
                // result is null.
                if (response.data != null && response.httpCode == 200) {
                    try {
                        JSONObject data = new JSONObject(new String(response.data, Charset.forName("UTF-8")));
                        JSONObject collegeScheduler = data.optJSONObject("CollegeScheduler");
                        // The result is null when there is no "CollegeScheduler" object or it has
                        // no "url" key, because the fallback passed to optString is null. A JSON
                        // parse error is logged and also yields null.
                        if (collegeScheduler != null)
                            return collegeScheduler.optString("url", null);
                    } catch (JSONException _e) {
                        Log2.log(Log2.LogCategory.WS_API_CALLS, _e.toString());
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "currentEnrollments". Retrieves a list of all current enrollments
     * for the term in the parameter.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _term the term to filter by.
     * @return a list of current {@link EnrollmentClass enrollments} or null if the query could not be made or
     * an error response would be returned.
     */
    @NonNull
    public static Future<List<EnrollmentClass>> callCurrentEnrollments(@NonNull final String _url, @NonNull final String _term) {
        return new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
            @Override
            public List<EnrollmentClass> call() {
                // Unlike most calls here, nothing is logged when no response arrives. The Future
                // yields null both in that case and when the body cannot be parsed.
                String url = _url + "/currentEnrollments/" + urlEncode(_term);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollmentClass.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "dropClass". Drops the class identified by the <b>_classNo</b>
     * parameter.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term of the class.
     * @param _classNo the class number to drop. It is required.
     * @param _coReqClassNo the corequisite class number. It is optional.
     * @return an {@link EnrollStatus} instance or null in case an error would occur.
     */
    @NonNull
    public static Future<EnrollStatus> callDrop(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, @Nullable final String _coReqClassNo) {

        return new ThreadPool<EnrollStatus>().schedule(new Callable<EnrollStatus>() {
            @Override
            public EnrollStatus call() {
                String url = _url + "/dropClass/" + urlEncode(_institution) + "/" + urlEncode(_term) +
                        "/" + urlEncode(_classNo);
                // The coreq parameter is added only when CommonUtils.isBlank reports the
                // corequisite number as not blank. Otherwise the URL ends at the class number.
                if (!CommonUtils.isBlank(_coReqClassNo))
                    url += "?coreq=" + urlEncode(_coReqClassNo);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollStatus.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "enrollClass". Enrolls the student in the class that it is provided
     * with <b>_classNo</b>.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term of the class.
     * @param _classNo the class number to enroll in. It is required.
     * @param _waitList performs the enrollment in wait list if this flag is true.
     * @param _coReqClassNo the corequisite class number to enroll in. It is optional.
     * @return an {@link EnrollStatus} instance or null in case an error would occur.
     */
    @NonNull
    public static Future<EnrollStatus> callEnroll(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, final boolean _waitList, @Nullable final String _coReqClassNo) {

        return new ThreadPool<EnrollStatus>().schedule(new Callable<EnrollStatus>() {
            @Override
            public EnrollStatus call() {
                // The wait-list flag is sent as a path segment, "Y" for true and "N" for false,
                // placed after the class number.
                String waitList = _waitList ? "Y" : "N";
                String url = _url + "/enrollClass/" + urlEncode(_institution) + "/" + urlEncode(_term) +
                        "/" + urlEncode(_classNo) + "/" + waitList;
                // The coreq parameter is added only when a corequisite number is given and not
                // blank. It starts the query string with '?'.
                if (!CommonUtils.isBlank(_coReqClassNo))
                    url += "?coreq=" + urlEncode(_coReqClassNo);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollStatus.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "institutionDetails". Retrieves various information about the
     * contextual institution.
     *
     * @param _url the URL to the "enrollment" call.
     *
     * @return an instance of {@link Institutions} or null in case an error would occur.
     */
    @NonNull
    public static Future<Institutions> callInstitutionDetails(@NonNull final String _url) {
        return new ThreadPool<Institutions>().schedule(new Callable<Institutions>() {
            @Override
            public Institutions call() {
                // Null is returned, with no log entry, when there is no response or the body
                // cannot be parsed.
                String url = _url + "/institutionDetails";
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return Institutions.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "instructionmodes". Retrieves a list of {@link InstructionModes}.
     *
     * @param _url the URL to the "enrollment" call.
     * @return a list of {@link InstructionModes}.
     */
    @NonNull
    public static Future<List<InstructionModes>> callInstructionModes(@NonNull final String _url) {
        return new ThreadPool<List<InstructionModes>>().schedule(new Callable<List<InstructionModes>>() {
            @Override
            public List<InstructionModes> call() {
                // The list starts empty and is filled only by a successful parse, so failures give
                // an empty list rather than null.
                List<InstructionModes> result = new ArrayList<>();
                String url = _url + "/instructionmodes";
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        List<InstructionModes> tmp = InstructionModes.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (tmp != null)
                            result.addAll(tmp);
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "planner". Retrieves the {@link ClassPlanner plan list} for
     * the specified institution, academic career and, optionally, term.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the code of the institution.
     * @param _acadCareer the academic career for which this API was called.
     * @param _termNo optional term number. It is added to the query only when it is not blank.
     * @return a list of {@link ClassPlanner} objects or null if the query could not be made or an error
     * response would be returned.
     */
    @NonNull
    public static Future<List<ClassPlanner>> callPlanner(
            @NonNull final String _url, final String _institution, final String _acadCareer,
            final String _termNo) {

        return new ThreadPool<List<ClassPlanner>>().schedule(new Callable<List<ClassPlanner>>() {
            @Override
            public List<ClassPlanner> call() {
                // The base URL is trimmed so that surrounding spaces do not end up in front of the
                // path. Institution and academic career are always present in the query.
                String url = _url.trim() + "/planner?institution=" + urlEncode(_institution) +
                        "&acadCareer=" + urlEncode(_acadCareer);
                // termNo is appended only when it is not blank. Leaving it out means the planner
                // is requested without a term filter.
                if (!CommonUtils.isBlank(_termNo))
                    url = url.trim() + "&termNo=" + urlEncode(_termNo);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return ClassPlanner.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "search". This service call searches the catalog for the classes
     * the search criteria specify.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _criteria the JSON object holding the search criteria, sent as the request body.
     * @param _page the page to be requested.
     *
     * @return a tuple where the first element is the list of {@link EnrollmentClass search results}
     * and the second element is the {@link EnrollmentClass.MetaData meta-data} object that contains
     * various meta-data (e.g., total number of search results), or null if the response could not be
     * parsed.
     */
    @NonNull
    public static Future<SimplePair<List<EnrollmentClass>, EnrollmentClass.MetaData>> callSearch(
            @NonNull final String _url, @NonNull final JSONObject _criteria, final int _page) {

        return new ThreadPool<SimplePair<List<EnrollmentClass>, EnrollmentClass.MetaData>>().schedule(
                new Callable<SimplePair<List<EnrollmentClass>, EnrollmentClass.MetaData>>() {

                    @Override
                    public SimplePair<List<EnrollmentClass>, EnrollmentClass.MetaData> call() {
                        List<EnrollmentClass> resultsList = new ArrayList<>();
                        // The second element starts as metadata parsed from an empty JSON object.
                        // A call that gets no response therefore still returns a pair, holding an
                        // empty list and that default metadata, rather than null.
                        SimplePair<List<EnrollmentClass>, EnrollmentClass.MetaData>
                                result = new SimplePair<>(resultsList, EnrollmentClass.MetaData.parse(new JSONObject()));

                        // _page is written as given, with no range check, so 0 or a negative
                        // number is also sent to the service.
                        String url = _url + "/search?page=" + _page;
                        // The criteria object is serialised as UTF-8 and passed as the request
                        // body. The page number goes into the query string as a plain decimal, so
                        // page 2 gives "/search?page=2".
                        Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance())
                                .data(_criteria.toString().getBytes(Charset.forName("UTF-8"))).build();

                        if (response.data != null) {
                            JSONObject responseData = null;
                            try {
                                responseData = new JSONObject(new String(response.data, Charset.forName("UTF-8")));
                            } catch (JSONException _e) {
                                _e.printStackTrace();
                            }
                            // Null is returned only when a body arrived but was not a JSON object,
                            // or held no class list that parse could read. A missing body goes to
                            // the else branch and returns the empty pair built above.
                            if (responseData == null) return null;
                            List<EnrollmentClass> searchEnrollmentList = EnrollmentClass.parse(responseData);
                            if (searchEnrollmentList == null) return null;
                            result.setSecond(EnrollmentClass.MetaData.parse(responseData));
                            for (EnrollmentClass enrollmentClass : searchEnrollmentList) {
                                // The wait-list total and cap arrive as strings, and a blank value
                                // counts as 0. With total 3 and cap 10 the class is given
                                // waitListCode 1. With 10 and 10, or when either value is 0, the
                                // code from the parsed response is left as it was.
                                String seatsTotalStr = enrollmentClass.waitListTotal;
                                String seatsCapStr = enrollmentClass.waitListCap;
                                int seatsTotal = 0;
                                int seatsCap = 0;
                                // A value that is not blank but is not a whole number makes
                                // parseInt throw NumberFormatException. Nothing here catches it,
                                // so call() ends with that exception instead of returning a
                                // result.
                                if (!CommonUtils.isBlank(seatsTotalStr)) seatsTotal = Integer.parseInt(seatsTotalStr);
                                if (!CommonUtils.isBlank(seatsCapStr)) seatsCap = Integer.parseInt(seatsCapStr);
                                if (seatsTotal > 0 && seatsCap > 0 && seatsTotal < seatsCap)
                                    enrollmentClass.set("waitListCode", 1);
                                // Classes are added in the order parse returned them, after the
                                // wait-list check. The list in the pair is the same one created at
                                // the start of call().
                                result.getFirst().add(enrollmentClass);
                            }
                        } else {
                            Log2.log(Log2.LogCategory.WS_API_CALLS,
                                    "Timed out waiting for a response from the network.\nFrom: " + url);
                        }
                        return result;
                    }
                });
    }

    /**
     * Web service call to the LINK "addToShoppingCart".
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term of the class.
     * @param _classNo the class number to add.
     * @param _acadCareer the academic career.
     * @return an {@link EnrollStatus} instance or null in case an error would occur.
     */
    @NonNull
    public static Future<EnrollStatus> callShoppingCartAdd(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, @Nullable final String _acadCareer) {

        return new ThreadPool<EnrollStatus>().schedule(new Callable<EnrollStatus>() {
            @Override
            public EnrollStatus call() {
                String url = _url + "/addToShoppingCart/" + urlEncode(_institution) +
                        "/" + urlEncode(_term) + "/" + urlEncode(_classNo) + "/" +
                        (_acadCareer == null ? "" : urlEncode(_acadCareer));
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollStatus.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "dropFromShoppingCart".
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term of the class.
     * @param _classNo the class number to drop from the cart.
     * @param _acadCareer the academic career.
     * @return an {@link EnrollStatus} instance or null in case an error would occur.
     */
    @NonNull
    public static Future<EnrollStatus> callShoppingCartDrop(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, @Nullable final String _acadCareer) {

        return new ThreadPool<EnrollStatus>().schedule(new Callable<EnrollStatus>() {
            @Override
            public EnrollStatus call() {
                String url = _url + "/dropFromShoppingCart/" + urlEncode(_institution) + "/" +
                        urlEncode(_term) + "/" + urlEncode(_classNo) + "/" +
                        (_acadCareer == null ? "" : urlEncode(_acadCareer));
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollStatus.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "listShoppingCart". Returns a list of {@link EnrollmentClass}
     * instances that represent the classes in cart.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _term the term to filter by.
     * @return a list which holds the classes that are in the shopping cart; it is empty if the query could
     * not be made or an error was returned.
     */
    @NonNull
    public static Future<List<EnrollmentClass>> callShoppingCartList(@NonNull final String _url, @NonNull final String _term) {
        return new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
            @Override
            public List<EnrollmentClass> call() {
                // The list starts empty and is filled only by a successful parse, which matches
                // the documented empty result on failure.
                List<EnrollmentClass> result = new ArrayList<>();
                String url = _url + "/listShoppingCart/" + _term;
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        List<EnrollmentClass> enrollmentClassList = EnrollmentClass.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (enrollmentClassList != null)
                            result.addAll(enrollmentClassList);
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "subjects". It gets the list of {@link ClassSubjects subjects}.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @return a list of {@link ClassSubjects} or null if an error was returned. The list is sorted in
     * alphabetical order based on the subject description. The sort is NOT case sensitive.
     */
    @NonNull
    public static Future<List<ClassSubjects>> callSubjects(@NonNull final String _url, @NonNull final String _institution) {
        return new ThreadPool<List<ClassSubjects>>().schedule(new Callable<List<ClassSubjects>>() {
            @Override
            public List<ClassSubjects> call() {
                String url = _url + "/subjects/" + urlEncode(_institution);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                List<ClassSubjects> result = null;
                if (response.data != null) {
                    try {
                        // The result stays null when there is no response, when the body is not
                        // JSON, or when parse returns null. The sort below runs only on a non-null
                        // list.
                        result = ClassSubjects.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (result != null) {
                            Collections.sort(result, new Comparator<ClassSubjects>() {
                                @Override
                                public int compare(ClassSubjects _lhs, ClassSubjects _rhs) {
                                    // Same rule as the campus sort: a null subject description is
                                    // compared as "0000", and the comparison ignores case.
                                    String lhsDescr = _lhs.SubjectDescr == null ? "0000" : _lhs.SubjectDescr;
                                    String rhsDescr = _rhs.SubjectDescr == null ? "0000" : _rhs.SubjectDescr;
                                    return lhsDescr.compareToIgnoreCase(rhsDescr);
                                }
                            });
                        }
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + url);
                }
                return result;
            }
        });
    }

    /**
     * Web service call to the LINK "swapClass". Swaps the class identified by the <b>_classNo</b>
     * parameter with the class that is specified with the <b>_swapClassNo</b> parameter.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _institution the target institution.
     * @param _term the term of the class.
     * @param _classNo the class number to enroll in. It is required.
     * @param _waitList performs the enrollment in wait list if this flag is true.
     * @param _swapClassNo the class number that is swapped to. It is required.
     * @param _coReqClassNo the corequisite class number to enroll in. It is optional.
     * @return an {@link EnrollStatus} instance or null in case an error would occur.
     */
    @NonNull
    public static Future<EnrollStatus> callSwapEnroll(
            @NonNull final String _url, @NonNull final String _institution, @NonNull final String _term,
            @NonNull final String _classNo, final boolean _waitList, @NonNull final String _swapClassNo,
            @Nullable final String _coReqClassNo) {

        return new ThreadPool<EnrollStatus>().schedule(new Callable<EnrollStatus>() {
            @Override
            public EnrollStatus call() {
                // The wait-list flag is sent as "Y" or "N" in the path, in the same way as in
                // callEnroll.
                String waitList = _waitList ? "Y" : "N";
                // The target class number is already the first query parameter "to", so the
                // optional corequisite is joined with '&' instead of '?'.
                String url = _url + "/swapClass/" + urlEncode(_institution) + "/" + urlEncode(_term) + "/" +
                        urlEncode(_classNo) + "/" + waitList + "?to=" + urlEncode(_swapClassNo);
                if (!CommonUtils.isBlank(_coReqClassNo))
                    url += "&coreq=" + urlEncode(_coReqClassNo);
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                if (response.data != null) {
                    try {
                        return EnrollStatus.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS,
                            "Timed out waiting for a response from the network: " + _url);
                }
                return null;
            }
        });
    }

    /**
     * Web service call to the LINK "terms". Retrieves the information for the terms from the
     * contextual institution.
     *
     * @param _url the URL to the "enrollment" call.
     * @param _fetchAll sent to the service as <b>Y</b> if true and as <b>N</b> otherwise.
     *
     * @return a list of {@link Terms} or null if an error was returned. The list is sorted by the
     * term begin date or, when no dates are set, by the term number, in chronological order.
     */
    @NonNull
    public static Future<List<Terms>> callTerms(@NonNull final String _url, final boolean _fetchAll) {
        return new ThreadPool<List<Terms>>().schedule(new Callable<List<Terms>>() {
            @Override
            public List<Terms> call() {
                // _fetchAll becomes the last path segment, "Y" for true and "N" for false.
                String url = _url + "/terms/" + (_fetchAll ? "Y" : "N");
                Response response = new Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
                List<Terms> result = null;
                if (response.data != null) {
                    try {
                        // The result stays null when the body is missing or cannot be parsed. No
                        // log entry is written when no response arrives. Sorting happens only when
                        // parse returned a list.
                        result = Terms.parse(new JSONObject(
                                new String(response.data, Charset.forName("UTF-8"))));
                        if (result != null) {
                            Collections.sort(result, new SortTerms());
                        }
                    } catch (Exception _e) {
                        _e.printStackTrace();
                    }
                }
                return result;
            }
        });
    }

    // helper methods /////////////////////////////////////////////////////////////////////////////

    /**
     * Percent-encodes the reserved and unsafe URL characters of the given value.
     */
    private static String urlEncode(String _value) {
        // A null value returns null and an empty value returns an empty string. The builder is
        // sized to the input length, and the output grows by two characters for each encoded
        // character.
        if (_value == null) return null;
        StringBuilder builder = new StringBuilder(_value.length());
        for (int i = 0; i < _value.length(); i++) {
            char c = _value.charAt(i);
            switch (c) {
                case ',':
                case '/':
                case '"':
                case '#':
                case '$':
                case '%':
                case '&':
                case '+':
                case ':':
                case ';':
                case '<':
                case '=':
                case '>':
                case '?':
                case '@':
                case '[':
                case '\\':
                case ']':
                case '^':
                case '`':
                case '{':
                case '|':
                case '}':
                case '~':
                case ' ':
                    // Each listed character becomes "%" followed by its hex code in uppercase: ' '
                    // gives "%20", '/' gives "%2F" and '~' gives "%7E". Every listed character
                    // lies between 0x20 and 0x7E, so the code always has exactly two hex digits.
                    builder.append("%").append(Integer.toHexString((int) c).toUpperCase(Locale.getDefault()));
                    break;
                default:
                    // Characters not in the list are copied unchanged. This includes letters,
                    // digits, '-', '.', '_' and any non-ASCII characters.
                    builder.append(c);
                    break;
            }

        }
        return builder.toString();
    }

    // helper classes /////////////////////////////////////////////////////////////////////////////

    /**
     * Helper class used to sort {@link Terms} instances.
     */
    private static class SortTerms implements Comparator<Terms> {

        @Override
        public int compare(Terms _lhs, Terms _rhs) {
            // Orders terms chronologically for callTerms. The begin date is the primary key, and
            // the term number is used only when neither term has a begin date.
            long lhsBegDate = _lhs.TermBeginDate;
            long rhsBegDate = _rhs.TermBeginDate;
            // Begin dates decide the order unless both are 0. In that case the term numbers are
            // compared as integers, so "9" sorts before "10", although as plain strings "10" would
            // come first.
            if (lhsBegDate == 0 && rhsBegDate == 0) {
                String ln = _lhs.TermNo;
                String rn = _rhs.TermNo;
                try {
                    // If either term number is blank, the two terms compare as 0. The same happens
                    // when one of them is not an integer: parseInt throws and the exception is
                    // printed.
                    if (!CommonUtils.isBlank(ln) && !CommonUtils.isBlank(rn)) {
                        int lni = Integer.parseInt(ln);
                        int rni = Integer.parseInt(rn);
                        if (rni > lni) return -1;
                        return lni > rni ? 1 : 0;
                    }
                } catch (Exception _e) {
                    _e.printStackTrace();
                }
                return 0;
            }
            // A term whose begin date is 0 sorts ahead of a term with any positive begin date,
            // because 0 is the smaller value here. Otherwise the earlier begin date comes first.
            return rhsBegDate > lhsBegDate ? -1 : (rhsBegDate == lhsBegDate ? 0 : 1);
        }
    }

    // end of SortTerms class
}
