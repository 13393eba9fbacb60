/*
 * Turns a reply body into the target type in two passes. The whole body is parsed into a JSON
 * tree, the tree is checked for an error envelope, and only then does the adapter read that same
 * tree. The body is closed whether a result is returned or an exception leaves.
 */
package com.galmetra.network;

import com.galmetra.network.model.ApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a reply with the given Gson adapter. An envelope whose code is not SUCCESS becomes an
 * ApiError with the server's message; replies without a code (WeChat's API) are read as they are.
 */
public class CheckGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /** The envelope code of a successful reply. */
    private static final int SUCCESS = 200;
    private final TypeAdapter<T> adapter;

    CheckGsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonElement json = new JsonParser().parse(value.charStream());
            // The check applies only to a top-level object with a "code" key; arrays, primitives
            // and objects without a code go straight to the adapter.
            if (json.isJsonObject() && json.getAsJsonObject().has("code")) {
                JsonObject envelope = json.getAsJsonObject();
                // If the code cannot be read as an int, getAsInt throws, and that exception leaves
                // convert in place of an ApiError.
                int code = envelope.get("code").getAsInt();
                if (code != SUCCESS) {
                    JsonElement message = envelope.get("message");
                    // Example: {"code":401,"message":"expired"} throws ApiError(401, "expired");
                    // if "message" is absent or null, the message is the empty string.
                    throw new ApiError(code, message == null || message.isJsonNull() ? "" : message.getAsString());
                }
            }
            // Example: {"code":200,"items":{...}} passes the check, and the adapter reads the full
            // envelope, code included, from the tree already parsed.
            return adapter.fromJsonTree(json);
        } finally {
            // Closing in finally releases the body on every path, the ApiError throw included.
            value.close();
        }
    }
}
