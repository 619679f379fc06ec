package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The text of the prompt asking the user to update the app.
 */
public class ClientUpdatePromptData extends AbstractResource.AbstractSubResource {

    public final String title;
    public final String message;

    public ClientUpdatePromptData(JSONObject jsonObject) {
        super(jsonObject);
        title = CommonUtils.getStringOrDefault(jsonObject, "title", "");
        message = CommonUtils.getStringOrDefault(jsonObject, "message", "");
    }

    /**
     * The client's update prompt message, or null when the client gives none.
     */
    @Nullable
    public static String getPromptMessage(@Nullable Client client) {
        return client == null || client.update_prompt_data == null ? null : client.update_prompt_data.message;
    }

    /**
     * The client's update prompt title, or null when the client gives none.
     */
    @Nullable
    public static String getPromptTitle(@Nullable Client client) {
        return client == null || client.update_prompt_data == null ? null : client.update_prompt_data.title;
    }
}
