/*
 * Base for per-call interceptors that keep the annotations of one call and look up a single
 * annotation type among them through Util.findAnnotation; subclasses override addHeaders or
 * addQueryParameters to fill the caller's maps, and both do nothing by default.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.common.Util;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public abstract class InterceptorCall<T, TAnnotation extends Annotation> {

    private Annotation[] annotations;
    private Class<TAnnotation> annotationClass;

    public InterceptorCall(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        this.annotations = annotations;
        this.annotationClass = annotationClass;
    }

    protected TAnnotation getAnnotation() {
        return Util.findAnnotation(this.annotations, this.annotationClass);
    }

    public void addHeaders(HashMap<String, String> headers) {

    }

    public void addQueryParameters(HashMap<String, String> parameters) {

    }
}
