/*
 * Callback interface that receives a single result as a JSON string.
 */
package com.torrevan.logic.util;

interface ResultCallback {
    void onResult(String resultJson);
}
