/*
 * Rewrites API responses for one specific logged-in account and leaves them untouched for everyone
 * else. The public entry points either start an app-configuration request themselves, returning
 * whether they did, or wrap a caller's callback. Each wrapper runs a filter on the result, builds
 * a new request result that carries the filtered resource, and passes it on. The list filters drop
 * entries in place through an iterator. The app-configuration path serializes the resource to
 * JSON, rewrites fields with DataMutator rules and parses it back into a new resource.
 */
package app.appreview;

import app.format.UiUtils;
import app.theme.ThemeColors;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseFilter {
  /**
   * Supplies the current user, the school config and the theme context.
   */
  private final REService service;
  /**
   * Used only to issue the app-configuration requests that this class starts itself.
   */
  private final SLMAPIBridge bridge;

  public ResponseFilter(REService service, SLMAPIBridge bridge) {
    this.service = service;
    this.bridge = bridge;
  }

  /**
   * Returns null when the response has no resource. getJSONObject and getJSONArray throw when a
   * key is absent. If either mutation or the rebuild throws, the stack trace is printed and the
   * unmodified resource is returned, so a malformed config means no rewrite rather than a failed
   * request.
   */
  private AppConfiguration parseAppConfiguration(SLMAPIRequestResult result) {
    AbstractResource responseResource = (AppConfiguration) result.resource;
    if (responseResource == null) {
      return null;
    }
    JSONObject appConfigurationJSON = responseResource.toJSONObject();
    try {
      // Both steps write into the same JSON tree, which is parsed into a new AppConfiguration only
      // after both have succeeded.
      ResponseFilter.this.applyHealthMutations(appConfigurationJSON);
      ResponseFilter.this.applyGuideColors(appConfigurationJSON);
      AppConfiguration mutatedAppConfiguration = new AppConfiguration(appConfigurationJSON);
      return mutatedAppConfiguration;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return (AppConfiguration) responseResource;
  }

  // Turns off the health pass and health history features.
  private void applyHealthMutations(JSONObject appConfigurationJSON) {
    // Throws if "feature_info" or "health_and_wellness" is absent, and parseAppConfiguration's
    // catch handles it.
    JSONObject healthJSON = appConfigurationJSON.getJSONObject("feature_info").getJSONObject("health_and_wellness");
    List<DataMutator.DataMutatorRule> rules = new ArrayList<>();
    HashMap<String, Object> replacements = new HashMap<>();
    replacements.put("ct_health_pass_enabled", Boolean.FALSE);
    replacements.put("ct_health_history_enabled", Boolean.FALSE);
    // A single rule keyed by HealthAndWellnessConfig sets both flags to false, and it is applied
    // only to the nested health object.
    rules.add(new DataMutator.DataMutatorRule(HealthAndWellnessConfig.class, replacements));
    DataMutator dataMutator = new DataMutator(rules);
    dataMutator.performMutation(HealthAndWellnessConfig.class, healthJSON);
  }

  // Gives every guide tile the app's theme color.
  private void applyGuideColors(JSONObject appConfigurationJSON) {
    List<DataMutator.DataMutatorRule> rules = new ArrayList<>();
    HashMap<String, Object> replacements = new HashMap<>();
    // The hex color is computed once per call and then shared by every tile.
    replacements.put("color", UiUtils.toHexString(ThemeColors.getThemeColor(this.service)));
    rules.add(new DataMutator.DataMutatorRule(CalveVexTile.class, replacements));
    DataMutator dataMutator = new DataMutator(rules);
    // Every tile in every guide is mutated. A guide without a "tiles" array throws, which abandons
    // the whole rewrite in parseAppConfiguration.
    JSONArray guides = appConfigurationJSON.getJSONArray("personalized_guide");
    for (int guideInd = 0; guideInd < guides.length(); ++guideInd) {
      JSONObject guide = guides.getJSONObject(guideInd);
      JSONArray tiles = guide.getJSONArray("tiles");
      for (int i = 0; i < tiles.length(); ++i) {
        JSONObject tile = tiles.getJSONObject(i);
        dataMutator.performMutation(CalveVexTile.class, tile);
      }
    }
  }

  /**
   * Removes announcements whose priority is 0 and keeps the rest in order, changing the response's
   * own list. For example, priorities [0, 2, 0, 1] leave [2, 1]. A null resource gives null.
   */
  private ResourcesListResource filterStoreAnnouncements(SLMAPIRequestResult result) {
    ResourcesListResource responseResource = (ResourcesListResource) result.resource;
    if (responseResource == null) {
      return null;
    }
    Iterator<StoreAnnouncement> itr = responseResource.resourcesList.iterator();
    while (itr.hasNext()) {
      StoreAnnouncement announcement = itr.next();
      if (announcement.priority == 0) {
        itr.remove();
      }
    }
    return responseResource;
  }

  /**
   * Keeps only favorites whose obj_type is TYPE_CAMPUS_LINK and removes every other type from the
   * response's list in place.
   */
  private ResourcesListResource filterFavorites(SLMAPIRequestResult result) {
    ResourcesListResource responseResource = (ResourcesListResource) result.resource;
    if (responseResource == null) {
      return null;
    }
    Iterator<UserFavorite> itr = responseResource.resourcesList.iterator();
    while (itr.hasNext()) {
      UserFavorite item = itr.next();
      if (item.obj_type != UserFavorite.TYPE_CAMPUS_LINK) {
        itr.remove();
      }
    }
    return responseResource;
  }

  /**
   * Drops notifications of type 901 or 902 and keeps all others. Only the list changes; the other
   * fields of the paginated resource stay as they arrived.
   */
  private PaginatedResourcesListResource filterNotifications(SLMAPIRequestResult result) {
    PaginatedResourcesListResource responseResource = (PaginatedResourcesListResource) result.resource;
    if (responseResource == null) {
      return null;
    }
    Iterator<UserNotification> itr = responseResource.resourcesList.iterator();
    while (itr.hasNext()) {
      UserNotification notification = itr.next();

      int NOTIFICATION_NEW_EVENT = 902;
      int NOTIFICATION_EVENT_CHANGE = 901;

      if (notification.notification_type == NOTIFICATION_NEW_EVENT || notification.notification_type == NOTIFICATION_EVENT_CHANGE) {
        itr.remove();
      }
    }
    return responseResource;
  }

  /**
   * Does no account check of its own, because the callers check before requesting. The result
   * passed on carries null when the response had no resource.
   */
  private GetRequestCallBack wrapAppConfigCallBack(final GetRequestCallBack callback) {
    return new GetRequestCallBack() {
      @Override
      protected void requestResult(SLMAPIRequestResult result) {
        AppConfiguration mutatedAppConfiguration = ResponseFilter.this.parseAppConfiguration(result);
        callback.requestCompleted(new SLMAPIRequestResult(result, mutatedAppConfiguration));
      }
    };
  }

  /**
   * When the current user is not the review account, returns false without making a request, so
   * the caller loads the configuration its usual way. When it returns true, the caller's callback
   * receives the rewritten configuration.
   */
  public boolean getAppConfiguration(long appId, GetRequestCallBack callBack) {
    if (this.isAppReviewUser()) {
      this.bridge.getAppConfiguration(Long.valueOf(appId), -99L, this.wrapAppConfigCallBack(callBack));
      return true;
    }
    return false;
  }

  /**
   * Uses the id of the loaded school as the app id. Returns false, with no request made, if the
   * account check fails or no school is loaded. The wrapper is built when the response arrives,
   * but the result matches getAppConfiguration.
   */
  public boolean getAppConfigurationForSchool(final GetRequestCallBack callback) {
    if (this.isAppReviewUser()) {
      School school = this.service.getDataManager().getSchoolConfig().getSchool();
      if (school != null) {
        Long appID = school.id;
        this.bridge.getAppConfiguration(appID, -99L, new GetRequestCallBack() {
          @Override
          protected void requestResult(SLMAPIRequestResult result) {
            GetRequestCallBack wrappedCallBack = ResponseFilter.this.wrapAppConfigCallBack(callback);
            wrappedCallBack.requestCompleted(result);
          }
        });
        return true;
      }
    }
    return false;
  }

  public boolean isReviewAccount() {
    User user = this.service.getUserSessionManager().getCurrentUser();
    return user != null
            && user.email.startsWith("tester")
            && user.email.endsWith("@testing.example");
  }

  // Responses are only filtered for the app review account.
  public boolean isAppReviewUser() {
    // An exact, case-sensitive match on the whole address. With no session user, the answer is
    // false.
    User loggedUser = this.service.getUserSessionManager().getCurrentUser();
    return loggedUser != null && loggedUser.email.equals("tester@testing.example");
  }

  // The app review account keeps the persona it was set up with.
  public boolean isPersonaSelectionDisabled() {
    return isAppReviewUser();
  }

  /**
   * Package-private so the bridge subclass can use it. A null callback is returned as null. The
   * account is checked now, at wrap time, not when the response arrives.
   */
  GetRequestCallBack wrapStoreAnnouncementsCallBack(final GetRequestCallBack callback) {
    if (callback != null && this.isAppReviewUser()) {
      return new GetRequestCallBack() {
        @Override
        protected void requestResult(SLMAPIRequestResult result) {
          ResourcesListResource filteredResource = ResponseFilter.this.filterStoreAnnouncements(result);
          callback.requestCompleted(new SLMAPIRequestResult(result, filteredResource));
        }
      };
    }
    return callback;
  }

  /**
   * Same rules as the announcements wrapper, but it applies the favorites filter.
   */
  GetRequestCallBack wrapFavoritesCallBack(final GetRequestCallBack callback) {
    if (callback != null && this.isAppReviewUser()) {
      return new GetRequestCallBack() {
        @Override
        protected void requestResult(SLMAPIRequestResult result) {
          ResourcesListResource filteredResource = ResponseFilter.this.filterFavorites(result);
          callback.requestCompleted(new SLMAPIRequestResult(result, filteredResource));
        }
      };
    }
    return callback;
  }

  /**
   * Same rules as the announcements wrapper, but it applies the notifications filter to the
   * paginated result.
   */
  GetRequestCallBack wrapNotificationsCallBack(final GetRequestCallBack callback) {
    if (callback != null && this.isAppReviewUser()) {
      return new GetRequestCallBack() {
        @Override
        protected void requestResult(SLMAPIRequestResult result) {
          PaginatedResourcesListResource filteredResource = ResponseFilter.this.filterNotifications(result);
          callback.requestCompleted(new SLMAPIRequestResult(result, filteredResource));
        }
      };
    }
    return callback;
  }
}
