/*
 * Holds a shop's three fields and turns them into one JSON object for sending.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop sent to the cloud when it is created.
 */
public class AIShopInfo {
    public String name;
    public String contact;
    public String contact_phone;

    /**
     * JSONObject.put removes a key whose value is null, so unset fields are left out of the
     * object.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("name", name).put("contact", contact).put("contact_phone", contact_phone);
    }
}
