/*
 * A Retrofit converter factory that builds request and response body converters around one shared
 * Gson instance. For each call type it gets a Gson TypeAdapter and hands it to the Check request
 * or response converter.
 */
package com.galmetra.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CheckGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static CheckGsonConverterFactory create() {
        return create(new Gson());
    }

    public static CheckGsonConverterFactory create(Gson gson) {
        return new CheckGsonConverterFactory(gson);
    }

    private CheckGsonConverterFactory(Gson gson) {
        // Fails at creation, not at the first request, when no Gson is given.
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Gson caches adapters, so asking for the same type many times costs little.
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new CheckGsonRequestBodyConverter<>(this.gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        // Only the adapter is passed on; the response converter does not get the Gson instance.
        return new CheckGsonResponseBodyConverter<>(adapter);
    }
}
