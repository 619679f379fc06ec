/*
 * Keeps the signed-in user's email, password MD5 hash, optional school group and school ids, user
 * and session in memory, and turns them into one JSON string and back. getCacheContentToString
 * writes the current state, and setCacheContent restores it from such a string. When the stored
 * app version code differs from the current one, setCacheContent drops the stored session.
 * appVersionCode is only assigned in setCacheContent, so a save made before any load writes the
 * field's default of 0.
 */
package com.jalladex.studentlifemobileapi.cache;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;

import logging.Log2;

import app.json.CommonUtils;

import org.json.JSONObject;

public class UserCredentialsCache
{
    /**
     * These keys are shared by the writer and the reader, so renaming one makes previously saved
     * content read back without that value.
     */
    private static final String SCHOOL_ID_KEY          = "schoolId";
    private static final String SCHOOL_GROUP_ID_KEY    = "schoolGroupId";
    private static final String USER_EMAIL_KEY         = "userEmail";
    private static final String USER_PASSWORD_KEY      = "userPassword";
    private static final String USER_KEY               = "user";
    private static final String SESSION_KEY            = "session";
    private static final String APP_VERSION_CODE       = "appVersionCode";
    
    /**
     * The version code written with the cache and compared on load to decide whether the stored
     * session is still used.
     */
    private int appVersionCode;
    
    @Nullable private String userEmail;
    @Nullable private String userPasswordMD5Hash;
    @Nullable private Long schoolGroupId;
    @Nullable private Long schoolId;
    
    @Nullable private User user;
    @Nullable private Session session;
    
    /**
     * All four credential fields are overwritten, and a null id clears the stored id; user and
     * session are left as they are.
     */
    public void cacheUserInfos(@Nullable final Long loginSchoolGroupId, @Nullable final Long loginSchoolId,
            final String email, final String passwordMD5Hash)
    {
        userEmail = email;
        userPasswordMD5Hash = passwordMD5Hash;
        schoolGroupId = loginSchoolGroupId;
        schoolId = loginSchoolId;
    }
    
    public String getCacheContentToString()
    {
        final JSONObject cachedContent = new JSONObject();
        
        cachedContent.put(APP_VERSION_CODE, appVersionCode);
        // With org.json, putting a null value leaves the key out, so a null email or hash is
        // simply absent from the output.
        cachedContent.put(USER_EMAIL_KEY, userEmail);
        cachedContent.put(USER_PASSWORD_KEY, userPasswordMD5Hash);
        // The ids are written only when set, so an absent id stays absent rather than being
        // written as a placeholder.
        if (schoolGroupId != null)
        {
            cachedContent.put(SCHOOL_GROUP_ID_KEY, schoolGroupId);
        }
        if (schoolId != null)
        {
            cachedContent.put(SCHOOL_ID_KEY, schoolId);
        }
        
        if (user != null)
        {
            // User and session are nested as JSON strings, not objects; setCacheContent reads them
            // back as strings and re-parses them through the User and Session constructors.
            cachedContent.put(USER_KEY, user.toJSONString());
        }
        if (session != null)
        {
            cachedContent.put(SESSION_KEY, session.toJSONString());
        }
        
        return cachedContent.toString();
    }
    
    @Nullable
    public Long getSchoolGroupId()
    {
        return schoolGroupId;
    }
    
    @Nullable
    public Long getSchoolId()
    {
        return schoolId;
    }
    
    @Nullable
    public Session getSession()
    {
        return session;
    }
    
    @Nullable
    public User getUser()
    {
        return user;
    }
    
    @Nullable
    public String getUserEmail()
    {
        return userEmail;
    }
    
    @Nullable
    public String getUserPasswordMD5Hash()
    {
        return userPasswordMD5Hash;
    }
    
    /**
     * Empty content only sets the version code to currentAppVersionCode and leaves every other
     * field untouched. A missing stored version code reads as 0. If the
     * stored code differs from currentAppVersionCode, the session is dropped but the user and
     * credentials are kept.
     */
    public void setCacheContent(final String fileContent, final int currentAppVersionCode)
    {
        appVersionCode = currentAppVersionCode;
        if (!CommonUtils.isEmpty(fileContent))
        {
            final JSONObject cachedContent = new JSONObject(fileContent);
            
            // The current code set above is replaced by the stored one so the comparison below can
            // detect a change.
            appVersionCode = CommonUtils.getIntegerOrDefault(cachedContent, APP_VERSION_CODE, 0);
            userEmail = CommonUtils.getString(cachedContent, USER_EMAIL_KEY);
            userPasswordMD5Hash = CommonUtils.getString(cachedContent, USER_PASSWORD_KEY);
            schoolGroupId = CommonUtils.getLong(cachedContent, SCHOOL_GROUP_ID_KEY);
            schoolId = CommonUtils.getLong(cachedContent, SCHOOL_ID_KEY);
            
            
            final String userJsonStr = CommonUtils.getString(cachedContent, USER_KEY);
            if (userJsonStr != null)
            {
                // The user is restored whatever the version, so only the session depends on the
                // version check.
                setUser(new User(userJsonStr));
            }
            
            // For example, stored 41 and current 42: the session is cleared and appVersionCode
            // becomes 42, so the next save writes 42 and a later load with 42 keeps a new session.
            if (appVersionCode != currentAppVersionCode)
            {
                // when the app version is changed, we invalidate session.
                appVersionCode = currentAppVersionCode;
                // Going through setSession logs the change and also clears any session already
                // held in memory.
                setSession(null);
            }
            else
            {
                final String sessionJsonStr = CommonUtils.getString(cachedContent, SESSION_KEY);
                if (sessionJsonStr != null)
                {
                    setSession(new Session(sessionJsonStr));
                }
            }
        }
    }
    
    public void setSession(@Nullable final Session aSession)
    {
        // Only the session id is logged, or "null" when the session is cleared.
        Log2.log(Log2.LogCategory.WS_API_SESSION_CALLS, "Session ID: " + (aSession == null ? "null" : aSession.id));
        session = aSession;
    }
    
    public void setUser(@Nullable final User aUser)
    {
        Log2.log(Log2.LogCategory.WS_API_SESSION_CALLS, "User ID: " + (aUser == null ? "null" : aUser.id));
        this.user = aUser;
    }
    
}
