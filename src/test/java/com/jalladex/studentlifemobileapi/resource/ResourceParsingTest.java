/*
 * Builds resources and request sets straight from JSON and checks the rules they apply, with no
 * server involved. RequestCycleA reads its URL and a match pattern and tests URLs against that
 * pattern. Client turns plain-text terms into HTML, and UserChatMessage accepts a null reference
 * id. The notification-setting PUT set serialises a nested entry tree into a body of the same
 * shape; it is written into an okio Buffer and parsed back as JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the JSON-backed resources and request sets add: a request cycle's URL match, and a
 * settings body that mirrors the settings tree.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceParsingTest {

    @Test
    public void requestCycleMatchesTheUrlByPattern() {
        // After Java and JSON unescaping, match_str is the regular expression /done\?token=, in
        // which the question mark is a literal character.
        RequestCycleA cycle = new RequestCycleA(new JSONObject(
                "{\"request\":{\"url\":\"https://sso.example/login\"},\"match\":{\"field\":\"response.url\",\"str\":\"/done\\\\?token=\"},\"temp_password\":\"response.url\"}"));
        assertEquals("https://sso.example/login", cycle.url);
        // The pattern covers only part of the URL, so this passes only if checkUrlMatch accepts a
        // match anywhere inside the URL.
        assertTrue(RequestCycleA.checkUrlMatch(cycle.match_str, "https://sso.example/done?token=x"));
        assertFalse(RequestCycleA.checkUrlMatch(cycle.match_str, "https://sso.example/login"));
    }

    @Test
    public void termsWithoutMarkersKeepTheirText() {
        Client client = new Client(new JSONObject("{\"id\":1,\"name\":\"Lakeside\",\"branding_color\":\"\",\"logo_url\":\"\",\"school_groups\":[],"
                + "\"tos_str\":\"Be kind.\\nNo spam.\"}"));
        // The newline becomes <br> and the whole text is wrapped in <html> tags, since the text
        // has no markers to convert.
        assertEquals("<html>Be kind.<br>No spam.</html>", client.getTosHTMLText());
    }

    @Test
    public void aChatMessageWithoutReferenceIdIsRead() {
        UserChatMessage message = new UserChatMessage(new JSONObject(
                "{\"id\":3,\"message_ref_id\":null,\"from_user_id\":2,\"message\":\"Hi\",\"time\":1700000000,\"image_url\":\"\",\"is_read\":false}"));
        // A JSON null becomes a Java null, not 0, so message_ref_id must be an object type.
        assertNull(message.message_ref_id);
        assertEquals("Hi", message.message);
    }

    @Test
    public void notificationSettingBodyMirrorsTheSettingsTree() throws Exception {
        // Setting 5; its tree is a parent entry 8 whose enabled flag is null, holding one child
        // entry 9 that is enabled.
        UserNotificationSettingPutRequestParamSet params = new UserNotificationSettingPutRequestParamSet(5);
        List<NotificationSettingParamEntry> children = new ArrayList<>();
        children.add(new NotificationSettingParamEntry(9, true, null));
        params.sub_items.add(new NotificationSettingParamEntry(8, null, children));

        Buffer buffer = new Buffer();
        params.getRequestBody().writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());
        JSONObject parent = body.getJSONArray("sub_items").getJSONObject(0);
        // A null enabled flag is left out of the body rather than written as null.
        assertFalse(parent.has("is_enabled"));
        JSONObject leaf = parent.getJSONArray("sub_items").getJSONObject(0);
        assertEquals(9, leaf.getLong("id"));
        assertTrue(leaf.getBoolean("is_enabled"));
        // The id given to the constructor becomes the request's path parameter.
        assertEquals("5", params.getPathParams());
    }
}
