/*
 * A process-wide singleton that holds enrollment state shared between pages, such as the current
 * term, the classes being enrolled and the integration config. It also caches middleware requests
 * as Futures. getTerms, getCampuses, getAcadCareers and getInstitutionName block the calling
 * thread on Future.get(). The load methods instead hand a Future to a ListFetchTask on the shared
 * thread pool and report through a TermsCallback. Request URLs come from the integration config,
 * so a missing URL yields null, empty results or onSuccess(null). Enrollment lists are cached per
 * term number until invalidateEnrollments removes that term's entry.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentDataCache {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile EnrollmentDataCache instance;

    ArrayAdapter listAdapter;

    IntegrationConfigData integrationConfig;
    /**
     * Set only by setIntegrationConfig when the config has a URL. getInstitutionName reads this
     * field, while the other requests read integrationConfig.url directly.
     */
    String baseUrl;

    /**
     * These Futures are cached, so repeated calls reuse the same request. Apart from
     * invalidateEnrollments, nothing in this class resets them.
     */
    private Future<List<Terms>> allTermsFuture;
    private Future<List<Terms>> currentTermsFuture;
    /**
     * Keyed by term number, created lazily, and filled only by loadCurrentEnrollments.
     */
    private Map<String, Future<List<EnrollmentClass>>> enrollmentsCache;
    private Map<String, Future<List<AcadCareers>>> acadCareersCache;
    private Future<List<Campuses>> campusFuture;
    private Future<Institutions> institutionFuture;

    Terms currentTerm;
    EnrollmentClass pendingClass;
    EnrollmentClass lastClass;
    EnrollmentClass enrollingClass;
    JSONObject enrollmentJson;
    /**
     * Set to true by invalidateEnrollments; this class never sets it back.
     */
    boolean dirty;

    private EnrollmentDataCache() {}

    /**
     * Checks once without the lock and again inside it, so concurrent first calls still create
     * only one instance.
     */
    static EnrollmentDataCache getInstance() {
        if (instance == null) {
            synchronized (EnrollmentDataCache.class) {
                if (instance == null) {
                    instance = new EnrollmentDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null config clears integrationConfig but leaves any earlier baseUrl in place.
     */
    static void setIntegrationConfig(IntegrationConfigData integrationConfig) {
        EnrollmentDataCache cache = getInstance();
        cache.integrationConfig = integrationConfig;
        if (integrationConfig != null && integrationConfig.url != null) {
            cache.baseUrl = integrationConfig.url;
        }
    }

    // Returns the campus map from the campus list API, or an empty map if unavailable.
    static Map<String, Campuses> getCampusMap() {
        // Blocks on getCampuses. Entries are keyed by CampusDescr, blank descriptions are skipped,
        // and for duplicate descriptions the first one is kept.
        List<Campuses> campuses = getInstance().getCampuses();
        if (campuses == null) return new HashMap<>();
        Map<String, Campuses> campusMap = new HashMap<>();
        for (Campuses data : campuses) {
            String descr = data.CampusDescr;
            if (CommonUtils.isBlank(descr) || campusMap.containsKey(descr)) continue;
            campusMap.put(descr, data);
        }
        return campusMap;
    }

    /**
     * Only the static reference is cleared. The next getInstance builds a fresh, empty cache,
     * while callers holding this object keep using it.
     */
    void clearInstance() {
        instance = null;
    }

    // Drops the cached enrollments of the current term.
    void invalidateCurrentEnrollments() {
        if (currentTerm == null) return;
        invalidateEnrollments(currentTerm.TermNo);
    }

    List<Terms> getTerms() {
        // Never starts a request itself. It returns what loadTerms(callback, false) started, or an
        // empty list if nothing was started.
        if (allTermsFuture == null) return new ArrayList<>();
        try {
            List<Terms> terms = allTermsFuture.get();
            return terms == null ? new ArrayList<Terms>() : terms;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    List<AcadCareers> getAcadCareers(String institution) {
        // The Future is cached per institution name, so only the first call for that name sends a
        // request.
        if (acadCareersCache == null) acadCareersCache = new HashMap<>();
        if (acadCareersCache.get(institution) == null) {
            String baseUrl = integrationConfig == null ? null : integrationConfig.url;
            if (baseUrl == null) return null;
            Future<List<AcadCareers>> f = MWAPIEnrollment.callAcadCareers(baseUrl, institution);
            acadCareersCache.put(institution, f);
        }
        try {
            return acadCareersCache.get(institution).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    List<Campuses> getCampuses() {
        // The campus request is made once, for the institution name returned on that first call.
        // getInstitutionName may block before the request is sent.
        if (campusFuture == null) {
            String baseUrl = integrationConfig == null ? null : integrationConfig.url;
            if (baseUrl == null) return null;
            String institutionName = getInstitutionName();
            campusFuture = MWAPIEnrollment.callCampusList(baseUrl, institutionName);
        }
        try { return campusFuture.get(); } catch (Exception e) { e.printStackTrace(); return null; }
    }

    List<EnrollmentClass> getCurrentEnrollments() {
        if (currentTerm == null) return new ArrayList<>();
        return getEnrollments(currentTerm);
    }

    List<EnrollmentClass> getEnrollments(Terms term) {
        if (term == null) return new ArrayList<>();
        return getCachedEnrollments(term.TermNo);
    }

    /**
     * No request is started here. A term that loadCurrentEnrollments never loaded, or one that was
     * invalidated, gives an empty list.
     */
    private List<EnrollmentClass> getCachedEnrollments(String term) {
        if (enrollmentsCache == null) return new ArrayList<>();
        if (enrollmentsCache.get(term) == null) return new ArrayList<>();
        try {
            List<EnrollmentClass> enrl = enrollmentsCache.get(term).get();
            return enrl == null ? new ArrayList<EnrollmentClass>() : enrl;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // Fetches the institution details once, caches the Future and waits for the result.
    String getInstitutionName() {
        if (institutionFuture == null) {
            institutionFuture = MWAPIEnrollment.callInstitutionDetails(baseUrl);
        }
        try {
            Institutions inst = institutionFuture.get();
            return inst != null ? inst.institution : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Warms the acad careers cache so getAcadCareers() returns an instant hit later.
    void prefetchAcadCareers(String institutionName) {
        if (acadCareersCache == null) acadCareersCache = new HashMap<>();
        // Reuses any Future already cached for this institution, so a later getAcadCareers shares
        // the same request.
        Future<List<AcadCareers>> cached = acadCareersCache.get(institutionName);
        if (cached == null) {
            String baseUrl = integrationConfig.url;
            if (baseUrl == null) return;
            cached = MWAPIEnrollment.callAcadCareers(baseUrl, institutionName);
            acadCareersCache.put(institutionName, cached);
        }
        // The task runs with a null callback, so no result is delivered from here.
        new EnrollmentBasePage.ListFetchTask(cached, null).executeOnExecutor(ThreadPool.getExecutor());
    }

    // Fetches the class details in the background and passes them to the callback.
    void loadClassDetail(EnrollmentClass enrollingClass, TermsCallback callback) {
        loadClassDetails(enrollingClass, null, callback);
    }

    /**
     * A non-null classNo replaces the class's own number; CoreqClassesPage passes a '|'-joined
     * list here. Results are not cached, so each call sends a new request.
     */
    void loadClassDetails(EnrollmentClass enrollingClass, String classNo, TermsCallback callback) {
        String baseUrl = integrationConfig.url;
        if (baseUrl == null) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        Future<List<EnrollmentClass>> f = MWAPIEnrollment.callClassesDetail(
                baseUrl,
                enrollingClass.institution,
                enrollingClass.termNo,
                classNo == null ? enrollingClass.classNo : classNo,
                enrollingClass.acadCareer);
        new EnrollmentBasePage.ListFetchTask(f, callback).executeOnExecutor(ThreadPool.getExecutor());
    }

    void loadCurrentEnrollments(String term, TermsCallback callback) {
        if (enrollmentsCache == null) enrollmentsCache = new HashMap<>();
        // A new request is made only when this term has no cached Future, for example after
        // invalidateEnrollments.
        Future<List<EnrollmentClass>> cached = enrollmentsCache.get(term);
        if (cached == null) {
            String baseUrl = integrationConfig.url;
            if (baseUrl == null) {
                if (callback != null) callback.onSuccess(null);
                return;
            }
            cached = MWAPIEnrollment.callCurrentEnrollments(baseUrl, term);
            enrollmentsCache.put(term, cached);
        }
        new EnrollmentBasePage.ListFetchTask(cached, callback).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * The shopping cart is never cached; every call sends a fresh request.
     */
    void loadShoppingCart(String term, TermsCallback callback) {
        String baseUrl = integrationConfig.url;
        if (baseUrl == null) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        new EnrollmentBasePage.ListFetchTask(
                MWAPIEnrollment.callShoppingCartList(baseUrl, term), callback
        ).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Current terms and all terms are kept as two separate Futures, and getTerms reads only the
     * all-terms one.
     */
    void loadTerms(TermsCallback callback, boolean currentTermsOnly) {
        if (currentTermsOnly) {
            if (currentTermsFuture == null) {
                String baseUrl = integrationConfig == null ? null : integrationConfig.url;
                if (baseUrl == null) {
                    if (callback != null) callback.onSuccess(null);
                    return;
                }
                currentTermsFuture = MWAPIEnrollment.callTerms(baseUrl, true);
            }
            new EnrollmentBasePage.ListFetchTask(currentTermsFuture, callback).executeOnExecutor(ThreadPool.getExecutor());
        } else {
            if (allTermsFuture == null) {
                String baseUrl = integrationConfig == null ? null : integrationConfig.url;
                if (baseUrl == null) {
                    if (callback != null) callback.onSuccess(null);
                    return;
                }
                allTermsFuture = MWAPIEnrollment.callTerms(baseUrl, false);
            }
            new EnrollmentBasePage.ListFetchTask(allTermsFuture, callback).executeOnExecutor(ThreadPool.getExecutor());
        }
    }

    void invalidateEnrollments(String term) {
        if (enrollmentsCache == null) return;
        // The next loadCurrentEnrollments for this term fetches again, and getCurrentEnrollments
        // returns an empty list until then.
        enrollmentsCache.remove(term);
        dirty = true;
    }

}
