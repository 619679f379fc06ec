package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

import app.json.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tuple.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client data, with its school groups, terms of service and update prompt.
 */
public final class Client extends AbstractResource {
    public final long          id;
    
    /**
     * The name of this client. Deprecated: prefer the branding getters, which use the unique school when there is one.
     */
    @Deprecated
    public final String        name;
    
    /**
     * The branding color of this client. Deprecated: prefer the branding getters, which use the unique school when there is one.
     */
    @Deprecated
    public final String        branding_color;
    
    /**
     * The logo URL of this client. Deprecated: prefer the branding getters, which use the unique school when there is one.
     */
    @Deprecated
    @NonNull
    public final String        logo_url;
    
    /**
     * School groups of this client, sandbox or not.
     */
    public final List<SchoolGroup> school_groups;
    
    /**
     * Should we have a login button on the welcome screen. Defaults to true.
     */
    public final boolean       has_login_button_on_welcome_page;
    
    /*
     * The text of the client's terms of service.
     * It can contain markers that are resolved with tos_data_dict.
     */
    @NonNull
    public final String        tos_str;
    
    /**
     * A JSON dictionary of marker -> [text, link]. Each marker in tos_str is replaced
     * with a link to "link" showing "text", or with the text alone if the link is empty.
     */
    @NonNull
    public final String        tos_data_dict;
    
    /**
     * The URL for this client's privacy policy.
     */
    @NonNull
    public final String        privacy_policy_url;
    
    /**
     * Epoch time of the last edit of the tos, -1 when absent.
     */
    public final long          tos_last_edit_epoch;
    
    /**
     * Does this client have a new app update available.
     */
    public final boolean       has_update;
    
    /**
     * Is the available update mandatory.
     */
    public final boolean       is_update_mandatory;
    
    /**
     * Data to use to prompt for update.
     */
    @Nullable
    public final ClientUpdatePromptData update_prompt_data;
    
    /**
     * Parses the string and delegates to the JSONObject constructor; a malformed string throws
     * before any field is set.
     */
    public Client(String jsonString) {
        this(new JSONObject(jsonString));
    }
    
