/*
 * Holds a list of parsed resources as a resource itself and exposes it through ListProvider. The
 * static getList overloads unwrap either a resource or a request callback into its list. When
 * there is nothing to unwrap, they return null or a default supplied by the caller.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.ListProvider;

import java.util.List;

public class ResourcesListResource<T extends AbstractResource> extends AbstractResource implements ListProvider {
    
    @NonNull public final List<T> resourcesList;
    
    public ResourcesListResource(@NonNull List<T> resourcesList) {
        this.resourcesList = resourcesList;
    }
    
    @Override
    @NonNull
    public List<T> getList() {
        return resourcesList;
    }
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable ResourcesListResource<T> resource) {
        if (resource == null) {
            return null;
        }
        return resource.resourcesList;
    }
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> callBack) {
        return getList(callBack, null);
    }
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> callBack, @Nullable List<T> defaultValue) {
        if (callBack != null) {
            List<T> result = getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(callBack.waitAndGetResult()));
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }
    
}
