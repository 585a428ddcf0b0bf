/*
 * Copies the key/value pairs of a DefaultQueryParameters annotation found among a call's
 * annotations into a caller-supplied query parameter map.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public class InterceptorCallDefaultQueryParameters<TAnnotation extends Annotation> extends InterceptorCall<Observable<?>,DefaultQueryParameters>{

    public InterceptorCallDefaultQueryParameters(Annotation[] annotations) {
        super(annotations, DefaultQueryParameters.class);
    }

    @Override
    public void addQueryParameters(HashMap<String, String> parameters) {
        // When no annotation is found, the map is left untouched.
        DefaultQueryParameters annotation = getAnnotation();
        if (annotation == null)
            return;

        if (annotation.Parameters().length == 0)
            return;

        // put overwrites, so for a key repeated in the annotation or already in the map, the last
        // value written wins.
        for (DefaultQueryParameter parameter : annotation.Parameters()) {
            parameters.put(parameter.Key(), parameter.Value());
        }
    }
}
