/*
 * Contract for objects converted to and from JSONObject, tagged by a type and a short name.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import org.json.JSONObject;

public interface JsonParseInterface {
    JSONObject buildJson();

    String getDataType();

    void parseJson(JSONObject jsonObject);

    String getShortName();
}