    // ---------------- Unique School Dependent Getters --------------
    @Nullable
    public static String getBrandingColor(@Nullable Client client, boolean isSandbox){
        // Uses the unique school's color when the matching group (sandbox or prod) has exactly one
        // school, otherwise the client's own color. Returns null for a null client.
        if (client == null) { return null; }
        SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client, isSandbox);
        if (uniqueBrandingSchool == null) { return client.getRawBrandingColor(); }
        else { return uniqueBrandingSchool.branding_color; }
    }
    
    @Nullable
    public static String getBrandingLogoURL(@Nullable Client client, boolean isSandbox){
        if (client == null) { return null; }
        // Same rule as getBrandingColor: a single school in the matching group overrides the
        // client's logo.
        SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client, isSandbox);
        if (uniqueBrandingSchool == null) { return client.logo_url; }
        else { return uniqueBrandingSchool.logo_url; }
    }
    
    @Nullable
    public static String getBrandingName(@Nullable Client client, boolean isSandbox){
        if (client == null) { return null; }
        // Same rule as getBrandingColor: a single school in the matching group overrides the
        // client's name.
        SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client, isSandbox);
        if (uniqueBrandingSchool == null) { return client.getRawName(); }
        else { return uniqueBrandingSchool.name; }
    }
    
    // ---------------- Raw Getters --------------
    private String getRawBrandingColor() { return branding_color; }
    
    /**
     * Looks only at the first group of the requested kind. An absent group, an empty group or one
     * with two or more schools gives null, so callers fall back to the client's own branding. For
     * example, a prod group with 3 schools returns null.
     */
    @Nullable
    private static SimpleSchool getUniqueBrandingSchool(@Nullable Client client, boolean isSandbox){
        if (client == null) { return null; }
        List<SimpleSchool> schoolList = isSandbox ? client.getSandboxSchools() : client.getProdSchools();
        return ((schoolList != null) && (schoolList.size() == 1)) ? schoolList.get(0) : null;
    }
    
    @Nullable
    public SchoolGroup getFirstProdSchoolGroup(){
        // Returns the first non-sandbox group in list order, so later prod groups are never seen
        // by getProdSchools or the branding getters.
        for (SchoolGroup schoolGroup : school_groups){
            if (!schoolGroup.is_sandbox){ return schoolGroup; }
        }
        return null; // No prod school group for this client found
    }
    
    @Nullable
    public final SimpleSchool getFirstSandboxSchool(){
        SchoolGroup schoolGroup = getFirstSandboxSchoolGroup();
        // An empty first sandbox group gives null, even if a later sandbox group has schools.
        return ((schoolGroup != null) && (!schoolGroup.schools.isEmpty())) ? schoolGroup.schools.get(0) : null;
    }
    
    @Nullable
    public SchoolGroup getFirstSandboxSchoolGroup(){
        for (SchoolGroup schoolGroup : school_groups){
            if (schoolGroup.is_sandbox){ return schoolGroup; }
        }
        return null; // No sandbox school group for this client found
    }
    
    @Nullable
    public List<SimpleSchool> getProdSchools(){
        SchoolGroup firstProdSchoolGroup = getFirstProdSchoolGroup();
        return (firstProdSchoolGroup == null) ? null : firstProdSchoolGroup.schools;
    }
    
    public String getRawName(){
        return name;
    }
    
    @Nullable
    public List<SimpleSchool> getSandboxSchools(){
        SchoolGroup firstSandboxSchoolGroup = getFirstSandboxSchoolGroup();
        return (firstSandboxSchoolGroup == null) ? null : firstSandboxSchoolGroup.schools;
    }
    
    /**
     * id, name, branding_color, logo_url and school_groups are required and throw when missing.
     * Every field after them falls back to a default.
     */
    public Client(JSONObject clientJSONObject) {
        super(clientJSONObject);
        
        id = clientJSONObject.getLong("id");
        name = clientJSONObject.getString("name");
        branding_color = clientJSONObject.getString("branding_color");
        logo_url = clientJSONObject.getString("logo_url");
        school_groups = ResourceFactory.createResourcesListFromJSON(SchoolGroup.class, clientJSONObject, "school_groups");
        has_login_button_on_welcome_page = CommonUtils.getBooleanOrDefault(clientJSONObject, "has_login_button_on_welcome_page", true);
        
        tos_str = CommonUtils.getStringOrDefault(clientJSONObject, "tos_str", "");
        tos_data_dict = CommonUtils.getStringOrDefault(clientJSONObject, "tos_data_dict", "");
        // Fallback link used when the server sends no privacy_policy_url.
        privacy_policy_url = CommonUtils.getStringOrDefault(clientJSONObject, "privacy_policy_url", "https://www.company.example/privacy"); // default privacy policy link
        // -1 marks a missing edit time.
        tos_last_edit_epoch = CommonUtils.getLongOrDefault(clientJSONObject, "tos_last_edit_epoch", -1L);
        
        has_update = CommonUtils.getBooleanOrDefault(clientJSONObject, "has_update", false);
        is_update_mandatory = CommonUtils.getBooleanOrDefault(clientJSONObject, "is_update_mandatory", false);
        update_prompt_data = ResourceFactory.createResourceFromJSON(ClientUpdatePromptData.class, clientJSONObject, "update_prompt_data"); // could be null
    }
    
    /**
     * Gets the HTML version of the tos, with its markers resolved.
     *
     * @return HTML data representing the tos, or an empty string if the markers can't be parsed.
     */
    public String getTosHTMLText() {
        if (tos_data_dict == null) { return ""; }
        
        Map<String, Pair<String, String>> markerToDataDict = new HashMap<>();
        
        // Any parse failure throws out the whole result and returns "" instead of text with
        // unresolved markers. This covers text that isn't JSON, a value that isn't an array, or an
        // array with fewer than two entries.
        try {
            JSONObject tosDataDictJSON = new JSONObject(tos_data_dict.isEmpty() ? "{}" : tos_data_dict);
            Iterator<String> key_iterator = tosDataDictJSON.keys();
            while (key_iterator.hasNext()) {
                String key = key_iterator.next();
                JSONArray value = tosDataDictJSON.getJSONArray(key);
                String text = value.getString(0);
                String link = value.getString(1);
                markerToDataDict.put(key, new Pair<>(text, link));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
        
        // Newlines become <br> before the markers are replaced, so newlines inside the replacement
        // texts are kept as they are.
        String htmlTosStr = tos_str.replaceAll("\n", "<br>");
        
        // HashMap order is unspecified. If one marker's replacement contains another marker, the
        // result depends on that order.
        for (String marker : markerToDataDict.keySet()) {
            Pair<String, String> markerData = markerToDataDict.get(marker);
            String replacementText = "";
            // With no link the marker becomes its plain text, and with neither link nor text it is
            // removed. With a link but no text it still becomes an anchor, just an empty one.
            if (CommonUtils.isEmpty(markerData.getSecond())) { // We have no link
                if (CommonUtils.isEmpty(markerData.getFirst())) { // We have no text as well
                    replacementText = "";
                } else {
                    replacementText = markerData.getFirst();
                }
            } else {
                replacementText = "<a href=" + markerData.getSecond() + ">" + markerData.getFirst() + "</a>";
            }
            
            // Pattern.quote makes regex characters in the marker match literally, for example
            // "[tos]". quoteReplacement keeps "$" or "\" in the text from being read as group
            // references.
            htmlTosStr = htmlTosStr.replaceAll(Pattern.quote(marker), Matcher.quoteReplacement(replacementText));
        }
        
        htmlTosStr = "<html>" + htmlTosStr + "</html>";
        return htmlTosStr;
    }
    
    
}
